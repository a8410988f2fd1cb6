/*
 * A serial number record carried as a Message: a serial ID, name, pattern ID and current counter,
 * plus a list of strings held in idGen. clone makes a new instance filled through
 * CommonUtil.copyValue.
 */
package com.seldabex.unimes.common.model.common.id;

import com.seldabex.unimes.common.message.Message;
import com.seldabex.unimes.common.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class IDSerial extends Message {

	private static final long serialVersionUID = 42L;

	private String serialID;
	private String serialName;
	private String patternID;
	private Integer currentSerial;
	/**
	 * Starts as an empty list. The getter returns this same list, so callers can add to it
	 * directly, and the setter swaps in the caller's list, which may be null.
	 */
	private List<String> idGen = new ArrayList<String>();
	
	public List<String> getIdGen() {
		return idGen;
	}

	public void setIdGen(List<String> idGen) {
		this.idGen = idGen;
	}

	public String getSerialID() {
		return serialID;
	}

	public void setSerialID(String serialID) {
		this.serialID = serialID;
	}

	public String getSerialName() {
		return serialName;
	}

	public void setSerialName(String serialName) {
		this.serialName = serialName;
	}

	public String getPatternID() {
		return patternID;
	}

	public void setPatternID(String patternID) {
		this.patternID = patternID;
	}

	public Integer getCurrentSerial() {
		return currentSerial;
	}

	public void setCurrentSerial(Integer currentSerial) {
		this.currentSerial = currentSerial;
	}

	/**
	 * If copyValue throws, the error is only logged and the new IDSerial is returned anyway.
	 */
	public IDSerial clone() {
		IDSerial obj = new IDSerial();
		try {
			CommonUtil.copyValue(obj, this);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return obj;
	}
}
