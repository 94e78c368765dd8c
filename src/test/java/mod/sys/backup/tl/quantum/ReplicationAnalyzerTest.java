/*
 * Starts six DXi devices, idents 60 to 65, each with an SSH shell serving a folder of replication
 * CSV reports and an executable syscli stub. It checks which report rows the agent persists in
 * each device's ReplicationContainer. The devices differ in one way each: unchanged, a detail
 * report with an odd field count, a row with an extra field, a deleted report, refused shell
 * credentials, and a shell that is down at first. Setup waits for six analyzer log lines before
 * writing each config file and refresh flag, so the persist that follows carries the analysis.
 */
package mod.sys.backup.tl.quantum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tektools.datamodel.DataModel;

import data.sys.backup.tl.quantum.ReplicationContainer;
import data.sys.backup.tl.quantum.dmo.ReplicationDetailDO;
import data.sys.backup.tl.quantum.dmo.ReplicationInfoDO;
import data.sys.backup.tl.quantum.dmo.ReplicationSrcDetailCatridgeFileDO;
import data.sys.backup.tl.quantum.dmo.ReplicationSrcSummaryCatridgeFileDO;
import data.sys.backup.tl.quantum.dmo.ReplicationSummaryDO;
import data.sys.backup.tl.quantum.dmo.ReplicationTrgtDetailCatridgeFileDO;
import data.sys.backup.tl.quantum.dmo.ReplicationTrgtSummaryCatridgeFileDO;
import devices.DxiShellDevice;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.sshd.server.SshServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import support.RecordingArchiveProcessor;
import support.TestAgent;

/**
 * DXi replication reports through the agent, the DXi client, its ReplicationAnalyzer and the SSH
 * shell stand-in. One DXi per case; each runs its analyzer once, then a manual refresh parses a
 * local config file, which persists the device's repository with its ReplicationContainer.
 */
public class ReplicationAnalyzerTest {

	/**
	 * Log messages of the analyzer are the signal that a run is over; WATCH counts them down on
	 * ANALYZED.
	 */
	private static final Logger ANALYZER_LOG = Logger.getLogger(ReplicationAnalyzer.class.getName());
	private static final CountDownLatch ANALYZED = new CountDownLatch(6);
	private static final AppenderSkeleton WATCH = new AppenderSkeleton() {
		protected void append(LoggingEvent e) {
			// (?s) lets .* cross line breaks, so a multi-line message still matches; each message
			// containing one of the three phrases counts down once.
			if (String.valueOf(e.getMessage()).matches("(?s).*(finished processing|error detected processing|thread dead).*")) {
				ANALYZED.countDown();
			}
		}

		public void close() {
		}

		public boolean requiresLayout() {
			return false;
		}
	};
	private static final List<SshServer> SERVERS = new ArrayList<SshServer>();
	private static File reports;
	private static File work;
	private static File unreachable;
	private static TestAgent agent;

	@BeforeClass
	public static void start() throws Exception {
		ANALYZER_LOG.addAppender(WATCH);
		reports = new File(ReplicationAnalyzerTest.class.getResource("/replication").toURI());
		work = Files.createTempDirectory("dxi").toFile();
		List<String> keys = new ArrayList<String>();
		// A null name leaves every report as copied.
		device(keys, 60, "pw", null, null);
		// The detail report for ident 61 is replaced by a header and two rows whose end time is
		// empty.
		device(keys, 61, "pw", "replicationdetailnamespace_1.csv", "Node Type,Partition/Share Name,"
				+ "Barcode/User File Name,Status,Start Time,End Time,\nSource,share1,/a,Success,Mon Mar 02 10:00:00 2009,\n"
				+ "Source,share1,/b,Success,Mon Mar 02 10:01:00 2009,\n");
		// For ident 62 the second row has a seventh field, z.
		device(keys, 62, "pw", "replicationdetailnamespace_1.csv", "Node Type,Partition/Share Name,"
				+ "Barcode/User File Name,Status,Start Time,End Time,\nSource,share1,/a,Success,x,y,\n"
				+ "Source,share1,/b,Success,x,y,z,\n");
		// A null content deletes this report from the device's folder.
		device(keys, 63, "pw", "replicationdetailtgtcartordirfilebased_1.csv", null);
		// Every shell accepts only cli/pw, so ident 64's password "wrong" is refused.
		device(keys, 64, "wrong", null, null);
		// Down when its analyzer first connects.
		unreachable = device(keys, 65, "pw", null, null);
		// Stops the shell of ident 65, the last one added, before the agent starts; it leaves
		// SERVERS here, and the test that restarts it adds it back.
		DxiShellDevice.stop(SERVERS.remove(SERVERS.size() - 1));
		agent = TestAgent.start(keys.toArray(new String[0]));
		// Waits at most 60 s for the six analyzer messages.
		ANALYZED.await(60, TimeUnit.SECONDS);
		for (int ident = 60; ident <= 65; ident++) {
			// The config files are written only now, though the keys already point at them; each
			// refresh flag then makes the agent parse its file and persist the repository.
			Files.writeString(new File(work, ident + "-config.xml").toPath(), "<DXIConfig><SystemInfo><Name>dxi"
					+ ident + "</Name></SystemInfo></DXIConfig>");
			new File(agent.dataDir, "RefreshData_" + ident).createNewFile();
		}
	}

