/*
 * Message is the abstract base for the value objects the system passes around. It keeps common
 * identity, audit and state fields, plus five keyed collections: custom message lists, tags,
 * attributes, properties and overrides. Attribute, property and override names go through
 * CommonUtil.checkMandatory and are upper-cased on every get, set and remove, so a lookup ignores
 * the case the caller used. The bulk CustomedFields setters merge entries into the existing maps
 * instead of replacing them. Subclasses must supply clone, and toString renders the object through
 * CommonUtil.makeXml.
 */
package com.seldabex.unimes.common.message;

import com.seldabex.unimes.common.util.CommonUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 최상위 메시지 VO
 *
 */
public abstract class Message implements Serializable {

	private static final long serialVersionUID = 42L;
    /**
     * Each instance gets a logger on the CORE_TRACE channel, and the field is protected so
     * subclasses log there too.
     */
    protected Logger logger = LoggerFactory.getLogger("CORE_TRACE");

    private String id;
    private String name;
    private String site;
    private String ExecuteService;
    
    private String actionCode;
    private String comments;
    private String description;
    private String detailDescription;
    private String lastEventTime;
    private String createUser;
    private Date createTime;
    private String updateUser;
    private Date updateTime;
    private String prevLastEventTime;
    private Integer version;
    private String isUsable;
    private String state;
    private String originalExecuteService;
    private Boolean histFlag;
    private String customEventName;
    private Integer txnCode;
    /**
     * addCustomMessage stores keys upper-cased, but getCustomObject looks them up exactly as
     * given. A list added under "lots" is therefore found only with "LOTS".
     */
    private Map<String, List<Object>> customMessage = new HashMap<String, List<Object>>();
    private Map<String, String> tags = new HashMap<String, String>(); 
    /**
     * These three maps are created empty here, and the shown setters only copy entries into them,
     * never replace them. A reference obtained from getAttributes, getProperties or getOverrides
     * therefore sees every later change.
     */
    private CustomedFields attributes = new CustomedFields();
    private CustomedFields properties = new CustomedFields();
    private CustomedFields overrides = new CustomedFields();
    
    private String toState;
	private Integer requestType;
    
	public String getExecuteService() {
		return ExecuteService;
	}

	public void setExecuteService(String executeService) {
		ExecuteService = executeService;
	}

	public String getDetailDescription() {
		return detailDescription;
	}

	public void setDetailDescription(String detailDescription) {
		this.detailDescription = detailDescription;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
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

	public String getOriginalExecuteService() {
		return originalExecuteService;
	}

	public void setOriginalExecuteService(String originalExecuteService) {
		this.originalExecuteService = originalExecuteService;
	}

	public Integer getRequestType() {
		return requestType;
	}

	public void setRequestType(Integer requestType) {
		this.requestType = requestType;
	}

	public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

	public String getLastEventTime() {
		return lastEventTime;
	}

	public void setLastEventTime(String lastEventTime) {
		this.lastEventTime = lastEventTime;
	}

	public String getPrevLastEventTime() {
		return prevLastEventTime;
	}

	public void setPrevLastEventTime(String prevLastEventTime) {
		this.prevLastEventTime = prevLastEventTime;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getIsUsable() {
		return isUsable;
	}

	public void setIsUsable(String isUsable) {
		this.isUsable = isUsable;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Boolean getHistFlag() {
		return histFlag;
	}

	public void setHistFlag(Boolean histFlag) {
		this.histFlag = histFlag;
	}

	public String getCustomEventName() {
		return customEventName;
	}

	public void setCustomEventName(String customEventName) {
		this.customEventName = customEventName;
	}

	public Integer getTxnCode() {
		return txnCode;
	}

	public void setTxnCode(Integer txnCode) {
		this.txnCode = txnCode;
	}

	public CustomedFields getAttributes() {
		return attributes;
	}

	/**
	 * Copies each entry of attr through setAttribute, so keys are upper-cased and existing entries
	 * under other names survive. For example, {"lotId":"L1"} merged into {"QTY":"5"} gives
	 * {"QTY":"5","LOTID":"L1"}. A null attr fails at keySet.
	 */
	public void setAttributes(CustomedFields attr) throws Exception {
		
		Iterator itor = attr.keySet().iterator();
		while(itor.hasNext()) {
			String key = (String) itor.next();
			this.setAttribute(key, attr.get(key));
		}
		
	}

	public CustomedFields getProperties() {
		return properties;
	}

	/**
	 * Works like setAttributes, merging upper-cased keys into the existing properties.
	 */
	public void setProperties(CustomedFields prop) throws Exception {
		
		Iterator itor = prop.keySet().iterator();
		while(itor.hasNext()) {
			String key = (String) itor.next();
			this.setProperty(key, prop.get(key));
		}
		
	}

	public CustomedFields getOverrides() {
		return overrides;
	}

	/**
	 * Works like setAttributes, merging upper-cased keys into the existing overrides.
	 */
	public void setOverrides(CustomedFields over) throws Exception {
		
		Iterator itor = over.keySet().iterator();
		while(itor.hasNext()) {
			String key = (String) itor.next();
			this.setOverride(key, over.get(key));
		}
		
	}
	
	public String getToState() {
		return toState;
	}

	public void setToState(String toState) {
		this.toState = toState;
	}

	public Map<String, String> getTags() {
		return tags;
	}

	/**
	 * setTags and setCustomMessage assign the caller's map itself, unlike the merging
	 * CustomedFields setters, so later changes to that map show up here.
	 */
	public void setTags(Map<String, String> tags) {
		this.tags = tags;
	}
	
	/**
	 * Returns 0 whenever CommonUtil.isCollectionEmpty reports the map empty; otherwise it returns
	 * the number of keys.
	 */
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
	
	public void addCustomMessage(String key, List<Object> list) throws Exception {
		// Unlike MessageSet.addCustomMessage, the key is validated and upper-cased first, and any
		// list already stored under that key is replaced.
		CommonUtil.checkMandatory(key, "CustomMessageName");
		this.customMessage.put(key.toUpperCase(), list);
	}

	public int getCustomMessageCount() throws Exception {
		
		if (CommonUtil.isCollectionEmpty(customMessage))
			return 0;
			
		return customMessage.keySet().size();
	}
	
	public List<Object> getCustomObject(String key) {
        return this.customMessage.get(key);
    }
	
	/**
	 * For example, after setAttribute("lotId", "A"), both getAttribute("LotId") and
	 * getAttribute("LOTID") return "A".
	 */
	public String getAttribute(String name) throws Exception
	{
		CommonUtil.checkMandatory(name, "Attribute field name");
		return attributes.get(name.toUpperCase());
	}
	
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
	
	/**
	 * This no-argument overload clears every attribute; removeProperty() and removeOverride() do
	 * the same for their own maps.
	 */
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
	public String toString() {
		 // Passes 3 to CommonUtil.makeXml, where MessageSet passes 1; subclasses such as Table
		 // append their own fields to this text.
		 return CommonUtil.makeXml(this, 3);
	}

	/**
	 * Redeclared abstract and public, so every concrete subclass must supply a public copy that
	 * returns its own type.
	 */
	@Override
	public abstract Message clone();
}
