/*
 * Starts an agent with two devices. Ident 31 reads its configuration and status from local XML
 * files; ident 32 cannot be reached, so it produces a failed-connection bean. collect waits for
 * the config batch, the status batch and device 32's bean, then stops the agent. Each test
 * recreates the database with device 31 marked active, replays a batch through the licensed
 * container subclass, and checks the tables, associations, times and failed-connection rows.
 */
package data.sys.backup.tl.quantum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tektools.datamodel.GenericDataModel;

import java.io.File;
import java.util.Arrays;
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
 * QuantumContainer and FailedConnectionBean writes, behind the licence: a DXi device reading local
 * XML files and a PX720 whose web device is down are collected by the agent, then the persisted
 * objects are inserted into the test database.
 */
public class QuantumContainerDbTest {

	private static List config;
	private static List status;
	private static FailedConnectionBean failed;
	/**
	 * Collection time of the first config object. It is expected as the Time of the config rows
	 * and of the device's qntm_time row.
	 */
	private static long configTime;

	@BeforeClass
	public static void collect() throws Exception {
		String dir = new File("src/test/resources/quantum").getAbsolutePath();
		TestAgent agent = TestAgent.start(
				"Devices.dxi.type=Quantum DXi6500", "Devices.dxi.ip=127.0.0.81", "Devices.dxi.ident=31",
				"Devices.dxi.status=online", "Devices.dxi.protocol=http", "Devices.dxi.userName=u",
				"Devices.dxi.password=p", "Devices.dxi.configFreqInSecs=3600", "Devices.dxi.statusFreqInSecs=3600",
				"Devices.dxi.replicationFreqInSecs=0", "Devices.dxi.configXmlName=" + dir + "/dxi-config.xml",
				"Devices.dxi.statusXmlName=" + dir + "/dxi-status.xml",
				"Devices.down.type=Quantum PX720", "Devices.down.ip=127.0.0.80", "Devices.down.ident=32",
				"Devices.down.status=online", "Devices.down.protocol=http", "Devices.down.userName=u",
				"Devices.down.password=p", "Devices.down.configFreqInSecs=3600", "Devices.down.statusFreqInSecs=3600");
		try {
			// Batches are matched by content, not by arrival order: the one holding the config
			// node-info model is the config batch, and the one holding the status node-info model
			// is the status batch.
			config = RecordingArchiveProcessor.await(a -> has(a, "DXIConfig_NodeInfo"), 15000).objects;
			status = RecordingArchiveProcessor.await(a -> has(a, "DXIStatus_NodeInfo"), 15000).objects;
			// Only a failed-connection bean whose device id is 32 is accepted.
			failed = (FailedConnectionBean) RecordingArchiveProcessor.await(a -> a.collectible instanceof FailedConnectionBean
					&& ((FailedConnectionBean) a.collectible).getFailedConnection().getSubagentDeviceId() == 32, 15000).collectible;
		} finally {
			agent.stop();
		}
		configTime = ((GenericDataModel) config.get(0)).getAggTime();
	}

	/**
	 * Returns true when any object of the batch is a data model with the given name; objects of
	 * other types are skipped.
	 */
	private static boolean has(Archived a, String name) {
		for (Object o : a.objects) {
			if (o instanceof GenericDataModel && name.equals(((GenericDataModel) o).getDataModelName())) {
				return true;
			}
		}
		return false;
	}

	/** The host hands each persisted container to insertToDB on its own (fresh) copy. */
	private static boolean insert(List objects) {
		// The licensed subclass makes the licence check pass; "31" is the device id the rows are
		// written under.
		LicensedQuantumContainer c = RecordingArchiveProcessor.fill(new LicensedQuantumContainer(), "31", objects);
		return c.insertToDB(c);
	}

	@Before
	public void freshDatabase() throws Exception {
		TestDatabase.create();
		// Row (31, 1) marks device 31 as active. The inactive test sets Active to 0 and expects
		// nothing to be written.
		TestDatabase.update("insert into devices values (31, 1)");
	}

