/*
 * Copies the replication reports and the syscli script into a working directory, serves it over an
 * SSH server for device 90, and starts an agent whose replication job runs every 60 s. collect
 * waits, through a log appender, until the analyzer logs that it finished or hit an error. It then
 * writes a minimal config XML and a refresh flag file, and keeps the objects of the first
 * non-empty replication batch. Each test recreates the database with an old row and a foreign row
 * in all six replication tables, then replays the objects into a new container. The last test
 * parses report times on four threads at once.
 */
package data.sys.backup.tl.quantum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import data.sys.backup.tl.quantum.dmo.ReplicationDetailDO;
import data.sys.backup.tl.quantum.dmo.ReplicationInfoDO;
import data.sys.backup.tl.quantum.dmo.ReplicationTrgtSummaryCatridgeFileDO;

import devices.DxiShellDevice;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import mod.sys.backup.tl.quantum.ReplicationAnalyzer;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.sshd.server.SshServer;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import support.RecordingArchiveProcessor;
import support.TestAgent;
import support.TestDatabase;

/**
 * ReplicationContainer writes, behind the licence: a DXi run by the agent reads the replication
 * reports of src/test/resources/replication over the SSH shell stand-in; after its analyzer ran, a
 * manual refresh persists the ReplicationContainer, whose objects are inserted into the test database.
 */
public class ReplicationContainerDbTest {

	/**
	 * The six tables the container writes; freshDatabase seeds each one and the tests check every
	 * one.
	 */
	private static final String[] TABLES = { "qntm_replication_detail_dxi", "qntm_replication_src_detail_catridge_file_dxi",
			"qntm_replication_trgt_detail_catridge_file_dxi", "qntm_replication_detail_summary_dxi",
			"qntm_replication_src_summary_catridge_file_dxi", "qntm_replication_trgt_summary_catridge_file_dxi" };
	private static List objects;

