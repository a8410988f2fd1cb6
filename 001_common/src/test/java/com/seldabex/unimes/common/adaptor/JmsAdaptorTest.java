/*
 * Runs JmsAdaptor against an in-memory ActiveMQ broker that is started once for the class, wired
 * from context-adaptor.xml with broker URLs and a receive timeout passed as system properties.
 * Each request goes out in one of three forms: a RuleMessage, a JDOM Document or XML text. It is
 * read back from the queue by selecting on a JMS correlation id equal to the header's seqNo. The
 * answer helper plays the rule side on its own thread so that sendWait has something to wait for.
 * Without it, sendWait comes back with a NoReply failure. The fallback test builds extra contexts
 * that point at a broker name that does not exist.
 */
package com.seldabex.unimes.common.adaptor;

import static org.junit.jupiter.api.Assertions.*;

import com.seldabex.unimes.common.message.Header;
import com.seldabex.unimes.common.message.RuleMessage;
import com.seldabex.unimes.common.model.common.state.State;
import com.seldabex.unimes.common.util.CommonUtil;
import com.seldabex.unimes.common.util.MesException;
import com.seldabex.unimes.common.xml.XmlParser;

import java.util.Map;

import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;

import org.apache.activemq.broker.BrokerService;
import org.jdom.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jms.core.JmsTemplate;

class JmsAdaptorTest {

	static BrokerService broker;
	static ClassPathXmlApplicationContext ctx;
	static JmsAdaptor adaptor;
	static XmlParser parser;
	static JmsTemplate template;

	@BeforeAll
	static void start() throws Exception {
		broker = new BrokerService();
		broker.setBrokerName("adaptor-test");
		// Messages live in memory only, so no queue holds anything from an earlier run.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.start();
		// The context is built only after broker.start, so the adaptor's connection finds a
		// running broker.
		ctx = context("vm://adaptor-test?create=false", null);
		adaptor = ctx.getBean(JmsAdaptor.class);
		parser = ctx.getBean(XmlParser.class);
		template = ctx.getBean("jmsTemplate", JmsTemplate.class);
	}

	@AfterAll
	static void stop() throws Exception {
		ctx.close();
		broker.stop();
	}

	/**
	 * The properties are set before the context is built. url1 names the second broker and is
	 * cleared in finally, so a later context built without one does not inherit it. jms.brokerUrl
	 * stays set.
	 */
	static ClassPathXmlApplicationContext context(String url, String url1) {
		System.setProperty("jms.brokerUrl", url);
		System.setProperty("jms.receiveTimeout", "1500");
		if (url1 != null) {
			System.setProperty("jms.brokerUrl_1", url1);
		}
		try {
			return new ClassPathXmlApplicationContext("context-adaptor.xml");
		} finally {
			System.clearProperty("jms.brokerUrl_1");
		}
	}

	/**
	 * The two-argument Header leaves seqNo unset, so it is set here. It is the key that receive
	 * and answer select on.
	 */
	static RuleMessage request(String seqNo) throws Exception {
		RuleMessage msg = new RuleMessage(new Header("client", "TP01"), "GetState", "State");
		msg.getHeader().setSeqNo(seqNo);
		State state = new State();
		state.setStateID("RUN");
		msg.getMessageSet().addMessage(state);
		return msg;
	}

	/**
	 * The same request as text. Its header has no DestSubject, so reply cannot route it until one
	 * is added, as the A4 step does.
	 */
	static String requestXml(String seqNo) {
		return "<Msg><Command>GetState</Command><Schema>State</Schema><Header><AppName>client</AppName><SeqNo>" + seqNo
				+ "</SeqNo></Header><GetState><State><STATEID>RUN</STATEID></State></GetState></Msg>";
	}

	static Message receive(String subject, String seqNo) {
		Destination queue = (Destination) ctx.getBean("destinationList", Map.class).get(subject);
		// Selecting on the correlation id means each test takes only its own message from a shared
		// queue. receiveSelected returns null if nothing matches within the template's timeout.
		return template.receiveSelected(queue, "JMSCorrelationID='" + seqNo + "'");
	}

