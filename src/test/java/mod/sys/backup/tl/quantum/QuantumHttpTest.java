/*
 * Runs one agent against many Quantum devices, each served over HTTP or HTTPS on its own loopback
 * address. It checks what the agent persists for each device type: parsed records, unit
 * conversions to bytes, used percentages, rates between runs and logins with reserved characters.
 * Class setup starts every server before the agent. The helpers turn device settings into agent
 * keys, wait on the recording archive processor for a matching persist and read the persisted
 * records as property maps.
 */
package mod.sys.backup.tl.quantum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tektools.datamodel.GenericDataModel;

import devices.QuantumWebDevice;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import support.RecordingArchiveProcessor;
import support.RecordingArchiveProcessor.Archived;
import support.TestAgent;

/** Each Quantum device type collected by the agent from the web device stand-in (or local files). */
public class QuantumHttpTest {

	/**
	 * Every server started by setup, stopped in stop() after the agent.
	 */
	private static final List<HttpServer> SERVERS = new ArrayList<HttpServer>();
	/** A password with characters that a URL query reserves. */
	private static final String RESERVED = "p&ss #1+%";
	private static TestAgent agent;
	private static File dxiFolder;
	private static File dx5500Folder;

	@BeforeClass
	public static void start() throws Exception {
		// The two DXi devices get temporary copies of the resource files because refresh rewrites
		// StatusInfo.xml; separate folders keep the shared resources unchanged and the counters of
		// idents 13 and 18 independent.
		dxiFolder = Files.createTempDirectory("dxi").toFile();
		dx5500Folder = Files.createTempDirectory("dx5500").toFile();
		for (String f : new String[] { "ConfigInfo.xml", "StatusInfo.xml" }) {
			Files.copy(resource("dxi/" + f).toPath(), new File(dxiFolder, f).toPath());
			Files.copy(resource("dxi/" + f).toPath(), new File(dx5500Folder, f).toPath());
		}
		serve(resource("px720"), "127.0.0.10", 443, true);
		serve(resource("px500"), "127.0.0.11", 80, false);
		serve(resource("dx"), "127.0.0.12", 80, false);
		serve(dxiFolder, "127.0.0.13", 80, false);
		serve(resource("dpm5500"), "127.0.0.14", 8098, true);
		serve(resource("i2000"), "127.0.0.15", 80, false);
		serve(resource("i500"), "127.0.0.16", 80, false);
		serve(dx5500Folder, "127.0.0.18", 80, false);
		// Idents 19 to 21 reuse the dx and i500 resources but require the reserved password, which
		// their device keys pass below.
		SERVERS.add(QuantumWebDevice.start(resource("dx"), "127.0.0.19", 80, "admin", RESERVED, false));
		SERVERS.add(QuantumWebDevice.start(resource("dx"), "127.0.0.20", 80, "admin", RESERVED, false));
		SERVERS.add(QuantumWebDevice.start(resource("i500"), "127.0.0.21", 80, "admin", RESERVED, false));
		List<String> keys = new ArrayList<String>();
		device(keys, "px720", "Quantum PX720", 10, "https");
		device(keys, "px500", "Quantum PX500", 11, "http");
		device(keys, "dx", "Quantum DX3000", 12, "http", "enablePerformance=true");
		device(keys, "dxi", "Quantum DXi6500", 13, "http", "enablePerformance=true", "replicationFreqInSecs=0");
		device(keys, "dpm", "Quantum DPM5500", 14, "https");
		device(keys, "i2000", "Quantum Scalar i2000(XML)", 15, "http");
		device(keys, "i500", "Quantum Scalar i500(XML)", 16, "http");
		device(keys, "local", "Quantum PX720", 17, "http",
				"configXmlName=" + resource("px720/config_xml.php"), "statusXmlName=" + resource("px720/status_xml.php"));
		device(keys, "dx5500", "Quantum DXi5500", 18, "http", "enablePerformance=true");
		device(keys, "dxiReserved", "Quantum DXi6500", 19, "http", "password=" + RESERVED);
		device(keys, "dxReserved", "Quantum DX3000", 20, "http", "password=" + RESERVED);
		device(keys, "i500Reserved", "Quantum Scalar i500(XML)", 21, "http", "password=" + RESERVED);
		agent = TestAgent.start(keys.toArray(new String[0]));
	}

