/*
 * Carries a user class record as a Message: its ID and name, an alarm action type, and product,
 * segment and item IDs. All are plain strings with no validation. clone builds a fresh UserClass
 * and fills it through CommonUtil.copyValue, logging any failure rather than rethrowing it.
 */
package com.seldabex.unimes.common.model.common.user;

import com.seldabex.unimes.common.message.Message;
import com.seldabex.unimes.common.util.CommonUtil;

public class UserClass extends Message {

	private static final long serialVersionUID = 42L;

	private String userClassID;
	private String userClassName;
	private String alarmActionType;
	private String productID;
	private String segmentID;
	private String itemID;

	public String getUserClassID() {
		return userClassID;
	}

	public void setUserClassID(String userClassID) {
		this.userClassID = userClassID;
	}

	public String getUserClassName() {
		return userClassName;
	}

	public void setUserClassName(String userClassName) {
		this.userClassName = userClassName;
	}

	public String getAlarmActionType() {
		return alarmActionType;
	}

	public void setAlarmActionType(String alarmActionType) {
		this.alarmActionType = alarmActionType;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getSegmentID() {
		return segmentID;
	}

	public void setSegmentID(String segmentID) {
		this.segmentID = segmentID;
	}

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public UserClass clone(){
	    UserClass obj = new UserClass(); 
	    try { 
	      CommonUtil.copyValue(obj, this); 
	    } catch(Exception e){ 
	      // The exception is logged with its stack trace and the new object is still returned, so
	      // a caller receives no exception either way.
	      logger.error(e.getMessage(), e); 
	    } 
	    return obj;
	}
}
