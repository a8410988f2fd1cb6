/*
 * Contract for rule beans; both methods take a RuleMessage and may throw.
 */
package com.seldabex.unimes.manager.ruleService;

import com.seldabex.unimes.common.message.RuleMessage;

public interface IRuleService {
	public void execute(RuleMessage msg) throws Exception;
	public void operate(RuleMessage msg) throws Exception;
}
