package com.seldabex.unimes.examples;

import com.seldabex.unimes.common.adaptor.MesAdaptor;
import com.seldabex.unimes.common.message.Header;
import com.seldabex.unimes.common.message.Message;
import com.seldabex.unimes.common.message.RuleMessage;
import com.seldabex.unimes.manager.ruleService.IRuleService;

import javax.annotation.Resource;

/**
 * The EchoState rule: marks each message of the request with the thread that ran it and answers
 * through the adaptor, to the subject the request came back from.
 */
public class EchoStateRule implements IRuleService {

	@Resource(name = "jmsAdaptor")
	private MesAdaptor adaptor;

	public void execute(RuleMessage msg) throws Exception {
		operate(msg);
		adaptor.reply(msg);
	}

	public void operate(RuleMessage msg) throws Exception {
		Header header = msg.getHeader();
		msg.setHeader(new Header(header.getReplySubject(), header.getDestSubject(), "EchoState", header.getProcName(), header.getSeqNo()));

		for (Message message : msg.getMessageSet().getList()) {
			message.setDescription("echoed on " + Thread.currentThread().getName());
		}
	}
}
