// Stand-in for the agent framework (not served): unchecked configuration error.
package com.tektools.kernel.config;

public class ConfigurationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message) {
		super(message);
	}
}