	/** A DXi at 127.0.0.<ident> whose shell serves the reports, one of them replaced (or removed if content is null). */
	private static File device(List<String> keys, int ident, String cliPassword, String name, String content) throws Exception {
		File folder = new File(work, "hurricane" + ident);
		folder.mkdir();
		for (File f : reports.listFiles()) {
			// Every report is copied before the chosen one is replaced or deleted, so the other
			// reports stay as in the resources.
			Files.copy(f.toPath(), new File(folder, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Files.copy(Paths.get("stubs/syscli/syscli"), new File(folder, "syscli").toPath());
		new File(folder, "syscli").setExecutable(true);
		if (name != null && content == null) {
			new File(folder, name).delete();
		} else if (name != null) {
			Files.writeString(new File(folder, name).toPath(), content);
		}
		// Every shell uses the login cli/pw, whatever cliPassword the agent is given.
		SERVERS.add(DxiShellDevice.start(folder, "127.0.0." + ident, "cli", "pw"));
		String p = "Devices.dxi" + ident + ".";
		// The config and status XML names point into work, and replicationFreqInSecs=60 sets the
		// analyzer cycle that the down-at-first test waits for.
		keys.addAll(Arrays.asList(p + "type=Quantum DXi6500", p + "ip=127.0.0." + ident, p + "ident=" + ident,
				p + "status=online", p + "protocol=http", p + "userName=admin", p + "password=secret",
				p + "configFreqInSecs=3600", p + "statusFreqInSecs=3600", p + "replicationFreqInSecs=60",
				p + "cliUserName=cli", p + "cliPassword=" + cliPassword, p + "replicationModulus=2",
				p + "configXmlName=" + new File(work, ident + "-config.xml"),
				p + "statusXmlName=" + new File(work, ident + "-status.xml")));
		return folder;
	}

	@AfterClass
	public static void stop() throws Exception {
		agent.stop();
		for (SshServer s : SERVERS) {
			DxiShellDevice.stop(s);
		}
		ANALYZER_LOG.removeAppender(WATCH);
	}

	private static List persisted(int ident) throws InterruptedException {
		// Matches by the container's device ident as a string, waiting up to 60 s; the objects
		// list may be empty, as for ident 64.
		RecordingArchiveProcessor.Archived a = RecordingArchiveProcessor.await(x -> x.collectible instanceof ReplicationContainer
				&& String.valueOf(ident).equals(((ReplicationContainer) x.collectible).getDeviceIdent()), 60000);
		assertNotNull("no ReplicationContainer persisted for " + ident, a);
		return a.objects;
	}

	/** Replication types of the reports parsed (one ReplicationInfoDO each). */
	private static Set<Integer> types(List objects) {
		return values(objects, ReplicationInfoDO.class, i -> i.getReplicationType());
	}

	private static <T, V> Set<V> values(List objects, Class<T> c, Function<T, V> f) {
		// A TreeSet drops duplicates and sorts, so the comparisons ignore row order and repeated
		// rows, and the values must be Comparable.
		Set<V> result = new TreeSet<V>();
		for (Object o : objects) {
			if (c.isInstance(o)) {
				result.add(f.apply(c.cast(o)));
			}
		}
		return result;
	}

	/** The first n fields of each data row of a report (the lines after its header). */
	private static Set<String> rows(String report, int n) throws Exception {
		Set<String> result = new TreeSet<String>();
		boolean isData = false;
		for (String line : Files.readAllLines(new File(reports, report).toPath())) {
			if (isData) {
				// split with -1 keeps trailing empty fields, and Arrays.copyOf cuts to n or pads
				// with null, which String.join writes as "null"; "Source,share1,/a" with n = 4
				// gives "Source|share1|/a|null".
				result.add(String.join("|", Arrays.copyOf(line.split(",", -1), n)));
			}
			// Set after the check, so the header line itself is never added but every later line
			// is.
			isData |= line.startsWith("Node Type");
		}
		return result;
	}

	private static String join(Object... values) {
		StringBuilder sb = new StringBuilder();
		for (Object v : values) {
			// The separator goes before each value once the builder is non-empty, matching rows():
			// join("/a", "x", "y") gives "/a|x|y".
			sb.append(sb.length() == 0 ? "" : "|").append(v);
		}
		return sb.toString();
	}

	@Test
	public void allSixReportsReachTheContainer() throws Exception {
		List objects = persisted(60);
		// Types 4 to 9 each have one ReplicationInfoDO naming its table.
		assertEquals(new TreeSet<String>(Arrays.asList("qntm_replication_detail_dxi:4", "qntm_replication_src_detail_catridge_file_dxi:5",
				"qntm_replication_trgt_detail_catridge_file_dxi:6", "qntm_replication_detail_summary_dxi:7",
				"qntm_replication_src_summary_catridge_file_dxi:8", "qntm_replication_trgt_summary_catridge_file_dxi:9")),
				values(objects, ReplicationInfoDO.class, i -> i.getTableName() + ":" + i.getReplicationType()));
		assertEquals(rows("replicationdetailnamespace_1.csv", 6), values(objects, ReplicationDetailDO.class,
				d -> join(d.getNodeType(), d.getPartitionShare(), d.getBarcodePath(), d.getStatus(), d.getStartTime(), d.getEndTime())));
		assertEquals(rows("replicationdetailsrccartordirfilebased_1.csv", 8), values(objects, ReplicationSrcDetailCatridgeFileDO.class,
				d -> join(d.getNodeType(), d.getPartitionShare(), d.getDataTarget(), d.getBarcodePath(), d.getStatus(),
						d.getStatusText(), d.getStartTime(), d.getEndTime())));
		assertEquals(rows("replicationdetailtgtcartordirfilebased_1.csv", 8), values(objects, ReplicationTrgtDetailCatridgeFileDO.class,
				d -> join(d.getNodeType(), d.getPartitionShare(), d.getDataSource(), d.getBarcodePath(), d.getStatus(),
						d.getStatusText(), d.getStartTime(), d.getEndTime())));
		assertEquals(rows("replicationsummarynamespace_1.csv", 7), values(objects, ReplicationSummaryDO.class,
				d -> join(d.getNodeType(), d.getPartitionShare(), d.getStatus(), d.getStartTime(), d.getEndTime(),
						d.getTotalBytes(), d.getMbPerSec())));
		assertEquals(rows("replicationsummarysrccartordirfilebased_1.csv", 6), values(objects, ReplicationSrcSummaryCatridgeFileDO.class,
				d -> join(d.getNodeType(), d.getPartitionShare(), d.getDataTarget(), d.getStatus(), d.getStartTime(), d.getEndTime())));
		assertEquals(rows("replicationsummarytgtcartordirfilebased_1.csv", 6), values(objects, ReplicationTrgtSummaryCatridgeFileDO.class,
				d -> join(d.getNodeType(), d.getPartitionShare(), d.getDataSource(), d.getStatus(), d.getStartTime(), d.getEndTime())));
		assertEquals(19, objects.size());
		// All objects, info and rows alike, carry ident 60 and aggregation type raw.
		assertEquals(new TreeSet<String>(Arrays.asList("60:raw")), values(objects, DataModel.class,
				d -> d.getDeviceIdent() + ":" + d.getAggType()));
	}

	@Test
	public void reportWithUnknownFieldCountIsSkipped() throws Exception {
		List objects = persisted(61);
		// Type 4, the replaced detail report, is missing while the other five reports are present.
		assertEquals(new TreeSet<Integer>(Arrays.asList(5, 6, 7, 8, 9)), types(objects));
		assertTrue(values(objects, ReplicationDetailDO.class, d -> d.getKey()).isEmpty());
	}

	@Test
	public void rowWithExtraFieldStopsTheLaterReports() throws Exception {
		List objects = persisted(62);
		// The second row keeps x and y and loses z, and no report after the detail report is
		// parsed; 3 objects fit the one info and its two rows.
		assertEquals(new TreeSet<Integer>(Arrays.asList(4)), types(objects));
		assertEquals(new TreeSet<String>(Arrays.asList("/a|x|y", "/b|x|y")),
				values(objects, ReplicationDetailDO.class, d -> join(d.getBarcodePath(), d.getStartTime(), d.getEndTime())));
		assertEquals(3, objects.size());
	}

	@Test
	public void missingReportEndsTheRunAtTheFailedMarker() throws Exception {
		List objects = persisted(63);
		// With the type 6 report deleted, only types 4 and 5 persist, and no report after it.
		assertEquals(new TreeSet<Integer>(Arrays.asList(4, 5)), types(objects));
		assertEquals(7, objects.size());
	}

	@Test
	public void aDeviceDownAtFirstIsAskedAgainTheNextCycle() throws Exception {
		// Restarts the shell of ident 65 over the same folder; adding it to SERVERS lets stop()
		// close it.
		SERVERS.add(DxiShellDevice.start(unreachable, "127.0.0.65", "cli", "pw"));
		// The next cycle comes the replication frequency (60 s) after the first; each manual refresh persists.
		RecordingArchiveProcessor.Archived a = null;
		// Up to 20 rounds of a refresh flag and a 5 s wait, about 100 s in all; createNewFile just
		// returns false while an earlier flag remains.
		for (int i = 0; i < 20 && a == null; i++) {
			new File(agent.dataDir, "RefreshData_65").createNewFile();
			a = RecordingArchiveProcessor.await(x -> x.collectible instanceof ReplicationContainer
					&& "65".equals(((ReplicationContainer) x.collectible).getDeviceIdent()) && !x.objects.isEmpty(), 5000);
		}
		assertNotNull(a);
		// The same 19 objects as ident 60, whose reports are also unchanged.
		assertEquals(19, a.objects.size());
	}

	@Test
	public void refusedCredentialsCollectNothing() throws Exception {
		// The container still persists, but with no objects.
		assertEquals(0, persisted(64).size());
	}
}