	@AfterClass
	public static void stop() {
		agent.stop();
		SERVERS.forEach(QuantumWebDevice::stop);
	}

	static File resource(String name) throws Exception {
		// new File(URI) accepts only file: URIs, so the resources must lie unpacked on disk rather
		// than inside a jar.
		return new File(QuantumHttpTest.class.getResource("/quantum/" + name).toURI());
	}

	static void serve(File folder, String ip, int port, boolean https) throws Exception {
		SERVERS.add(QuantumWebDevice.start(folder, ip, port, "admin", "secret", https));
	}

	/** Keys of an online device at 127.0.0.<ident> as admin/secret, config and status hourly. */
	static void device(List<String> keys, String name, String type, int ident, String protocol, String... more) {
		// Each key has the form Devices.<name>.<setting>=<value>; extra settings are appended
		// after the defaults, so a repeated setting such as password appears twice in the list.
		String p = "Devices." + name + ".";
		keys.addAll(Arrays.asList(p + "type=" + type, p + "ip=127.0.0." + ident, p + "ident=" + ident, p + "status=online",
				p + "protocol=" + protocol, p + "userName=admin", p + "password=secret", p + "configFreqInSecs=3600",
				p + "statusFreqInSecs=3600"));
		for (String m : more) {
			keys.add(p + m);
		}
	}

	/** The first persist of <ident>_quantum holding a record. */
	static Archived persisted(int ident, String record, long timeoutMs) throws Exception {
		// Only persists of <ident>_quantum holding at least one row of the record match, so
		// earlier persists of the same archive without it are passed over; the assertion fails if
		// none arrives in time.
		Archived a = RecordingArchiveProcessor.await(x -> x.collectible.getArchiveName().equals(ident + "_quantum")
				&& !rows(x, record).isEmpty(), timeoutMs);
		assertNotNull(ident + "_quantum with " + record, a);
		return a;
	}

	static List<GenericDataModel> objects(Archived a, String record) {
		List<GenericDataModel> objects = new ArrayList<GenericDataModel>();
		for (Object o : a.objects) {
			// Other objects and records of other names are skipped, so the list keeps the
			// persisted order of one record's rows.
			if (o instanceof GenericDataModel && record.equals(((GenericDataModel) o).getDataModelName())) {
				objects.add((GenericDataModel) o);
			}
		}
		return objects;
	}

	static List<Map> rows(Archived a, String record) {
		List<Map> rows = new ArrayList<Map>();
		objects(a, record).forEach(o -> rows.add(o.getProperties()));
		return rows;
	}

	/** A converted value: the handlers store bytes as Float.toString. */
	static float num(Map row, String key) {
		// Parsing back to float lets the tests compare with exact powers of two, such as 1.5 *
		// 2^30 = 1610612736, which a float holds exactly.
		return Float.parseFloat((String) row.get(key));
	}

	/** Sets the first port's counters in the device's status file, refreshes it by hand and returns the persist that follows. */
	static Archived refresh(int ident, File folder, Archived previous, long received, long transmitted) throws Exception {
		Path status = new File(folder, "StatusInfo.xml").toPath();
		// replaceFirst changes only the first BytesReceived and BytesTransmitted elements, those
		// of the first port in the file.
		Files.writeString(status, Files.readString(status).replaceFirst("<BytesReceived>\\d+<", "<BytesReceived>" + received + "<")
				.replaceFirst("<BytesTransmitted>\\d+<", "<BytesTransmitted>" + transmitted + "<"));
		File flag = new File(agent.dataDir, "RefreshData_" + ident);
		// createNewFile returns false if a flag from an earlier refresh is still there, so each
		// refresh depends on the previous flag having been deleted, which the end of this method
		// asserts.
		assertTrue(flag.createNewFile());
		// The aggregation time of the previous persist's first port marks which persist is new:
		// only one with a later time is accepted, within 40 s.
		long before = objects(previous, "DXIStatus_NodePortInfo").get(0).getAggTime();
		Archived a = RecordingArchiveProcessor.await(x -> x.collectible.getArchiveName().equals(ident + "_quantum")
				&& !objects(x, "DXIStatus_NodePortInfo").isEmpty() && objects(x, "DXIStatus_NodePortInfo").get(0).getAggTime() > before, 40000);
		assertNotNull(a);
		// Waits at most 50 x 100 ms = 5 s for the agent to remove the flag, so the next refresh
		// can create it again.
		for (int i = 0; i < 50 && flag.exists(); i++) {
			Thread.sleep(100); // deleted right after the status gather that persisted
		}
		assertFalse(flag.exists());
		return a;
	}

