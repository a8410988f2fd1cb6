package com.seldabex.unimes.common.util;

public class MesException extends Exception {

	private static final long serialVersionUID = 42L;

	/** keyword */
	private String messageKey;

	/** parameter */
	private Object[] messageParameters;
	
	/**
	 * This is kept apart from the Throwable message. No constructor sets it, so it stays null
	 * until setMesExceptionMessage is called.
	 */
	private String MesExceptionMessage;


	public String getMessageKey() {
		return messageKey;
	}

	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}

	public Object[] getMessageParameters() {
		return messageParameters;
	}

	public void setMessageParameters(Object[] messageParameters) {
		this.messageParameters = messageParameters;
	}

	public String getMesExceptionMessage() {
		return MesExceptionMessage;
	}

	public void setMesExceptionMessage(String mesExceptionMessage) {
		MesExceptionMessage = mesExceptionMessage;
	}


	/**
	 * @param messageKey
	 *            Code에서 읽어들여야 할 message에 해당하는 문자열
	 */
	public MesException(String messageKey) {
		// An empty array is passed, not null, so a key-only exception still has a parameter list
		// of length zero.
		this(messageKey, new String[] {});
	}

	/**
	 * @param messageKey
	 *            Code에서 읽어들여야 할 message에 해당하는 문자열
	 * @param messageParameter
	 *            message parameter
	 */
	public MesException(String messageKey, String messageParameter) {
		// A single parameter is wrapped into a one-element array.
		this(messageKey, new String[] { messageParameter });
	}

	/**
	 * @param messageKey
	 *            Code에서 읽어들여야 할 message에 해당하는 문자열
	 * @param messageParameters
	 *            message parameters
	 */
	public MesException(String messageKey, String[] messageParameters) {
		this.messageKey = messageKey;
		this.messageParameters = messageParameters;
	}

}
