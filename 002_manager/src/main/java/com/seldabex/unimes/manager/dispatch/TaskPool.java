/*
 * Wraps one ExecutorService under a procName so TaskManager can pick a pool by name; init must run
 * before execute, stop or isTerminated, because the executor is null until then.
 */
package com.seldabex.unimes.manager.dispatch;

import com.seldabex.unimes.common.message.RuleMessage;
import com.seldabex.unimes.manager.ruleService.IRuleService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskPool
{
	private ExecutorService exec;
	private String procName;
	private int workCount = 1;

	public void init()
	{
		// A workCount of 1 or less, including zero or negative values, gives a single-thread
		// executor.
		if (workCount > 1)
		{
			exec = Executors.newFixedThreadPool(workCount);
		}
		else
		{
			exec = Executors.newSingleThreadExecutor();
		}
	}

	public void setWorkCount(int workCount)
	{
		this.workCount = workCount;
	}

	public String getProcName()
	{
		return procName;
	}

	public void setProcName(String procName)
	{
		this.procName = procName;
	}

	public void stop()
	{
		// Already queued tasks still finish; later submissions are rejected and execute only
		// prints them to standard error.
		exec.shutdown();
	}

	public boolean isTerminated()
	{
		return exec.isTerminated();
	}

	public void execute(IRuleService ruleService, RuleMessage ruleMessage)
	{
		try
		{
			exec.execute(new RuleTask(ruleService, ruleMessage));
		}
		catch (RejectedExecutionException re)
		{
			re.printStackTrace();
		}
		catch (Exception e)
		{
			Logger logger = LoggerFactory.getLogger("RULE_TRACE");
			logger.error(e.getMessage(), e);
		}
	}
}
