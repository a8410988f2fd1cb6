package com.seldabex.unimes.examples;

import com.seldabex.unimes.common.adaptor.MesAdaptor;
import com.seldabex.unimes.common.message.Header;
import com.seldabex.unimes.common.message.RuleMessage;
import com.seldabex.unimes.common.model.common.state.State;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Sends one EchoState request with sendWait and prints the answer. The first argument, if any, is
 * the procName that chooses the rule server's task pool.
 */
public class ExampleClient {

	public static void main(String[] args) throws Exception {
		try (ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("context-adaptor.xml")) {
			MesAdaptor adaptor = ctx.getBean(MesAdaptor.class);

			RuleMessage request = new RuleMessage(new Header("ExampleClient", args.length > 0 ? args[0] : null), "EchoState", "State");
			State state = new State();
			state.setStateID("RUN");
			request.getMessageSet().addMessage(state);

			System.out.println(adaptor.sendWait(request));
		}
	}
}
