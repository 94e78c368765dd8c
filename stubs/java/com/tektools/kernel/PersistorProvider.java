// Stand-in for the agent framework (not served): gives modules their data directory and text
// persistors kept in it.
package com.tektools.kernel;

import com.tektools.kernel.persist.text.TextPersistor;

import java.io.File;

public class PersistorProvider {

	private final File m_DataDirectory;

	public PersistorProvider(File dataDirectory) {
		m_DataDirectory = dataDirectory;
		m_DataDirectory.mkdirs();
	}

	public File getDataDirectory() {
		return m_DataDirectory;
	}

	public TextPersistor getTextPersistor(String name) {
		return new TextPersistor(new File(m_DataDirectory, name + ".dat"));
	}
}