	/** Answers the one request with this seqNo in its own form, through reply, as a rule does. */
	static void answer(String seqNo) {
		// The thread is started before the test calls sendWait, so it is already waiting on
		// RULE_REQ. A failure here ends only this thread, and the waiting test then fails on its
		// own asserts.
		new Thread(() -> {
			try {
				Message request = receive("RULE_REQ", seqNo);
				if (request instanceof TextMessage) {
					Document doc = CommonUtil.string2Document(((TextMessage) request).getText());
					adaptor.reply(CommonUtil.document2String(turnRound(doc)));
				} else if (((ObjectMessage) request).getObject() instanceof Document) {
					adaptor.reply(turnRound((Document) ((ObjectMessage) request).getObject()));
				} else {
					RuleMessage msg = (RuleMessage) ((ObjectMessage) request).getObject();
					Header h = msg.getHeader();
					// The Header arguments run dest, reply, app, proc, seqNo. The request's reply
					// subject becomes the destination. AppName "rule" marks the answer, and the
					// seqNo is kept so the waiting side can match it.
					msg.setHeader(new Header(h.getReplySubject(), h.getDestSubject(), "rule", h.getProcName(), h.getSeqNo()));
					msg.getMessageSet().setErrMsg("answered");
					adaptor.reply(msg);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
	}

	static Document turnRound(Document doc) {
		// The destination is read before the first upsert overwrites it. Without that, both tags
		// would end up with the reply subject.
		String dest = parser.getHeaderTag(doc, "DestSubject");
		parser.upsertHeaderTag(doc, "DestSubject", parser.getHeaderTag(doc, "ReplySubject"));
		parser.upsertHeaderTag(doc, "ReplySubject", dest);
		// The body element is found under the command's name. The W2 step reads ErrMsg back from
		// GetState.
		parser.upsertBodyTag(doc, "ErrMsg", "answered");
		return doc;
	}

	@Test
	void sendAndReplyDeliverEachFormToTheQueueTheHeaderNames() throws Exception {
		// A RuleMessage arrives as an ObjectMessage holding the RuleMessage, a Document as an
		// ObjectMessage holding the Document, and text as a TextMessage with the exact text sent.
		adaptor.send(request("A1"));
		assertEquals("GetState", ((RuleMessage) ((ObjectMessage) receive("RULE_REQ", "A1")).getObject()).getCommand());

		adaptor.send(CommonUtil.string2Document(requestXml("A2")));
		assertInstanceOf(Document.class, ((ObjectMessage) receive("RULE_REQ", "A2")).getObject());

		adaptor.send(requestXml("A3"));
		assertEquals(requestXml("A3"), ((TextMessage) receive("RULE_REQ", "A3")).getText());

		// reply routes by the header's DestSubject, so the text gets one naming RULE_REP.
		String reply = requestXml("A4").replace("<Header>", "<Header><DestSubject>RULE_REP</DestSubject>");
		adaptor.reply(reply);
		assertEquals(reply, ((TextMessage) receive("RULE_REP", "A4")).getText());
	}

	@Test
	void sendWaitGetsTheAnswerInEachForm() throws Exception {
		answer("W1");
		RuleMessage answer = adaptor.sendWait(request("W1"));
		assertEquals("answered", answer.getMessageSet().getErrMsg());
		assertEquals("rule", answer.getHeader().getAppName());

		answer("W2");
		Document doc = adaptor.sendWait(CommonUtil.string2Document(requestXml("W2")));
		assertEquals("answered", doc.getRootElement().getChild("GetState").getChildText("ErrMsg"));
		// ReplySubject RULE_REQ shows that send filled DestSubject with the request queue, which
		// turnRound then moved over.
		assertEquals("RULE_REQ", parser.getHeaderTag(doc, "ReplySubject"));

		answer("W3");
		String text = adaptor.sendWait(requestXml("W3"));
		assertTrue(text.contains("<ErrMsg>answered</ErrMsg>"), text);
	}

	@Test
	void sendWaitWithoutAnswerComesBackAsNoReply() throws Exception {
		// Nothing answers N1. sendWait gives back a reply of its own: the command plus "_REP",
		// ReplyStatus FAIL and ErrCode NoReply, in the same form as the request, as the N2 and N3
		// steps show.
		RuleMessage answer = adaptor.sendWait(request("N1"));
		assertEquals("GetState_REP", answer.getCommand());
		assertEquals("FAIL", answer.getMessageSet().getReplyStatus());
		assertEquals("NoReply", answer.getMessageSet().getErrCode());

		Document doc = adaptor.sendWait(CommonUtil.string2Document(requestXml("N2")));
		assertEquals("GetState_REP", parser.getCommand(doc));
		assertEquals("NoReply", doc.getRootElement().getChild("GetState_REP").getChildText("ErrCode"));

		String text = adaptor.sendWait(requestXml("N3"));
		assertTrue(text.contains("<ReplyStatus>FAIL</ReplyStatus><ErrCode>NoReply</ErrCode>"), text);
	}

	@Test
	void messageWithoutHeaderIsRefused() throws Exception {
		RuleMessage msg = request("H1");
		msg.setHeader(null);
		// A missing header is refused with EmptyMandatory by both send and sendWait. reply also
		// refuses text whose Msg has no Header.
		assertEquals("EmptyMandatory", assertThrows(MesException.class, () -> adaptor.send(msg)).getMessageKey());
		assertEquals("EmptyMandatory", assertThrows(MesException.class, () -> adaptor.sendWait(msg)).getMessageKey());
		assertThrows(MesException.class, () -> adaptor.reply("<Msg><Command>C</Command></Msg>"));
	}

	@Test
	void failedSendFallsBackToTheSecondTemplateAndQueueAndFailsWhenBothAreDown() throws Exception {
		// The first template points at a broker that does not exist and the second at the test
		// broker. The send falls over to the second template and the RULE_REQ_1 queue. The context
		// is closed before the queue is read.
		try (ClassPathXmlApplicationContext down = context("vm://no-broker?create=false", "vm://adaptor-test?create=false")) {
			down.getBean(JmsAdaptor.class).send(request("F1"));
		}
		assertEquals("GetState", ((RuleMessage) ((ObjectMessage) receive("RULE_REQ_1", "F1")).getObject()).getCommand());

		// With both URLs pointing at a missing broker, every form of send throws instead of losing
		// the message quietly.
		try (ClassPathXmlApplicationContext down = context("vm://no-broker?create=false", "vm://no-broker?create=false")) {
			JmsAdaptor lost = down.getBean(JmsAdaptor.class);
			assertThrows(Exception.class, () -> lost.send(request("F2")));
			assertThrows(Exception.class, () -> lost.send(CommonUtil.string2Document(requestXml("F3"))));
			assertThrows(Exception.class, () -> lost.send(requestXml("F4")));
		}
	}
}
