/*
 * Logs START and END lines to the RULE_MESSAGE logger around an intercepted method. When arguments
 * exist, it treats the join point's first argument as a RuleMessage; otherwise it logs the target
 * class name. The END line also reports the seconds elapsed since the message's elapse-time stamp.
 */
package com.seldabex.unimes.manager.aspect;

import com.seldabex.unimes.common.message.RuleMessage;
import com.seldabex.unimes.common.util.CommonUtil;

import org.aspectj.lang.JoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OperateMethodLogginAspect
{
	private Logger logger = LoggerFactory.getLogger("RULE_MESSAGE");

	public void methodBeforeLogger(JoinPoint thisJoinPoint) throws Exception
	{
		Object[] arguments = thisJoinPoint.getArgs();

		if (arguments == null || arguments.length == 0)
		{
			logger.info("START\t" + thisJoinPoint.getTarget().getClass().getName());
		}
		else
		{
			logger.info(makeString((RuleMessage) arguments[0], "START", null));
		}
	}

	public void methodAfterLogger(JoinPoint thisJoinPoint) throws Exception
	{
		Object[] arguments = thisJoinPoint.getArgs();

		double elapsedTime;

		if (arguments == null || arguments.length == 0)
		{
			logger.info("END\t" + thisJoinPoint.getTarget().getClass().getName());
		}
		else
		{
			RuleMessage ruleMessage = (RuleMessage) arguments[0];
			// The stamp is set when a RuleTask is built, so this span includes time spent waiting
			// in a pool queue; a 2500 ms difference gives 2.5 secs because the division is done in
			// double.
			elapsedTime = System.currentTimeMillis() - ruleMessage.getElapseTime();
			elapsedTime = elapsedTime / 1000;
			logger.info(makeString(ruleMessage, "END", "Time = " + elapsedTime + " secs"));
		}
	}

	private String makeString(RuleMessage ruleMessage, String frontOrEnd, String elapsedTimeString) throws Exception
	{
		String seqNo = null;
		if (ruleMessage.getHeader() != null)
		{
			seqNo = ruleMessage.getHeader().getSeqNo();
		}
		// The sequence number falls back to NO-SEQ when the header is missing or its SeqNo is
		// empty.
		return frontOrEnd + "\t" + ruleMessage.getCommand() 
				+ "\t" + (CommonUtil.isEmpty(seqNo) ? "NO-SEQ" : seqNo)
				+ "\t" + CommonUtil.null2Empty(elapsedTimeString) + "\n" + ruleMessage.toString();
	}
}
