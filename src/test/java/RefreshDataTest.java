/*
 * Runs the RefreshData command-line tool in-process against one agent started for the whole class,
 * and checks what it prints and whether it leaves a RefreshData_<id> file in the agent's data
 * directory. Three devices are configured: ident 21 is online, ident 22 is offline, and ident 23
 * has a type the tool does not match. Each test calls refresh, which captures standard output for
 * one run. The usage case runs the tool in a JVM of its own.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import support.TestAgent;

/** RefreshData against a running agent: XML-RPC, module, sub-module. */
public class RefreshDataTest {

	/**
	 * Shared by all tests: it is started in startAgent and stopped in stopAgent.
	 */
	private static TestAgent agent;

	@BeforeClass
	public static void startAgent() throws Exception {
		agent = TestAgent.start(
				"Devices.lib.type=Quantum PX720", "Devices.lib.ip=127.0.0.250", "Devices.lib.ident=21",
				"Devices.lib.status=online", "Devices.lib.protocol=http", "Devices.lib.userName=u",
				"Devices.lib.password=p", "Devices.lib.configFreqInSecs=0", "Devices.lib.statusFreqInSecs=0",
				"Devices.down.type=Quantum PX500", "Devices.down.ip=127.0.0.251", "Devices.down.ident=22",
				"Devices.down.status=offline", "Devices.down.protocol=http", "Devices.down.userName=u",
				"Devices.down.password=p", "Devices.down.configFreqInSecs=0", "Devices.down.statusFreqInSecs=0",
				"Devices.odd.type=Quantum PX9999", "Devices.odd.ip=127.0.0.252", "Devices.odd.ident=23");
	}

	@AfterClass
	public static void stopAgent() {
		agent.stop();
	}

	/**
	 * Swaps System.out for an autoflushing buffer for one run and restores it in finally, so a
	 * main that throws still leaves the console in place. It returns everything the run printed.
	 */
	private static String refresh(String id) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			RefreshData.main(new String[] { "127.0.0.1", String.valueOf(agent.rpcPort), id });
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}

	@Test
	public void onlineDeviceGetsRefreshFlag() throws Exception {
		// An online device gets the flag file that asks its client for a manual refresh.
		assertTrue(refresh("21").contains("Manual refresh of data initiated"));
		assertTrue(new File(agent.dataDir, "RefreshData_21").exists());
	}

	@Test
	public void offlineDeviceIsNotRefreshed() throws Exception {
		assertTrue(refresh("22").contains("Device is offline.  Manual refresh not initiated."));
		assertFalse(new File(agent.dataDir, "RefreshData_22").exists());
	}

	@Test
	public void unknownIdAndUnknownDeviceTypeFindNoDevice() throws Exception {
		assertTrue(refresh("99").contains("No devices found that match specified device id (99)"));
		// Ident 23 exists in the configuration but with an unmatched type, so it is reported
		// exactly like an id that is not configured at all.
		assertTrue(refresh("23").contains("No devices found that match specified device id (23)"));
	}

	@Test
	public void nonNumericIdIsInvalid() throws Exception {
		assertTrue(refresh("x1").contains("Invalid deviceId (x1).  Manual refresh not initiated."));
	}

	@Test
	public void wrongArgumentCountPrintsUsage() throws Exception {
		// Runs the tool in its own JVM with the test's class path and only the agent address.
		// Standard error is merged into standard output so the usage text is found whichever
		// stream prints it.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "RefreshData", "127.0.0.1").redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		// Exit code 0 is expected even though the argument count is wrong.
		assertEquals(0, p.waitFor());
		assertTrue(out.contains("Usage: java RefreshData <agent ip> <agent port> <deviceId>"));
	}
}
