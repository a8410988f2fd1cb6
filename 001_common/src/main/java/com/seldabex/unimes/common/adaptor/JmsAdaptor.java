/*
 * Sends rule messages over JMS in three forms: RuleMessage objects, JDOM Documents and raw XML
 * strings. They go either one way (send, reply) or as a request that waits for its reply
 * (sendWait). Subject names come from the message header. The literal values "destSubject" and
 * "replySubject" are aliases resolved through subjectList, and the resolved name picks a
 * Destination from destinationList. One-way sends fetch the "jmsTemplate" or "jmsTemplate_1" bean
 * from the Spring context according to whether the subject contains "_1", and retry once on
 * subject plus "_1" when sending fails. sendWait tags the request with the header SeqNo as JMS
 * correlation ID, receives by a selector on that ID, and folds timeouts and errors into the
 * returned reply as ReplyStatus FAIL instead of throwing them.
 */
package com.seldabex.unimes.common.adaptor;

import com.seldabex.unimes.common.message.Header;
import com.seldabex.unimes.common.message.RuleMessage;
import com.seldabex.unimes.common.util.CommonUtil;
import com.seldabex.unimes.common.xml.XmlParser;

import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

import org.jdom.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

/**
 * Implements the MesAdaptor operations on Spring's JmsTemplate; being ApplicationContextAware lets
 * the container hand in the context that one-way sends use to look up their template by bean name.
 */
public class JmsAdaptor implements MesAdaptor, ApplicationContextAware {
	/**
	 * Logs under the fixed category "RULE_TRACE" rather than the class name; retry and failover
	 * notices go out at error level, send starts at debug level.
	 */
	protected Logger logger = LoggerFactory.getLogger("RULE_TRACE");
	
	/**
	 * Set by the container through setApplicationContext; every private send reads its template
	 * bean from here, so the context must be in place before the first send or reply.
	 */
	ApplicationContext ctx;
	private boolean isAlivePartner = true;
	
	/**
	 * Used only by the sendWait methods, for both the request and the receive, so sendWait never
	 * switches to the "_1" template the way one-way sends do.
	 */
	@Resource(name = "jmsTemplate")
	private JmsTemplate jmsTemplate;
	
	/**
	 * Maps a resolved subject name to its Destination; a name with no entry yields null, and that
	 * null is what gets passed to the template.
	 */
	@Resource(name = "destinationList")
	private Map<String, Destination> destinationList;
	
	/**
	 * Holds the alias entries: "destSubject" and "replySubject" name the default subjects, and
	 * every further key starting with "replySubject" marks an alternate reply subject that
	 * sendWait falls back to.
	 */
	private Map<String, String> subjectList;

	/**
	 * Reads and rewrites header and body tags of JDOM documents; the Document and String paths all
	 * go through it, so it must be set before they are used.
	 */
	private XmlParser xmlParser;
	
	/**
	 * Copied into a final local before each send so the anonymous MessageCreator can read it, and
	 * stored on every outgoing message as its JMSExpiration.
	 */
	private long expirationTime;
	
	/**
	 * Serves both as the secondary subject suffix and as the secondary template bean suffix: any
	 * subject containing "_1", for example "LOT_1", is sent through bean "jmsTemplate_1", and a
	 * failed send to "LOT" is retried on "LOT_1".
	 */
	private String secondaryNickName = "_1";  // Use [ destSubject + secondaryNickName ]
	/**
	 * Joins a reply subject and a counter in sendWait: with reply subject "REP" and two extra
	 * replySubject keys in subjectList, the fallback tries go to "REP_1" and then "REP_2".
	 */
	private String failOverNickName = "_";  // Use [ failOverNickName + Increase Value ]

	public void setApplicationContext(ApplicationContext applicationcontext) throws BeansException {
		ctx = applicationcontext;
	}

