/*
 * Tests MessageConverter between RuleMessage, JDOM Document, XML text and an ActiveMQ stream
 * message. It is built in a small Spring context around an XmlParser loaded from xml-schema.xml.
 * The tests cover a round trip through the document, the message type set for each input form,
 * reassembly of a stream split into chunks, replacing only a document's body, and the paths taken
 * for a wrong message-set class or missing parts.
 */
package com.seldabex.unimes.manager.converter;

import static org.junit.jupiter.api.Assertions.*;

import com.seldabex.unimes.common.message.Header;
import com.seldabex.unimes.common.message.MessageSet;
import com.seldabex.unimes.common.message.RuleMessage;
import com.seldabex.unimes.common.model.common.state.State;
import com.seldabex.unimes.common.util.CommonUtil;
import com.seldabex.unimes.common.xml.XmlParser;

import org.apache.activemq.command.ActiveMQStreamMessage;
import org.jdom.Document;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class MessageConverterTest {

	static MessageConverter converter;

	@BeforeAll
	static void wire() throws Exception {
		XmlParser parser = new XmlParser();
		parser.setSchemaFile("xml-schema.xml");
		// The parser is loaded first and registered as an existing instance under the name
		// xmlParser, so the context does not create another.
		AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();
		ctx.registerBean("xmlParser", XmlParser.class, () -> parser);
		ctx.register(MessageConverter.class);
		ctx.refresh();
		// "messageConverter" is the default bean name Spring derives from the registered class.
		converter = ctx.getBean("messageConverter", MessageConverter.class);
	}

	static RuleMessage request(String stateId) throws Exception {
		State state = new State();
		state.setStateID(stateId);
		RuleMessage msg = new RuleMessage(new Header("Q.REQ", "Q.REP", "app", "TP02", "S1"), "ChangeState", "State");
		msg.getMessageSet().addMessage(state);
		// A non-default ErrCode gives the round trip a body value to carry.
		msg.getMessageSet().setErrCode("E1");
		return msg;
	}

	@Test
	void ruleMessageGoesToXmlAndBackUnchanged() throws Exception {
		RuleMessage msg = request("RUN");
		Document doc = converter.ruleMessage2Document(msg);
		assertEquals("E1", doc.getRootElement().getChild("ChangeState").getChildText("ErrCode"));

		// Equal toString text before and after means nothing is lost going to XML and back.
		assertEquals(msg.toString(), converter.document2RuleMessage(doc).toString());

		// Input given as text is tagged STRING, and a RuleMessage passed as is is tagged
		// RULEMESSAGE.
		RuleMessage fromString = converter.object2RuleMessage(CommonUtil.document2String(doc));
		assertEquals("STRING", fromString.getMsgType());
		assertEquals("TP02", fromString.getHeader().getProcName());
		assertEquals("RUN", ((State) fromString.getMessageSet().getList().get(0)).getStateID());
		assertEquals("RULEMESSAGE", converter.object2RuleMessage(msg).getMsgType());
	}

	@Test
	void streamMessageIsReadUpToTheChunkWithTheClosingTag() throws Exception {
		String xml = CommonUtil.document2String(converter.ruleMessage2Document(request("RUN")));
		// The XML is split at character 60 into two strings, followed by an unrelated chunk. The
		// converter has to stop at the chunk that completes the document, or the trailing element
		// would spoil the parse. reset() turns the stream from writing to reading.
		ActiveMQStreamMessage stream = new ActiveMQStreamMessage();
		stream.writeString(xml.substring(0, 60));
		stream.writeString(xml.substring(60));
		stream.writeString("<Trailing/>");
		stream.reset();

		RuleMessage msg = converter.object2RuleMessage(stream);
		assertEquals("STRING", msg.getMsgType());
		assertEquals("RUN", ((State) msg.getMessageSet().getList().get(0)).getStateID());
	}

	@Test
	void changeDocumentBodyReplacesOnlyTheBody() throws Exception {
		Document doc = converter.ruleMessage2Document(request("RUN"));
		RuleMessage other = request("IDLE");
		other.getHeader().setSeqNo("S9");

		// Only the body comes from other. The header stays, so seqNo remains S1 while the state
		// becomes IDLE, and a single ChangeState element shows the old body was replaced, not
		// added to.
		converter.changeDocumentBody(doc, other);

		RuleMessage changed = converter.document2RuleMessage(doc);
		assertEquals("IDLE", ((State) changed.getMessageSet().getList().get(0)).getStateID());
		assertEquals("S1", changed.getHeader().getSeqNo());
		assertEquals(1, doc.getRootElement().getChildren("ChangeState").size());
	}

	@Test
	void wrongMessageSetClassAndMissingPartsTakeTheirPaths() throws Exception {
		RuleMessage msg = request("RUN");
		// An anonymous subclass of MessageSet gives null rather than a document. The steps that
		// follow show that an unknown schema, a missing header and a null document each throw.
		msg.setMessageSet(new MessageSet() {});
		assertNull(converter.ruleMessage2Document(msg));

		msg.setSchema("NoSuchSchema");
		assertThrows(Exception.class, () -> converter.ruleMessage2Document(msg));
		msg.setHeader(null);
		assertThrows(Exception.class, () -> converter.ruleMessage2Document(msg));
		assertThrows(Exception.class, () -> converter.changeDocumentBody(null, msg));
	}
}
