/*
 * Links one user ID to one user class ID as a Message, both as strings. clone returns a new
 * instance filled through CommonUtil.copyValue and logs any failure instead of throwing it.
 */
package com.seldabex.unimes.common.model.common.user;

import com.seldabex.unimes.common.message.Message;
import com.seldabex.unimes.common.util.CommonUtil;

public class UserClassREL extends Message {

	private static final long serialVersionUID = 42L;

	private String userClassID;
	private String userID;

	public String getUserClassID() {
		return userClassID;
	}

	public void setUserClassID(String userClassID) {
		this.userClassID = userClassID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public UserClassREL clone(){
	    UserClassREL obj = new UserClassREL(); 
	    try { 
	      CommonUtil.copyValue(obj, this); 
	    } catch(Exception e){ 
	      logger.error(e.getMessage(), e); 
	    } 
	    return obj;
	}
}
