/*
 * Converts between RuleMessage objects and JDOM Msg documents laid out as Command, Schema, Header
 * and a body element named after the command. Incoming objects of several kinds become a
 * RuleMessage tagged with their source type. Outgoing messages are rendered through the XmlParser
 * schema named by the message's Schema value. changeDocumentBody swaps a freshly rendered body
 * into an existing document.
 */
package com.seldabex.unimes.manager.converter;

import com.seldabex.unimes.common.message.Header;
import com.seldabex.unimes.common.message.MessageSet;
import com.seldabex.unimes.common.message.RuleMessage;
import com.seldabex.unimes.common.util.CommonUtil;
import com.seldabex.unimes.common.util.MesException;
import com.seldabex.unimes.common.xml.XmlDefine;
import com.seldabex.unimes.common.xml.XmlParser;

import javax.annotation.Resource;
import javax.jms.StreamMessage;

import org.jdom.Document;
import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("messageConverter")
public class MessageConverter
{
	protected Logger logger = LoggerFactory.getLogger("RULE_TRACE");

	@Resource(name = "xmlParser")
	private XmlParser xmlParser;

	/**
	 * A value of any other type, including null, yields an empty RuleMessage with no message type
	 * set.
	 */
	public RuleMessage object2RuleMessage(Object object) throws Exception
	{
		RuleMessage ruleMessage = new RuleMessage();

		if (object instanceof RuleMessage)
		{
			ruleMessage = (RuleMessage) object;
			ruleMessage.setMsgType("RULEMESSAGE");
		}
		else if (object instanceof Document)
		{
			ruleMessage = document2RuleMessage((Document) object);
			ruleMessage.setMsgType("DOCUMENT");
		}
		else if (object instanceof String)
		{
			ruleMessage = document2RuleMessage(CommonUtil.string2Document((String) object));

			ruleMessage.setMsgType("STRING");
		}
		else if (object instanceof StreamMessage)
		{
			StreamMessage streamMessage = (StreamMessage) object;
			StringBuffer sb = new StringBuffer();
			String tempMessage = "";
			// Reads string chunks until one is null, empty, or contains a closing Msg tag in any
			// letter case; the chunks are joined before parsing, so a document split over several
			// reads is put back together.
			do
			{
				tempMessage = streamMessage.readString();
				sb.append(tempMessage);
			}
			while (tempMessage != null && ! "".equals(tempMessage) && tempMessage.toUpperCase().indexOf("</MSG>") == -1);
			// 최종
			ruleMessage = document2RuleMessage(CommonUtil.string2Document(sb.toString()));

			ruleMessage.setMsgType("STRING");

			return ruleMessage;
		}
		return ruleMessage;
	}

	/**
	 * Command, MessageSet and Header are mandatory; a null return means the MessageSet class does
	 * not match the schema, which changeDocumentBody turns into an InvalidValue error.
	 */
	public Document ruleMessage2Document(RuleMessage ruleMessage) throws Exception
	{
		String command = ruleMessage.getCommand();
		String msgSchema = ruleMessage.getSchema();
		MessageSet messageSet = ruleMessage.getMessageSet();
		Header header = ruleMessage.getHeader();

		if (CommonUtil.isEmpty(command)) throw new Exception("This RuleMessage has not Rule Command.");
		if (messageSet == null) throw new Exception("This RuleMessage has not MessageSet.");
		if (header == null) throw new Exception("This RuleMessage has not Header.");

		Element root = new Element("Msg");
		Document document = new Document(root);

		root.addContent(new Element("Command").addContent(command));
		root.addContent(new Element("Schema").addContent(msgSchema));
		root.addContent(header2Element(ruleMessage.getHeader()));

		XmlDefine schema = xmlParser.getXmlDefine(msgSchema);
		if (schema == null)
		{
			throw new Exception(command + " Rule has not xml Schema, check the xml configuration.");
		}
		
		// Compares the fully qualified class name, ignoring case, with the class that the schema's
		// parent declares.
		if (! messageSet.getClass().getName().equalsIgnoreCase(schema.getParent().getClassName()))
		{
			return null;
		}

		Element body = new Element(command);
		// The body is attached to the root before the upserts below because they are given the
		// whole document, not the body element.
		root.addContent(body);

		xmlParser.makeElement(schema, body, messageSet);
		xmlParser.upsertBodyTag(document, "ReplyStatus", ruleMessage.getMessageSet().getReplyStatus());
		
		String errCode = ruleMessage.getMessageSet().getErrCode();
		String errMsg = ruleMessage.getMessageSet().getErrMsg();
		
		// ErrCode and ErrMsg are written only when non-empty, while ReplyStatus is always written.
		if (CommonUtil.isNotEmpty(errCode))
		{
			xmlParser.upsertBodyTag(document, "ErrCode", errCode);
		}
		
		if (CommonUtil.isNotEmpty(errMsg))
		{
			xmlParser.upsertBodyTag(document, "ErrMsg", errMsg);
		}

		return document;
	}

	public RuleMessage document2RuleMessage(Document document) throws Exception
	{
		RuleMessage ruleMessage = new RuleMessage();

		String command = xmlParser.getCommand(document);
		String schema = xmlParser.getSchema(document);

		ruleMessage.setCommand(command);
		ruleMessage.setSchema(schema);
		ruleMessage.setHeader(xmlParser.getHeader(document));

		// The body is looked up by the command text, so a command that differs from the body
		// element's name leaves body null for getMessageSet.
		Element body = document.getRootElement().getChild(command);
		ruleMessage.setMessageSet((MessageSet) xmlParser.getMessageSet(schema, body));

		return ruleMessage;
	}

	private Element header2Element(Header header) throws Exception
	{
		Element headerElement = new Element("Header");
		headerElement.addContent(new Element("DestSubject").addContent(header.getDestSubject()));
		headerElement.addContent(new Element("ReplySubject").addContent(header.getReplySubject()));
		headerElement.addContent(new Element("AppName").addContent(header.getAppName()));
		headerElement.addContent(new Element("ProcName").addContent(header.getProcName()));
		headerElement.addContent(new Element("SeqNo").addContent(header.getSeqNo()));
		return headerElement;
	}

	public void changeDocumentBody(Document document, RuleMessage ruleMessage) throws Exception
	{
		if (document == null)
		{
			throw new MesException("EmptyMandatory", "Document");
		}
		if (ruleMessage == null)
		{
			throw new MesException("EmptyMandatory", "RuleMessage");
		}
		if (ruleMessage.getCommand() == null)
		{
			throw new MesException("EmptyMandatory", "Command of RuleMessage");
		}
		
		Element root = document.getRootElement();
		Document newDocument = ruleMessage2Document(ruleMessage);
		if (newDocument == null)
		{
			throw new MesException("InvalidValue", new String[] {"MessageSet class", ruleMessage.getMessageSet().getClass().getName()});
		}
		// Only the body is rebuilt; the existing Header and the other root children stay as they
		// are.
		Element newBody = newDocument.getRootElement().getChild(ruleMessage.getCommand());
		
		root.removeChild(ruleMessage.getCommand());
		// Content is cloned because JDOM content can belong to only one parent and newBody still
		// sits in newDocument; the replacement is appended, so it ends up as the root's last
		// child.
		root.addContent(new Element(ruleMessage.getCommand()).addContent(newBody.cloneContent()));
	}
}