	@BeforeClass
	public static void collect() throws Exception {
		// Counted down by the appender; the wait on it is bounded at 60 seconds.
		CountDownLatch analyzed = new CountDownLatch(1);
		AppenderSkeleton watch = new AppenderSkeleton() {
			protected void append(LoggingEvent e) {
				// (?s) lets .* cross line breaks, so a multi-line message still matches. Either
				// the success text or the error text ends the wait.
				if (String.valueOf(e.getMessage()).matches("(?s).*(finished processing|error detected processing).*")) {
					analyzed.countDown();
				}
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		// Attached to the analyzer's logger by class name, and removed in finally so later classes
		// are not affected.
		Logger.getLogger(ReplicationAnalyzer.class.getName()).addAppender(watch);
		File work = Files.createTempDirectory("dxi").toFile();
		// The reports and the syscli script go into a subdirectory, which the SSH server is
		// started on; config.xml and status.xml stay in the parent directory.
		File reports = new File(work, "hurricane");
		reports.mkdir();
		for (File f : new File("src/test/resources/replication").listFiles()) {
			Files.copy(f.toPath(), new File(reports, f.getName()).toPath());
		}
		Files.copy(Paths.get("stubs/syscli/syscli"), new File(reports, "syscli").toPath());
		// Must be executable for the shell to run it.
		new File(reports, "syscli").setExecutable(true);
		SshServer ssh = DxiShellDevice.start(reports, "127.0.0.90", "cli", "pw");
		String p = "Devices.dxi.";
		TestAgent agent = TestAgent.start(p + "type=Quantum DXi6500", p + "ip=127.0.0.90", p + "ident=90", p + "status=online",
				p + "protocol=http", p + "userName=admin", p + "password=secret", p + "configFreqInSecs=3600",
				p + "statusFreqInSecs=3600", p + "replicationFreqInSecs=60", p + "cliUserName=cli", p + "cliPassword=pw",
				p + "configXmlName=" + new File(work, "config.xml"), p + "statusXmlName=" + new File(work, "status.xml"));
		try {
			// Class setup fails if the analyzer neither finished nor reported an error within 60
			// seconds.
			assertTrue(analyzed.await(60, TimeUnit.SECONDS));
			// Written only after the analyzer has run. It is followed by the RefreshData_90 flag
			// file in the data directory, which asks for a manual refresh.
			Files.writeString(new File(work, "config.xml").toPath(), "<DXIConfig><SystemInfo><Name>dxi</Name></SystemInfo></DXIConfig>");
			new File(agent.dataDir, "RefreshData_90").createNewFile();
			// Empty batches of this container are skipped; the first non-empty one is kept.
			RecordingArchiveProcessor.Archived a = RecordingArchiveProcessor.await(x -> x.collectible instanceof ReplicationContainer
					&& !x.objects.isEmpty(), 60000);
			assertNotNull(a);
			objects = a.objects;
		} finally {
			agent.stop();
			DxiShellDevice.stop(ssh);
			Logger.getLogger(ReplicationAnalyzer.class.getName()).removeAppender(watch);
		}
	}

	@Before
	public void freshDatabase() throws Exception {
		TestDatabase.create();
		// An older row of this device and a row of another device in every replication table.
		for (String t : TABLES) {
			// Each table gets a row of device 90 at time 1 and a row of device 99; only the row of
			// device 99 must survive an insert.
			TestDatabase.update("insert into " + t + " (DeviceId, Time, NodeType) values (90, 1, 'old'), (99, 1, 'other')");
		}
	}

	@Test
	public void reportsReplaceTheDevicesRowsAndSetTheirTimes() throws Exception {
		ReplicationContainer c = RecordingArchiveProcessor.fill(new ReplicationContainer(), "90", objects);
		assertTrue(c.insertToDB(c));
		// One qntm_time row per report (info object): its replication type at its collection time.
		List<Integer> types = new ArrayList<Integer>();
		String times = "";
		for (Object o : objects) {
			if (o instanceof ReplicationInfoDO) {
				types.add(((ReplicationInfoDO) o).getReplicationType());
				times += "[" + types.get(types.size() - 1) + ", " + ((ReplicationInfoDO) o).getAggTime() + "];";
			}
		}
		// One replication type per info object, 4 through 9, in the order the objects were
		// collected.
		assertEquals("[4, 5, 6, 7, 8, 9]", types.toString());
		assertEquals(times, TestDatabase.select("select Type, Time from qntm_time where DeviceId=90 order by Type"));
		for (String t : TABLES) {
			// The query selects rows that are either foreign or the seeded old one. Getting only
			// 'other' back means device 90's old row was replaced and device 99's row kept.
			assertEquals(t, "[other];", TestDatabase.select("select NodeType from " + t + " where DeviceId<>90 or Time=1"));
		}
		assertEquals("[Source, share1, /share1/db/full.bak, Success, Mon Mar 02 10:00:00 2009, Mon Mar 02 10:05:00 2009];"
				+ "[Source, share1, /share1/db/incr.bak, Success, Mon Mar 02 10:06:00 2009, Mon Mar 02 10:07:00 2009];"
				+ "[Target, share2, /share2/logs/app.log, Failed, Mon Mar 02 11:00:00 2009, Mon Mar 02 11:02:30 2009];",
				TestDatabase.select("select NodeType, PartitionShare, BarcodePath, Status, StartTime, EndTime from qntm_replication_detail_dxi"
						+ " where DeviceId=90 order by StartTime"));
		// Each row's time is its start time.
		for (Map<String, Object> row : TestDatabase.rows("select StartTime, Time from qntm_replication_detail_dxi where DeviceId=90")) {
			// Parsed with the same pattern, each start text must equal the row's Time in
			// milliseconds.
			assertEquals(new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy").parse((String) row.get("StartTime")).getTime(), row.get("Time"));
		}
		// An in-progress cartridge has no end time, which is stored as an empty string.
		assertEquals("[Source, vtl1, dxi-b, A00001, 1, Replicated, Tue Mar 03 01:00:00 2009, Tue Mar 03 01:20:00 2009];"
				+ "[Source, vtl1, dxi-b, A00002, 2, In progress, Tue Mar 03 01:21:00 2009, ];",
				TestDatabase.select("select NodeType, PartitionShare, DataTarget, BarcodePath, Status, StatusText, StartTime, EndTime"
						+ " from qntm_replication_src_detail_catridge_file_dxi where DeviceId=90 order by StartTime"));
		assertEquals("[Target, vtl2, dxi-a, B00001, 1, Received, Tue Mar 03 02:00:00 2009, Tue Mar 03 02:10:00 2009];"
				+ "[Target, vtl2, dxi-a, B00002, 3, Aborted, Tue Mar 03 02:11:00 2009, Tue Mar 03 02:12:00 2009];",
				TestDatabase.select("select NodeType, PartitionShare, DataSource, BarcodePath, Status, StatusText, StartTime, EndTime"
						+ " from qntm_replication_trgt_detail_catridge_file_dxi where DeviceId=90 order by StartTime"));
		// The rates agree with the byte counts: 1073741824 bytes (1024 MiB) over the 420 s from
		// start to end gives 2.44, and 52428800 bytes (50 MiB) over 150 s gives 0.33.
		assertEquals("[Source, share1, Success, Mon Mar 02 10:00:00 2009, Mon Mar 02 10:07:00 2009, 1073741824, 2.44];"
				+ "[Target, share2, Failed, Mon Mar 02 11:00:00 2009, Mon Mar 02 11:02:30 2009, 52428800, 0.33];",
				TestDatabase.select("select NodeType, PartitionShare, Status, StartTime, EndTime, TotalBytes, MBPerSec"
						+ " from qntm_replication_detail_summary_dxi where DeviceId=90 order by StartTime"));
		assertEquals("[Source, vtl1, dxi-b, Success, Tue Mar 03 01:00:00 2009, Tue Mar 03 01:20:00 2009];"
				+ "[Source, vtl3, dxi-c, Warning, Tue Mar 03 03:00:00 2009, Tue Mar 03 03:30:00 2009];",
				TestDatabase.select("select NodeType, PartitionShare, DataTarget, Status, StartTime, EndTime"
						+ " from qntm_replication_src_summary_catridge_file_dxi where DeviceId=90 order by StartTime"));
		assertEquals("[Target, vtl2, dxi-a, Failed, Tue Mar 03 02:00:00 2009, Tue Mar 03 02:12:00 2009];"
				+ "[Target, vtl4, dxi-d, Success, Tue Mar 03 04:00:00 2009, Tue Mar 03 04:05:00 2009];",
				TestDatabase.select("select NodeType, PartitionShare, DataSource, Status, StartTime, EndTime"
						+ " from qntm_replication_trgt_summary_catridge_file_dxi where DeviceId=90 order by StartTime"));
	}

	@Test
	public void aPersistCarryingTheReportsTwiceWritesEachRowOnce() throws Exception {
		// Two analyzer runs of the same reports between two persists of the device.
		List twice = new ArrayList(objects);
		twice.addAll(objects);
		ReplicationContainer c = RecordingArchiveProcessor.fill(new ReplicationContainer(), "90", twice);
		assertTrue(c.insertToDB(c));
		String counts = "";
		for (String t : TABLES) {
			counts += TestDatabase.select("select count(*) from " + t + " where DeviceId=90");
		}
		assertEquals("[3];[2];[2];[2];[2];[2];", counts);
	}

	@Test
	public void deviceIdZeroWritesNothing() throws Exception {
		long before = TestDatabase.countAllRows();
		// With device id "0", insertToDB still returns true but writes nothing.
		ReplicationContainer c = RecordingArchiveProcessor.fill(new ReplicationContainer(), "0", objects);
		assertTrue(c.insertToDB(c));
		assertEquals(before, TestDatabase.countAllRows());
	}

	@Test
	public void reportTimesReadOnSeveralThreadsAtOnceStayExact() throws Exception {
		// Each DXi's client thread reads the times of its report lines as its container writes them.
		SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
		String[] starts = { "Mon Mar 02 10:00:00 2009", "Wed Nov 18 23:59:30 2026" };
		long[] expected = { f.parse(starts[0]).getTime(), f.parse(starts[1]).getTime() };
		ExecutorService pool = Executors.newFixedThreadPool(4);
		List<Future<Integer>> wrong = new ArrayList<Future<Integer>>();
		for (int t = 0; t < 4; t++) {
			// Half the threads start on the first time text and half on the second, so different
			// strings are parsed at the same moment.
			int first = t % 2;
			wrong.add(pool.submit(() -> {
				int n = 0;
				for (int i = 0; i < 2000; i++) {
					int k = (first + i) % 2;
					ReplicationDetailDO d = new ReplicationDetailDO();
					d.setStartTime(starts[k]);
					ReplicationTrgtSummaryCatridgeFileDO s = new ReplicationTrgtSummaryCatridgeFileDO();
					s.setStartTime(starts[k]);
					// Each object whose derived time differs from the expected value adds one;
					// every future must return 0.
					n += (d.getTime() == expected[k] ? 0 : 1) + (s.getTime() == expected[k] ? 0 : 1);
				}
				return n;
			}));
		}
		// shutdown lets the submitted tasks finish, and each get blocks until its task is done.
		pool.shutdown();
		for (Future<Integer> w : wrong) {
			assertEquals(Integer.valueOf(0), w.get());
		}
	}
}
