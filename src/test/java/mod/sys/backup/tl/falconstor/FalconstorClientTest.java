/*
 * Drives the device client through a real agent. For each test, the iscli script from stubs and
 * the data files are copied into a temporary folder. The status job is checked through its
 * archived objects. The event job is observed through three things: the window end saved in
 * eventlog.dat, the command lines the script appends to calls.log, and the messages a log appender
 * captures. setUp copies the data and attaches the appender; start installs the script under a
 * chosen name and starts the agent; tearDown stops the agent, waits for the client thread and
 * restores the loggers.
 */
package mod.sys.backup.tl.falconstor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tektools.agent.parser.GenericParserModule;
import com.tektools.agent.parser.cmd.CommandParser;
import com.tektools.datamodel.GenericDataModel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import support.RecordingArchiveProcessor;
import support.TestAgent;

/**
 * A FalconStor device through the agent against the iscli stand-in (stubs/iscli) with the data of
 * src/test/resources/falconstor: the status job (getvtlinfo) and the event log windows (geteventlog).
 */
public class FalconstorClientTest {

	/**
	 * Byte multiples for the expected sizes: GB is 2^30 and MB is 2^20.
	 */
	private static final double GB = 1073741824, MB = 1048576;
	/**
	 * A window end in the 14-digit yyyyMMddHHmmss form the event job stores. Written into
	 * eventlog.dat, it sets the start of the next window.
	 */
	private static final String SAVED_END = "20240105100000";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Synchronized because the appender is called from agent threads while the test reads the
	 * list; logged also holds the list's lock while it streams.
	 */
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private final AppenderSkeleton appender = new AppenderSkeleton() {
		protected void append(LoggingEvent e) {
			log.add(e.getRenderedMessage());
		}

		public void close() {
		}

		public boolean requiresLayout() {
			return false;
		}
	};
	private File cli;
	private TestAgent agent;

	@Before
	public void setUp() throws Exception {
		cli = tmp.newFolder("iscli");
		for (String f : new String[] { "vtl.txt", "events.txt", "credentials" }) {
			Files.copy(getClass().getResourceAsStream("/falconstor/" + f), new File(cli, f).toPath());
		}
		// DEBUG on the parser module's logger enables the "new data object" messages the tests
		// count. Additivity off keeps them out of the parent appenders.
		Logger.getLogger(GenericParserModule.class).setLevel(Level.DEBUG);
		Logger.getLogger(GenericParserModule.class).setAdditivity(false);
		Logger.getLogger(GenericParserModule.class).addAppender(appender);
		Logger.getLogger(CommandParser.class).addAppender(appender);
		Logger.getLogger(FalconstorClient.class.getName()).addAppender(appender);
	}

