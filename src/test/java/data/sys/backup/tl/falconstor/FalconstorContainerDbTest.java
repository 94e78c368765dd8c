/*
 * Collects real objects from one agent run and replays them into the database container under
 * test. collect copies the iscli script and its data files into a temporary directory and starts
 * the agent on it. It then seeds the event window's end, waits for two distinct archived batches
 * (status first, then event log), stops the agent, and keeps the batch objects, the written
 * event-log lines and the last status object's rollup times. Each test starts from a fresh
 * database, fills a new container with device id 91 and one batch, calls insertToDB on it and
 * checks the resulting rows.
 */
package data.sys.backup.tl.falconstor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tektools.datamodel.GenericDataModel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import support.RecordingArchiveProcessor;
import support.RecordingArchiveProcessor.Archived;
import support.TestAgent;
import support.TestDatabase;

/**
 * FalconstorContainer writes, behind the licence: a FalconStor device run by the agent against the
 * iscli stand-in (stubs/iscli, data of src/test/resources/falconstor) persists its status job, then
 * its event-log job; the persisted objects are inserted into the test database.
 */
public class FalconstorContainerDbTest {

	/**
	 * Bytes in one gibibyte (2^30), used to express the expected sizes.
	 */
	private static final double GB = 1073741824;
	private static List status;
	private static List events;
	private static List<String> eventLines;
	private static Map totals;
	/**
	 * Start of the collection day in milliseconds, read from the last status object. The trend
	 * test places yesterday's daily point at day minus 86400000.
	 */
	private static long day;

	@BeforeClass
	public static void collect() throws Exception {
		// The script and its data files must share one directory, which becomes the device's
		// iscliCommandPath.
		Path cli = Files.createTempDirectory("iscli");
		for (String f : new String[] { "vtl.txt", "events.txt", "credentials" }) {
			Files.copy(FalconstorContainerDbTest.class.getResourceAsStream("/falconstor/" + f), cli.resolve(f));
		}
		Files.copy(new File("stubs/iscli/iscli").toPath(), cli.resolve("iscli"));
		// The copied script is made executable so the agent can run it as a command.
		cli.resolve("iscli").toFile().setExecutable(true);
		TestAgent agent = TestAgent.start("Devices.vtl.type=FalconStor", "Devices.vtl.ip=127.0.0.91", "Devices.vtl.ident=91",
				"Devices.vtl.status=online", "Devices.vtl.userName=admin", "Devices.vtl.password=secret",
				"Devices.vtl.statusFreqInSecs=60", "Devices.vtl.eventMonitorFreqInSecs=60", "Devices.vtl.iscliCommandPath=" + cli);
		// Before the client's first pass (5 s after it starts): the event window holds three events.
		Files.write(new File(agent.dataDir, "eventlog.dat").toPath(), "20240105100000".getBytes());
		// The await predicate doubles as a collector: a batch not yet held is appended, and the
		// wait ends once two distinct batches are held. The contains check keeps a batch that is
		// offered twice from being counted again.
		List<Archived> seen = new ArrayList<Archived>();
		try {
			// The first pass persists the status job, then the event-log job.
			RecordingArchiveProcessor.await(a -> !seen.contains(a) && seen.add(a) && seen.size() == 2, 20000);
		} finally {
			// Stopping in finally keeps a timed-out wait from leaving the agent running.
			agent.stop();
		}
		status = seen.get(0).objects;
		events = seen.get(1).objects;
		// Lines the event job wrote to its output file; the event test compares their count with
		// the empty event batch.
		eventLines = Files.readAllLines(new File(agent.dataDir, "FalconstorEventLog.txt").toPath());
		// The last status object carries the usage totals and the rollup boundaries
		// (topOfHour/Day/Week/MonthMillis) as string properties.
		GenericDataModel last = (GenericDataModel) status.get(status.size() - 1);
		totals = last.getProperties();
		day = Long.parseLong((String) totals.get("topOfDayMillis"));
	}

	/** Collection time of the i-th status object (each object is a chunk of its own). */
	private static long time(int i) {
		return ((GenericDataModel) status.get(i)).getAggTime();
	}

	@Before
	public void freshDatabase() throws Exception {
		// Each test recreates the schema, so rows from one test never reach another.
		TestDatabase.create();
	}

