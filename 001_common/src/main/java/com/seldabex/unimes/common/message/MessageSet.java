/*
 * MessageSet carries an ordered list of Message objects together with set-level audit fields and a
 * reply status with an error code and message. It also holds a where clause with parameters, and
 * the same tag, custom message, attribute, property and override collections as Message. Messages
 * are added, replaced and removed by index or by equality, and attribute, property and override
 * names are upper-cased on every access. clone copies values through CommonUtil.copyValue, and
 * toString renders through CommonUtil.makeXml.
 */
package com.seldabex.unimes.common.message;

import com.seldabex.unimes.common.util.CommonUtil;
import com.seldabex.unimes.common.util.MesException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.LoggerFactory;

public class MessageSet implements Serializable {
	

	private static final long serialVersionUID = 42L;

	private List<Message> list = new ArrayList<>();
	private String site;
	private String updateUser;
	private Date updateTime;
	private String actionCode;
	private String comments;
	private Boolean histFlag;
	private String description;
	private String detailDescription;
	private String customEventName;
	/**
	 * A new set starts as PASS, with an empty rather than null error code and message.
	 */
	private String replyStatus = "PASS";
	private String errCode = "";
	private String errMsg = "";

	/**
	 * where and params are stored and returned as given; params is the caller's own array, not a
	 * copy.
	 */
	private String where;
	private Object[] params;

	private Map<String, String> tags = new HashMap<String, String>(); 
	private Map<String, List<Object>> customMessage = new HashMap<String, List<Object>>();
	private CustomedFields attributes = new CustomedFields();
    private CustomedFields properties = new CustomedFields();
    private CustomedFields overrides = new CustomedFields();

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getactionCode() {
		return actionCode;
	}

