/*
 * A Runnable that stamps a RuleMessage with its creation time, then runs it through an
 * IRuleService and logs any exception to RULE_TRACE.
 */
package com.seldabex.unimes.manager.dispatch;

import com.seldabex.unimes.common.message.RuleMessage;
import com.seldabex.unimes.manager.ruleService.IRuleService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RuleTask implements Runnable
{
	private IRuleService ruleService;
	private RuleMessage ruleMessage;
	
	public RuleTask(IRuleService ruleService, RuleMessage ruleMessage)
	{
		this.ruleService = ruleService;
		this.ruleMessage = ruleMessage;
		// The stamp is taken at construction, not when run starts, so the elapsed time includes
		// queueing.
		this.ruleMessage.setElapseTime(System.currentTimeMillis());
	}

	@Override
	public void run()
	{
		try
		{
			ruleService.execute(ruleMessage);
		}
		catch (Exception e)
		{
			Logger logger = LoggerFactory.getLogger("RULE_TRACE");
			logger.error(e.getMessage(), e);
		}
	}
}
