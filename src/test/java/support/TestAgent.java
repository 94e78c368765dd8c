/*
 * Builds the agent's settings and starts the agent with the TapeLibrary module, a free RPC port, a
 * new temporary data directory, the recording archive processor and the test database, plus the
 * caller's device lines. It clears earlier recordings before the start, and stop() stops the
 * agent.
 */
package support;

import com.tektools.agent.Agent;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;

/** Starts the agent stand-in in this JVM with the TapeLibrary module and the given devices. */
public class TestAgent {

	public final Agent agent;
	public final File dataDir;
	public final int rpcPort;

	private TestAgent(Agent agent, File dataDir, int rpcPort) {
		this.agent = agent;
		this.dataDir = dataDir;
		this.rpcPort = rpcPort;
	}

	/** deviceKeys: "Devices.<name>.<key>=value" lines. */
	public static TestAgent start(String... deviceKeys) throws Exception {
		Properties p = new Properties();
		File dataDir = Files.createTempDirectory("tl-data").toFile();
		int port;
		// Binding port 0 lets the OS pick a free port, and the socket is closed again so the agent
		// can bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		p.setProperty("module", "mod.sys.backup.tl.TapeLibrary");
		p.setProperty("rpcPort", String.valueOf(port));
		p.setProperty("dataDirectory", dataDir.getPath());
		p.setProperty("archiveProcessor", RecordingArchiveProcessor.class.getName());
		// Uses the same property and default as TestDatabase.URL, so the agent writes to the
		// database that the tests create and query.
		p.setProperty("dbUrl", System.getProperty("test.dbUrl", "jdbc:mariadb://127.0.0.1:3306/tapelibrary_test"));
		p.setProperty("dbUser", "root");
		p.setProperty("dbPassword", "");
		for (String kv : deviceKeys) {
			// The split is at the first '=', so a value may itself contain '='. A line without '='
			// gives -1 here, and substring then throws.
			int eq = kv.indexOf('=');
			p.setProperty(kv.substring(0, eq), kv.substring(eq + 1));
		}
		// Cleared before the agent starts, so await sees only containers persisted by this run.
		RecordingArchiveProcessor.clear();
		return new TestAgent(Agent.start(p), dataDir, port);
	}

	public void stop() {
		agent.stop();
	}
}
