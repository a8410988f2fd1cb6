/*
 * A code map record linking a code ID to a parent code ID at an Integer level, carried as a
 * Message and cloned through CommonUtil.copyValue.
 */
package com.seldabex.unimes.common.model.common.code;

import com.seldabex.unimes.common.message.Message;
import com.seldabex.unimes.common.util.CommonUtil;

public class CodeMap extends Message {

	private static final long serialVersionUID = 42L;

	private String codeID;
	private String parentCodeID;
	private Integer codeLevel;

	public String getCodeID() {
		return codeID;
	}

	public void setCodeID(String codeID) {
		this.codeID = codeID;
	}

	public String getParentCodeID() {
		return parentCodeID;
	}

	public void setParentCodeID(String parentCodeID) {
		this.parentCodeID = parentCodeID;
	}

	public Integer getCodeLevel() {
		return codeLevel;
	}

	public void setCodeLevel(Integer codeLevel) {
		this.codeLevel = codeLevel;
	}

	/**
	 * A copyValue failure is only logged; the fresh CodeMap is returned either way.
	 */
	public CodeMap clone() {
		CodeMap obj = new CodeMap();
		try {
			CommonUtil.copyValue(obj, this);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return obj;
	}

}
