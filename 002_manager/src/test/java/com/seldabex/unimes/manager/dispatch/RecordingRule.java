package com.seldabex.unimes.manager.dispatch;

import com.seldabex.unimes.common.message.RuleMessage;
import com.seldabex.unimes.manager.ruleService.IRuleService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A test rule: waits its delay, then records the thread that ran each seqNo. */
public class RecordingRule implements IRuleService {

	static final Map<String, Thread> RAN_ON = new ConcurrentHashMap<String, Thread>();

	private long delay;

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public void execute(RuleMessage msg) throws Exception {
		Thread.sleep(delay);
		RAN_ON.put(msg.getHeader().getSeqNo(), Thread.currentThread());
	}

	public void operate(RuleMessage msg) throws Exception {
	}
}
