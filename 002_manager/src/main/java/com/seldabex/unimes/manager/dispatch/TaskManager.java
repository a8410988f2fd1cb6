/*
 * Receives inbound messages, converts them to RuleMessages and routes each one by command.
 * Commands listed in the longJob map run on a dedicated new thread; all others go to a TaskPool
 * chosen by the header's procName. In both paths the rule service comes from ruleServiceFactory by
 * command. Errors are logged to RULE_TRACE rather than rethrown, so a bad message does not reach
 * the caller.
 */
package com.seldabex.unimes.manager.dispatch;

import com.seldabex.unimes.common.message.RuleMessage;
import com.seldabex.unimes.common.util.CommonUtil;
import com.seldabex.unimes.manager.converter.MessageConverter;
import com.seldabex.unimes.manager.factory.RuleServiceFactory;
import com.seldabex.unimes.manager.ruleService.IRuleService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskManager
{
	@Resource(name = "ruleServiceFactory")
	private RuleServiceFactory ruleServiceFactory;

	@Resource(name = "messageConverter")
	private MessageConverter messageConverter;

	@Resource(name = "longJob")
	private Map<String, String> longJob;

	private Logger logger = LoggerFactory.getLogger("RULE_TRACE");

	private List<TaskPool> pool;

	public void setPool(List<TaskPool> pool)
	{
		this.pool = pool;
	}
	
	public void delegate(Object object)
	{
		try
		{
			RuleMessage ruleMessage = messageConverter.object2RuleMessage(object);
			// Only the key's presence matters; any non-null value marks a long job.
			if (longJob.get(ruleMessage.getCommand()) != null)
			{
				ruleMessage.setLongJob(true);
				// 정의된 Job인 경우 Thread에서 실행한다.
				new AsynExecute(ruleMessage).start();
			}
			else
			{
				// Task를 생성하여 ThreadPool에서 실행한다.
				dispatch(ruleMessage);
			}
		}
		catch (Exception e)
		{
			logger.error(e.getMessage(), e);
		}
	}
	
	private void dispatch(RuleMessage ruleMessage) throws Exception
	{
		try
		{
			// Rule Service를 갖고 온다.
			IRuleService ruleService = ruleServiceFactory.find(ruleMessage.getCommand());
			
			// A missing header throws here and is logged by the catch below, so the message is
			// dropped.
			String procName = ruleMessage.getHeader().getProcName();
			
			TaskPool taskPool = getTaskPool(procName);
			
			taskPool.execute(ruleService, ruleMessage);
		}
		catch (Exception e)
		{
			logger.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Pools are shut down one at a time in list order, polling every 500 ms until each has
	 * finished its queued tasks before the next one is stopped.
	 */
	public void stopProcess() throws Exception
	{
		for (TaskPool executor : pool)
		{
			executor.stop();
			while(!executor.isTerminated())
			{
				Thread.sleep(500);
			}
		}
	}

	public void onMessage(Object object)  throws Exception
	{
		try
		{
			delegate(object);
		}
		catch (Exception e)
		{
			logger.error(e.getMessage(), e);
		}
	}
	
	
	private TaskPool getTaskPool(String procName)
	{
		// An empty procName defaults to TP01. With a single pool, that pool is returned whatever
		// its name. Otherwise the first case-insensitive name match wins, and an unmatched name
		// picks a pool at random, for example r is 0, 1 or 2 with three pools.
		if (CommonUtil.isEmpty(procName))
		{
			procName = "TP01";
		}
		int poolSize = pool.size();
		if (poolSize == 1)
		{
			return pool.get(0);
		}
		TaskPool taskPool;
		for (Iterator<TaskPool> iter = pool.iterator(); iter.hasNext();)
		{
			taskPool = iter.next();
			if (taskPool.getProcName().equalsIgnoreCase(procName))
			{
				return taskPool;
			}
		}
		
		// TaskPool이 설정되어 있지 않다면 Pool중의 하나를 Random하게 선정한다.
		int r = Math.abs(new Random().nextInt()) % poolSize;
		return pool.get(r);
	}
	// 정의된 Job인 경우 Thread에서 실행한다.
	private class AsynExecute extends Thread
	{
		private RuleMessage ruleMessage;
		
		public AsynExecute(RuleMessage ruleMessage)
		{
			this.ruleMessage = ruleMessage;
		}
		
		@Override
		public void run()
		{
			try
			{
				new RuleTask(ruleServiceFactory.find(ruleMessage.getCommand()), ruleMessage).run();
			}
			catch (Exception e)
			{
				logger.error(e.getMessage(), e);
			}
		}
	}
}