	@Test
	public void collectedObjectsGoToTheirTablesWithIdsAssociationsAndTimes() throws Exception {
		// A stale failure row for device 31, which the successful inserts are expected to clear.
		TestDatabase.update("insert into qntm_failed_connection values (31, 1, 'Connection failed')");
		assertTrue(insert(config));
		assertTrue(insert(status));
		// Time of the last status object, used for the status-time association rows.
		long statusTime = ((GenericDataModel) status.get(status.size() - 1)).getAggTime();
		// Ids run across node and port rows: nodes get 0 and 1, ports get 2 and 3. The association
		// rows link them through those ids.
		assertEquals("[0, " + configTime + ", 1, node1, CX1001];[1, " + configTime + ", 2, node2, CX1002];",
				TestDatabase.select("select Id, Time, NodeNumber, Name, SerialNumber from qntm_config_node_dxi where DeviceId=31 order by Id"));
		assertEquals("[2, eth0, 127.0.0.81];[3, eth0, 127.0.0.82];",
				TestDatabase.select("select Id, Name, IPAddress from qntm_config_port_dxi order by Id"));
		assertEquals("[0, Normal];[1, Attention];", TestDatabase.select("select Id, Status from qntm_status_node_dxi order by Id"));
		assertEquals("[2, 1, Up, 1000.0, 2000.0];[3, 1, Down, 0.0, 0.0];",
				TestDatabase.select("select Id, PortIndex, Status, BytesTransmitted, BytesReceived from qntm_status_port_dxi order by Id"));
		// nodes link to themselves, ports to their node, at the time of their collection
		assertEquals("[" + configTime + ", 0, 0];[" + configTime + ", 1, 1];[" + configTime + ", 0, 2];[" + configTime + ", 1, 3];"
				+ "[" + statusTime + ", 0, 0];[" + statusTime + ", 1, 1];[" + statusTime + ", 0, 2];[" + statusTime + ", 1, 3];",
				TestDatabase.select("select Time, Role, ResultRole from qntm_association where DeviceId=31 order by Time, ResultRole"));
		List<Map<String, Object>> disk = TestDatabase.rows("select * from qntm_status_storagemetrics_dxi where Name='Disk'");
		assertEquals(1, disk.size());
		// The disk metrics row has no Id. Its capacity is checked as 10 GiB to within 1000 bytes.
		assertEquals(null, disk.get(0).get("Id"));
		assertEquals(10.0 * (1L << 30), (Double) disk.get(0).get("CapacityInBytes"), 1e3);
		assertEquals(40.0, disk.get(0).get("usedPercent"));
		// Rows under DeviceId -1 are excluded here and checked on their own: exactly one of type 2
		// is expected.
		assertEquals("[31, 1, " + configTime + "];", TestDatabase.select("select DeviceId, Type, Time from qntm_time where DeviceId<>-1"));
		assertEquals(1, TestDatabase.rows("select * from qntm_time where DeviceId=-1 and Type=2").size());
		assertEquals(0, TestDatabase.rows("select * from qntm_failed_connection").size());
	}

	@Test
	public void inactiveDeviceWritesNothing() throws Exception {
		// With every device inactive, both inserts must return false and leave the row count
		// unchanged.
		TestDatabase.update("update devices set Active=0");
		long before = TestDatabase.countAllRows();
		assertFalse(insert(config));
		assertFalse(insert(status));
		assertEquals(before, TestDatabase.countAllRows());
	}

	@Test
	public void configTimeRemovesTheDevicesOlderConfigRows() throws Exception {
		// Three node rows: the current one at configTime, an older one of device 31, and one of
		// device 33. Only device 31's older row should go, in the node table and the port table
		// alike.
		TestDatabase.update("insert into qntm_config_node_dxi (DeviceId, Time, Name) values (31, " + configTime
				+ ", 'current'), (31, 1000, 'older'), (33, 1000, 'other device')");
		TestDatabase.update("insert into qntm_config_port_dxi (DeviceId, Time, Name) values (31, 1000, 'older')");
		// the status batch carries the config time object written after the config batch
		assertTrue(insert(status));
		assertEquals("[current];[other device];", TestDatabase.select("select Name from qntm_config_node_dxi order by Name"));
		assertEquals("", TestDatabase.select("select Name from qntm_config_port_dxi"));
	}

	@Test
	public void failedConnectionIsWritten() throws Exception {
		// The bean writes its own status message, so the row under device 32 holds the failure
		// time and that message.
		assertTrue(failed.insertToDB(failed));
		assertEquals(Arrays.asList(failed.getFailedConnection().getTime(), "Connection failed").toString() + ";",
				TestDatabase.select("select Time, Status from qntm_failed_connection where DeviceId=32"));
	}
}