	/** Node1 eth0's rates in a persist match its counter increases over the time since the previous one. */
	static void assertPortRates(Archived previous, Archived a, double received, double transmitted) {
		// get() throws if Node1 eth0 has no perf row in this persist.
		Map port = rows(a, "DXIStatus_NodePortInfo_Perf").stream().filter(r -> "Node1 eth0".equals(r.get("Name"))).findFirst().get();
		long t1 = objects(previous, "DXIStatus_NodePortInfo").get(0).getAggTime();
		long t2 = objects(a, "DXIStatus_NodePortInfo").get(0).getAggTime();
		// Each rate must equal the increase divided by the seconds between the two aggregation
		// times: 900000 bytes over a 30 s gap gives 30000 B/s, and 900000 / 30000 = 30 must match
		// secs within 1 s.
		double secs = (t2 - t1) / 1000.0;
		assertEquals(secs, received / num(port, "BytesReceivedPerSec"), 1.0);
		assertEquals(secs, transmitted / num(port, "BytesTransmittedPerSec"), 1.0);
	}

	@Test
	public void px720OverHttpsWithBasicAuthThenConfigTimeWritten() throws Exception {
		List<Map> config = rows(persisted(10, "Config_EnclosureInfo", 20000), "Config_EnclosureInfo");
		assertEquals("PX7F1002", config.get(1).get("SerialNumber"));
		// Config and status come from separate persists; the status one must also carry a
		// qntm_time row of type 1.
		Archived status = persisted(10, "Status_TapeDriveInfo", 20000);
		assertEquals("Cleaning", rows(status, "Status_TapeDriveInfo").get(1).get("Status"));
		assertEquals("1", rows(status, "qntm_time").get(0).get("Type"));
	}

	@Test
	public void px500ReadsStatusXml() throws Exception {
		List<Map> drives = rows(persisted(11, "PX500Status_DriveGroupInfo", 20000), "PX500Status_DriveGroupInfo");
		assertEquals(Arrays.asList("PX5D01", "PX5D02"), Arrays.asList(drives.get(0).get("SerialNumber"), drives.get(1).get("SerialNumber")));
	}

	@Test
	public void dxLogsInConvertsUnitsAndHandsOnReplicationPerf() throws Exception {
		Archived a = persisted(12, "DXStatus_PartitionInfo", 20000);
		Map part = rows(a, "DXStatus_PartitionInfo").get(0);
		// The expected values are exact binary multiples: 1.5 * 2^30 = 1610612736 bytes and 512 *
		// 2^20 = 536870912 bytes.
		assertEquals(1.5 * (1L << 30), num(part, "CapacityInBytes"), 0);
		assertEquals(512.0 * (1L << 20), num(part, "FreeInBytes"), 0);
		Map perf = rows(a, "DXIStatus_Replication_Perf").get(0);
		assertEquals("Replication", perf.get("ElementType"));
		assertEquals(750.0 * (1L << 20), num(perf, "TotalSentInBytes"), 0);
		assertTrue(rows(a, "qntm_time").stream().anyMatch(r -> "3".equals(r.get("Type"))));
	}

