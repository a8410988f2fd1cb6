/*
 * Holds one rule request or reply: a command, a schema name, a Header and a MessageSet body, plus
 * a start time, a long-job flag, a message type and reply status fields. An instance is built
 * empty, from a header and command, or by parsing a JDOM Document through an XmlParser, which then
 * stays attached to it. getXml uses that same parser and the schema's XmlDefine to turn the
 * message back into a Msg document with a body element named after the command. toString gives a
 * similar XML-like text for logging, and clone copies the request side into a fresh instance.
 */
package com.seldabex.unimes.common.message;

import com.seldabex.unimes.common.util.CommonUtil;
import com.seldabex.unimes.common.xml.XmlDefine;
import com.seldabex.unimes.common.xml.XmlParser;

import java.io.Serializable;

import org.jdom.Document;
import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RuleMessage implements Serializable {
	
	private static final long serialVersionUID = 42L;
	
	private String command;
	private String schema;
	private Header header;
	private MessageSet messageSet;
	/**
	 * Holds the System.currentTimeMillis() value taken at construction, a start instant rather
	 * than a duration, unless setElapseTime replaces it.
	 */
	private Long elapseTime;
	private Boolean longJob = false;
	private String msgType;

	/**
	 * Reply fields start as empty strings with status PASS, so a message nobody marks otherwise
	 * reports a pass.
	 */
	private String errCode = "";
	private String errMsg  = "";
	private String replystatus = "PASS";
	
	
	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getReplystatus() {
		return replystatus;
	}

	public void setReplystatus(String replystatus) {
		this.replystatus = replystatus;
	}


	/**
	 * Only the Document constructor sets this, and getXml depends on it, so call getXml only on
	 * messages built from a Document.
	 */
	private XmlParser xmlParser = null;
	
	public RuleMessage() {
		super();
		// Every other constructor chains here, so each new instance starts with a timestamp and an
		// empty MessageSet.
		this.elapseTime = System.currentTimeMillis();
		this.messageSet = new MessageSet();
	}
	
	public RuleMessage(Header header, String command) {
		this();
		this.header = header;
		this.command = command;
		this.messageSet = new MessageSet();
	}
	
	public RuleMessage(Header header, String command, String schema) {
		this();
		this.header = header;
		this.command = command;
		this.schema = schema;
		this.messageSet = new MessageSet();
	}
	
	public RuleMessage(Document doc, XmlParser parser) throws Exception {
		this();
		this.xmlParser = parser;
		this.command = this.xmlParser.getCommand(doc);
		this.schema = this.xmlParser.getSchema(doc);
		this.header = this.xmlParser.getHeader(doc);
		// The body is the root's child whose tag equals the command read just above, e.g. command
		// X selects <X>; the parser turns it into this schema's message set, and the cast requires
		// that result to be a MessageSet.
		Element body = doc.getRootElement().getChild(command);
		this.messageSet = (MessageSet)this.xmlParser.getMessageSet(this.schema, body);
	}
	
	public String getCommand() {
		return this.command;
	}
	
	public void setCommand(String command) {
		this.command = command;
	}
	
	public String getSchema() {
		return this.schema;
	}
	
	public void setSchema(String schema) {
		this.schema = schema;
	}
	
	public Header getHeader() {
		return this.header;
	}
	
	public void setHeader(Header header) {
		this.header = header;
	}
	
	public MessageSet getMessageSet() {
		return this.messageSet;
	}
	
	public void setMessageSet(MessageSet input) {
		this.messageSet = input;
	}
	
	public Long getElapseTime() {
		return this.elapseTime;
	}
	
	public void setElapseTime(Long startTime) {
		this.elapseTime = startTime;
	}

	public Boolean getLongJob() {
		return longJob;
	}

	public void setLongJob(Boolean longJob) {
		this.longJob = longJob;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	/**
	 * The copy is filled only after both the message set and header clones succeed; if either
	 * throws, the error is logged and a copy holding only constructor defaults is returned. A null
	 * header stays null in the copy. Error code, message, reply status and parser are never copied.
	 */
	public RuleMessage clone() {
		RuleMessage obj = new RuleMessage();
		try {
			MessageSet msgSet = this.messageSet.clone();
			Header header = (this.header == null ? null : this.header.clone());
			obj.setMessageSet(msgSet);
	 		obj.setHeader(header);
	 		obj.setCommand(this.command);
	 		obj.setSchema(this.schema);
	 		obj.setElapseTime(this.elapseTime);
	 		obj.setLongJob(this.longJob);
	 		obj.setMsgType(this.msgType);
		} catch ( Exception e ) {
			Logger txLogger = LoggerFactory.getLogger("CORE_TRACE");
			txLogger.error(e.getMessage(), e);
		}
		return obj;
	}

	/**
	 * Requires a non-empty command, a non-null message set and header, and the attached parser. A
	 * missing command or set, or a schema with no definition, throws, while a message set of the
	 * wrong class yields null instead of a document.
	 */
	public Document getXml() throws Exception {
		
		if(CommonUtil.isEmpty(this.command)) {
			throw new Exception("This RuleMessage has not Rule Command.");
		}

		if(this.messageSet == null) {
			throw new Exception("This RuleMessage has not MessageSet.");
		}
		
		// Children go in the order Command, Schema, Header, then the body.
		Element msg = new Element("Msg");
		Document doc = new Document(msg);
		
		msg.addContent(new Element("Command").addContent(this.command));
		msg.addContent(new Element("Schema").addContent(this.schema));
		
		msg.addContent(this.header.getXml());
		// The schema name selects the definition that drives both the class check below and
		// makeElement.
		XmlDefine root = xmlParser.getXmlDefine(this.schema);
		
		if (root == null) {
			throw new Exception(
					this.command
							+ " Rule has not xml Schema, check the xml configuration.");
		}
		
		// The message set must be of the class the schema declares
		if(!this.messageSet.getClass().getName().equalsIgnoreCase(root.getParent().getClassName())) {
			// No exception here: callers must handle a null document.
			return null;
		}
		
		Element body = new Element(this.command);
		msg.addContent(body);
		
		// makeElement fills body from the message set by following the definition; body is already
		// inside msg, so the returned doc includes it.
		xmlParser.makeElement(root, body, this.messageSet);
		
		return doc;
	}
	
	public String toString() {
		// Values are appended without escaping. A null or empty command, schema or message type
		// prints an empty tag, and a missing header or message set leaves its section empty.
		StringBuffer sb = new StringBuffer();
		sb.append("<Msg>");
		sb.append("\n\t<Command>" + (CommonUtil.isNotEmpty(this.command) ? this.command : "") + "</Command>");
		sb.append("\n\t<Schema>" + (CommonUtil.isNotEmpty(this.schema) ? this.schema : "") + "</Schema>");
		sb.append("\n\t<MsgType>" + (CommonUtil.isNotEmpty(this.msgType) ? this.msgType : "") + "</MsgType>");
		sb.append("\n\t<Header>");
		if ( this.header != null) {
			sb.append(this.header.toString());
		}
		sb.append("\n\t</Header>");
		// The body tag is named after the command, so with no command it prints as <> and </>.
		sb.append("\n\t<" + (CommonUtil.isNotEmpty(this.command) ? this.command : "") + ">");
		if ( this.messageSet != null) {
			sb.append(this.messageSet.toString());
		}
		sb.append("\n\t</" + (CommonUtil.isNotEmpty(this.command) ? this.command : "") + ">");
		sb.append("\n</Msg>");
		
		return sb.toString();
	}
	
}
