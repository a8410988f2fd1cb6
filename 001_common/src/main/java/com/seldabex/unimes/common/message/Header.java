/*
 * Header holds the routing data sent with a message: a process name, a destination subject, a
 * reply subject, an application name and a sequence number. When a constructor gets no subject, or
 * an empty one, it stores the placeholder strings "destSubject" and "replySubject". getXml renders
 * the five values as children of a JDOM header element, clone copies them field by field, and
 * toString prints them as indented tags.
 */
package com.seldabex.unimes.common.message;

import com.seldabex.unimes.common.util.CommonUtil;

import java.io.Serializable;

import org.jdom.Element;

public class Header implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * procName is public, so it can be changed directly as well as through setProcName.
	 */
	public String procName;
	private String destSubject;
	private String replySubject;
	private String appName;
	private String seqNo;

	public String getProcName() {
		return procName;
	}

	public void setProcName(String procName) {
		this.procName = procName;
	}

	public String getDestSubject() {
		return destSubject;
	}

	public void setDestSubject(String destSubject) {
		this.destSubject = destSubject;
	}

	public String getReplySubject() {
		return replySubject;
	}

	public void setReplySubject(String replySubject) {
		this.replySubject = replySubject;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	/**
	 * Used only by clone, which then sets every field itself, so no placeholder defaults are
	 * applied here.
	 */
	private Header(){}
	
	public Header(String appName, String procName){
		// This constructor takes no subjects, so both get their placeholder values and seqNo stays
		// null.
		this.destSubject = "destSubject";
		this.replySubject = "replySubject";
		this.appName = appName;
		this.procName = procName;
	}
	
	public Header(String destSubject, String replySubject, String appName,  String procName){
		// An empty subject falls back to its placeholder: new Header("", "R.1", "APP", "P") keeps
		// "R.1" as replySubject but sets destSubject to "destSubject".
		this.destSubject = CommonUtil.isEmpty(destSubject) ? "destSubject" :destSubject;
		this.replySubject = CommonUtil.isEmpty(replySubject) ? "replySubject" : replySubject;
		this.appName = appName;
		this.procName = procName;
	}
	
	public Header(String destSubject, String replySubject, String appName, String procName, String seqNo){
		this.destSubject = CommonUtil.isEmpty(destSubject) ? "destSubject" :destSubject;
		this.replySubject = CommonUtil.isEmpty(replySubject) ? "replySubject" : replySubject;
		this.appName = appName;
		this.procName = procName;
		this.seqNo = seqNo;
	}
	
	public Element getXml() throws Exception{
		// A new element tree is built on every call, with children in the order procName,
		// destSubject, replySubject, appName, seqNo.
		Element header = new Element("header");
		
		header.addContent(new Element("procName").addContent(this.procName));
		header.addContent(new Element("destSubject").addContent(this.destSubject));
		header.addContent(new Element("replySubject").addContent(this.replySubject));
		header.addContent(new Element("appName").addContent(this.appName));
		header.addContent(new Element("seqNo").addContent(this.seqNo));
		
		return header;
	}
	
	@Override
	public Header clone(){
		// The strings are shared with the source, which is enough here because Java strings cannot
		// be changed.
		Header obj = new Header();
		
		obj.destSubject = this.destSubject;
		obj.replySubject = this.replySubject;
		obj.appName = this.appName;
		obj.procName = this.procName;
		obj.seqNo = this.seqNo;
		
		return obj;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		// Empty appName and procName print as blank, but unset subjects and an unset seqNo print
		// as null.
		sb.append("\n\t\t<DestSubject>" + this.destSubject + "</DestSubject>");
		sb.append("\n\t\t<ReplySubject>" + this.replySubject + "</ReplySubject>");
		sb.append("\n\t\t<AppName>" + ((CommonUtil.isNotEmpty(this.appName))?this.appName:"") + "</AppName>");
		sb.append("\n\t\t<ProcName>" + ((CommonUtil.isNotEmpty(this.procName))?this.procName:"") + "</ProcName>");
		sb.append("\n\t\t<SeqNo>" + this.seqNo + "</SeqNo>");
		
		return sb.toString();
	}
}
