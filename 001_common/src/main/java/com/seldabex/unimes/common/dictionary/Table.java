/*
 * Table is a Message subclass that holds six string settings for one dictionary table, each read
 * and written through a plain getter and setter. toString appends these fields after the text that
 * Message.toString produces. clone builds a new Table, fills it with CommonUtil.copyValue, and
 * logs any copy failure instead of throwing it.
 */
package com.seldabex.unimes.common.dictionary;

import com.seldabex.unimes.common.message.Message;
import com.seldabex.unimes.common.util.CommonUtil;

import org.slf4j.LoggerFactory;

public class Table extends Message {

	private static final long serialVersionUID = 42L;

    private String className;
    private String tableType;
    private String prefixId;
    private String isSystem;
    private String isCaching;
    private String coreTableName; 

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getTableType() {
		return tableType;
	}

	public void setTableType(String tableType) {
		this.tableType = tableType;
	}

	public String getPrefixId() {
		return prefixId;
	}

	public void setPrefixId(String prefixId) {
		this.prefixId = prefixId;
	}

	public String getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(String isSystem) {
		this.isSystem = isSystem;
	}

	public String getIsCaching() {
		return isCaching;
	}

	public void setIsCaching(String isCaching) {
		this.isCaching = isCaching;
	}

	public String getCoreTableName() {
		return coreTableName;
	}

	public void setCoreTableName(String coreTableName) {
		this.coreTableName = coreTableName;
	}
	
	@Override
	public String toString() {
		// Message.toString builds the base text, and then each field is appended as ,name:value; a
		// field that was never set prints as null.
		return super.toString()
				+ ",className:" + className
				+ ",tableType:" + tableType
				+ ",prefixId:" + prefixId
				+ ",isSystem:" + isSystem
				+ ",isCaching:" + isCaching
				+ ",coreTableName:" + coreTableName;
	}

	@Override
	public Table clone() {

		// The copy is made by CommonUtil.copyValue, not Object.clone.
		Table obj = new Table();

		try{
			CommonUtil.copyValue(obj, this);
		}catch(Exception e){
			e.printStackTrace();
			LoggerFactory.getLogger("MES_LOG_ERROR").error(e.getMessage(), e);
		}

		return obj;
	}
}
