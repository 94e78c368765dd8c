/*
 * Checks how the agent handles three Quantum devices it cannot collect normally: one whose web
 * login gets a wrong password, one at an address where no server listens, and one whose server
 * answers with unparsable XML. Class setup starts web servers only for idents 20 and 22 and
 * registers all three devices with one agent. Each test then waits on the recording archive
 * processor for what the agent persisted for its ident.
 */
package mod.sys.backup.tl.quantum;

import static mod.sys.backup.tl.quantum.QuantumHttpTest.device;
import static mod.sys.backup.tl.quantum.QuantumHttpTest.persisted;
import static mod.sys.backup.tl.quantum.QuantumHttpTest.resource;
import static mod.sys.backup.tl.quantum.QuantumHttpTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import data.sys.backup.tl.quantum.FailedConnection;
import data.sys.backup.tl.quantum.FailedConnectionBean;

import devices.QuantumWebDevice;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import support.RecordingArchiveProcessor;
import support.RecordingArchiveProcessor.Archived;
import support.TestAgent;

/** Failed connections and unparsable answers: what the client persists and what it drops. */
public class QuantumErrorPathTest {

	private static HttpServer dx;
	private static HttpServer badXml;
	private static TestAgent agent;

	@BeforeClass
	public static void start() throws Exception {
		dx = QuantumWebDevice.start(resource("dx"), "127.0.0.20", 80, "admin", "secret", false);
		badXml = QuantumWebDevice.start(resource("badxml"), "127.0.0.22", 80, "admin", "secret", false);
		List<String> keys = new ArrayList<String>();
		// The extra password=wrong key is appended after the default password=secret key, while
		// the server at .20 is started expecting secret.
		device(keys, "wrongpw", "Quantum DX5000", 20, "http", "password=wrong");
		device(keys, "down", "Quantum PX720", 21, "http");
		device(keys, "bad", "Quantum PX500", 22, "http");
		agent = TestAgent.start(keys.toArray(new String[0]));
	}

	@AfterClass
	public static void stop() {
		agent.stop();
		QuantumWebDevice.stop(dx);
		QuantumWebDevice.stop(badXml);
	}

	/**
	 * Waits up to 15 s for a persist named <ident>_FailedConnection, then checks that it records
	 * the device's address and a time within the last minute.
	 */
	private static FailedConnection failed(int ident) throws Exception {
		Archived a = RecordingArchiveProcessor.await(x -> x.collectible.getArchiveName().equals(ident + "_FailedConnection"), 15000);
		assertNotNull(ident + "_FailedConnection", a);
		FailedConnection fc = ((FailedConnectionBean) a.collectible).getFailedConnection();
		assertEquals("127.0.0." + ident, fc.getIp());
		assertTrue(System.currentTimeMillis() - fc.getTime() < 60000);
		return fc;
	}

	@Test
	public void wrongPasswordGetsNoCookieAndPersistsFailedConnection() throws Exception {
		assertEquals("Connection failed: cookie not found", failed(20).getStatusMsg());
	}

	@Test
	public void deviceDownPersistsFailedConnection() throws Exception {
		FailedConnection fc = failed(21);
		assertEquals(Integer.valueOf(21), fc.getSubagentDeviceId());
		assertEquals("Connection failed", fc.getStatusMsg());
	}

	@Test
	public void badXmlIsDroppedAndConfigTimeNotWritten() throws Exception {
		Archived status = persisted(22, "PX500Status_DriveGroupInfo", 20000);
		// No wait is allowed here: the config persist of ident 22 is expected to be recorded
		// already, and the unparsable config must leave it empty.
		Archived config = RecordingArchiveProcessor.await(x -> x.collectible.getArchiveName().equals("22_quantum"), 0);
		assertEquals(0, config.objects.size());
		assertEquals(2, rows(status, "PX500Status_DriveGroupInfo").size());
		assertTrue(rows(status, "qntm_time").isEmpty());
	}
}