	public void setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
	}
	
	public boolean getIsAlivePartner() {
		return isAlivePartner;
	}

	public void setAlivePartner(boolean isAlivePartner) {
		this.isAlivePartner = isAlivePartner;
	}

	public void setSubjectList(Map<String, String> subjectList) {
		this.subjectList = subjectList;
	}
	
	public void setXmlParser(XmlParser xmlParser) {
		this.xmlParser = xmlParser;
	}
	
	
	/***************************** MES Adaptor Interface Start ******************************/
	
	@Override
	public void send(RuleMessage ruleMessage) throws Exception {
		// Resolves the alias before delegating: a header DestSubject equal to "destSubject" is
		// replaced by subjectList's value for that key, and any other value is taken as the
		// subject name itself. The mandatory check then rejects an alias with no configured entry.
		CommonUtil.checkMandatory(ruleMessage.getHeader(), "RuleMessage Header");
		String orgDestSubject = ruleMessage.getHeader().getDestSubject();
		String destSubject = (orgDestSubject.equals("destSubject") ? subjectList.get(orgDestSubject) : orgDestSubject);
		
		CommonUtil.checkMandatory(destSubject, "DestSubject (Check RuleMessage Header or context-adaptor.xml)");
		
		send(ruleMessage, destSubject);
	}
	
	/**
	 * Same alias resolution as the RuleMessage form, with the header read out of the document by
	 * the XML parser; the private send it calls performs the mandatory check on the resolved
	 * subject.
	 */
	@Override
	public void send(Document document) throws Exception {
		Header header = xmlParser.getHeader(document);
		CommonUtil.checkMandatory(header, "RuleMessage(Document) Header");
		String orgDestSubject = header.getDestSubject();
		String destSubject = (orgDestSubject.equals("destSubject") ? subjectList.get(orgDestSubject) : orgDestSubject);
		
		send(document, destSubject);
	}
	
	
	/**
	 * Parses the string only to read its header; the original text, not a re-serialised document,
	 * is what gets sent, and the header's SeqNo tag becomes the correlation ID.
	 */
	@Override
	public void send(String strRuleMessage) throws Exception {
		Document document = CommonUtil.string2Document(strRuleMessage);
		Header header = xmlParser.getHeader(document);
		CommonUtil.checkMandatory(header, "RuleMessage(String) Header");
		String orgDestSubject = header.getDestSubject();
		String destSubject = (orgDestSubject.equals("destSubject") ? subjectList.get(orgDestSubject) : orgDestSubject);
		String uuid = xmlParser.getHeaderTag(document, "SeqNo");
		send(strRuleMessage, destSubject, uuid);
	}
	
	
	
	/**
	 * Sends the object as a JMS ObjectMessage. The template bean depends on whether the subject
	 * contains "_1". When a primary subject fails, the method calls itself once with subject plus
	 * "_1". Because that name contains "_1", a second failure takes the rethrow branch, so the
	 * recursion stops after one level. For example, "LOT" fails, "LOT_1" is tried through
	 * jmsTemplate_1, and if that also fails its exception reaches the caller.
	 */
	private void send(final RuleMessage ruleMessage, String destSubject) throws Exception {
		CommonUtil.checkMandatory(destSubject, "DestSubject (Check RuleMessage Header or context-adaptor.xml)");
		
		final Destination destination = destinationList.get(destSubject);
		// The header's SeqNo becomes the correlation ID; when it is empty the message goes out
		// with no correlation ID set.
		final String uuid = ruleMessage.getHeader().getSeqNo();
		final long jmsExpirationTime = this.expirationTime;
		
		JmsTemplate jmsTemplateReal = null;
		
		if(destSubject.indexOf(this.secondaryNickName) < 0) {
			jmsTemplateReal = (JmsTemplate) ctx.getBean("jmsTemplate");
		} else {
			jmsTemplateReal = (JmsTemplate) ctx.getBean("jmsTemplate" + this.secondaryNickName);
		}
		
		try {
			logger.debug("jmsTemplate.send() Start...");
			jmsTemplateReal.send(destination,
		            new MessageCreator() {
		                public Message createMessage(Session session) throws JMSException {
		                    ObjectMessage msg = session.createObjectMessage(ruleMessage);
		                    
		                    if(CommonUtil.isNotEmpty(uuid)) {
		                    	msg.setJMSCorrelationID(uuid);
		                    }
		                    
		                    msg.setJMSExpiration(jmsExpirationTime); // Message ExpirationTime
		                    
		                    return msg;
		                }
		            });
		} catch(Exception e) {
			if(destSubject.indexOf(this.secondaryNickName) < 0) {
				logger.error("[Catch Exception] Retry send(RuleMessage ruleMessage, String destSubject) ==> [" + destSubject + this.secondaryNickName + "]");
				send(ruleMessage, destSubject + this.secondaryNickName);
			} else {
				logger.error("Error Send Dest [" + destSubject + "]");
				throw e;
			}
		} 
	}
	
	
	/**
	 * Document counterpart of the private RuleMessage send: the JDOM Document itself is the
	 * ObjectMessage payload and the correlation ID comes from the SeqNo header tag. Template
	 * choice and the single retry on subject plus "_1" follow the same rules.
	 */
	private void send(final Document document, String destSubject) throws Exception {
		CommonUtil.checkMandatory(destSubject, "replySubject (Check Reply RuleMessage (Document) Header or context-adaptor.xml)");
		
		final Destination destination = destinationList.get(destSubject);
		final String uuid = xmlParser.getHeaderTag(document, "SeqNo");
		final long jmsExpirationTime = this.expirationTime;
		
		JmsTemplate jmsTemplateReal = null;
		
		if(destSubject.indexOf(this.secondaryNickName) < 0) {
			jmsTemplateReal = (JmsTemplate) ctx.getBean("jmsTemplate");
		} else {
			jmsTemplateReal = (JmsTemplate) ctx.getBean("jmsTemplate" + this.secondaryNickName);
		}
		
		try {
			logger.debug("jmsTemplate.send() Start...");
			jmsTemplateReal.send(destination,
		            new MessageCreator() {
		                public Message createMessage(Session session) throws JMSException {
		                    ObjectMessage msg = session.createObjectMessage(document);
		                    
		                    if(CommonUtil.isNotEmpty(uuid)) {
		                    	msg.setJMSCorrelationID(uuid);
		                    }
		                    
		                    msg.setJMSExpiration(jmsExpirationTime); // Message ExpirationTime
		                    
		                    return msg;
		                }
		            });
		} catch(Exception e) {
			if(destSubject.indexOf(this.secondaryNickName) < 0) {
				logger.error("[Catch Exception] Retry send(RuleMessage ruleMessage, String destSubject) ==> [" + destSubject + this.secondaryNickName + "]");
				send(document, destSubject + this.secondaryNickName);
			} else {
				logger.error("Error Send Dest [" + destSubject + "]");
				throw e;
			}
		} 
	}
	
	
	/**
	 * String counterpart: the text goes out as a TextMessage and the caller supplies seqNo as the
	 * correlation ID. Template choice and the single retry on subject plus "_1" follow the same
	 * rules as the other private sends.
	 */
	private void send(final String strRuleMessage, String destSubject, final String seqNo) throws Exception {
		CommonUtil.checkMandatory(destSubject, "replySubject (Check Reply RuleMessage (Document) Header or context-adaptor.xml)");
		
		final Destination destination = destinationList.get(destSubject);
		final long jmsExpirationTime = this.expirationTime;
		
		JmsTemplate jmsTemplateReal = null;
		
		if(destSubject.indexOf(this.secondaryNickName) < 0) {
			jmsTemplateReal = (JmsTemplate) ctx.getBean("jmsTemplate");
		} else {
			jmsTemplateReal = (JmsTemplate) ctx.getBean("jmsTemplate" + this.secondaryNickName);
		}
		
		try {
			logger.debug("jmsTemplate.send() Start...");
			jmsTemplateReal.send(destination,
		            new MessageCreator() {
		                public Message createMessage(Session session) throws JMSException {
		                    TextMessage msg = session.createTextMessage(strRuleMessage);
		                    
		                    if(CommonUtil.isNotEmpty(seqNo)) {
		                    	msg.setJMSCorrelationID(seqNo);
		                    }
		                    
		                    msg.setJMSExpiration(jmsExpirationTime); // Message ExpirationTime
		                    
		                    return msg;
		                }
		            });
		} catch(Exception e) {
			if(destSubject.indexOf(this.secondaryNickName) < 0) {
				logger.error("[Catch Exception] Retry send(RuleMessage ruleMessage, String destSubject) ==> [" + destSubject + this.secondaryNickName + "]");
				send(strRuleMessage, destSubject + this.secondaryNickName, seqNo);
			} else {
				logger.error("Error Send Dest [" + destSubject + "]");
				throw e;
			}
		} 
	}
	
	
	

	/**
	 * Request/reply round trip for a RuleMessage. Both subjects are resolved from their aliases
	 * and written back into the header before sending, so the receiver sees the concrete reply
	 * subject. Failures after the mandatory checks are not thrown. The outer catch returns the
	 * request object itself marked FAIL, with the exception's message as ErrCode.
	 */
	@Override
	public RuleMessage sendWait(RuleMessage ruleMessage) throws Exception {
		CommonUtil.checkMandatory(ruleMessage.getHeader(), "RuleMessage Header");
		
		String seqNo = ruleMessage.getHeader().getSeqNo();
		String orgDestSubject = ruleMessage.getHeader().getDestSubject();
		String orgReplySubject = ruleMessage.getHeader().getReplySubject();
		String destSubject = (orgDestSubject.equals("destSubject") ? subjectList.get(orgDestSubject) : orgDestSubject);
		String replySubject = (orgReplySubject.equals("replySubject") ? subjectList.get(orgReplySubject) : orgReplySubject);
		
		CommonUtil.checkMandatory(destSubject, "DestSubject (Check RuleMessage Header or context-adaptor.xml)");
		CommonUtil.checkMandatory(replySubject, "ReplySubject (Check RuleMessage Header or context-adaptor.xml)");
		
		ruleMessage.getHeader().setDestSubject(destSubject);
		ruleMessage.getHeader().setReplySubject(replySubject);
		
		try {
			// A missing SeqNo is replaced by a random UUID and stored back in the header, because
			// the reply is matched only by correlation ID.
			if(CommonUtil.isEmpty(seqNo)) {
				seqNo = UUID.randomUUID().toString();
				ruleMessage.getHeader().setSeqNo(seqNo);
			}
			
			final String uuid = seqNo;
			final RuleMessage sendRuleMessage = ruleMessage;
			
			// The lookups are cast to Queue; a destination configured as another type throws here,
			// and the outer catch turns that into a FAIL reply.
			Queue requestQueue = (Queue) destinationList.get(destSubject);
			Queue replyQueue = (Queue) destinationList.get(replySubject);
			
			final long jmsExpirationTime = this.expirationTime; 
			
			// A failed send is repeated exactly once with the same message; if the repeat also
			// throws, the receive is skipped and the outer catch produces the FAIL reply.
			try {
				this.jmsTemplate.send(requestQueue,
			            new MessageCreator() {
			                public Message createMessage(Session session) throws JMSException {
			                	ObjectMessage msg = session.createObjectMessage(sendRuleMessage);
			                	msg.setJMSCorrelationID(uuid);
			                	msg.setJMSExpiration(jmsExpirationTime); // Message ExpirationTime
			                	
			                    return msg;
			                }
			            });
			} catch(Exception e) {

				this.jmsTemplate.send(requestQueue,
			            new MessageCreator() {
			                public Message createMessage(Session session) throws JMSException {
			                	ObjectMessage msg = session.createObjectMessage(sendRuleMessage);
			                	msg.setJMSCorrelationID(uuid);
			                	msg.setJMSExpiration(jmsExpirationTime); // Message ExpirationTime
			                	
			                    return msg;
			                }
			            });
				logger.error(">>>>>>>>>>>>>  sendWait(RuleMessage ruleMessage) Send catch accomplished...");
			}
					
			// quotes in the id are doubled so the selector literal stays intact
			String selector = "JMSCorrelationID='" + uuid.replace("'", "''") + "'";
			
			Message replyMsg = null;
			
			logger.info("replyQueue = [" + replyQueue.getQueueName() + "]");
			
			// receiveSelected waits for the message whose correlation ID matches; with Spring a
			// timeout yields null rather than an exception, so the fallback below runs only when
			// the receive itself throws.
			try{
				replyMsg = this.jmsTemplate.receiveSelected(replyQueue, selector);
			}catch(Exception e) {		
				logger.error(e.getMessage());
				logger.error("[Catch Exception] Retry Receive() : " + orgReplySubject);
				
				// With the default alias, each extra subjectList key starting with "replySubject"
				// names an alternate reply subject. These are tried in map iteration order until
				// one yields a message, and errors on individual tries are swallowed.
				if(orgReplySubject.equals("replySubject")) {
					for(String skey : subjectList.keySet()) {
						if(skey.startsWith("replySubject") && !skey.equals("replySubject")) {
							replyQueue = (Queue) destinationList.get(subjectList.get(skey));
						
							try {
								replyMsg = this.jmsTemplate.receiveSelected(replyQueue, selector);
							} catch(Exception e1) {}
							
							if(replyMsg != null) {
								break;
							}
						}
					}
				} else {
					// With an explicit reply subject, the number of extra replySubject keys sets
					// how many numbered variants are tried. The counter rises only when a try
					// yields nothing, so the variants run "_1", "_2" and so on.
					int cnt = 1;
					
					for(String skey : subjectList.keySet()) {
						if(skey.startsWith("replySubject") && !skey.equals("replySubject")) {
							replyQueue = (Queue) destinationList.get(replySubject + this.failOverNickName + cnt);
							
							try {
								replyMsg = this.jmsTemplate.receiveSelected(replyQueue, selector);
							} catch(Exception e1) {}
							
							if(replyMsg != null) {
								break;
							} 
							
							cnt++;
						}
					}
				}
			
				logger.error(">>>>>>>>>>>>> sendWait(RuleMessage ruleMessage) Receive catch accomplished...");
			}
			
			// An ObjectMessage reply replaces the request as the return value. A null reply means
			// nothing arrived within the receive timeout, and it turns the request into a FAIL
			// reply: "_REP" is appended to the command and ErrCode is set to "NoReply".
			if(replyMsg instanceof ObjectMessage) {
				ObjectMessage replyMessage = (ObjectMessage) replyMsg;
				ruleMessage = (RuleMessage) replyMessage.getObject();
			} else {
				if (replyMsg == null) {
					ruleMessage.setCommand(ruleMessage.getCommand() + "_REP");
					ruleMessage.getMessageSet().setReplyStatus("FAIL");
					ruleMessage.getMessageSet().setErrCode("NoReply");
					ruleMessage.getMessageSet().setErrMsg("Reply Message is null");
				} else {
					ObjectMessage replyMessage = (ObjectMessage) replyMsg;
					ruleMessage = (RuleMessage) replyMessage.getObject();
				}
			}
		} catch(Exception e) {
			// The outer catch reuses the request object as the reply; unlike the no-reply case, it
			// leaves the command without the "_REP" suffix.
			ruleMessage.getMessageSet().setReplyStatus("FAIL");
			ruleMessage.getMessageSet().setErrCode(e.getMessage());
			ruleMessage.getMessageSet().setErrMsg(e.toString());
		}
		
		return ruleMessage;
	}
	
	
	/**
	 * Document form of the round trip. Resolved subjects and any generated SeqNo are upserted into
	 * the document header. The Document is sent as an ObjectMessage, and a reply's ObjectMessage
	 * payload becomes the returned Document.
	 */
	@Override
	public Document sendWait(Document document) throws Exception {
		Header header = xmlParser.getHeader(document);
		CommonUtil.checkMandatory(header, "RuleMessage(Document) Header");
		
		String seqNo = header.getSeqNo();
		String orgDestSubject = header.getDestSubject();
		String orgReplySubject = header.getReplySubject();
		String destSubject = (orgDestSubject.equals("destSubject") ? subjectList.get(orgDestSubject) : orgDestSubject);
		String replySubject = (orgReplySubject.equals("replySubject") ? subjectList.get(orgReplySubject) : orgReplySubject);
		
		CommonUtil.checkMandatory(destSubject, "DestSubject (Check RuleMessage Header or context-adaptor.xml)");
		CommonUtil.checkMandatory(replySubject, "ReplySubject (Check RuleMessage Header or context-adaptor.xml)");
			
		// Upserting the resolved subjects before sending means the receiver reads a concrete reply
		// subject rather than the alias.
		xmlParser.upsertHeaderTag(document, "DestSubject", destSubject);
		xmlParser.upsertHeaderTag(document, "ReplySubject", replySubject);
			
		try {
			if(CommonUtil.isEmpty(seqNo)) {
				seqNo = UUID.randomUUID().toString();
				xmlParser.upsertHeaderTag(document, "SeqNo", seqNo);
			}
			
			final String uuid = seqNo;
			final Document sendDocument = document;
			
			Queue requestQueue = (Queue) destinationList.get(destSubject);
			Queue replyQueue = (Queue) destinationList.get(replySubject);
			final long jmsExpirationTime = this.expirationTime; 
			
			try {
				this.jmsTemplate.send(requestQueue,
			            new MessageCreator() {
			                public Message createMessage(Session session) throws JMSException {
			                	ObjectMessage msg = session.createObjectMessage(sendDocument);
			                	msg.setJMSCorrelationID(uuid);
			                	msg.setJMSExpiration(jmsExpirationTime); // Message ExpirationTime
			                	
			                    return msg;
			                }
			            });
			
			} catch(Exception e) {
				this.jmsTemplate.send(requestQueue,
			            new MessageCreator() {
			                public Message createMessage(Session session) throws JMSException {
			                	ObjectMessage msg = session.createObjectMessage(sendDocument);
			                	msg.setJMSCorrelationID(uuid);
			                	msg.setJMSExpiration(jmsExpirationTime); // Message ExpirationTime
			                	
			                    return msg;
			                }
			            });
				logger.error(">>>>>>>>>>>>>  sendWait(Document document) Send catch accomplished...");
			}
						
			// quotes in the id are doubled so the selector literal stays intact
			String selector = "JMSCorrelationID='" + uuid.replace("'", "''") + "'";
			Message replyMsg = null;
			
			try {
				replyMsg = this.jmsTemplate.receiveSelected(replyQueue, selector);
			} catch(Exception e) {

				// Same two fallback schemes as the RuleMessage form: alternate alias keys when the
				// header used the "replySubject" alias, otherwise numbered variants of the
				// explicit subject.
				if(orgReplySubject.equals("replySubject")) {
					for(String skey : subjectList.keySet()) {
						if(skey.startsWith("replySubject") && !skey.equals("replySubject")) {
							replyQueue = (Queue) destinationList.get(subjectList.get(skey));
							
							try {
								replyMsg = this.jmsTemplate.receiveSelected(replyQueue, selector);
							} catch(Exception e1) {}
							
							if(replyMsg != null) {
								break;
							} 
						}
					}
				} else {
					int cnt = 1;
					
					for(String skey : subjectList.keySet()) {
						if(skey.startsWith("replySubject") && !skey.equals("replySubject")) {
							replyQueue = (Queue) destinationList.get(replySubject + this.failOverNickName + cnt);
								
							try {
								replyMsg = this.jmsTemplate.receiveSelected(replyQueue, selector);
							} catch(Exception e1) {}
							
							if(replyMsg != null) {
								break;
							} 
							
							cnt++;
						}
					}
				}
			
				logger.error(">>>>>>>>>>>>>  sendWait(Document document) Receive catch accomplished...");
			}
			
			if(replyMsg instanceof ObjectMessage) {
				ObjectMessage replyMessage = (ObjectMessage) replyMsg;
				document = (Document) replyMessage.getObject();
			}
			else {
				// On timeout the request document itself is turned into a reply in place by
				// makeReplyDoc, and its body gets FAIL, "NoReply" and a timeout message.
				if(replyMsg == null) {
					xmlParser.makeReplyDoc(document);
					xmlParser.upsertBodyTag(document, "ReplyStatus", "FAIL");
					xmlParser.upsertBodyTag(document, "ErrCode", "NoReply");
					xmlParser.upsertBodyTag(document, "ErrMsg", "Reply Message is null(TimeOut)");
				} else {
					ObjectMessage replyMessage = (ObjectMessage) replyMsg;
					document = (Document) replyMessage.getObject();
				}
			}
		} catch(Exception e) {
			// Errors also turn the request document into a reply in place; ErrCode receives the
			// exception's message and ErrMsg its toString form.
			xmlParser.makeReplyDoc(document);
			xmlParser.upsertBodyTag(document, "ReplyStatus", "FAIL");
			xmlParser.upsertBodyTag(document, "ErrCode", e.getMessage());
			xmlParser.upsertBodyTag(document, "ErrMsg", e.toString());
		}
		
		return document;
	}
	
	
	/**
	 * String form. The text is parsed so the header can be read and rewritten, then serialised
	 * again and sent as a TextMessage. The reply is read as text or as a StreamMessage of string
	 * chunks; otherwise a FAIL reply is built from the request.
	 */
	@Override
	public String sendWait(String strRuleMessage) throws Exception {
		// Parsing happens outside the try below, so a string that cannot be parsed is thrown to
		// the caller instead of becoming a FAIL reply.
		Document document = CommonUtil.string2Document(strRuleMessage);
		
		Header header = xmlParser.getHeader(document);
		CommonUtil.checkMandatory(header, "RuleMessage(Document) Header");
		
		String seqNo = header.getSeqNo();
		String orgDestSubject = header.getDestSubject();
		String orgReplySubject = header.getReplySubject();
		String destSubject = (orgDestSubject.equals("destSubject") ? subjectList.get(orgDestSubject) : orgDestSubject);
		String replySubject = (orgReplySubject.equals("replySubject") ? subjectList.get(orgReplySubject) : orgReplySubject);
		
		CommonUtil.checkMandatory(destSubject, "DestSubject (Check RuleMessage Header or context-adaptor.xml)");
		CommonUtil.checkMandatory(replySubject, "ReplySubject (Check RuleMessage Header or context-adaptor.xml)");
		
		xmlParser.upsertHeaderTag(document, "DestSubject", destSubject);
		xmlParser.upsertHeaderTag(document, "ReplySubject", replySubject);
		
		try {
			if(CommonUtil.isEmpty(seqNo)) {
				seqNo = UUID.randomUUID().toString();
				xmlParser.upsertHeaderTag(document, "SeqNo", seqNo);
			}
			
			final String uuid = seqNo;
			// Serialised after the header upserts, so the sent text carries the resolved subjects
			// and any generated SeqNo.
			final String sendString = CommonUtil.document2String(document);
			
			Queue requestQueue = (Queue) destinationList.get(destSubject);
			Queue replyQueue = (Queue) destinationList.get(replySubject);
			final long jmsExpirationTime = this.expirationTime; 
			
			try {
				this.jmsTemplate.send(requestQueue,
			            new MessageCreator() {
			                public Message createMessage(Session session) throws JMSException {
			                	TextMessage msg = session.createTextMessage(sendString);
			                	msg.setJMSCorrelationID(uuid);
			                	msg.setJMSExpiration(jmsExpirationTime); // Message ExpirationTime
			                	
			                    return msg;
			                }
			            });
					
			} catch(Exception e) {
				this.jmsTemplate.send(requestQueue,
			            new MessageCreator() {
			                public Message createMessage(Session session) throws JMSException {
			                	TextMessage msg = session.createTextMessage(sendString);
			                	msg.setJMSCorrelationID(uuid);
			                	msg.setJMSExpiration(jmsExpirationTime); // Message ExpirationTime
			                	
			                    return msg;
			                }
			            });
				logger.error(">>>>>>>>>>>>>  sendWait(String strRuleMessage) Send catch accomplished...");
			}
			
			// quotes in the id are doubled so the selector literal stays intact
			String selector = "JMSCorrelationID='" + uuid.replace("'", "''") + "'";				
			Message replyMsg = null;
			try {
				replyMsg = this.jmsTemplate.receiveSelected(replyQueue, selector);
			} catch(Exception e) {
				if(orgReplySubject.equals("replySubject")) {
					for(String skey : subjectList.keySet()) {
						if(skey.startsWith("replySubject") && !skey.equals("replySubject")) {
							replyQueue = (Queue) destinationList.get(subjectList.get(skey));
							
							try {
								replyMsg = this.jmsTemplate.receiveSelected(replyQueue, selector);
							} catch(Exception e1) {}
							
							if(replyMsg != null) {
								break;
							} 
						}
					}
				} else {
					int cnt = 1;
					
					for(String skey : subjectList.keySet()) {
						if(skey.startsWith("replySubject") && !skey.equals("replySubject")) {
							replyQueue = (Queue) destinationList.get(replySubject + this.failOverNickName + cnt);
							
							try {
								replyMsg = this.jmsTemplate.receiveSelected(replyQueue, selector);
							} catch(Exception e1) {}
							
							if(replyMsg != null) {
								break;
							}
							cnt++;
						}
					}
				}
			
				logger.error(">>>>>>>>>>>>>  sendWait(String strRuleMessage) Receive catch accomplished...");
			}
			
			// A TextMessage reply is returned as its text, unparsed.
			if(replyMsg instanceof TextMessage)
			{
				TextMessage replyMessage = (TextMessage) replyMsg;
				
				strRuleMessage = replyMessage.getText();
			}
			else if(replyMsg instanceof StreamMessage)
			{
				StreamMessage replyMessage = (StreamMessage) replyMsg;
				StringBuffer sb = new StringBuffer();
				String tempMessage = ""; 
				
				// read string chunks until an empty chunk or the closing </MSG> tag
				do{
					// Each chunk is appended before the loop test, so the chunk holding the
					// closing tag is kept. An empty chunk ends the loop without adding anything.
					// For example, chunks "<MSG>.." and "..</msg>" stop after the second, because
					// the match ignores case.
					tempMessage = replyMessage.readString();
					sb.append(tempMessage);
					
				}while(tempMessage!=null&&!"".equals(tempMessage)&&tempMessage.toUpperCase().indexOf("</MSG>")==-1); 
				
				strRuleMessage = sb.toString();
				
				return strRuleMessage;
			}
			else{
				// strRuleMessage still holds the caller's original text here. The FAIL reply is
				// therefore built from that text, and the resolved subjects and generated SeqNo
				// written into the sent copy do not appear in it.
				if(replyMsg == null){
					Document tempDocument = CommonUtil.string2Document(strRuleMessage);
					xmlParser.makeReplyDoc(tempDocument);
					xmlParser.upsertBodyTag(tempDocument, "ReplyStatus", "FAIL");
					xmlParser.upsertBodyTag(tempDocument, "ErrCode", "NoReply");
					xmlParser.upsertBodyTag(tempDocument, "ErrMsg", "Reply Message is null(TimeOut)");
					strRuleMessage = CommonUtil.document2String(tempDocument);
				} else {
					TextMessage replyMessage = (TextMessage) replyMsg;
					strRuleMessage = replyMessage.getText();
				}
			}
		} catch(Exception e) {
			// Errors likewise rebuild the reply from the caller's original string, marked FAIL
			// with the exception's message and text.
			Document tempDocument = CommonUtil.string2Document(strRuleMessage);
			xmlParser.makeReplyDoc(tempDocument);
			xmlParser.upsertBodyTag(tempDocument, "ReplyStatus", "FAIL");
			xmlParser.upsertBodyTag(tempDocument, "ErrCode", e.getMessage());
			xmlParser.upsertBodyTag(tempDocument, "ErrMsg", e.toString());
			strRuleMessage = CommonUtil.document2String(tempDocument);			
		}
		
		return strRuleMessage;
	}
	
	
	/**
	 * Replies go to the header's DestSubject as given, with no alias resolution. send already
	 * retries once on subject plus "_1". If it still throws, this catch sends to subject plus "_1"
	 * again, and an exception from that call propagates. For example, "REP" fails, "REP_1" fails
	 * inside send, then "REP_1" is tried once more from here.
	 */
	@Override
	public void reply(RuleMessage ruleMessage) throws Exception {
		CommonUtil.checkMandatory(ruleMessage.getHeader(), "Reply RuleMessage Header");
		String destSubject = ruleMessage.getHeader().getDestSubject();
		
		try {
			send(ruleMessage, destSubject);
		} catch(Exception ee) {
			logger.debug("[Catch reply()]");
			send(ruleMessage, destSubject + this.secondaryNickName);
		}
	}
	
	
	/**
	 * Same reply path for a Document: the header DestSubject is used unresolved, with one further
	 * try on subject plus "_1" after the private send's own retry.
	 */
	@Override
	public void reply(Document document) throws Exception {
		Header header = xmlParser.getHeader(document);
		CommonUtil.checkMandatory(header, "Reply RuleMessage (Document) Header");
		
		String destSubject = header.getDestSubject();
		
		try {
			send(document, destSubject);
		} catch(Exception ee) {
			send(document, destSubject + this.secondaryNickName);
		}
	}
	
	
	/**
	 * String reply: the text is parsed only to read DestSubject and SeqNo, then sent unchanged as
	 * a TextMessage with SeqNo as correlation ID, with the same extra try on subject plus "_1".
	 */
	@Override
	public void reply(String strReply) throws Exception {
		Document document = CommonUtil.string2Document(strReply);
		Header header = xmlParser.getHeader(document);
		CommonUtil.checkMandatory(header, "Reply RuleMessage (Document) Header");
		
		String destSubject = header.getDestSubject();
		String uuid = xmlParser.getHeaderTag(document, "SeqNo");
		
		try {
			send(strReply, destSubject, uuid);
		} catch(Exception ee) {
			send(strReply, destSubject + this.secondaryNickName, uuid);
		}
	}
}
