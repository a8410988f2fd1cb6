/*
 * Looks up Spring beans by name and returns them as rule services. Spring supplies the application
 * context through setApplicationContext, and find needs that context to be set before it is
 * called.
 */
package com.seldabex.unimes.manager.factory;

import com.seldabex.unimes.manager.ruleService.IRuleService;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Service;

/**
 * Rule Service Factory
 * 
 */
@Service("ruleServiceFactory")
public class RuleServiceFactory implements ApplicationContextAware {
	ApplicationContext ctx;

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		ctx = applicationContext;
	}

	public IRuleService find(String beanName) throws Exception {
		IRuleService ruleService = null;

		// A null name, or a name the context does not know, fails with an exception.
		if (beanName == null || !ctx.containsBean(beanName)) {
			throw new Exception("There is no Rule that fits for the " + beanName + ".");
		}else{
			Object obj = ctx.getBean(beanName);
			// A bean that exists but is not an IRuleService is rejected, so find never returns
			// null.
			if(obj instanceof IRuleService){
				ruleService = (IRuleService)obj;
			}else{
				throw new Exception(beanName+" bean is not rule.");
			}
		}

		return ruleService;
	}
}