	@Test
	public void dxiConvertsUnitsAndAfterManualRefreshComputesPortRates() throws Exception {
		Archived first = persisted(13, "DXIStatus_NodePortInfo", 20000);
		List<Map> metrics = rows(first, "DXIStatus_StorageMetricsInfo");
		assertEquals(10.0 * (1L << 40), num(metrics.get(0), "CapacityInBytes"), 0);
		// usedPercent is a string with one decimal here, while the i2000 test expects "25" and
		// "33.33".
		assertEquals("35.0", metrics.get(0).get("usedPercent"));
		assertEquals("80.0", metrics.get(1).get("usedPercent"));
		assertEquals("2", rows(first, "DXIStatus_NodePortInfo").get(2).get("TTAssociationTTNodeNodeNumber.1"));
		assertEquals("Storage", rows(first, "DXIStatus_StorageMetricsInfo_Perf").get(0).get("ElementType"));
		// The first persist has no previous counters, so it holds no port rate rows yet.
		assertTrue(rows(first, "DXIStatus_NodePortInfo_Perf").isEmpty());

		// Setting 1900000 and 2450000 is checked as increases of 900000 and 450000, so the status
		// file starts these counters at 1000000 and 2000000.
		Archived second = refresh(13, dxiFolder, first, 1900000, 2450000);
		assertPortRates(first, second, 900000, 450000);
		// A counter that went down (a reboot) gives no rate that cycle; the next rate counts from it.
		Archived third = refresh(13, dxiFolder, second, 100000, 200000);
		assertTrue(rows(third, "DXIStatus_NodePortInfo_Perf").stream().noneMatch(r -> "Node1 eth0".equals(r.get("Name"))));
		// Counted from the lowered counters: 400000 - 100000 = 300000 and 500000 - 200000 =
		// 300000.
		assertPortRates(third, refresh(13, dxiFolder, third, 400000, 500000), 300000, 300000);
	}

	@Test
	public void dxClientComputesNodePortRatesOverTheTimeBetweenRuns() throws Exception {
		Archived first = persisted(18, "DXIStatus_NodePortInfo", 20000);
		// Ident 18 is a DXi5500 served from its own folder; the same rate check as for ident 13
		// applies.
		assertPortRates(first, refresh(18, dx5500Folder, first, 1900000, 2450000), 900000, 450000);
	}

	@Test
	public void credentialsWithCharactersAUrlReservesLogIn() throws Exception {
		// Each of the three passes only if its login with the reserved password succeeds and a
		// persist with data follows.
		persisted(19, "DXConfig_EnclosureInfo", 20000);
		persisted(20, "DXConfig_EnclosureInfo", 20000);
		persisted(21, "ILayerLibrary_DriveInfo", 20000);
	}

	@Test
	public void dpm5500OverHttpsOnDefaultPortConvertsByUnitKeys() throws Exception {
		Archived a = persisted(14, "DPM5500Status_RaidSetInfo", 20000);
		Map raid = rows(a, "DPM5500Status_RaidSetInfo").get(0);
		// The multipliers 2^20, 2^30 and 2^40 across these checks show values of one record type
		// converting to bytes from several units.
		assertEquals(2.0 * (1L << 30), num(raid, "CapacityInBytes"), 0);
		assertEquals(64.0 * 1024, num(raid, "StripeSizeInBytes"), 0);
		List<Map> disks = rows(a, "DPM5500Status_DiskInfo");
		assertEquals(500.0 * (1L << 20), num(disks.get(0), "CapacityInBytes"), 0);
		assertEquals(3.0 * (1L << 40), num(disks.get(2), "CapacityInBytes"), 0);
		// A unit it does not know leaves the value as read.
		assertEquals("7", disks.get(3).get("CapacityInBytes"));
	}

	@Test
	public void scalarI2000AddsUsedPercent() throws Exception {
		List<Map> metrics = rows(persisted(15, "DXIStatus_StorageMetricsInfo", 20000), "DXIStatus_StorageMetricsInfo");
		assertEquals("25", metrics.get(0).get("usedPercent"));
		// Percentages here keep up to two decimals and drop a zero fraction.
		assertEquals("33.33", metrics.get(1).get("usedPercent"));
	}

	@Test
	public void scalarI500SendsCredentialsInQuery() throws Exception {
		List<Map> drives = rows(persisted(16, "ILayerLibrary_DriveInfo", 20000), "ILayerLibrary_DriveInfo");
		assertEquals("Offline", drives.get(1).get("Status"));
	}

	@Test
	public void localXmlFilesAreParsedInsteadOfTheUrl() throws Exception {
		// The two tape drive rows come from the local status file, although no server answers at
		// this address.
		assertEquals(2, rows(persisted(17, "Status_TapeDriveInfo", 20000), "Status_TapeDriveInfo").size());
	}
}
