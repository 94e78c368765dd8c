/*
 * Polls a remote storage device over SSH on a background thread and loads six kinds of replication
 * CSV report into a parser repository. Each cycle, run() connects, authenticates with a password,
 * opens a shell and asks the device to generate its replication report. For each report kind it
 * then sends a shell command that prints one CSV file followed by a done or failed marker line.
 * ignoreData() skips output up to the CSV header, and parseReplicationData() picks a column layout
 * from the first data line's comma count, feeds the fields into the mock parser and flushes them
 * to the repository in batches. The shared flag m_IsErrorDetected is reset at the start of each
 * cycle; once any step sets it, the later steps are skipped and the next cycle comes sooner.
 */
package mod.sys.backup.tl.quantum;

import com.sshtools.j2ssh.SshClient;
import com.sshtools.j2ssh.authentication.AuthenticationProtocolState;
import com.sshtools.j2ssh.authentication.PasswordAuthenticationClient;
import com.sshtools.j2ssh.session.SessionChannelClient;
import com.sshtools.j2ssh.transport.IgnoreHostKeyVerification;
import com.tektools.agent.parser.GenericParserModule;
import com.tektools.agent.parser.GenericParserSubModule;
import com.tektools.agent.parser.mock.MockCallback;
import com.tektools.agent.parser.mock.MockParser;
import com.tektools.datamodel.Container;
import com.tektools.kernel.Module;

