/*
 * A state record carried as a Message that holds only a state ID; clone copies it into a new
 * instance through CommonUtil.copyValue.
 */
package com.seldabex.unimes.common.model.common.state;

import com.seldabex.unimes.common.message.Message;
import com.seldabex.unimes.common.util.CommonUtil;

public class State extends Message {

	private static final long serialVersionUID = 42L;

	private String stateID;

	public String getStateID() {
		return stateID;
	}

	public void setStateID(String stateID) {
		this.stateID = stateID;
	}

	public State clone() {
		State obj = new State();
		try {
			CommonUtil.copyValue(obj, this);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return obj;
	}

}
