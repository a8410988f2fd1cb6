/*
 * A state class record carried as a Message with an ID and a name; clone makes a new instance
 * filled through CommonUtil.copyValue.
 */
package com.seldabex.unimes.common.model.common.state;

import com.seldabex.unimes.common.message.Message;
import com.seldabex.unimes.common.util.CommonUtil;

public class StateClass extends Message {

	private static final long serialVersionUID = 42L;

	private String stateClassID;
	private String stateClassName;

	public String getStateClassID() {
		return stateClassID;
	}

	public void setStateClassID(String stateClassID) {
		this.stateClassID = stateClassID;
	}

	public String getStateClassName() {
		return stateClassName;
	}

	public void setStateClassName(String stateClassName) {
		this.stateClassName = stateClassName;
	}

	/**
	 * A failed copy is logged through the inherited logger, and the new StateClass is returned
	 * rather than the error.
	 */
	public StateClass clone() {
		StateClass obj = new StateClass();
		try {
			CommonUtil.copyValue(obj, this);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return obj;
	}

}