	public void setactionCode(String actionCode) {
		this.actionCode = actionCode;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public Boolean getHistFlag() {
		return histFlag;
	}

	public void setHistFlag(Boolean histFlag) {
		this.histFlag = histFlag;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDetailDescription() {
		return detailDescription;
	}

	public void setDetailDescription(String detailDescription) {
		this.detailDescription = detailDescription;
	}

	public String getCustomEventName() {
		return customEventName;
	}

	public void setCustomEventName(String customEventName) {
		this.customEventName = customEventName;
	}

	public String getReplyStatus() {
		return replyStatus;
	}

	public void setReplyStatus(String replyStatus) {
		this.replyStatus = replyStatus;
	}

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

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public Object[] getParams() {
		return params;
	}

	public void setParams(Object[] params) {
		this.params = params;
	}

	public CustomedFields getAttributes() {
		return attributes;
	}

	/**
	 * Merges entries into the existing attributes through setAttribute, so names are upper-cased
	 * and the map itself is kept.
	 */
	public void setAttributes(CustomedFields attr) throws Exception {
		
		Iterator<?> itor = attr.keySet().iterator();
		while(itor.hasNext()) {
			String key = (String) itor.next();
			this.setAttribute(key, attr.get(key));
		}
		
	}

	public CustomedFields getProperties() {
		return properties;
	}

	public void setProperties(CustomedFields prop) throws Exception {
		
		Iterator<?> itor = prop.keySet().iterator();
		while(itor.hasNext()) {
			String key = (String) itor.next();
			this.setProperty(key, prop.get(key));
		}
		
	}

	public CustomedFields getOverrides() {
		return overrides;
	}

	public void setOverrides(CustomedFields over) throws Exception {
		
		Iterator<?> itor = over.keySet().iterator();
		while(itor.hasNext()) {
			String key = (String) itor.next();
			this.setOverride(key, over.get(key));
		}
		
	}

    /**
     * An empty list is rejected with MesException because List.set can only replace a slot that
     * already exists. With a non-empty list, an index outside 0 to size-1 still makes set throw
     * IndexOutOfBoundsException.
     */
    public void setMessage(int i, Message msg) throws Exception {

		if(CommonUtil.isCollectionEmpty(this.list))
	       	throw new MesException("EmptyMessageList", new String[] { "Message List(MessageList of MessageSet)" });
	       
		this.list.set(i, msg);
    }

    public void addMessage(Message msg) throws Exception {

        // Only a null list, which setList(null) can produce, is rejected here; unlike setMessage,
        // an empty list accepts the message.
        if(this.list == null)
           	throw new MesException("EmptyMessageList", new String[] { "Message List (MessageList of MessageSet)" });

        this.list.add(msg);
    }

    public List<Message> getList() {
    	return this.list;
    }

    public void setList(List<Message> list) {
    	this.list = list;
    }

    public void clearMessage() {
    	// A new list is assigned instead of clearing the old one, so a list returned earlier by
    	// getList, or passed to setList, keeps its contents.
    	this.list = new ArrayList<>();
    }

    public void removeMessage(int i) {

    	// Removes by position; a call with an int argument picks this overload rather than the
    	// Message one.
    	this.list.remove(i);
    }

    // removes the first matching message only
    public void removeMessage(Message message) {

    	// Because Objects.equals is used, a null argument removes the first null entry. For a
    	// class without its own equals, a match means the very same instance.
    	for( int i = 0; i < this.list.size(); i++) {
    		if( Objects.equals(this.list.get(i), message)) {
    			this.list.remove(i);
    			return;
    		}
    	}
    }

	public Map<String, String> getTags() {
		return tags;
	}

	public void setTags(Map<String, String> tags) {
		this.tags = tags;
	}
	
	public int getTagsCount() throws Exception {
		
		if (CommonUtil.isCollectionEmpty(tags))
			return 0;
			
		return tags.keySet().size();
	}

	public Map<String, List<Object>> getCustomMessage() {
		return customMessage;
	}

	public void setCustomMessage(Map<String, List<Object>> customMessage) {
		this.customMessage = customMessage;
	}
	
	public int getCustomMessageCount() throws Exception {
		
		if (CommonUtil.isCollectionEmpty(customMessage))
			return 0;
			
		return customMessage.keySet().size();
	}
	
	public List<Object> getCustomObject(String key) {
        return this.customMessage.get(key);
    }
	
	public void addCustomMessage(String key, List<Object> list) {
        // Unlike Message.addCustomMessage, the key is neither checked nor upper-cased, so
        // getCustomObject must be given exactly the key used here.
        this.customMessage.put(key, list);
    }
	
	public String getAttribute(String name) throws Exception
	{
		CommonUtil.checkMandatory(name, "Attribute field name");
		return attributes.get(name.toUpperCase());
	}
	
	/**
	 * For example, setAttribute("eqpId", "E1") stores under EQPID, and getAttribute("EqpId") then
	 * returns "E1".
	 */
	public void setAttribute(String name, String value) throws Exception
	{
		CommonUtil.checkMandatory(name, "Attribute field name");
		attributes.put(name.toUpperCase(), value);
	}
	
	public void removeAttribute(String name) throws Exception
	{
		CommonUtil.checkMandatory(name, "Attribute field name");
		attributes.remove(name.toUpperCase());
	}
	
	public void removeAttribute() throws Exception
	{
		attributes.clear();
	}
	
	public String getProperty(String name) throws Exception
	{
		CommonUtil.checkMandatory(name, "Property field name");
		return properties.get(name.toUpperCase());
	}
	
	public void setProperty(String name, String value) throws Exception
	{
		CommonUtil.checkMandatory(name, "Property field name");
		properties.put(name.toUpperCase(), value);
	}
	
	public void removeProperty(String name) throws Exception
	{
		CommonUtil.checkMandatory(name, "Property field name");
		properties.remove(name.toUpperCase());
	}
	
	public void removeProperty() throws Exception
	{
		properties.clear();
	}
	
	public String getOverride(String name) throws Exception
	{
		CommonUtil.checkMandatory(name, "Override field name");
		return overrides.get(name.toUpperCase());
	}
	
	public void setOverride(String name, String value) throws Exception
	{
		CommonUtil.checkMandatory(name, "Override field name");
		overrides.put(name.toUpperCase(), value);
	}
	
	public void removeOverride(String name) throws Exception
	{
		CommonUtil.checkMandatory(name, "Override field name");
		overrides.remove(name.toUpperCase());
	}
	
	public void removeOverride() throws Exception
	{
		overrides.clear();
	}
	
	public int getAttributesCount() throws Exception
	{
		if (CommonUtil.isCollectionEmpty(attributes))
			return 0;
		
		return attributes.keySet().size();
	}
	
	public int getPropertiesCount() throws Exception
	{
		if (CommonUtil.isCollectionEmpty(properties))
			return 0;
		
		return properties.keySet().size();
	}
	
	public int getOverridesCount() throws Exception
	{
		if (CommonUtil.isCollectionEmpty(overrides))
			return 0;
		
		return overrides.keySet().size();
	}
	
	@Override
	public MessageSet clone() {
		
		MessageSet clone = new MessageSet();

		// If copyValue throws, the error is logged under CORE_TRACE and the partly filled or empty
		// clone is still returned.
		try {
			CommonUtil.copyValue(clone, this);
		} catch (Exception e) {
			LoggerFactory.getLogger("CORE_TRACE").error(e.getMessage(), e);
		}

		return clone;
	}


	@Override
	public String toString() {
		 // Passes 1 to makeXml, where Message passes 3.
		 return CommonUtil.makeXml(this, 1);
	}
}
