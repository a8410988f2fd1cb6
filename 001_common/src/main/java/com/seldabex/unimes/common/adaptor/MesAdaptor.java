package com.seldabex.unimes.common.adaptor;

import com.seldabex.unimes.common.message.RuleMessage;

import org.jdom.Document;

/**
 * Sends over a messaging transport in three forms: RuleMessage, JDOM XML Document, or a JSON
 * string. send only sends, sendWait blocks until the answer comes back in the same form it was
 * sent, and reply posts to the reply topic instead of the destination.
 */
public interface MesAdaptor {

	/**
	 * 메시지를 보낸다.
	 *  - 수신측에서도 메시지를 문자열 형태로 처리한다면 send(RuleMessage msg)를 사용하여야 한다.
	 * @param msg
	 * @throws Exception
	 */
	public abstract void send(RuleMessage msg) throws Exception;

	/**
	 * XML 문자열 형태로 보낸다.
	 * @param msg
	 * @throws Exception
	 */
	public abstract void send(Document msg) throws Exception;

	/**
	 * JSON 문자열 형태로 보낸다.
	 * @param msg
	 * @throws Exception
	 */
	public abstract void send(String msg) throws Exception;

	/**
	 * 메시지를 보내고 수신 메시지가 오기를 기다린다.
	 *  - 수신측에서도 메시지를 문자열 형태로 처리한다면 send(RuleMessage msg)를 사용하여야 한다.
	 * @param msg
	 * @return
	 * @throws Exception
	 */
	public abstract RuleMessage sendWait(RuleMessage msg) throws Exception;

	/**
	 * XML 문자열 형태로 보내고 이에 대한 응답을 XML 형태로 받는다.
	 * @param msg
	 * @return
	 * @throws Exception
	 */
	public abstract Document sendWait(Document msg) throws Exception;

	/**
	 * JSON 문자열 형태로 보내고 이에 대한 응답을 JSON 형태로 받는다.
	 * @param msg
	 * @return
	 * @throws Exception
	 */
	public abstract String sendWait(String msg) throws Exception;

	/**
	 * 메시지를 응답 토픽으로 보낸다.
	 *  - 수신측에서도 메시지를 문자열 형태로 처리한다면 send(RuleMessage msg)를 사용하여야 한다.
	 * @param msg
	 * @throws Exception
	 */
	public abstract void reply(RuleMessage msg) throws Exception;

	/**
	 * XML 문자열 형태로 응답 토픽으로 보낸다.
	 * @param msg
	 * @throws Exception
	 */
	public abstract void reply(Document msg) throws Exception;
	
	/**
	 * JSON 문자열 형태로 응답 토픽으로 보낸다.
	 * @param msg
	 * @throws Exception
	 */
	public abstract void reply(String msg) throws Exception;

}
