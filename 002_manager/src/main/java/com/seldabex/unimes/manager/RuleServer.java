package com.seldabex.unimes.manager;

import java.io.File;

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
		for (int i = 0; i < contextFiles.length; i++) {
			// a plain path is read from the working directory even when it starts with a slash
			locations[i + 1] = new File(contextFiles[i]).isAbsolute() ? "file:" + contextFiles[i] : contextFiles[i];
		}
		return new FileSystemXmlApplicationContext(locations);
	}
}
