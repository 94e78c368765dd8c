/*
 * Starts the agent in this JVM once for the whole class, with one Quantum device whose
 * configuration comes from a local XML file, and waits until the recording processor has seen a
 * Quantum container that holds data objects. The static fields hand that container and the row
 * counts taken before and after the run to the tests. One test checks that the run and a direct
 * archive call add no rows, one captures the log output of postamble(null), and one checks the
 * collection-status rows written for device 41.
 */
package parse.sys.backup.tl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import data.sys.backup.tl.falconstor.FalconstorContainer;
import data.sys.backup.tl.quantum.LicensedQuantumContainer;
import data.sys.backup.tl.quantum.QuantumContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.BeforeClass;
import org.junit.Test;

import support.RecordingArchiveProcessor;
import support.RecordingArchiveProcessor.Archived;
import support.TestAgent;
import support.TestDatabase;

/** The archive processor's licence gate and the collection status rows. */
public class TapeLibraryDataModelArchiveProcessorTest {

	private static Archived archived;
	private static long rowsBeforeRun;
	private static long rowsAfterRun;

	@BeforeClass
	public static void collect() throws Exception {
		TestDatabase.create();
		TestDatabase.update("insert into devices values (41, 1)");
		// Counted after the device insert, so the comparisons later see only rows that collection
		// or archiving add.
		rowsBeforeRun = TestDatabase.countAllRows();
		TestAgent agent = TestAgent.start("Devices.dxi.type=Quantum DXi6500", "Devices.dxi.ip=127.0.0.81",
				"Devices.dxi.ident=41", "Devices.dxi.status=online", "Devices.dxi.protocol=http",
				"Devices.dxi.userName=u", "Devices.dxi.password=p", "Devices.dxi.configFreqInSecs=3600",
				"Devices.dxi.statusFreqInSecs=0", "Devices.dxi.replicationFreqInSecs=0",
				"Devices.dxi.configXmlName=" + new File("src/test/resources/quantum/dxi-config.xml").getAbsolutePath());
		try {
			// Waits up to 15000 ms; await returns null on timeout, and the tests that read
			// archived.collectible then fail with a NullPointerException.
			archived = RecordingArchiveProcessor.await(a -> a.collectible instanceof QuantumContainer && !a.objects.isEmpty(), 15000);
		} finally {
			// Stopped in finally, so a timeout or interruption does not leave the agent and its
			// XML-RPC server running.
			agent.stop();
		}
		// Counted after stop, so the count includes whatever the run wrote before shutdown.
		rowsAfterRun = TestDatabase.countAllRows();
	}

	@Test
	public void unlicensedServerRefusesEveryWrite() throws Exception {
		// Equal totals over every table mean the run wrote no row anywhere.
		assertEquals(rowsBeforeRun, rowsAfterRun);
		TapeLibraryDataModelArchiveProcessor processor = new TapeLibraryDataModelArchiveProcessor();
		assertFalse(processor.isLicensed(archived.collectible, null));
		// even a container whose device licence answers true is not handed to insertToDB
		processor.archive(RecordingArchiveProcessor.fill(new LicensedQuantumContainer(), "41", archived.objects), null);
		// Still the baseline, so archive passed nothing to the database even for the licensed
		// container.
		assertEquals(rowsBeforeRun, TestDatabase.countAllRows());
	}

	@Test
	public void postambleOfNullOnlyLogs() {
		final List<String> logged = new ArrayList<String>();
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent e) {
				logged.add(e.getLevel() + " " + e.getRenderedMessage());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		Logger logger = Logger.getLogger(TapeLibraryDataModelArchiveProcessor.class.getName());
		// The appender is attached only around the call and removed in finally, so log events from
		// other code are not recorded.
		logger.addAppender(appender);
		try {
			new TapeLibraryDataModelArchiveProcessor().postamble(null);
		} finally {
			logger.removeAppender(appender);
		}
		// List.toString wraps the entries in brackets, so this matches exactly one ERROR event
		// with that message.
		assertEquals("[ERROR TapeLibraryDataModelArchiveProcessor Collectible object null!]", logged.toString());
	}

	@Test
	public void collectionStatusRowOfTheDeviceIsUpdated() throws Exception {
		// Only the qntm table has a row beforehand, so the count of two below shows that its
		// existing row was not duplicated and that the ent_vtape_library_info row was created.
		TestDatabase.update("insert into collection_status values (41, 'qntm_config_subsystem', 1)");
		long start = System.currentTimeMillis();
		QuantumContainer.updateCollectionStatus(41);
		FalconstorContainer.updateCollectionStatus(41, "ent_vtape_library_info");
		// Ordered by name, "ent_..." sorts before "qntm_...", which fixes the indexes checked
		// below.
		List<Map<String, Object>> rows = TestDatabase.rows("select TableName, LastCollectionTime from collection_status"
				+ " where DeviceId=41 order by TableName");
		assertEquals(2, rows.size());
		assertEquals("ent_vtape_library_info", rows.get(0).get("TableName"));
		assertEquals("qntm_config_subsystem", rows.get(1).get("TableName"));
		for (Map<String, Object> row : rows) {
			// Holds only if LastCollectionTime is stored in milliseconds since the epoch, the same
			// unit as start.
			assertTrue(((Number) row.get("LastCollectionTime")).longValue() >= start);
		}
	}
}