	@Test
	public void vtlInfoGoesToItsTablesWithUsageRollupsAndTrend() throws Exception {
		// Yesterday's daily point at 10 % used: with today's 5.5 of 30 GB the library fills up.
		TestDatabase.update("insert into ent_vtape_library_usage_sum (DeviceId, Time, SummaryUnit, TapeLibraryName, VlibTotalSize, VlibUsedSize)"
				+ " values (?, ?, 'Daily', 'vlib-A', ?, ?)", 91, day - 86400000L, 30 * GB, 3 * GB);
		// fill gives the new container device id 91 and the status objects, as the host would
		// after a persist. insertToDB takes the container itself as its argument.
		FalconstorContainer c = RecordingArchiveProcessor.fill(new FalconstorContainer(), "91", status);
		assertTrue(c.insertToDB(c));
		assertEquals("[91, " + time(0) + ", vlib-A, 1, FALCON, 30];",
				TestDatabase.select("select DeviceId, Time, TapeLibraryName, TapeLibraryID, VendorID, NumOfSlots from ent_vtape_library_info"));
		assertEquals("[" + time(1) + ", vdrive-1, 2, vlib-A, 1];",
				TestDatabase.select("select Time, TapeDriveName, TapeDriveID, TapeLibraryName, TapeLibraryID from ent_vtape_drive_info where DeviceId=91"));
		assertEquals("[" + time(2) + ", T00001, 101, vlib-A, " + 20 * GB + ", " + 5 * GB + ", " + 4 * GB + "];[" + time(3)
				+ ", T00003, 103, vlib-A, " + 10 * GB + ", " + 0.5 * GB + ", " + 400 * 1048576.0 + "];", TestDatabase.select("select Time, TapeName,"
				+ " TapeID, TapeLibraryName, Size, UsedSize, ActualDataSize from ent_vtape_info where DeviceId=91 order by TapeName"));
		// Expected usage columns: a total of 30 GB, used 5 + 0.5 = 5.5 GB on the two kept tapes,
		// and actual data of 4 GB plus 400 MiB.
		String usage = "vlib-A, 1, " + 30 * GB + ", " + 5.5 * GB + ", " + (4 * GB + 400 * 1048576.0);
		assertEquals("[91, " + time(4) + ", " + usage + "];", TestDatabase.select("select DeviceId, Time, TapeLibraryName, TapeLibraryID, VlibTotalSize,"
				+ " VlibUsedSize, VlibActualDataSize from ent_vtape_library_usage"));
		String sum = "";
		// One summary row is expected per unit, each at the matching top-of-unit time from the
		// collected totals and with the same usage values. The query leaves out the seeded daily
		// row, which has no TapeLibraryID.
		for (String[] unit : new String[][] { { "Hourly", "Hour" }, { "Daily", "Day" }, { "Weekly", "Week" }, { "Monthly", "Month" } }) {
			sum += "[" + unit[0] + ", " + totals.get("topOf" + unit[1] + "Millis") + ", " + usage + "];";
		}
		assertEquals(sum, TestDatabase.select("select SummaryUnit, Time, TapeLibraryName, TapeLibraryID, VlibTotalSize, VlibUsedSize,"
				+ " VlibActualDataSize from ent_vtape_library_usage_sum where DeviceId=91 and TapeLibraryID is not null"
				+ " order by field(SummaryUnit, 'Hourly', 'Daily', 'Weekly', 'Monthly')"));
		// 10 % yesterday, 18.33 % today: 80 % is (80 - 18.33) / 8.33 days after today's point.
		List<Map<String, Object>> lr = TestDatabase.rows("select * from lr_coeff");
		assertEquals(1, lr.size());
		Map<String, Object> row = lr.get(0);
		assertEquals("[91, Usage, ent_vtape_library_usage_sum, vlib-A, FileSystem]", List.of(row.get("DeviceId"), row.get("FieldName"),
				row.get("TableName"), row.get("FieldValue"), row.get("SeriesName")).toString());
		// Today's point is 5.5 of 30 GB, which is 55/3 ≈ 18.33 %. Against yesterday's 10 %, that
		// gives a slope of about 8.33 percentage points per 86400000 ms.
		double slope = (55.0 / 3 - 10) / 86400000;
		assertEquals(slope, (Double) row.get("Slope"), slope * 1e-6);
		long hour = 3600000;
		// Each threshold time is checked to within one hour: 80 % falls about 7.4 days after day,
		// 90 % about 8.6 days and 100 % about 9.8 days.
		assertEquals(day + (long) ((80 - 55.0 / 3) / slope), (Long) row.get("EightyPer"), hour);
		assertEquals(day + (long) ((90 - 55.0 / 3) / slope), (Long) row.get("NintyPer"), hour);
		assertEquals(day + (long) ((100 - 55.0 / 3) / slope), (Long) row.get("HundredPer"), hour);
	}

	@Test
	public void libraryWithOneDailyPointLosesItsOldTrend() throws Exception {
		// Two old trend rows: the row of device 91 should go, while the row of device 92 must
		// stay.
		TestDatabase.update("insert into lr_coeff (DeviceId, FieldName, Slope, FieldValue) values (91, 'Usage', 1, 'vlib-A'), (92, 'Usage', 1, 'vlib-A')");
		FalconstorContainer c = RecordingArchiveProcessor.fill(new FalconstorContainer(), "91", status);
		assertTrue(c.insertToDB(c));
		// Only today's daily row exists, so there is no second point for a trend, and device 91's
		// old coefficient row is removed.
		assertEquals(1, TestDatabase.rows("select * from ent_vtape_library_usage_sum where SummaryUnit='Daily'").size());
		assertEquals("[92];", TestDatabase.select("select DeviceId from lr_coeff"));
	}

	@Test
	public void eventLogPersistHoldsNoEventsAndWritesNothing() throws Exception {
		// The event job wrote three lines to its output file, yet the persisted event batch holds
		// no objects.
		assertEquals(3, eventLines.size());
		assertEquals(0, events.size());
		// countAllRows over the whole schema shows that insertToDB succeeds without writing a
		// single row.
		long before = TestDatabase.countAllRows();
		FalconstorContainer c = RecordingArchiveProcessor.fill(new FalconstorContainer(), "91", events);
		assertTrue(c.insertToDB(c));
		assertEquals(before, TestDatabase.countAllRows());
	}
}
