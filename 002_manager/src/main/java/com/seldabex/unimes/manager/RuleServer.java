package com.seldabex.unimes.manager;

import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Starts the rule server: context-manager.xml and then each Spring context file named on the
 * command line (the deployer's rule beans; a path, or classpath:NAME). Stopping the process runs
 * TaskManager.stopProcess, so queued tasks finish first.
 */
public class RuleServer {

	public static void main(String[] args) {
		start(args).registerShutdownHook();
	}

	public static AbstractApplicationContext start(String... contextFiles) {
		String[] locations = new String[contextFiles.length + 1];
		locations[0] = "classpath:context-manager.xml";
		System.arraycopy(contextFiles, 0, locations, 1, contextFiles.length);
		return new FileSystemXmlApplicationContext(locations);
	}
}
