// Stand-in for the agent framework (not served): keeps one string in a file of the data directory.
package com.tektools.kernel.persist.text;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TextPersistor {

	private final File m_File;

	public TextPersistor(File file) {
		m_File = file;
	}

	public long getSize() {
		return m_File.length();
	}

	public Object read() {
		try {
			return new String(Files.readAllBytes(m_File.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void write(Object value) {
		try {
			Files.write(m_File.toPath(), String.valueOf(value).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void close() {
	}
}
