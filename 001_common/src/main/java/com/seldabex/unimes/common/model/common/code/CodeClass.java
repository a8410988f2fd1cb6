/*
 * A code class record with an ID, an alias and a name, carried as a Message; clone makes a new
 * instance and fills it through CommonUtil.copyValue.
 */
package com.seldabex.unimes.common.model.common.code;

import com.seldabex.unimes.common.message.Message;
import com.seldabex.unimes.common.util.CommonUtil;

public class CodeClass extends Message {

	private static final long serialVersionUID = 42L;

	private String codeClassID;
	private String codeClassAlias;
	private String codeClassName;

	public String getCodeClassID() {
		return codeClassID;
	}

	public void setCodeClassID(String codeClassID) {
		this.codeClassID = codeClassID;
	}

	public String getCodeClassAlias() {
		return codeClassAlias;
	}

	public void setCodeClassAlias(String codeClassAlias) {
		this.codeClassAlias = codeClassAlias;
	}

	public String getCodeClassName() {
		return codeClassName;
	}

	public void setCodeClassName(String codeClassName) {
		this.codeClassName = codeClassName;
	}

	/**
	 * If copyValue throws, the error goes to the inherited logger and the new instance is still
	 * returned, so callers get an object whether or not the copy worked.
	 */
	public CodeClass clone() {
		CodeClass obj = new CodeClass();
		try {
			CommonUtil.copyValue(obj, this);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return obj;
	}

}