	@After
	public void tearDown() throws Exception {
		if (agent != null) {
			agent.stop();
			// The next test reconfigures the data directory: let this client's thread end first.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getName().endsWith("_FalconStor_70")) {
					t.join(10000);
				}
			}
		}
		// A null level makes the logger inherit its level again.
		Logger.getLogger(GenericParserModule.class).setLevel(null);
		Logger.getLogger(GenericParserModule.class).setAdditivity(true);
		Logger.getLogger(GenericParserModule.class).removeAppender(appender);
		Logger.getLogger(CommandParser.class).removeAppender(appender);
		Logger.getLogger(FalconstorClient.class.getName()).removeAppender(appender);
	}

	private void start(String command, String password) throws Exception {
		// Both jobs run every 60 s unless a test passes its own frequencies.
		start(command, password, "Devices.vtl.statusFreqInSecs=60", "Devices.vtl.eventMonitorFreqInSecs=60");
	}

	/** Starts the agent with the stand-in installed as command (iscli or iscon) and the frequencies given. */
	private void start(String command, String password, String... frequencies) throws Exception {
		File script = new File(cli, command);
		// The same script is installed under either name; the iscon test installs only that name.
		Files.copy(Paths.get("stubs/iscli/iscli"), script.toPath());
		script.setExecutable(true);
		List<String> keys = new ArrayList<String>(Arrays.asList("Devices.vtl.type=FalconStor", "Devices.vtl.ip=127.0.0.70",
				"Devices.vtl.ident=70", "Devices.vtl.status=online", "Devices.vtl.userName=admin",
				"Devices.vtl.password=" + password, "Devices.vtl.iscliCommandPath=" + cli.getPath()));
		keys.addAll(Arrays.asList(frequencies));
		agent = TestAgent.start(keys.toArray(new String[0]));
	}

	/** Waits for the event job to save a window end other than the one given; returns it. */
	private String awaitSavedEnd(String previous) throws Exception {
		File dat = new File(agent.dataDir, "eventlog.dat");
		// Polls every 100 ms for up to 80 s. A value counts only when it is exactly 14 digits and
		// differs from previous, so a partly written file or the seeded end is not taken.
		for (int i = 0; i < 800; i++) {
			String end = dat.exists() ? new String(Files.readAllBytes(dat.toPath())) : "";
			if (end.matches("\\d{14}") && !end.equals(previous)) {
				return end;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no event window saved");
	}

	private List<String> logged(String text) {
		// Copies the matches while holding the list's lock, since appends may arrive at the same
		// time.
		synchronized (log) {
			return log.stream().filter(l -> l.contains(text)).collect(Collectors.toList());
		}
	}

	@Test
	public void statusKeepsTapesWithinTheirSizeAndTotalsThem() throws Exception {
		start("iscli", "secret");
		// The first non-empty batch is the status result.
		RecordingArchiveProcessor.Archived a = RecordingArchiveProcessor.await(x -> !x.objects.isEmpty(), 20000);
		assertNotNull(a);
		List<String> types = new ArrayList<String>(), tapes = new ArrayList<String>();
		double size = 0, used = 0, actual = 0;
		Map totals = null;
		for (Object o : a.objects) {
			GenericDataModel dm = (GenericDataModel) o;
			assertEquals("falconstor_vtl_data_info", dm.getDataModelName());
			Map p = dm.getProperties();
			types.add((String) p.get("Type"));
			// The library totals object has VlibTotalSize, tape objects have TapeName, and the
			// drive object has neither.
			if (p.containsKey("VlibTotalSize")) {
				totals = p;
			} else if (p.containsKey("TapeName")) {
				tapes.add((String) p.get("TapeName"));
				size += Double.parseDouble((String) p.get("Size"));
				used += Double.parseDouble((String) p.get("UsedSize"));
				actual += Double.parseDouble((String) p.get("ActualDataSize"));
			}
		}
		// T00002 (12 GB used of 10 GB) is dropped; sizes are in bytes.
		assertEquals("[Virtual Library, Virtual Drive, Virtual Tape, Virtual Tape, Virtual Tape]", types.toString());
		assertEquals("[T00001, T00003]", tapes.toString());
		// Kept tapes hold 20 + 10 GB, used 5 GB + 512 MiB and actual 4 GB + 400 MiB. Each sum must
		// equal the library's total.
		assertEquals(30 * GB, size, 0);
		assertEquals(size, Double.parseDouble((String) totals.get("VlibTotalSize")), 0);
		assertEquals(5 * GB + 512 * MB, used, 0);
		assertEquals(used, Double.parseDouble((String) totals.get("VlibUsedSize")), 0);
		assertEquals(4 * GB + 400 * MB, actual, 0);
		assertEquals(actual, Double.parseDouble((String) totals.get("VlibActualDataSize")), 0);
		assertEquals("vlib-A", totals.get("TapeLibraryName"));
		assertEquals("1", totals.get("TapeLibraryID"));
		// The totals are flagged as rollup input and carry the top-of-unit times.
		assertEquals("true", totals.get("initialRollupData"));
		assertNotNull(totals.get("topOfMonthMillis"));
	}

	@Test
	public void aLibraryWithoutTapesStillHandsOnItsLastObject() throws Exception {
		// A library and a drive with no tapes: the status batch must still contain both objects.
		Files.write(new File(cli, "vtl.txt").toPath(),
				"Type: Virtual Library\nTape Library Name: vlib-B\n\nType: Virtual Drive\nTape Drive Name: vdrive-9\n".getBytes());
		start("iscli", "secret");
		RecordingArchiveProcessor.Archived a = RecordingArchiveProcessor.await(x -> !x.objects.isEmpty(), 20000);
		List<Object> types = new ArrayList<Object>();
		for (Object o : a.objects) {
			types.add(((GenericDataModel) o).getProperties().get("Type"));
		}
		assertEquals("[Virtual Library, Virtual Drive]", types.toString());
	}

	@Test
	public void eventLogIsPolledWhenNoStatusFrequencyIsSet() throws Exception {
		// Only eventMonitorFreqInSecs is set, so the event job runs on its own and the only call
		// is geteventlog.
		start("iscli", "secret", "Devices.vtl.eventMonitorFreqInSecs=60");
		String end = awaitSavedEnd(null);
		List<String> calls = Files.readAllLines(new File(cli, "calls.log").toPath());
		assertEquals(1, calls.size());
		// The call line ends with "-" plus the saved end, which ties the saved value to the window
		// that was asked for.
		assertTrue(calls.get(0), calls.get(0).endsWith("-" + end));
	}

	@Test
	public void eventWindowStartsAtTheSavedEndAndEventsAreConverted() throws Exception {
		// Installed as iscon only: the client must prefer it to the (absent) iscli.
		start("iscon", "secret");
		// The first pass comes 5 s after the client starts, the agent returns after 1 s.
		Files.write(new File(agent.dataDir, "eventlog.dat").toPath(), SAVED_END.getBytes());
		// Waits for an end other than the seeded one, which is the end of the first window after
		// it.
		String end = awaitSavedEnd(SAVED_END);
		assertTrue(Files.readAllLines(new File(cli, "calls.log").toPath())
				.contains("geteventlog -s 127.0.0.70 -u admin -D " + SAVED_END + "-" + end));
		// The event one second before the saved end and the one after now are outside the window.
		List<String> events = logged("new data object-->FalconstorVTLEvent");
		// Three events fall inside the window, in file order; each one's severity, code and time
		// are checked.
		assertEquals(3, events.size());
		String[][] expected = { { "1", "E1005", "20240105100000" }, { "2", "W3002", "20240105101500" },
				{ "3", "I5001", "20240105103000" } };
		for (int i = 0; i < 3; i++) {
			String e = events.get(i);
			assertTrue(e, e.contains(" severity=" + expected[i][0] + ";") && e.contains(" matchingPattern=" + expected[i][1] + ";")
					&& e.contains(" eventTime=" + expected[i][2] + ";") && e.contains(" serverType=7;")
					&& e.contains(" logFileName=Falconstor Event Log;") && e.contains(" deviceIdent=70;"));
		}
		assertTrue(events.get(2).contains(" message=Backup to vdrive-1 completed;"));
	}

	@Test
	public void firstEventWindowReachesOneFrequencyBack() throws Exception {
		start("iscli", "secret");
		String end = awaitSavedEnd(null);
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		// Without a saved end, the first window starts 60000 ms (one event frequency) before its
		// end; for example, an end at 10:01:00 gives a start at 10:00:00.
		String begin = f.format(f.parse(end).getTime() - 60000);
		assertTrue(Files.readAllLines(new File(cli, "calls.log").toPath())
				.contains("geteventlog -s 127.0.0.70 -u admin -D " + begin + "-" + end));
		// No events fall inside this first window.
		assertTrue(logged("new data object-->FalconstorVTLEvent").isEmpty());
	}

	@Test
	public void wrongCredentialsCollectNothingAndTheFailedEventWindowIsAskedAgain() throws Exception {
		start("iscli", "wrong");
		// The previous window's output and its end are still in the data directory.
		Files.copy(getClass().getResourceAsStream("/falconstor/events.txt"), new File(agent.dataDir, "FalconstorEventLog.txt").toPath());
		Files.write(new File(agent.dataDir, "eventlog.dat").toPath(), SAVED_END.getBytes());
		// Waits up to 20 s for the event job's failure message.
		for (int i = 0; i < 200 && logged("exception caught in gatherEventLogData").isEmpty(); i++) {
			Thread.sleep(100);
		}
		// The status job persisted nothing; the failed event job parsed nothing and kept the saved end.
		assertNotNull(RecordingArchiveProcessor.await(x -> x.objects.isEmpty(), 0));
		assertNull(RecordingArchiveProcessor.await(x -> !x.objects.isEmpty(), 0));
		assertFalse(logged("getvtlinfo command error-->getvtlinfo: login to 127.0.0.70 failed").isEmpty());
		assertFalse(logged("exception caught in gatherEventLogData").isEmpty());
		assertTrue(logged("new data object").isEmpty());
		assertEquals(SAVED_END, new String(Files.readAllBytes(new File(agent.dataDir, "eventlog.dat").toPath())));
		// Accepted again, the stand-in is asked for the same window once more, and its events come once.
		Files.write(new File(cli, "credentials").toPath(), "admin wrong\n".getBytes());
		String end = awaitSavedEnd(SAVED_END);
		List<String> calls = Files.readAllLines(new File(cli, "calls.log").toPath()).stream()
				.filter(l -> l.startsWith("geteventlog")).collect(Collectors.toList());
		// Exactly two geteventlog calls: the failed one and the retry, both starting at the saved
		// end; the retry ends at the newly saved end.
		assertEquals(2, calls.size());
		assertTrue(calls.get(0), calls.get(0).startsWith("geteventlog -s 127.0.0.70 -u admin -D " + SAVED_END + "-"));
		assertEquals("geteventlog -s 127.0.0.70 -u admin -D " + SAVED_END + "-" + end, calls.get(1));
		// The events are logged once, only from the successful run.
		assertEquals(3, logged("new data object-->FalconstorVTLEvent").size());
	}
}
