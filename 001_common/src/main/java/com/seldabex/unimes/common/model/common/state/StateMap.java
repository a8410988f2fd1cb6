/*
 * A state transition record carried as a Message: within one state class, it moves from one state
 * ID to another and carries an action rule string. clone fills a new instance through
 * CommonUtil.copyValue.
 */
package com.seldabex.unimes.common.model.common.state;

import com.seldabex.unimes.common.message.Message;
import com.seldabex.unimes.common.util.CommonUtil;

public class StateMap extends Message {

	private static final long serialVersionUID = 42L;

	private String stateClassID;
	private String fromStateID;
	private String toStateID;
	/**
	 * Kept as plain text; nothing here checks it, or that the from and to states belong to the
	 * class.
	 */
	private String actionRule;

	public String getStateClassID() {
		return stateClassID;
	}

	public void setStateClassID(String stateClassID) {
		this.stateClassID = stateClassID;
	}

	public String getFromStateID() {
		return fromStateID;
	}

	public void setFromStateID(String fromStateID) {
		this.fromStateID = fromStateID;
	}

	public String getToStateID() {
		return toStateID;
	}

	public void setToStateID(String toStateID) {
		this.toStateID = toStateID;
	}

	public String getActionRule() {
		return actionRule;
	}

	public void setActionRule(String actionRule) {
		this.actionRule = actionRule;
	}

	/**
	 * If copyValue throws, the error is logged and the new StateMap is still returned.
	 */
	public StateMap clone() {
		StateMap obj = new StateMap();
		try {
			CommonUtil.copyValue(obj, this);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return obj;
	}

}