import data.sys.backup.tl.TapeLibraryModuleConstants;
import data.sys.backup.tl.quantum.ReplicationContainer;
import data.sys.backup.tl.quantum.dmo.ReplicationDetailDO;
import data.sys.backup.tl.quantum.dmo.ReplicationInfoDO;
import data.sys.backup.tl.quantum.dmo.ReplicationSrcDetailCatridgeFileDO;
import data.sys.backup.tl.quantum.dmo.ReplicationSrcSummaryCatridgeFileDO;
import data.sys.backup.tl.quantum.dmo.ReplicationSummaryDO;
import data.sys.backup.tl.quantum.dmo.ReplicationTrgtDetailCatridgeFileDO;
import data.sys.backup.tl.quantum.dmo.ReplicationTrgtSummaryCatridgeFileDO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class ReplicationAnalyzer implements Runnable, TapeLibraryModuleConstants {
	
	/**
	 * File name prefixes of the six CSV reports; each is used both in the remote glob and as the
	 * data-type label in log lines.
	 */
	private static final String FILE_NAME_PREFIX_REPLICATION_DETAIL 				= "replicationdetailnamespace";
	private static final String FILE_NAME_PREFIX_REPLICATION_DETAIL_SRC 			= "replicationdetailsrccartordirfilebased";
	private static final String FILE_NAME_PREFIX_REPLICATION_DETAIL_TRGT			= "replicationdetailtgtcartordirfilebased";
	private static final String FILE_NAME_PREFIX_REPLICATION_SUMMARY				= "replicationsummarynamespace";
	private static final String FILE_NAME_PREFIX_REPLICATION_SUMMARY_SRC			= "replicationsummarysrccartordirfilebased";
	private static final String FILE_NAME_PREFIX_REPLICATION_SUMMARY_TRGT			= "replicationsummarytgtcartordirfilebased";

	/**
	 * Marker line the remote shell prints after a report command succeeds; parseReplicationData
	 * stops reading when it sees this or the failed marker.
	 */
	private static final String END_OF_DATA				= "@@ttdone@@";
	/**
	 * Backslash-escaped form sent to the shell. The shell strips the backslashes, so the echo
	 * prints the plain marker, while the command text echoed back by the pseudo terminal does not
	 * contain the plain marker and cannot end the read early.
	 */
	private static final String END_OF_DATA_ESCAPED		= "@@\\t\\t\\d\\o\\n\\e@@";
	
	/**
	 * Marker printed when the report command or the report generation fails; ignoreData and
	 * parseReplicationData set m_IsErrorDetected when they see it.
	 */
	private static final String END_OF_DATA_FAILED			= "@@ttfailed@@";
	private static final String END_OF_DATA_FAILED_ESCAPED	= "@@\\t\\t\\f\\a\\i\\l\\e\\d@@";

	/**
	 * Reads only the first file that matches the glob, because exit leaves the subshell after one
	 * iteration. grep keeps non-empty lines and stops after 10050 of them. If no file matches, or
	 * grep outputs nothing, the exit status is non-zero and the failed marker is echoed instead of
	 * the done marker.
	 */
	private static final String CMD_REPLICATION_DETAIL = 
		"(for i in /data/hurricane/" + FILE_NAME_PREFIX_REPLICATION_DETAIL + "*.csv; " +
		"do cat < $i |grep -m 10050 .; exit; done) && echo " + END_OF_DATA_ESCAPED + " || echo " + END_OF_DATA_FAILED_ESCAPED;

	private static final String CMD_REPLICATION_DETAIL_SRC = 
		"(for i in /data/hurricane/" + FILE_NAME_PREFIX_REPLICATION_DETAIL_SRC + "*.csv; " +
		"do cat < $i | grep -m 10050 .; exit; done) && echo " + END_OF_DATA_ESCAPED + " || echo " + END_OF_DATA_FAILED_ESCAPED;

	private static final String CMD_REPLICATION_DETAIL_TRGT = 
		"(for i in /data/hurricane/" + FILE_NAME_PREFIX_REPLICATION_DETAIL_TRGT + "*.csv; " +
		"do cat < $i | grep -m 10050 .; exit; done) && echo " + END_OF_DATA_ESCAPED + " || echo " + END_OF_DATA_FAILED_ESCAPED;

	/**
	 * Summary commands pass the file through without grep, so blank lines reach the parser and
	 * there is no line cap.
	 */
	private static final String CMD_REPLICATION_SUMMARY = 
		"(for i in /data/hurricane/" + FILE_NAME_PREFIX_REPLICATION_SUMMARY + "*.csv; " +
		"do cat < $i; exit; done) && echo " + END_OF_DATA_ESCAPED + " || echo " + END_OF_DATA_FAILED_ESCAPED;

	private static final String CMD_REPLICATION_SUMMARY_SRC = 
		"(for i in /data/hurricane/" + FILE_NAME_PREFIX_REPLICATION_SUMMARY_SRC + "*.csv; " +
		"do cat < $i; exit; done) && echo " + END_OF_DATA_ESCAPED + " || echo " + END_OF_DATA_FAILED_ESCAPED;
	
	private static final String CMD_REPLICATION_SUMMARY_TRGT = 
		"(for i in /data/hurricane/" + FILE_NAME_PREFIX_REPLICATION_SUMMARY_TRGT + "*.csv; " +
		"do cat < $i; exit; done) && echo " + END_OF_DATA_ESCAPED + " || echo " + END_OF_DATA_FAILED_ESCAPED;
	
	/**
	 * Registered as a parser record in the constructor, but no object definition is bound to it
	 * there.
	 */
	private static final String TIME_RECORD_NAME = "~qntm_time";

	private Logger m_Logger = Logger.getLogger(ReplicationAnalyzer.class.getName());
	/**
	 * Log prefix; the constructor appends the device ident in parentheses so log lines from
	 * several analyzers can be told apart.
	 */
	private String CN = "ReplicationAnalyzer";

	/**
	 * Stdin of the remote shell; sendViaTelnet writes commands here. Set each cycle once the shell
	 * has started.
	 */
	private OutputStream m_SshOutputStream;
	
	/**
	 * Stdout of the remote shell. It is read line by line by ignoreData and parseReplicationData
	 * in the same order as the commands were sent.
	 */
	private BufferedReader m_SshBufferedReader;
	private SessionChannelClient m_SshSession;
	private SshClient m_SshConnection;
	/**
	 * Thread started by startAnalyzer. run() tests this reference for interruption, so run() must
	 * only be entered through startAnalyzer; otherwise it dereferences null.
	 */
	private Thread m_ThreadRef;
	
	private String 				m_RepositoryId;
	
	private boolean 			m_IsConnectionEstablished;
	
	/**
	 * Cleared at the start of each run() cycle. Set by any failed step; while it is set, later
	 * report steps are skipped and the next cycle waits 300 seconds instead of the configured
	 * frequency.
	 */
	private boolean				m_IsErrorDetected;
	
	private QuantumClientDXi	m_QuantumClientDXi;
	
	/**
	 * Line printed when the report generation succeeds; ignoreData reads up to this line before
	 * the per-report commands are sent.
	 */
	private Pattern 	m_PatternSyscli = Pattern.compile("Command completed successfully");
	
	private Pattern 	m_PatternEndOfDataFailed = Pattern.compile(END_OF_DATA_FAILED);
	/**
	 * Matches either marker, so the parse loop ends on success or on failure; the caller then
	 * checks which one it was.
	 */
	private Pattern 	m_PatternRepEndOfData = Pattern.compile(END_OF_DATA + "|" + END_OF_DATA_FAILED);
	/**
	 * Each match is one field that is terminated by a comma, so text after the last comma is not
	 * counted. For example, "a,b,c," gives three matches and "a,b,c" gives two.
	 */
	private Pattern 	m_PatternRepData = Pattern.compile("(.*?),");
	
	/**
	 * \w stands for any word character, so the first letter of "user", "file" and "name" may be
	 * upper or lower case.
	 */
	private Pattern 	m_PatternRepDetailHeader = Pattern.compile("Node Type,.*?Share Name,.*?\\wser \\wile \\wame,Status," +
															"Start Time,End Time");

	private Pattern 	m_PatternRepDetailSrcHeader = Pattern.compile("Node Type,.*?Share Name,Data Target,.*?Path,Status," +
														"StatusText,Start Time,End Time");

	private Pattern 	m_PatternRepDetailTrgtHeader = Pattern.compile("Node Type,.*?Share Name,Data Source,.*?Path,Status," +
														"StatusText,Start Time,End Time");
	
	
	private Pattern 	m_PatternRepSummaryHeader = Pattern.compile("Node Type,.*?Share Name,Status,Start Time,End Time," +
															"Total Bytes,MB/sec");

	private Pattern 	m_PatternRepSummarySrcHeader = Pattern.compile("Node Type,.*?Share Name,Data Target," +
			"Most Severe Status,Last Start Time,Last End Time");
	
	/**
	 * Loose header: "Data .*?," accepts Data Source or Data Target, and ".*?Start Time" accepts
	 * prefixes such as "Last Start Time".
	 */
	private Pattern 	m_PatternRepSummaryTrgtHeader = Pattern.compile("Node Type,.*?Share Name,Data .*?," + 
			".*?Start Time,.*?End Time");
	
	/**
	 * Layout maps for the six report kinds. Each is keyed by the number of comma-terminated fields
	 * on a data line and holds a RepParsingInfo. Two layouts with the same field count cannot
	 * coexist in one map, because the later put replaces the earlier one.
	 */
	private Map 		m_RepParsingInfoDetailMap;
	private Map 		m_RepParsingInfoDetailSrcMap;
	private Map 		m_RepParsingInfoDetailTrgtMap;
	private Map 		m_RepParsingInfoSummaryMap;
	private Map 		m_RepParsingInfoSummarySrcMap;
	private Map			m_RepParsingInfoSummaryTrgtMap;

	protected GenericParserModule  m_GPM; 
	protected GenericParserSubModule m_GPSM;
	protected Container m_Container;
	protected MockCallback m_MockCallback;
	protected MockParser m_MockParser;
	
	/**
	 * Builds the repository and container, registers the parser records and their object classes,
	 * and fills the six layout maps. quantumClientDXi must be non-null, because its device ident
	 * is read straight away.
	 */
	public ReplicationAnalyzer(GenericParserModule gpm, GenericParserSubModule gpsm, MockCallback mc, MockParser mp,
			QuantumClientDXi quantumClientDXi) {
		String logPrefix = CN + ".cstr(): ";
		m_SshConnection = new SshClient();
		m_GPM = gpm; 
		m_GPSM = gpsm; 
		m_MockCallback = mc;
		m_MockParser = mp;
		m_QuantumClientDXi = quantumClientDXi;
		m_IsConnectionEstablished = false;
		
		CN += "(" + m_QuantumClientDXi.getDeviceIdent() + ")";

		// Maps each data object class to an array holding only itself. This definition is handed
		// to the container.
		Map definition = new HashMap();
		
		definition.put(ReplicationInfoDO.class, new Class[] { ReplicationInfoDO.class });
		definition.put(ReplicationDetailDO.class, new Class[] { ReplicationDetailDO.class });
		definition.put(ReplicationSummaryDO.class, new Class[] { ReplicationSummaryDO.class });
		definition.put(ReplicationSrcDetailCatridgeFileDO.class, new Class[] { ReplicationSrcDetailCatridgeFileDO.class });
		definition.put(ReplicationSrcSummaryCatridgeFileDO.class, new Class[] { ReplicationSrcSummaryCatridgeFileDO.class });
		definition.put(ReplicationTrgtDetailCatridgeFileDO.class, new Class[] { ReplicationTrgtDetailCatridgeFileDO.class });
		definition.put(ReplicationTrgtSummaryCatridgeFileDO.class, new Class[] { ReplicationTrgtSummaryCatridgeFileDO.class });

		// One repository per device, named by the device ident; its id is kept for every later
		// refreshRepository call.
		m_RepositoryId = m_GPM.createRepository(m_QuantumClientDXi.getDeviceIdent().toString());
		m_Container = new ReplicationContainer();
		
		m_Container.useDefinition(definition);
		m_GPM.registerContainer(m_Container, m_RepositoryId);
        
        // Record names must be added before their object definitions are set below; the
        // RepParsingInfo entries refer to these same names.
        m_MockParser.addRecord("quantum_replication_info");
        m_MockParser.addRecord("quantum_replication_detail");
        m_MockParser.addRecord("quantum_replication_summary");
        m_MockParser.addRecord("qntm_replication_src_detail_catridge_file_dxi");
        m_MockParser.addRecord("qntm_replication_src_summary_catridge_file_dxi");
        m_MockParser.addRecord("qntm_replication_trgt_detail_catridge_file");
        m_MockParser.addRecord("qntm_replication_trgt_summary_catridge_file");
        m_MockParser.addRecord(TIME_RECORD_NAME);

		try {
	        m_MockParser.setObjectDefinitionForRecord(
	        		"quantum_replication_info", "data.sys.backup.tl.quantum.dmo.ReplicationInfoDO");
	        m_MockParser.setObjectDefinitionForRecord(
	        		"quantum_replication_detail", "data.sys.backup.tl.quantum.dmo.ReplicationDetailDO");
	        m_MockParser.setObjectDefinitionForRecord(
	        		"quantum_replication_summary", "data.sys.backup.tl.quantum.dmo.ReplicationSummaryDO");
	        m_MockParser.setObjectDefinitionForRecord(
	        		"qntm_replication_src_detail_catridge_file_dxi", 
	        		"data.sys.backup.tl.quantum.dmo.ReplicationSrcDetailCatridgeFileDO");
	        m_MockParser.setObjectDefinitionForRecord(
	        		"qntm_replication_src_summary_catridge_file_dxi", 
	        		"data.sys.backup.tl.quantum.dmo.ReplicationSrcSummaryCatridgeFileDO");
	        m_MockParser.setObjectDefinitionForRecord(
	        		"qntm_replication_trgt_detail_catridge_file", 
	        		"data.sys.backup.tl.quantum.dmo.ReplicationTrgtDetailCatridgeFileDO");
	        m_MockParser.setObjectDefinitionForRecord(
	        		"qntm_replication_trgt_summary_catridge_file", 
	        		"data.sys.backup.tl.quantum.dmo.ReplicationTrgtSummaryCatridgeFileDO");

		} catch (Exception e) {
        	// A failure is logged and passed to Module.redirectException instead of being thrown,
        	// so construction still completes and the layout maps are built.
        	m_Logger.error(logPrefix + "Error setting object definition", e);
			Module.redirectException(e);
		}

		m_RepParsingInfoDetailMap = new HashMap();
		RepParsingInfo detail = new RepParsingInfo();
		detail.mi_TableName 				= "qntm_replication_detail_dxi";
		// Detail reports stop being parsed after 10000 lines; the remaining lines are still read
		// so that the stream stays aligned.
		detail.mi_DataLimit 				= 10000;
		detail.mi_ReplicationType 			= CONSTANT_DB_VALUE_DATA_TYPE_REPLICATION_DETAIL;
		detail.mi_RecordNames				= new String[] {"quantum_replication_info", 
														"quantum_replication_detail"};
		detail.mi_ReplicationDataRecordName = "quantum_replication_detail";
		detail.mi_DataKeys 					= new String[] {"nodeType", "partitionShare", "barcodePath", "status",
															"startTime", "endTime"};
		// Keyed by the key count, 6 here, so a data line with six comma-terminated fields selects
		// this layout.
		m_RepParsingInfoDetailMap.put(new Integer(detail.mi_DataKeys.length), detail);

		m_RepParsingInfoDetailSrcMap = new HashMap();

		detail = new RepParsingInfo();
		detail.mi_TableName 				= "qntm_replication_src_detail_catridge_file_dxi";
		detail.mi_DataLimit 				= 10000;
		detail.mi_ReplicationType 			= CONSTANT_DB_VALUE_DATA_TYPE_REPLICATION_DETAIL_SRC;
		detail.mi_RecordNames				= new String[] {"quantum_replication_info", 
														"qntm_replication_src_detail_catridge_file_dxi"};
		detail.mi_ReplicationDataRecordName = "qntm_replication_src_detail_catridge_file_dxi";
		detail.mi_DataKeys 					= new String[] {"nodeType", "partitionShare", "dataTarget", "barcodePath", 
															"status", "statusText", "startTime", "endTime"};
		// The source detail map holds two layouts: 8 fields, and 10 fields when the rate and
		// estimated-time columns are present.
		m_RepParsingInfoDetailSrcMap.put(new Integer(detail.mi_DataKeys.length), detail);

		detail = new RepParsingInfo();
		detail.mi_TableName 				= "qntm_replication_src_detail_catridge_file_dxi";
		detail.mi_DataLimit 				= 10000;
		detail.mi_ReplicationType 			= CONSTANT_DB_VALUE_DATA_TYPE_REPLICATION_DETAIL_SRC;
		detail.mi_RecordNames				= new String[] {"quantum_replication_info", 
														"qntm_replication_src_detail_catridge_file_dxi"};
		detail.mi_ReplicationDataRecordName = "qntm_replication_src_detail_catridge_file_dxi";
		detail.mi_DataKeys 					= new String[] {"nodeType", "partitionShare", "dataTarget", "barcodePath",
															"status", "statusText", "startTime", "endTime", 
															"rateOfReplication", "estimatedTimeToCompletion"};
		m_RepParsingInfoDetailSrcMap.put(new Integer(detail.mi_DataKeys.length), detail);
		
		m_RepParsingInfoDetailTrgtMap = new HashMap();
		
		detail = new RepParsingInfo();
		detail.mi_TableName 				= "qntm_replication_trgt_detail_catridge_file_dxi";
		detail.mi_DataLimit 				= 10000;
		detail.mi_ReplicationType 			= CONSTANT_DB_VALUE_DATA_TYPE_REPLICATION_DETAIL_TRGT;
		detail.mi_RecordNames				= new String[] {"quantum_replication_info", 
														"qntm_replication_trgt_detail_catridge_file"};
		detail.mi_ReplicationDataRecordName = "qntm_replication_trgt_detail_catridge_file";
		detail.mi_DataKeys 					= new String[] {"nodeType", "partitionShare", "dataSource", "barcodePath", 
															"status", "statusText", "startTime", "endTime"};
		m_RepParsingInfoDetailTrgtMap.put(new Integer(detail.mi_DataKeys.length), detail);
		
		m_RepParsingInfoSummaryMap = new HashMap();
		
		detail = new RepParsingInfo();
		detail.mi_TableName 				= "qntm_replication_detail_summary_dxi";
		// Summary layouts have no line limit.
		detail.mi_DataLimit 				= Integer.MAX_VALUE;
		detail.mi_ReplicationType 			= CONSTANT_DB_VALUE_DATA_TYPE_REPLICATION_SUMMARY;
		detail.mi_RecordNames				= new String[] {"quantum_replication_info", 
														"quantum_replication_summary"};
		detail.mi_ReplicationDataRecordName = "quantum_replication_summary";
		detail.mi_DataKeys 					= new String[] {"nodeType", "partitionShare", "status", "startTime", 
															"endTime", "totalBytes", "mbPerSec"};
		m_RepParsingInfoSummaryMap.put(new Integer(detail.mi_DataKeys.length), detail);
		
		m_RepParsingInfoSummarySrcMap = new HashMap();
		
		detail = new RepParsingInfo();
		detail.mi_TableName 				= "qntm_replication_src_summary_catridge_file_dxi";
		detail.mi_DataLimit 				= Integer.MAX_VALUE;
		detail.mi_ReplicationType 			= CONSTANT_DB_VALUE_DATA_TYPE_REPLICATION_SUMMARY_SRC;
		detail.mi_RecordNames				= new String[] {"quantum_replication_info", 
														"qntm_replication_src_summary_catridge_file_dxi"};
		detail.mi_ReplicationDataRecordName = "qntm_replication_src_summary_catridge_file_dxi";
		detail.mi_DataKeys 					= new String[] {"nodeType", "partitionShare", "dataTarget", "status", 
															"startTime", "endTime"};
		m_RepParsingInfoSummarySrcMap.put(new Integer(detail.mi_DataKeys.length), detail);
		
		m_RepParsingInfoSummaryTrgtMap = new HashMap();

		detail = new RepParsingInfo();
		detail.mi_TableName 				= "qntm_replication_trgt_summary_catridge_file_dxi";
		detail.mi_DataLimit 				= Integer.MAX_VALUE;
		detail.mi_ReplicationType 			= CONSTANT_DB_VALUE_DATA_TYPE_REPLICATION_SUMMARY_TRGT;
		detail.mi_RecordNames				= new String[] {"quantum_replication_info", 
														"qntm_replication_trgt_summary_catridge_file"};
		detail.mi_ReplicationDataRecordName = "qntm_replication_trgt_summary_catridge_file";
		detail.mi_DataKeys 					= new String[] {"nodeType", "partitionShare", "dataSource", "status",
															"startTime", "endTime"};
		// The target summary map accepts a 6-field layout and an 8-field layout. Both write to the
		// same table and record, with different keys.
		m_RepParsingInfoSummaryTrgtMap.put(new Integer(detail.mi_DataKeys.length), detail);

		detail = new RepParsingInfo();
		detail.mi_TableName 				= "qntm_replication_trgt_summary_catridge_file_dxi";
		detail.mi_DataLimit 				= Integer.MAX_VALUE;
		detail.mi_ReplicationType 			= CONSTANT_DB_VALUE_DATA_TYPE_REPLICATION_SUMMARY_TRGT;
		detail.mi_RecordNames				= new String[] {"quantum_replication_info", 
														"qntm_replication_trgt_summary_catridge_file"};
		detail.mi_ReplicationDataRecordName = "qntm_replication_trgt_summary_catridge_file";
		detail.mi_DataKeys 					= new String[] {"nodeType", "partitionShare", "dataSource", "barcodePath",
															"status", "statusText", "startTime", "endTime"};
		m_RepParsingInfoSummaryTrgtMap.put(new Integer(detail.mi_DataKeys.length), detail);
	}
	
	/**
	 * Starts a new thread on each call and replaces m_ThreadRef with it.
	 */
	public void startAnalyzer() {
		m_ThreadRef = new Thread(this, "ReplicationAnalyzer_" + m_QuantumClientDXi.getIp());
		m_ThreadRef.start();
		m_Logger.warn(CN + ".startAnalyzer(): starting analyzer in thread-->" + m_ThreadRef.getName());
	}
	
	/**
	 * Only sets the interrupt flag. The loops in run, ignoreData and parseReplicationData check it
	 * between lines, and a sleep in run() ends with InterruptedException.
	 */
	public void stopAnalyzer() {
		if (m_ThreadRef != null) {
			m_Logger.warn(CN + ".stopAnalyzer(): stopping the ReplicationAnalyzer");
			m_ThreadRef.interrupt();
		}
	}
	
	/**
	 * Repeats cycles until the thread is interrupted or the frequency is zero or negative. The
	 * frequency is read again on every check, so changing it takes effect at the next cycle. The
	 * finally block disconnects however the loop ends, including the early returns inside it.
	 */
	public void run() {
		String logPrefix = CN + ".run(): ";

		try {
			while ((m_ThreadRef.isInterrupted() == false) && (m_QuantumClientDXi.getReplicationFreqInSecs() > 0)) {
				long startTime = System.currentTimeMillis();

				m_Logger.warn(logPrefix + "processing replication data, which is scheduled every " +
						m_QuantumClientDXi.getReplicationFreqInSecs() + " seconds");

				// Reset here so that an error in the previous cycle does not block this one.
				m_IsErrorDetected = false;
				
				try {
			        // Connect to the control station
			        m_Logger.info(logPrefix + "connecting to the control station at " + m_QuantumClientDXi.getIp() + ":" +
			        		m_QuantumClientDXi.getReplicationFreqInSecs());
			        
			        // A new client each cycle, because disconnect() at the end of the previous
			        // cycle closed the old one.
			        m_SshConnection = new SshClient();
			        // Host keys are not checked; any key the device presents is accepted.
			        m_SshConnection.connect(m_QuantumClientDXi.getIp(), new IgnoreHostKeyVerification());
			        m_Logger.info(logPrefix + "connected to the control station at " + m_QuantumClientDXi.getIp());

			        // Authenticate the user using password authentication
			        PasswordAuthenticationClient pwd = new PasswordAuthenticationClient();
			        pwd.setUsername(m_QuantumClientDXi.getCliUserName());
			        pwd.setPassword(m_QuantumClientDXi.getCliPassword());
			        // Anything other than COMPLETE leaves m_IsConnectionEstablished false
			        // (disconnect clears it), so the session steps below are skipped and the loop
			        // just waits for the next cycle.
			        int result = m_SshConnection.authenticate(pwd);

			        // 4 means authentication completed
			        if (result != AuthenticationProtocolState.COMPLETE) {
			            m_Logger.error(logPrefix + "SSH Password authentication failed. Returning -1");
			            disconnect();
			        } else {
			        	m_Logger.info(logPrefix + "connected, logged in, and at a shell prompt.");
			            m_IsConnectionEstablished = true;
			        }
				} catch (Exception e) {
					// A connect failure does not set m_IsErrorDetected, so the retry waits the
					// normal frequency rather than 300 seconds.
					m_Logger.error(logPrefix + "failed to open the ssh session, exception was " + e);
					// tried again next cycle
					m_IsConnectionEstablished = false;
				}
			
				// Open ssh session if password authentication successful
				if ((m_IsConnectionEstablished == true) && (m_ThreadRef.isInterrupted() == false)) {

					try {
						m_SshSession = m_SshConnection.openSessionChannel();
					} catch (Exception e) {
						m_Logger.error(logPrefix + "failed to open the ssh session, exception was " + e);
						// Returning here ends the thread for good; the outer finally still
						// disconnects.
						return;
					}

					m_Logger.info(logPrefix + "connection was sucessful.");

					// Allocate a pseudo-term
					try {
						// A false result is only logged and the shell is still started.
						if (m_SshSession.requestPseudoTerminal("tty", 80, 24, 0, 0, "") == false) {
							m_Logger.error(logPrefix + "failed to allocate a pseudo terminal.  Returning -1");
						}
					} catch (Exception e) {
						m_Logger.error(logPrefix + "failed to allocate a pseudo terminal, exception was " + e);
						return;
					}
					
					try {
						// Start a shell
						if (m_SshSession.startShell() == false) {
							m_Logger.error(logPrefix + "failed to start the shell.  Returning -1");
							return;
						}
					} catch (Exception e) {
						m_Logger.error(logPrefix + "failed to start a shell.  Returning -1.  Exception was " + e);
						return;
					}
					
					if (m_ThreadRef.isInterrupted() == false) {
						//	Get an OutputStream for the session
						m_SshOutputStream = m_SshSession.getOutputStream();
						
						//	Get the stdout InputStream for the session
						m_SshBufferedReader = new BufferedReader(
								new InputStreamReader(m_SshSession.getInputStream()));

						m_Logger.warn(logPrefix + "processing replication data");

						// Generates the report files on the device. The escaped failure marker is
						// echoed only if the command exits non-zero.
						String cmdToSendViaTelnet ="syscli --genrpt replication || echo @@\\t\\t\\f\\a\\i\\l\\e\\d@@";
						// True only means the command was written to the shell; success or failure
						// shows up later in the output that ignoreData reads.
						if (sendViaTelnet(cmdToSendViaTelnet, true) == false) {
							m_Logger.error(logPrefix + "communication error while checking status to tcpdump.  Returning -3.");
							
							m_IsErrorDetected = true;
						} else if (m_ThreadRef.isInterrupted() == false) {
							//syscli output
							ignoreData(m_PatternSyscli);
								
							// ignoreData sets the flag if the failed marker appears before the
							// success line.
							if (m_IsErrorDetected == false) {
								// Order matters: each call sends its command and consumes that
								// command's output up to its end marker before the next one is
								// sent, because all output shares one reader. Once any call sets
								// the error flag, the remaining calls skip themselves.
								processReplicationData(CMD_REPLICATION_DETAIL, m_PatternRepDetailHeader, 
										FILE_NAME_PREFIX_REPLICATION_DETAIL, m_RepParsingInfoDetailMap);
								processReplicationData(CMD_REPLICATION_DETAIL_SRC, m_PatternRepDetailSrcHeader, 
										FILE_NAME_PREFIX_REPLICATION_DETAIL_SRC, m_RepParsingInfoDetailSrcMap);
								processReplicationData(CMD_REPLICATION_DETAIL_TRGT, m_PatternRepDetailTrgtHeader, 
										FILE_NAME_PREFIX_REPLICATION_DETAIL_TRGT, m_RepParsingInfoDetailTrgtMap);
								processReplicationData(CMD_REPLICATION_SUMMARY, m_PatternRepSummaryHeader, 
										FILE_NAME_PREFIX_REPLICATION_SUMMARY, m_RepParsingInfoSummaryMap);
								processReplicationData(CMD_REPLICATION_SUMMARY_SRC, m_PatternRepSummarySrcHeader, 
										FILE_NAME_PREFIX_REPLICATION_SUMMARY_SRC, m_RepParsingInfoSummarySrcMap);
								processReplicationData(CMD_REPLICATION_SUMMARY_TRGT, m_PatternRepSummaryTrgtHeader, 
										FILE_NAME_PREFIX_REPLICATION_SUMMARY_TRGT, m_RepParsingInfoSummaryTrgtMap);
							} else {
								m_Logger.warn(logPrefix + "error detected executing command-->" + cmdToSendViaTelnet);
							}
						}
						// Closes the session after each cycle; a new connection is made at the
						// start of the next cycle.
						disconnect();
					}
				}
				
				if (m_ThreadRef.isInterrupted() == false) {
					// Elapsed time is only logged; it is not subtracted from the sleep, so cycles
					// start every frequency plus processing time.
					long durationInSecs = (System.currentTimeMillis() - startTime) / 1000;
					
					try {
						long sleepTimeInSecs = m_QuantumClientDXi.getReplicationFreqInSecs();
						
						if (m_IsErrorDetected == true) {
							// Error cycles retry after a fixed 5 minutes, whatever the configured
							// frequency is.
							sleepTimeInSecs = 300;
							m_Logger.warn(logPrefix + "error detected processing (duration: " + durationInSecs + 
									" secs) replication data, trying again in " + 
									sleepTimeInSecs + " seconds");
						} else {
							m_Logger.warn(logPrefix + "finished processing replication data in " +
									durationInSecs		+ " secs, waiting " + sleepTimeInSecs + 
									" seconds before next iteration");
						}
						Thread.sleep(sleepTimeInSecs * 1000);
					} catch (InterruptedException e) {
						m_Logger.error(logPrefix + "InterruptedException caught sleeping");
						// An interrupt during the wait ends the thread; the finally block
						// disconnects.
						return;
					}
				}
			}
		} catch (Exception e) {
			// Any unchecked or I/O exception from parsing or repository handling ends the thread
			// rather than just the current cycle.
			m_Logger.error(logPrefix + "Exception caught running replication analyzer", e);
		} finally {
			disconnect();

			m_Logger.warn(logPrefix + "ReplicationAnalyzer thread dead since thread interrupted (" +  
					m_ThreadRef.isInterrupted() + ") or replication freq (" + 
					m_QuantumClientDXi.getReplicationFreqInSecs() + ") is 0");
		}
	}
	
	/**
	 * Clears the connection flag first, so sendViaTelnet refuses to write from now on. Closes the
	 * session, then the connection, then the reader. All three are in one try, so an exception
	 * from one leaves the rest unclosed for this call.
	 */
	public void disconnect() {
		String logPrefix = CN + ".disconnect(): ";
		m_IsConnectionEstablished = false;
		try {
			m_Logger.info(logPrefix + "discconecting from the ssh client");
			if (m_SshSession != null) {
				m_SshSession.close();
			}
			
			if (m_SshConnection != null) {
				m_SshConnection.disconnect();
			}
			
			if (m_SshBufferedReader != null) {
				m_SshBufferedReader.close();
			}
		} catch (Exception e) {
			m_Logger.error(logPrefix + "Exception caught disconnecting-->" + e.getMessage());
		}
	}
	
	
	/**
	 * Consumes output lines until one matches the pattern, the stream ends, or the thread is
	 * interrupted. The matching line is consumed too. The failed marker stops the read early and
	 * sets m_IsErrorDetected; callers check the flag afterwards.
	 */
	private void ignoreData(Pattern pattern) throws IOException {
		String logPrefix = CN + ".ignoreData(): ";
		
		m_Logger.info(logPrefix + "Ignoring data until null line read or following pattern seen-->" + pattern.pattern());
		int numOfLines = 0;
		String line = null;
		
		while ((((line = m_SshBufferedReader.readLine()) != null) && (pattern.matcher(line).find() == false)) && 
				(m_ThreadRef.isInterrupted() == false)) {
			if (m_PatternEndOfDataFailed.matcher(line).find()) {
				m_IsErrorDetected = true;
				break;
			}
			if ((++numOfLines < 100) || (numOfLines % 100 == 0)) {
				m_Logger.info(logPrefix + "   ignoring data (line num: " + numOfLines + ")-->" + line);
			}
		}

		m_Logger.info(logPrefix + "   last line read-->" + line);
		m_Logger.info(logPrefix + "   num of data lines ignored-->" + numOfLines);
	}
	
	
	/**
	 * Runs one report step: it sends cmd, skips the echoed command and the CSV header, then parses
	 * the rows. Nothing is sent if the thread is interrupted or an earlier step set the error
	 * flag; short-circuit evaluation ensures the command is not written in those cases.
	 */
	private void processReplicationData(String cmd, Pattern headerInfoToIgnore, String repDataType,
			Map repParsingInfoMap) throws IOException {
		String logPrefix = CN + ".processReplicationData(): ";
		
		if ((m_ThreadRef.isInterrupted() == false) && (m_IsErrorDetected == false) &&
				(sendViaTelnet(cmd, true) == true)) {
			ignoreData(headerInfoToIgnore);
			
			if (m_IsErrorDetected == false) {
				parseReplicationData(repDataType, repParsingInfoMap);
			} else {
				m_Logger.warn(logPrefix + "failed to parse-->" + repDataType);
			}
		} else {
			m_Logger.warn(logPrefix + "error detected, not processing " + repDataType);
		}
	}
	
	/**
	 * Reads CSV rows until an end marker, end of stream or interrupt. The layout is chosen from
	 * the field count of the first usable line, and each row's fields go into the mock parser
	 * under the layout's keys. Rows are flushed to the repository every getReplicationModulus()
	 * lines and once more at the end. Lines past the layout's data limit are read but discarded,
	 * so the stream reaches the end marker before the next command's output.
	 */
	private void parseReplicationData(String repDataType, Map repParsingInfoMap) throws IOException {
		String logPrefix = CN + ".parseReplicationData(dataType: " + repDataType + "): ";
		int numOfLinesSeen = 0;
		int numOfLinesParsed = 0;
		String line = null;
		boolean wasReplicationInfoCreated = false;
		boolean wasDataLimitMsgLogged = false;
		String[] recordNames = null;
		// The layout is looked up on at most three lines. If none matches, every later line is
		// only logged as unmatched.
		int numOfAttemptsToLocateRepParsingInfo = 0;
		RepParsingInfo repParsingInfo = null;
		// Stays at MAX_VALUE until a layout is found, then takes that layout's limit.
		int dataLimit = Integer.MAX_VALUE;
		
		while ((((line = m_SshBufferedReader.readLine()) != null) && 
				(m_PatternRepEndOfData.matcher(line).find() == false)) && (m_ThreadRef.isInterrupted() == false)) {
			numOfLinesSeen++;
			
			if (numOfLinesParsed < dataLimit) {
				line = line.trim();
		
				if ((repParsingInfo == null) && (numOfAttemptsToLocateRepParsingInfo < 3)) {
					int fieldCount = 0;
					numOfAttemptsToLocateRepParsingInfo++;
					
					Matcher m = m_PatternRepData.matcher(line);
					while (m.find()) {
						fieldCount++;
					}
					
					// A blank or comma-free line gives zero fields and is not looked up, but it
					// still uses one of the three attempts.
					if (fieldCount > 0) {
						// For example, a source detail line with ten comma-terminated fields finds
						// the 10-key layout, and one with eight fields finds the 8-key layout.
						repParsingInfo = (RepParsingInfo)repParsingInfoMap.get(new Integer(fieldCount));
					}
				}
				
				if (repParsingInfo != null) {
					numOfLinesParsed++;

					// Done once per report: it records the target table and replication type on
					// the info record and fixes the data limit for the rest of the loop.
					if (wasReplicationInfoCreated == false) {
						m_Logger.info(logPrefix + "Processing replication data-->" + repDataType);
						dataLimit = repParsingInfo.mi_DataLimit;
						m_MockParser.addValue("quantum_replication_info", null, "tableName", 
								repParsingInfo.mi_TableName, false);
						m_MockParser.addValue("quantum_replication_info", null, "replicationType", 
								repParsingInfo.mi_ReplicationType.toString(), false);
						wasReplicationInfoCreated = true;
					}

					m_Logger.info(logPrefix + "   parsing line (" + numOfLinesParsed + ")-->" + line);
					Matcher m = m_PatternRepData.matcher(line);
					int fieldCounter = 0;
					while (m.find()) {
						// The row key is the raw line number numOfLinesSeen, so skipped lines
						// leave gaps in the keys, but each row stays distinct. Fields beyond the
						// layout's key count are not stored.
						if (fieldCounter < repParsingInfo.mi_DataKeys.length) {
							m_MockParser.addValue(repParsingInfo.mi_ReplicationDataRecordName, 
									Integer.toString(numOfLinesSeen), 
									repParsingInfo.mi_DataKeys[fieldCounter], m.group(1), false);
						}
						fieldCounter++;
						// Fires on every extra field, so a line with two extra fields logs twice.
						// The flag also makes the remaining processReplicationData calls in this
						// cycle skip themselves.
						if (fieldCounter > repParsingInfo.mi_DataKeys.length) {
							//log an error
							m_IsErrorDetected = true;
							m_Logger.error(logPrefix + "Invalid field count for " + repDataType + ".  Expecting " +
									repParsingInfo.mi_DataKeys.length + " fields, but found more when parsing line-->" + 
									line);
						}
					}
	
					// Batch flush. The modulus must be positive; zero would throw
					// ArithmeticException, which would end the thread through run()'s outer catch.
					if (numOfLinesParsed % m_QuantumClientDXi.getReplicationModulus() == 0) {

						if (numOfLinesParsed % 1000 == 0) {
							m_Logger.warn(logPrefix + "   handling parsed data (numOfLinesParsed: " + numOfLinesParsed + 
									", dataLimit: " + dataLimit + ")");
						}
						long t1 = System.currentTimeMillis();
						m_GPM.handleParsedData(m_MockCallback, repParsingInfo.mi_RecordNames);
						long t2 = System.currentTimeMillis();
						m_GPM.refreshRepository(m_MockCallback, true, m_RepositoryId);
						long t3 = System.currentTimeMillis();
						
						long handleDuration = (t2 - t1);
						long refreshDuration = (t3 - t2);
						
						// Clears the batch just handed to the repository, so parser memory stays
						// bounded by the modulus rather than the file size.
						m_MockParser.removeAllData();
					
						Runtime rt = Runtime.getRuntime();
					    long memFree = rt.freeMemory();
					    long memTot = rt.totalMemory();
					    long memUsed = (memTot - memFree);

					    m_Logger.info(logPrefix + "   done handling parsed data (numOfLinesParsed: " + numOfLinesParsed + 
					    		", duration: " + handleDuration + " ms, refreshReposisotry duration: " + 
					    	    refreshDuration + " ms, memUsed: " + memUsed + ")");
					    
					    // An optional pause between batches.
					    if (m_QuantumClientDXi.getReplicationSleepTime() > 0) {
					    	try {
					    		Thread.sleep(m_QuantumClientDXi.getReplicationSleepTime());
					    	} catch (InterruptedException e) {
					    		m_Logger.warn(logPrefix + "InterruptedException caught while parsing replication data-->" +
					    				e.getMessage());
					    		// Sets the interrupt flag again, because catching
					    		// InterruptedException cleared it; the read loop then stops at its
					    		// next check.
					    		m_ThreadRef.interrupt();
					    	}
					    }
					}
					
				} else {
					m_Logger.warn(logPrefix + "unable to locate RepParsingInfo for " + repDataType +
							" data from line-->" + line);
				}
			} else if ((numOfLinesParsed == dataLimit) && (wasDataLimitMsgLogged == false)) {
				// Logged once, on the first line read after the limit is reached.
				m_Logger.warn(logPrefix + "data limit (" + dataLimit + ") reached (numOfLinesParsed: " + 
						numOfLinesParsed + ")");
				wasDataLimitMsgLogged = true;
			}
		}
		
		// line is the line that ended the loop; the failed marker means the remote command failed,
		// so later steps in this cycle are skipped.
		if ((line != null) && (m_PatternEndOfDataFailed.matcher(line).find() == true)) {
			m_Logger.warn(logPrefix + "   error detected in output");
			m_IsErrorDetected = true;
		}
		
		m_Logger.info(logPrefix + "   last line read-->" + line);
		
		m_Logger.info(logPrefix + "   handling parsed data");
		// Marks the parser as finished before the last flush, which hands over whatever rows are
		// left since the previous batch.
		m_MockParser.setIsParserFinished(true);
		m_GPM.handleParsedData(m_MockCallback, recordNames);
	
		m_Logger.info(logPrefix + "   refreshing repository");
		m_GPM.refreshRepository(m_MockCallback, true, m_RepositoryId);
	
		m_Logger.info(logPrefix + "   removing all data from parser");
		// Leaves the parser empty for the next report kind.
		m_MockParser.removeAllData();

		m_Logger.warn(logPrefix + "Parsed " + numOfLinesParsed + " of " + numOfLinesSeen + " " + repDataType + 
				" lines");
	}

	/**
	 * Appends a newline and writes the text to the remote shell's stdin. It returns true once the
	 * write succeeds, false if not connected or on IOException. displayString only controls
	 * whether the text appears in the log. getBytes uses the platform's default charset.
	 */
	private boolean sendViaTelnet(String stringToRemote, boolean displayString) {
		String logPrefix = CN + ".sendViaTelnet(): ";
		boolean retSuccess = false;
		
		if (m_IsConnectionEstablished) {
			try {
				if (displayString) {
					m_Logger.info(logPrefix + "writing to session: " + stringToRemote);
				} else {
					m_Logger.info(logPrefix + "writing protected data to session, i.e. masked password.");
				}
				stringToRemote += "\n";
				m_SshOutputStream.write(stringToRemote.getBytes());
				retSuccess = true;
			} catch (IOException e) {
				m_Logger.error(logPrefix + "IOException caught sending string (" + stringToRemote + 
						")" + e);
			}
		} else {
			if (displayString) {
				m_Logger.warn(logPrefix + "Connection not established.  Not able to send string: " + 
						stringToRemote);
			} else {
				m_Logger.warn(logPrefix + "Connection not established. Not able to send protected string, " +
						"i.e. masked password.");
			}
		}
		
		return retSuccess;
	}


	
	/**
	 * Column layout for one CSV variant: the keys assigned to fields by position, the record that
	 * receives each row, the records handed to the repository on flush, the table and type stored
	 * on the info record, and the maximum number of rows to parse.
	 */
	private class RepParsingInfo {
		private int 		mi_DataLimit;
		private String[]	mi_DataKeys;
		private String[]	mi_RecordNames;
		private String 		mi_ReplicationDataRecordName;
		private String		mi_TableName;
		private Integer		mi_ReplicationType;
	}
}
