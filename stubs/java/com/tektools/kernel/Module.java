// Stand-in for the agent framework (not served): what a module reads from the agent: its settings,
// its data directory and the place exceptions are reported.
package com.tektools.kernel;

import java.io.File;
import java.util.Properties;

import org.apache.log4j.Logger;

public abstract class Module {

	private static Properties s_Settings = new Properties();
	private static PersistorProvider s_PersistorProvider = new PersistorProvider(new File("data"));

	/** Called by the agent with its settings before any module is created. */
	public static void configure(Properties settings) {
		s_Settings = settings;
		s_PersistorProvider = new PersistorProvider(new File(settings.getProperty("dataDirectory", "data")));
	}

	public static PersistorProvider getPersistorProvider() {
		return s_PersistorProvider;
	}

	public static String getOption(String name) {
		return s_Settings.getProperty(name);
	}

	public static void redirectException(Throwable t) {
		Logger.getLogger(Module.class).error("exception redirected by module", t);
	}
}
