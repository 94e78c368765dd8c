/*
 * Polls a Quantum backup or tape device on two independent schedules, one for configuration XML
 * and one for status XML, and feeds each document into the parser framework. `run` decides when
 * each data type is due, or forced by a manual refresh file, and `gatherData` reads a configured
 * local file or goes over HTTP. The HTTP path fetches an optional session cookie, streams the
 * response into a file in the data directory, logs out, then parses that file. `handleParsedData`
 * and `handleErrorData` receive parser results and set per-type failure flags, which `run` reads
 * to choose between short and long sleeps. `m_CurrentDataType` tells those callbacks which flag to
 * set, so `run` must set it before each gather.
 */
package mod.sys.backup.tl.quantum;

import com.tektools.agent.parser.Callback;
import com.tektools.agent.parser.GenericParserModule;
import com.tektools.agent.parser.Parser;
import com.tektools.agent.parser.ParserMgr;
import com.tektools.agent.parser.mock.MockCallback;
import com.tektools.agent.parser.mock.MockParser;
import com.tektools.agent.parser.xml.XmlCallback;
import com.tektools.agent.parser.xml.XmlParser;
import com.tektools.datamodel.GenericDataModel;
import com.tektools.datamodel.GenericTekObject;
import com.tektools.kernel.Module;
import com.tektools.utils.CryptUtils;
import com.tektools.utils.ValidInvalidPattern;

import data.sys.backup.tl.quantum.FailedConnection;
import data.sys.backup.tl.quantum.FailedConnectionBean;
import data.sys.backup.tl.quantum.QuantumContainer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mod.sys.backup.tl.InvalidTapeLibraryClientException;
import mod.sys.backup.tl.TapeLibraryClient;
import mod.sys.backup.tl.TapeLibrarySubModule;
import mod.sys.backup.tl.ssl.EasySSLProtocolSocketFactory;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpVersion;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.log4j.Logger;
import org.xml.sax.SAXParseException;

public abstract class QuantumClient extends TapeLibraryClient
{
	// provide mapping between Quantum Device Type and corresponding XML
	// Configuration Record Name
	private final static Map m_DeviceTypeToConfigRecNameMap;
	// provide mapping between Quantum Device Type and corresponding XML Status
	// Record Name
	private final static Map m_DeviceTypeToStatusRecNameMap;
	// define records that should be excluded from the unparsed output
	private final static Pattern m_ExcludedUnparsedLinePattern;

	/**
	 * Prefix for every log line; `initialize` appends the device ident in parentheses, so logs
	 * from several devices can be told apart.
	 */
	private String CN = "QuantumClient";
	private Logger m_Logger = Logger.getLogger(QuantumClient.class.getName());
	/**
	 * Container registered with the parser module under `m_RepositoryId`, archived with the device
	 * ident as prefix.
	 */
	private QuantumContainer m_QuantumContainer;
	/**
	 * Failure flags per data type. They are set true by connection, cookie, write or parse
	 * failures and cleared only when `writeUrlStreamToLocalXml` writes at least one line; `run`
	 * keeps retrying while either is true.
	 */
	private boolean m_DidConfigConnectionFail;
	private boolean m_DidStatusConnectionFail;
	/**
	 * Millisecond timestamps of the last successful pass start per data type. They start at 0, so
	 * the first pass always finds both types due.
	 */
	private long m_ConfigUpdateTime;
	private long m_StatusUpdateTime;
	/**
	 * Base names for the files the URL response is written to, `<deviceIdent>_<recordName>`. They
	 * stay null when the device type has no record name of that kind.
	 */
	private String m_StatusXmlFileName;
	private String m_ConfigXmlFileName;
	/**
	 * Which data type is being gathered right now. `setCurrentConnectionFailed` uses it to pick
	 * the flag to change, whatever callback reported the error.
	 */
	private Integer m_CurrentDataType;
	/**
	 * CLIENTID session cookie taken from the cookie URL response. `createGetMethod` sends it on
	 * later requests, and `logout` clears it.
	 */
	private Cookie m_ClientIdCookie;
	/**
	 * Only one client and one GET method are held at a time. Each request replaces them, and
	 * `stopTapeLibraryClient` aborts whichever is current.
	 */
	private HttpClient m_HttpClient;
	private GetMethod m_GetMethod;
	/**
	 * Mock parser used to emit a `qntm_time` record each time a data type is refreshed
	 * successfully.
	 */
	private MockCallback m_QntmTimeMockCallback;
	private MockParser m_QntmTimeMockParser;
	/**
	 * Start time of the current gather, stamped onto every parsed callback in `handleParsedData`.
	 */
	private long m_DOTime;
	private String ip;
	private String port;
	private String protocol;
	protected String userName;
	private String password;
	/**
	 * Schedules in seconds. A value of 0 disables that data type, and the setters raise any other
	 * value below 60 to 60.
	 */
	private Long configFreqInSecs = 0L;
	private Long statusFreqInSecs = 0L;
	private String configXmlName;
	private String statusXmlName;
	private String cliPassword;
	private String cliUserName;
	private Long replicationFreqInSecs = 0L;
	private Boolean showUrl = false;
	private Boolean enablePerformance = false;

	/**
	 * Parser callbacks for the config and status records. Each stays null when the device type
	 * maps to no record of that kind.
	 */
	protected XmlCallback m_ConfigCallback;
	protected XmlCallback m_StatusCallback;

	/**
	 * Builds the lookup tables once per class load. A device type absent from a map yields no
	 * record name for that kind of data.
	 */
	static
	{
		m_DeviceTypeToConfigRecNameMap = new HashMap();
		m_DeviceTypeToConfigRecNameMap.put(
				"Quantum DX3000", "dxConfig");
		m_DeviceTypeToConfigRecNameMap.put(
				"Quantum DX5000", "dxConfig");
		m_DeviceTypeToConfigRecNameMap.put(
				"Quantum DXi3500", "dxConfig");
		m_DeviceTypeToConfigRecNameMap.put(
				"Quantum DXi5500", "dxConfig");
		m_DeviceTypeToConfigRecNameMap.put(
				"Quantum DXi2500", "dxiConfig");
		m_DeviceTypeToConfigRecNameMap.put(
				"Quantum DXi6500", "dxiConfig");
		m_DeviceTypeToConfigRecNameMap
				.put("Quantum DXi7500",
						"dxiConfig");
		m_DeviceTypeToConfigRecNameMap.put(
				"Quantum PX720", "px720Config");
		m_DeviceTypeToConfigRecNameMap.put(
				"Quantum PX500", "px500Config");
		m_DeviceTypeToConfigRecNameMap.put(
				"Quantum DPM5500", "dpm5500Config");
		m_DeviceTypeToConfigRecNameMap.put(
				"Quantum SC50", "sc50Config");
		// the same record (sclrILayerLibraryInfo) is parsed for the Scalar
		// libraries
		m_DeviceTypeToConfigRecNameMap.put(
				"Quantum Scalar i2000(XML)",
				"sclrILayerLibraryInfo");
		m_DeviceTypeToConfigRecNameMap.put(
				"Quantum Scalar i500(XML)",
				"sclrILayerLibraryInfo");
		m_DeviceTypeToConfigRecNameMap.put(
				"Quantum Scalar i40/i80",
				"sclrILayerLibraryInfo");

		// Scalar device types have no entry here, so for them `getStatusRecName` returns null,
		// `m_StatusXmlFileName` stays null and `run` never gathers status.
		m_DeviceTypeToStatusRecNameMap = new HashMap();
		m_DeviceTypeToStatusRecNameMap.put(
				"Quantum DX3000", "dxStatus");
		m_DeviceTypeToStatusRecNameMap.put(
				"Quantum DX5000", "dxStatus");
		m_DeviceTypeToStatusRecNameMap.put(
				"Quantum DXi3500", "dxStatus");
		m_DeviceTypeToStatusRecNameMap.put(
				"Quantum DXi5500", "dxStatus");
		m_DeviceTypeToStatusRecNameMap.put(
				"Quantum DXi2500", "dxiStatus");
		m_DeviceTypeToStatusRecNameMap.put(
				"Quantum DXi6500", "dxiStatus");
		m_DeviceTypeToStatusRecNameMap
				.put("Quantum DXi7500",
						"dxiStatus");
		m_DeviceTypeToStatusRecNameMap.put(
				"Quantum PX720", "px720Status");
		m_DeviceTypeToStatusRecNameMap.put(
				"Quantum PX500", "px500Status");
		m_DeviceTypeToStatusRecNameMap.put(
				"Quantum DPM5500", "dpm5500Status");
		m_DeviceTypeToStatusRecNameMap.put(
				"Quantum SC50", "sc50Status");

		// Used by `logUnparsedData` to keep lines that end in a lone opening or closing tag, such
		// as `</dxConfig>`, out of the unparsed output.
		m_ExcludedUnparsedLinePattern = ValidInvalidPattern
				.createPattern("</*\\w+>$");
	}

	/**
	 * Must run before `run`. It wires the container, the `qntm_time` mock parser and one XML
	 * callback per known record name. It fails only when the device type has neither a config nor
	 * a status record name.
	 */
	@Override
	protected void initialize(GenericParserModule gpm, ParserMgr parserMgr,
			TapeLibrarySubModule tapeLibrarySubModule)
					throws InvalidTapeLibraryClientException
	{
		super.initialize(gpm, parserMgr, tapeLibrarySubModule);
		// Example: with ident 12, CN becomes `QuantumClient(12)`.
		CN = CN + "(" + getDeviceIdent() + ")";
		Map definition = new HashMap();
		definition.put(GenericDataModel.class,
				new Class[]
				{ GenericTekObject.class });
		// The definition maps `GenericDataModel` to `GenericTekObject`, so parsed records are
		// built as `GenericTekObject` instances.
		m_QuantumContainer = new QuantumContainer();
		m_QuantumContainer.useDefinition(definition);
		m_QuantumContainer.setArchivePrefix(getDeviceIdent().toString());
		m_GenericParserModule.registerContainer(m_QuantumContainer,
				m_RepositoryId);
		try
		{
			// Any failure while setting up the mock callback or parser is rewrapped as
			// `InvalidTapeLibraryClientException`, keeping only the message.
			m_QntmTimeMockCallback = m_ParserMgr
					.createMockCallback(gpm, "qntm_time");
			m_QntmTimeMockParser = m_ParserMgr
					.getMockParser(m_QntmTimeMockCallback);
			m_QntmTimeMockParser.getConfigParserSettings()
			.setAggregationFreqInSecs(0L);
			m_QntmTimeMockParser.getConfigParserSettings()
			.setIsRollupOn(false);
			m_QntmTimeMockParser.addRecord("qntm_time");
			m_QntmTimeMockParser.setObjectDefinitionForRecord("qntm_time",
					GenericTekObject.class.getName());
		}
		catch (Exception e)
		{
			throw new InvalidTapeLibraryClientException(
					"Invalid configuration for QntmTime mockcallback/mockparser: "
							+ e.getMessage());
		}
		// Both lookups are done before either branch so that the final check can report both
		// names. Either may be null.
		String configRecName = getConfigRecName(getDeviceType());
		String statusRecName = getStatusRecName(getDeviceType());
		boolean recordFlag = false;
		if (configRecName != null)
		{
			// Example: ident 12 with a DXi6500 gives `12_dxiConfig`, later written as
			// `12_dxiConfig.txt` in the data directory.
			m_ConfigXmlFileName = getDeviceIdent() + "_" + configRecName;
			m_Logger.warn(CN
					+ ".cstr(): Xml file name for the locally saved file Config xml-->"
					+ m_ConfigXmlFileName);
			m_ConfigCallback = m_ParserMgr.createXmlCallback(
					m_GenericParserModule, configRecName);
			Parser p = m_ParserMgr.getParser(m_ConfigCallback);
			p.getConfigParserSettings().setAggregationFreqInSecs(0L);
			p.getConfigParserSettings().setIsRollupOn(false);
			m_ConfigCallback.setAlias(getDeviceIdent().toString());
			m_ConfigCallback.setRepositoryId(m_RepositoryId);
			// `Protocol.registerProtocol` is process-wide in commons-httpclient, so this replaces
			// the https handler for every HttpClient in the JVM, not just this device.
			Protocol easyhttps = new Protocol("https",
					new EasySSLProtocolSocketFactory(), CONSTANT_PROTOCOL_HTTPS_PORT);
			Protocol.registerProtocol("https", easyhttps);
			recordFlag = true;
		}
		if (statusRecName != null)
		{
			m_StatusXmlFileName = getDeviceIdent() + "_" + statusRecName;
			m_Logger.warn(CN
					+ ".cstr(): Xml file name for the locally saved file Status xml-->"
					+ m_StatusXmlFileName);
			m_StatusCallback = m_ParserMgr.createXmlCallback(
					m_GenericParserModule, statusRecName);
			Parser p = m_ParserMgr.getParser(m_StatusCallback);
			p.getConfigParserSettings().setAggregationFreqInSecs(0L);
			p.getConfigParserSettings().setIsRollupOn(false);
			m_StatusCallback.setAlias(getDeviceIdent().toString());
			m_StatusCallback.setRepositoryId(m_RepositoryId);
			Protocol easyhttps = new Protocol("https",
					new EasySSLProtocolSocketFactory(), CONSTANT_PROTOCOL_HTTPS_PORT);
			Protocol.registerProtocol("https", easyhttps);
			recordFlag = true;
		}

		// Reached with `recordFlag` false only when both lookups returned null.
		if (!recordFlag)
		{
			throw new InvalidTapeLibraryClientException(
					"No record name associated with either config ("
							+ configRecName + ") or status (" + statusRecName
							+ "), one is null");
		}
	}

	/**
	 * Default of null makes `parseCookieInfo` skip the cookie request; subclasses return a URL to
	 * enable it.
	 */
	protected String getUrlForCookieXml()
	{
		return null;
	}

	/**
	 * Default of null makes `logout` do nothing even when a cookie is held.
	 */
	protected String getUrlForLogout()
	{
		return null;
	}

	protected abstract String getUrlForConfigXml();

	protected abstract String getUrlForStatusXml();

	/**
	 * Gathers config and status data on their schedules (or when a manual
	 * refresh file exists), retrying while a connection has failed.
	 */
	@Override
	public final void run()
	{
		// Each pass of the inner loop can gather config, then status, then sleep. The outer loop
		// ends once the client stops or both frequencies are 0.
		String logPrefix = CN + ".run(): ";
		try
		{
			// Frequencies are re-read on each iteration, so setting both to 0 while running ends
			// the thread after the current pass.
			while (isTapeLibraryClientRunnable()
					&& (getConfigFreqInSecs() > 0 || getStatusFreqInSecs() > 0))
			{
				// Repeats passes without rechecking the frequencies while either data type last
				// failed, giving retries every 120 seconds until a gather succeeds or the client
				// stops.
				do
				{
					boolean wasAnyDataRefreshed = false;
					long startTime = System.currentTimeMillis();
					// The presence of `RefreshData_<ident>` in the data directory forces both data
					// types to be gathered now, ignoring their schedules.
					File dir = Module.getPersistorProvider().getDataDirectory();
					File manualRefreshFile = new File(dir,
							"RefreshData_" + getDeviceIdent());
					boolean manualRefreshFileExists = manualRefreshFile.exists();
					// Due check example: with frequency 300 and last update at 1,000,000 ms, a
					// pass starting at 1,250,000 ms sees 250,000 < 300,000 and skips unless the
					// refresh file exists.
					if (
							isTapeLibraryClientRunnable()
									&& getConfigFreqInSecs() > 0
									&& ((startTime
											- m_ConfigUpdateTime >= (getConfigFreqInSecs() * 1000))
											|| manualRefreshFileExists))
					{
						if (manualRefreshFileExists)
						{
							m_Logger.warn(logPrefix
									+ "manually processing config data.  Found manual refresh file-->"
									+ manualRefreshFile);
						}
						else
						{
							m_Logger.warn(logPrefix
									+ "processing config data, which is scheduled every "
									+ getConfigFreqInSecs() + " seconds");
						}
						// `m_DOTime` and `m_CurrentDataType` must be set before `gatherData`,
						// because the parser callbacks and failure handling read them during the
						// call.
						m_DOTime = System.currentTimeMillis();
						m_CurrentDataType = CONSTANT_DB_VALUE_DATA_TYPE_CONFIG;
						gatherData(m_ConfigCallback, getConfigXmlName(),
								getUrlForConfigXml(), m_ConfigXmlFileName);
						if (!m_DidConfigConnectionFail)
						{
							// The schedule is measured from the pass start, not its end, so gather
							// time does not push the next due time later.
							m_ConfigUpdateTime = startTime;
							writeQntmTime(CONSTANT_DB_VALUE_DATA_TYPE_CONFIG);
							wasAnyDataRefreshed = true;
							long duration = System.currentTimeMillis() - m_DOTime;
							m_Logger.warn(logPrefix
									+ "finished processing config data in "
									+ duration + " ms");
						}
					}

					if (isTapeLibraryClientRunnable())
					{
						// The 5-second gap separates the config and status requests to the same
						// device.
						Thread.sleep(5 * 1000);
					}
					// Unlike the config branch, this one also requires a status file name, which
					// is null for device types with no status record.
					if (m_StatusXmlFileName != null
							&& isTapeLibraryClientRunnable()
							&& getStatusFreqInSecs() > 0
							&& ((startTime
									- m_StatusUpdateTime >= (getStatusFreqInSecs() * 1000))
									|| manualRefreshFileExists))
					{
						if (manualRefreshFileExists)
						{
							m_Logger.warn(logPrefix
									+ "manually processing status data.  Found manual refresh file-->"
									+ manualRefreshFile);
						}
						else
						{
							m_Logger.warn(logPrefix
									+ "processing status data, which is scheduled every "
									+ getStatusFreqInSecs() + " seconds");
						}
						m_DOTime = System.currentTimeMillis();
						m_CurrentDataType = CONSTANT_DB_VALUE_DATA_TYPE_STATUS;
						gatherData(m_StatusCallback, getStatusXmlName(),
								getUrlForStatusXml(), m_StatusXmlFileName);
						if (!m_DidStatusConnectionFail)
						{
							m_StatusUpdateTime = startTime;
							writeQntmTime(CONSTANT_DB_VALUE_DATA_TYPE_STATUS);
							wasAnyDataRefreshed = true;
							long duration = System.currentTimeMillis() - m_DOTime;
							m_Logger.warn(logPrefix
									+ "finished processing status data in "
									+ duration + " ms");
						}
					}
					// The refresh file is removed after both types ran, whether they succeeded or
					// failed, so one file triggers one forced pass.
					if (manualRefreshFileExists)
					{
						manualRefreshFile.delete();
					}
					if (isTapeLibraryClientRunnable())
					{
						if (wasAnyDataRefreshed)
						{
							long duration = System.currentTimeMillis() - startTime;
							m_Logger.warn(logPrefix
									+ "total time taken to gather config/status data-->"
									+ duration + " ms");
						}
						// Sleeps 120 seconds after any failure, otherwise 10 seconds before the
						// due checks run again.
						long sleepTimeInSecs = 2 * 60;
						if (m_DidConfigConnectionFail || m_DidStatusConnectionFail)
						{
							m_Logger.warn(logPrefix
									+ "failed to read Xml from URL for QuantumClient, waiting "
									+ sleepTimeInSecs
									+ " secs before next attempt");
						}
						else
						{
							sleepTimeInSecs = 10;
						}
						if (isTapeLibraryClientRunnable())
						{
							Thread.sleep(sleepTimeInSecs * 1000);
						}
					}
				}
				// Exits to the outer loop only after a pass where both failure flags are false.
				while (isTapeLibraryClientRunnable()
						&& (m_DidConfigConnectionFail || m_DidStatusConnectionFail));
			}
			m_Logger.warn(
					logPrefix + "QuantumClientThread dead since thread "
							+ "interrupted (" + !isTapeLibraryClientRunnable()
							+ ")" + ", or status freq (" + getStatusFreqInSecs()
							+ ") and config freq (" + getConfigFreqInSecs()
							+ ") are both 0");
		}
		catch (InterruptedException ie)
		{
			// Any exception, including interruption of a sleep, ends the thread; there is no
			// restart here.
			m_Logger.error(logPrefix + "caught exception sleeping", ie);
		}
		catch (Exception e)
		{
			m_Logger.error(logPrefix + "exception caught gathering data", e);
		}
	}

	/**
	 * Does nothing when the client is no longer runnable. The URL name is the file base name used
	 * when writing the response to disk.
	 */
	private void gatherData(XmlCallback xmlCallback, String localFileName,
			String urlStr, String urlFileName) throws InterruptedException
	{
		// a configured local xml file takes precedence over the url
		if (localFileName != null && localFileName.length() > 0
				&& isTapeLibraryClientRunnable())
		{
			parseXmlFromLocalFile(xmlCallback, localFileName);
		}
		else if (isTapeLibraryClientRunnable())
		{
			parseXmlFromUrl(xmlCallback, urlStr, urlFileName);
		}
	}

	private void parseXmlFromLocalFile(XmlCallback xcb, String xmlFilePath)
	{

		String logPrefix = CN + ".parseXmlFromLocalFile(): ";
		String exceptionMsg = null;
		// The parser is looked up even if the path is unusable. A missing file is only logged, and
		// neither failure flag changes.
		XmlParser parser = m_ParserMgr.getXmlParser(xcb);
		File f = null;
		if (xmlFilePath != null)
		{
			f = new File(xmlFilePath);
			if (f.exists())
			{
				parser.setFileName(xmlFilePath);
			}
			else
			{
				exceptionMsg = "Xml file (local) not found in specific path: "
						+ xmlFilePath;
			}
		}
		else
		{
			exceptionMsg = "Xml path is null";
		}

		// Parsing runs only when the file exists. `parseInfo` then starts the parser and persists
		// the repository.
		if (exceptionMsg == null)
		{
			parseInfo(xcb);
		}
		else
		{
			Exception e = new Exception(exceptionMsg);
			m_Logger.error(logPrefix + "exception caught reading local xml file",
					e);
		}
	}

	/**
	 * Order matters: cookie first so the data request carries CLIENTID, then the response goes to
	 * disk, logout happens, and only then parsing runs. This way the device session is closed
	 * before the possibly slow parse.
	 */
	private void parseXmlFromUrl(XmlCallback xmlCallback, String urlStr,
			String urlFileName)
	{
		String logPrefix = CN + ".parseXmlFromUrl(): ";
		String exceptionMsg = null;
		try
		{
			// Throws `ConnectException` when the cookie request fails and
			// `CookieNotFoundException` when no CLIENTID cookie arrives; both are handled below
			// and persist a failed-connection record.
			parseCookieInfo();

			if (isTapeLibraryClientRunnable())
			{
				m_Logger.info(logPrefix + "Writing URL Stream to XML");
				String localFileName = writeUrlStreamToLocalXml(urlStr,
						urlFileName);
				m_Logger.info(logPrefix + "Wrote URL Stream to XML");
				// Logout failures propagate to the generic catch and mark the current type as
				// failed, even though the data was written.
				logout();

				XmlParser parser = m_ParserMgr.getXmlParser(xmlCallback);

				if (localFileName != null)
				{
					File localFile = new File(localFileName);
					if (localFile.exists())
					{
						parser.setFileName(localFileName);
					}
					else
					{
						exceptionMsg = CN
								+ ".gatherXmlFromUrl(): url data written to localFile ("
								+ localFileName
								+ "), but file does not exist for device type-->"
								+ getDeviceType();
					}
				}
				else
				{
					exceptionMsg = CN
							+ ".gatherXmlFromUrl(): failed to write url data to disk for device type-->"
							+ getDeviceType();
				}
			}
			else
			{
				exceptionMsg = CN
						+ ".gatherXmlFromUrl(): not gathering url data, thread not runnable for device type-->"
						+ getDeviceType();
			}

			// A stop during the download also lands here, so a stopped client records a failure
			// for the current data type.
			if (exceptionMsg != null || !isTapeLibraryClientRunnable())
			{
				throw new Exception(exceptionMsg);
			}
			else
			{

				parseInfo(xmlCallback);
			}
		}
		catch (ConnectException ce)
		{
			m_Logger.error(logPrefix
					+ "ConnectException caught gathering data for device type-->"
					+ getDeviceType(), ce);
			// Only connection and cookie failures are persisted as failed-connection records;
			// other exceptions just set the flag.
			setCurrentConnectionFailed(true);
			createFailedConnectionBean("Connection failed");
		}
		catch (CookieNotFoundException cnfe)
		{
			m_Logger.error(logPrefix + "caught CookieNotFoundException "
					+ cnfe.getMessage());
			setCurrentConnectionFailed(true);
			createFailedConnectionBean("Connection failed: cookie not found");
		}
		catch (Exception e)
		{
			m_Logger.error(logPrefix + "exception gathering data for device type-->"
					+ getDeviceType(), e);
			setCurrentConnectionFailed(true);
		}
	}

	/**
	 * Persists a failed connection record with the given status message.
	 * 
	 * @param statusMsg
	 */
	private void createFailedConnectionBean(String statusMsg)
	{
		FailedConnectionBean fcb = new FailedConnectionBean();
		FailedConnection fc = new FailedConnection();
		// The record carries the time, the device ip and the device ident, so failures can be
		// listed per device.
		fc.setTime(new Long(System.currentTimeMillis()));
		fc.setIp(getIp());
		fc.setSubagentDeviceId(getDeviceIdent());
		fc.setStatusMsg(statusMsg);
		fcb.setFailedConnection(fc);
		fcb.persist();
	}

	/**
	 * Requests the cookie url (if any) and keeps the CLIENTID cookie for the
	 * following requests.
	 */
	private void parseCookieInfo() throws ConnectException,
			CookieNotFoundException
	{
		// Sets `m_ClientIdCookie` as a side effect; the later `createGetMethod` calls depend on
		// it.
		String logPrefix = CN + ".parseCookieInfo(): ";
		try
		{
			String cookieUrlStr = getUrlForCookieXml();
			if (cookieUrlStr != null && cookieUrlStr.length() > 0
					&& isTapeLibraryClientRunnable())
			{
				// Builds a fresh client and method. A stop request between here and the check
				// below turns into a `ConnectException`.
				createHttpClient(0);
				createGetMethod(cookieUrlStr);
				if (m_HttpClient == null || !isTapeLibraryClientRunnable())
				{
					throw new ConnectException(
							"Unable to create URLConnection based on cookie url string for device type-->"
									+ getDeviceType());
				}
				else
				{
					m_Logger.info("   " + logPrefix + "getting cookie info");
					m_Logger.info("      " + logPrefix
							+ "httpClient cookiePolicy-->"
							+ m_HttpClient.getParams().getParameter(
									"http.protocol.cookie-policy"));
					m_Logger.info("      " + logPrefix
							+ "httpClient singleCookieProcessingPolicy-->"
							+ m_HttpClient.getParams().getParameter(
									"http.protocol.single-cookie-header"));
					m_Logger.info("      " + logPrefix
							+ "getMethod cookiePolicy-->"
							+ m_HttpClient.getParams().getParameter(
									"http.protocol.cookie-policy"));
					m_Logger.info("      " + logPrefix
							+ "getMethod singleCookieProcessingPolicy-->"
							+ m_GetMethod.getParams().getParameter(
									"http.protocol.single-cookie-header"));
					// The response headers are only logged, passed through
					// `getLoggableHeaderValue`. The cookie itself is read from the client state
					// below.
					m_HttpClient.executeMethod(m_GetMethod);
					Header[] responseHeaders = m_GetMethod
							.getResponseHeaders();

					if (responseHeaders != null && isTapeLibraryClientRunnable())
					{
						m_Logger.info("      " + logPrefix + "iterating through "
								+ responseHeaders.length + " response headers");
						for (int x = 0; x < responseHeaders.length; x++)
						{
							Header header = m_GetMethod
									.getResponseHeader(responseHeaders[x]
											.getName());
							m_Logger.info("         " + logPrefix
									+ "response header (" + header.getName()
									+ ") value-->" + getLoggableHeaderValue(header));
						}
					}
					// Cookies come from the HttpClient state, which the rfc2109 policy set in
					// `createHttpClient` fills from the response. When several are named CLIENTID,
					// the last one wins.
					Cookie[] cookies = m_HttpClient.getState().getCookies();
					if (cookies != null && cookies.length > 0
							&& isTapeLibraryClientRunnable())
					{
						m_Logger.info("   " + logPrefix + "found " + cookies.length
								+ " cookie(s)");
						for (int x = 0; x < cookies.length; x++)
						{
							m_Logger.info("      " + logPrefix + "cookie-->"
									+ cookies[x].getName());
							if (cookies[x].getName().equals("CLIENTID"))
							{
								m_ClientIdCookie = cookies[x];
							}
						}
					}

					// A CLIENTID cookie kept from an earlier call, never cleared by `logout`, also
					// satisfies this check.
					if (m_ClientIdCookie == null)
					{
						throw new CookieNotFoundException(
								"CLIENTID cookie not found in response header for "
										+ getDeviceType());
					}
					else
					{
						m_Logger.info(
								"   " + logPrefix
										+ "found CLIENTID cookie-->"
										+ m_ClientIdCookie.getName());
						m_Logger.info("      " + logPrefix + "comment-->"
								+ m_ClientIdCookie.getComment());
						m_Logger.info("      " + logPrefix + "domain-->"
								+ m_ClientIdCookie.getDomain());
						m_Logger.info("      " + logPrefix + "name-->"
								+ m_ClientIdCookie.getName());
						m_Logger.info("      " + logPrefix + "path-->"
								+ m_ClientIdCookie.getPath());
						m_Logger.info("      " + logPrefix + "version-->"
								+ m_ClientIdCookie.getVersion());
						m_Logger.info("      " + logPrefix + "class-->"
								+ m_ClientIdCookie.getClass());
						m_Logger.info("      " + logPrefix + "expiryDate-->"
								+ m_ClientIdCookie.getExpiryDate());
						m_Logger.info("      " + logPrefix + "secure-->"
								+ m_ClientIdCookie.getSecure());
					}
				}
			}
		}
		catch (CookieNotFoundException cnfe)
		{
			throw cnfe;
		}
		catch (Exception e)
		{
			// Every other failure, including HTTP I/O errors, is reported to the caller as a
			// connection failure carrying the original message.
			throw new ConnectException(e.getMessage());
		}
		finally
		{
			// Releases the connection on every exit path so that the next `createGetMethod` starts
			// clean.
			if (m_GetMethod != null)
			{
				m_GetMethod.releaseConnection();
			}
		}
	}

	/**
	 * Logs out of the device if a logout url exists and a session cookie is
	 * held.
	 */
	private void logout() throws Exception
	{
		// Exceptions from the logout request propagate to `parseXmlFromUrl`. The connection is
		// still released.
		String logPrefix = CN + ".logout(): ";
		try
		{
			if (getUrlForLogout() != null && m_ClientIdCookie != null)
			{
				createHttpClient(0);
				createGetMethod(getUrlForLogout());
				m_Logger.info("      " + logPrefix + "logging out using url-->"
						+ m_GetMethod.getURI().getURI());
				m_HttpClient.executeMethod(m_GetMethod);
				// Clearing the cookie means the next gather must fetch a new session cookie.
				m_ClientIdCookie = null;
			}
		}
		finally
		{
			if (m_GetMethod != null)
			{
				m_GetMethod.releaseConnection();
			}
		}
	}

	/**
	 * Does nothing once the client is stopped. Parsed records arrive through `handleParsedData`,
	 * then the repository is persisted.
	 */
	private void parseInfo(Callback cb)
	{
		if (isTapeLibraryClientRunnable())
		{
			m_ParserMgr.startParser(cb);
			m_GenericParserModule.persistRepository(m_RepositoryId);
		}
	}

	/**
	 * Records that data of the given type has been refreshed.
	 * 
	 * @param dataType
	 */
	protected final void writeQntmTime(Integer dataType)
	{
		// Adds one `Type` value holding the data type code to the `qntm_time` record, then hands
		// it straight to the module, which calls back into `handleParsedData` for the mock
		// callback.
		m_QntmTimeMockParser.addValue("qntm_time", null, "Type",
				dataType.toString(), false);
		m_GenericParserModule.handleParsedData(m_QntmTimeMockCallback,
				new String[]
						{
								"qntm_time"
				});
	}

	/**
	 * Builds a new client with a new wrapped connection manager each time; the previous client is
	 * dropped. Every caller here passes 0, so the socket timeout stays at the library default.
	 */
	private void createHttpClient(int soTimeout)
	{
		String logPrefix = CN + ".createHttpClient(): ";
		// The wrapped manager lets `stopTapeLibraryClient` reach and close the underlying socket.
		m_HttpClient = new HttpClient(new WrappedSimpleHttpConnectionManager());
		m_HttpClient.getHttpConnectionManager().getParams()
				.setConnectionTimeout(CONSTANT_PROTOCOL_HTTP_CONNECTION_TIMEOUT);
		if (soTimeout > 0)
		{
			m_HttpClient.getHttpConnectionManager().getParams()
					.setSoTimeout(soTimeout);
		}
		m_HttpClient.getHttpConnectionManager().getParams()
				.setStaleCheckingEnabled(true);
		m_HttpClient.getHttpConnectionManager().getParams()
				.setReceiveBufferSize(1);
		m_HttpClient.getHttpConnectionManager().getParams().setParameter(
				"http.method.retry-handler", new DefaultHttpMethodRetryHandler(0, false)); // disable
																							// retries
		AuthScope authScope = new AuthScope(getIp(), AuthScope.ANY_PORT);
		// Credentials are scoped to the device ip on any port, so they are offered only to that
		// host.
		UsernamePasswordCredentials userNamePasswordCredentials = new UsernamePasswordCredentials(
				getUserName(), getPassword());
		m_HttpClient.getState().setCredentials(authScope,
				userNamePasswordCredentials);
		// The rfc2109 policy governs how response cookies are accepted into the client state that
		// `parseCookieInfo` reads.
		m_HttpClient.getParams().setCookiePolicy("rfc2109");
		if (getShowUrl())
		{
			m_Logger.warn(logPrefix + "created http client (connectionTimeout: "
					+ m_HttpClient.getHttpConnectionManager().getParams()
							.getConnectionTimeout()
					+ ", socketTimeout: "
					+ m_HttpClient.getHttpConnectionManager().getParams()
							.getSoTimeout()
					+ ", receiveBufferSize: "
					+ m_HttpClient.getHttpConnectionManager().getParams()
							.getReceiveBufferSize()
					+ ")");
		}
	}

	/**
	 * Creates an HTTP 1.0 get method for the url, sending the CLIENTID cookie
	 * when one is held.
	 * 
	 * @param urlStr
	 */
	private void createGetMethod(String urlStr)
	{
		String logPrefix = CN + ".createGetMethod(): ";
		// Aborts and releases any earlier method first, so at most one open request exists.
		if (m_GetMethod != null)
		{
			m_GetMethod.abort();
			m_GetMethod.releaseConnection();
		}
		m_GetMethod = new GetMethod(urlStr);
		m_GetMethod.getParams().setVersion(HttpVersion.HTTP_1_0);
		if (m_ClientIdCookie != null)
		{
			// reuse the session cookie from the previous request
			m_GetMethod.addRequestHeader("Cookie", m_ClientIdCookie.getName()
					+ "=" + m_ClientIdCookie.getValue());
		}
		if (getShowUrl())
		{
			m_Logger.warn(logPrefix + "created url string (HTTP Version: "
					+ m_GetMethod.getParams().getVersion() + ")-->" + urlStr);
		}
	}

	// credentials and session cookies are kept out of the log
	private static String getLoggableHeaderValue(Header header)
	{
		// The check ignores case; for example `set-cookie` is masked as well as `Set-Cookie`.
		String name = header.getName();
		if ("Authorization".equalsIgnoreCase(name)
				|| "Cookie".equalsIgnoreCase(name)
				|| "Set-Cookie".equalsIgnoreCase(name))
		{
			return "********";
		}
		return header.getValue();
	}

	/**
	 * Writes the trimmed, non-empty lines of the url response to a file in the
	 * data directory and returns its path.
	 */
	private String writeUrlStreamToLocalXml(String urlStr, String fileName)
			throws ConnectException, Exception
	{
		String logPrefix = CN + ".writeUrlStreamToLocalXml(): ";
		String retVal = null;
		File output = null;
		BufferedWriter writer = null;
		BufferedReader reader = null;
		try
		{
			// A stop before execution skips the request, and the method then returns null, which
			// `parseXmlFromUrl` reports as a write failure.
			createHttpClient(0);
			createGetMethod(urlStr);
			if (isTapeLibraryClientRunnable())
			{
				m_HttpClient.executeMethod(m_GetMethod);
				Header[] headers = m_GetMethod.getRequestHeaders();
				m_Logger.info("      " + logPrefix
						+ "request headers after executing getMethod");
				for (int x = 0; headers != null && x < headers.length; x++)
				{
					m_Logger.info("         " + logPrefix + "request header ("
							+ headers[x].getName() + ") value-->"
							+ getLoggableHeaderValue(headers[x]));
				}
				Header contentTypeHeader = m_GetMethod
						.getResponseHeader("Content-Type");
				String contentType = contentTypeHeader == null
						? "unknown" : contentTypeHeader.getValue();
				File dir = Module.getPersistorProvider().getDataDirectory();
				// Example: file name `12_dxiConfig` becomes `<dataDir>/12_dxiConfig.txt`, the same
				// path on every pass, so each gather overwrites the last.
				output = new File(dir, fileName + ".txt");
				retVal = output.getAbsolutePath();

				m_Logger.info("      " + logPrefix + "writing data ("
						+ contentType + ") to file (" + retVal
						+ ") from url for device-->" + getDeviceType());
				reader = new BufferedReader(new InputStreamReader(
						m_GetMethod.getResponseBodyAsStream()));
				// delete the file before writing the stream from the server to
				// make sure we don't append to a previous file
				output.delete();
				writer = new BufferedWriter(
						new OutputStreamWriter(new FileOutputStream(output))); // just
																				// overwrite
																				// the
																				// file
				String line;
				boolean dataWrittenToFile = false;
				// Each line is trimmed and blank lines are dropped. The loop also stops when the
				// client stops, leaving only the lines read so far.
				while (((line = reader.readLine()) != null)
						&& isTapeLibraryClientRunnable())
				{
					// only write if there is data in the line
					if (line.trim().length() != 0)
					{
						writer.write(line.trim());
						writer.newLine();
						dataWrittenToFile = true;
					}
				}
				// An empty or whitespace-only response deletes the file and fails, instead of
				// parsing an empty document.
				if (!dataWrittenToFile)
				{
					output.delete();
					throw new Exception("No data written to file from url stream");
				}
				else
				{
					// This is the only place a failure flag is cleared, and only for the data type
					// in `m_CurrentDataType`.
					setCurrentConnectionFailed(false);
				}
			}
		}
		// I/O failures on the url stream are reported as connection failures
		catch (IOException ioe)
		{
			m_Logger.error(logPrefix + "IOException reading from url stream-->"
					+ ioe.getMessage());
			setCurrentConnectionFailed(true);
			throw new ConnectException(ioe.getMessage());
		}
		catch (Exception e)
		{
			if (output != null)
			{
				output.delete();
			}
			throw e;
		}
		finally
		{
			if (reader != null)
			{
				reader.close();
			}
			if (writer != null)
			{
				writer.flush();
				writer.close();
			}
			if (m_GetMethod != null)
			{
				m_GetMethod.releaseConnection();
			}
		}
		return retVal;
	}

	/**
	 * Flags the connection of the data type currently being gathered.
	 * 
	 * @param connectionFailed
	 */
	protected final void setCurrentConnectionFailed(boolean connectionFailed)
	{
		// When `m_CurrentDataType` is neither config nor status, for example still null before the
		// first pass, no flag changes.
		if (m_CurrentDataType == CONSTANT_DB_VALUE_DATA_TYPE_CONFIG)
		{
			m_DidConfigConnectionFail = connectionFailed;
		}
		else if (m_CurrentDataType == CONSTANT_DB_VALUE_DATA_TYPE_STATUS)
		{
			m_DidStatusConnectionFail = connectionFailed;
		}
	}

	/**
	 * A miss is logged together with the whole map, so the known device types show up in the log.
	 */
	private String getConfigRecName(String deviceType)
	{
		String logPrefix = CN + ".getConfigRecName(): ";
		String retVal = null;
		if (m_DeviceTypeToConfigRecNameMap.containsKey(deviceType))
		{
			retVal = (String) m_DeviceTypeToConfigRecNameMap.get(deviceType);
		}
		else
		{
			m_Logger.error(
					logPrefix + "Unable to find the Config Record Name for Device-->" + deviceType
							+ ":" + m_DeviceTypeToConfigRecNameMap);
		}
		return retVal;
	}

	/**
	 * A null result is normal for device types without a status record, such as the Scalar
	 * libraries.
	 */
	private String getStatusRecName(String deviceType)
	{
		String logPrefix = CN + ".getStatusRecName(): ";
		String retVal = null;
		if (m_DeviceTypeToStatusRecNameMap.containsKey(deviceType))
		{
			retVal = (String) m_DeviceTypeToStatusRecNameMap.get(deviceType);
		}
		else
		{
			m_Logger.error(logPrefix + "Unable to find the Status Record Name for Device-->"
					+ deviceType);
		}
		return retVal;
	}

	/**
	 * Called by the parser module for each parsed batch, including the `qntm_time` records.
	 */
	@Override
	public final void handleParsedData(Callback cb, String[] recordNames,
			boolean isParserFinished)
	{
		String logPrefix = CN + ".handleParsedData(): ";
		if (cb.equals(m_StatusCallback) || cb.equals(m_ConfigCallback) || cb.equals(
				m_QntmTimeMockCallback))
		{
			// All records from one gather get the gather start time rather than the parse time.
			cb.setTime(m_DOTime);
			Parser p = m_ParserMgr.getParser(cb);
			m_Logger.info(logPrefix + "printing data for callback (alias: " + cb.getAlias()
					+ ")-->" + cb.getFullName());
			p.printData(20000, "   ");
			m_GenericParserModule.refreshRepository(cb, true, m_RepositoryId);
			// The parser's data is cleared after the repository refresh, so the next parse of the
			// same callback starts empty.
			p.removeAllData();
		}

		// `postProcess` runs for every callback. For the `qntm_time` callback both flags are
		// false.
		boolean isStatus = false;
		boolean isConfig = false;
		if (cb.equals(m_StatusCallback))
		{
			isStatus = true;
		}
		if (cb.equals(m_ConfigCallback))
		{
			isConfig = true;
		}
		postProcess(isStatus, isConfig, cb, recordNames);
	}

	/**
	 * Errors on any other callback, including `qntm_time`, are ignored.
	 */
	@Override
	public final void handleErrorData(Callback cb, String line, Exception e)
	{
		String logPrefix = CN + ".handleErrorData(): ";
		String dataType = null;
		if (cb.equals(m_StatusCallback))
		{
			dataType = "status";
		}
		else if (cb.equals(m_ConfigCallback))
		{
			dataType = "config";
		}
		// The partial data is dropped and the current type is flagged as failed, so `run` retries
		// after 120 seconds.
		if (dataType != null)
		{
			Parser p = m_ParserMgr.getParser(cb);
			p.removeAllData();
			m_Logger.log(m_Logger.getEffectiveLevel(),
					logPrefix + "failed to parse " + dataType
							+ " data, data removed from parser.  Error detected-->" + line);
			// The flag chosen follows `m_CurrentDataType`, which matches `cb` because config and
			// status are gathered one after the other.
			setCurrentConnectionFailed(true);
			if (e != null && e instanceof SAXParseException)
			{
				m_Logger.error(logPrefix
						+ "failure to ascertain data could be due to misconfigured protocol (http/https) for this Device ("
						+ getDeviceType() + ", protocol: " + getProtocol() + ").  "
						+ "Click the monkey wrench for this Device "
						+ "and try changing the protocol value");
			}
		}
	}

	/**
	 * Hook for subclasses, called after each batch is refreshed into the repository; empty by
	 * default.
	 */
	protected void postProcess(boolean isStatusData, boolean isConfigData,
			Callback cb, String[] recordNames)
	{

	}

	/**
	 * Returns true, meaning log the line, only for config or status lines not matched by the
	 * excluded pattern.
	 */
	@Override
	public final boolean logUnparsedData(Callback cb, String line)
	{
		boolean retVal = false;
		if (cb.equals(m_StatusCallback) || cb.equals(m_ConfigCallback))
		{
			// `find` with `$` matches a tag at the line's end. For example `</dxConfig>` is
			// excluded while `value 12` is logged.
			Matcher matcher = m_ExcludedUnparsedLinePattern.matcher(line);
			retVal = !matcher.find();
		}
		return retVal;
	}

	public Long getConfigFreqInSecs()
	{
		return configFreqInSecs;
	}

	/**
	 * @param configFreqInSecs
	 */
	public void setConfigFreqInSecs(Long configFreqInSecs)
	{
		// Examples: 0 is kept and disables config gathering, 30 and -5 become 60, and 300 is kept.
		// A null argument throws `NullPointerException` on `longValue`.
		if (configFreqInSecs.longValue() == 0)
		{
			this.configFreqInSecs = configFreqInSecs;
		}
		else if (configFreqInSecs < 60)
		{
			this.configFreqInSecs = new Long(60);
		}
		else
		{
			this.configFreqInSecs = configFreqInSecs;
		}

	}

	public String getConfigXmlName()
	{
		return configXmlName;
	}

	/**
	 * @param configXmlName
	 */
	public void setConfigXmlName(String configXmlName)
	{
		// Null is rejected, but an empty string is accepted; `gatherData` treats empty as no local
		// file and uses the URL.
		if (configXmlName != null)
		{
			this.configXmlName = configXmlName;
		}
		else
		{
			throw new InvalidTapeLibraryClientException(
					"Null config xml name provided");
		}

	}

	public String getIp()
	{
		return ip;
	}

	/**
	 * @param ip
	 */
	public void setIp(String ip)
	{
		// The ip is also the scope of the HTTP credentials and is recorded in failed-connection
		// records.
		if (ip != null)
		{
			this.ip = ip;
		}
		else
		{
			throw new InvalidTapeLibraryClientException("Null ip not allowed");
		}

	}

	public String getPassword()
	{
		return password;
	}

	/**
	 * @param password
	 */
	public void setPassword(String password)
	{
		if (password != null)
		{
			// The value is stored decrypted, and `getPassword` returns it decrypted to
			// `createHttpClient`.
			this.password = CryptUtils.decrypt(password);
		}
		else
		{
			throw new InvalidTapeLibraryClientException(
					"Null credentials not allowed");
		}

	}

	public String getPort()
	{
		return port;
	}

	/**
	 * @param port
	 */
	public void setPort(String port)
	{
		try
		{
			// Accepts 1 to 65535. Example: "8443" is stored, "0" or "65536" are rejected, and
			// "abc" fails parsing. Every failure is rethrown as
			// `InvalidTapeLibraryClientException` with the original message.
			int p = Integer.parseInt(port);
			if (p <= 0 || p >= 65536)
			{
				throw new InvalidTapeLibraryClientException(
						"Specified port (" + port + ") is out of range");
			}
			else
			{
				this.port = port;
			}
		}
		catch (Exception e)
		{
			throw new InvalidTapeLibraryClientException(e.getMessage());
		}

	}

	/**
	 * @return Returns the protocol.
	 */
	public String getProtocol()
	{
		return protocol;
	}

	/**
	 * @param protocol
	 *            The protocol to set.
	 */

	public void setProtocol(String protocol)
	{
		// Matching ignores case and the stored value is lowercased; for example "HTTPS" becomes
		// "https". Null or any other text is rejected.
		if (protocol != null && protocol.equalsIgnoreCase("https"))
		{
			this.protocol = "https";
		}
		else if ("http".equalsIgnoreCase(protocol))
		{
			this.protocol = "http";
		}
		else
		{
			throw new InvalidTapeLibraryClientException("Invalid protocol '"
					+ protocol + "' specified");
		}
	}

	/**
	 * @return Returns the showUrl.
	 */
	public Boolean getShowUrl()
	{
		return showUrl;
	}

	/**
	 * @param showUrl
	 *            The showUrl to set.
	 */

	public void setShowUrl(Boolean showUrl)
	{
		// Only the `Boolean.TRUE` and `Boolean.FALSE` instances are compared by identity and
		// stored. Null, or any other Boolean instance, leaves the current value in place.
		if (showUrl == Boolean.TRUE)
		{
			this.showUrl = showUrl;
		}
		else if (showUrl == Boolean.FALSE)
		{
			this.showUrl = showUrl;
		}
	}

	public Long getStatusFreqInSecs()
	{
		return statusFreqInSecs;
	}

	/**
	 * @param statusFreqInSecs
	 */
	public void setStatusFreqInSecs(Long statusFreqInSecs)
	{
		// Same clamping as the config frequency: 0 disables status gathering, 1 to 59 and
		// negatives become 60.
		if (statusFreqInSecs.longValue() == 0)
		{
			this.statusFreqInSecs = statusFreqInSecs;
		}
		else if (statusFreqInSecs < 60)
		{
			this.statusFreqInSecs = new Long(60);
		}
		else
		{
			this.statusFreqInSecs = statusFreqInSecs;
		}

	}

	public String getStatusXmlName()
	{
		return statusXmlName;
	}

	/**
	 * @param statusXmlName
	 */
	public void setStatusXmlName(String statusXmlName)
	{
		if (statusXmlName != null)
		{
			this.statusXmlName = statusXmlName;
		}
		else
		{
			throw new InvalidTapeLibraryClientException(
					"Null status xml name provided");
		}

	}

	public String getUserName()
	{
		return userName;
	}

	/**
	 * @param principal
	 */
	public void setUserName(String principal)
	{
		if (principal != null)
		{
			// The value is stored decrypted and is what `createHttpClient` sends as the HTTP user
			// name.
			this.userName = CryptUtils.decrypt(principal);
		}
		else
		{
			throw new InvalidTapeLibraryClientException(
					"Null principal not allowed");
		}

	}

	public void setEnablePerformance(Boolean enablePerformance)
	{
		// Same identity rule as `setShowUrl`: null leaves the current value unchanged.
		if (enablePerformance == Boolean.TRUE)
		{
			this.enablePerformance = enablePerformance;
		}
		else if (enablePerformance == Boolean.FALSE)
		{
			this.enablePerformance = enablePerformance;
		}
	}

	public Boolean getEnablePerformance()
	{
		return enablePerformance;
	}

	/**
	 * Logs user names but neither password.
	 */
	@Override
	protected void logTapeLibraryClientInfo()
	{
		super.logTapeLibraryClientInfo();
		String logPrefix = CN + ".logTapeLibraryClientInfo(): ";
		m_Logger.warn("   " + logPrefix + "ip-->" + getIp());
		m_Logger.warn("   " + logPrefix + "port-->" + getPort());
		m_Logger.warn("   " + logPrefix + "protocol-->" + getProtocol());
		m_Logger.warn("   " + logPrefix + "userName-->" + getUserName());
		m_Logger.warn("   " + logPrefix + "configFreqInSecs-->"
				+ getConfigFreqInSecs());
		m_Logger.warn("   " + logPrefix + "statusFreqInSecs-->"
				+ getStatusFreqInSecs());
		m_Logger.warn("   " + logPrefix + "replicationFreqInSecs-->"
				+ getReplicationFreqInSecs());
		m_Logger.warn("   " + logPrefix + "configXmlName-->" + getConfigXmlName());
		m_Logger.warn("   " + logPrefix + "statusXmlName-->" + getStatusXmlName());
		m_Logger.warn("   " + logPrefix + "showUrl-->" + getShowUrl());
		m_Logger.warn("   " + logPrefix + "enablePerformance-->"
				+ getEnablePerformance());
		m_Logger.warn("   " + logPrefix + "cliUserName-->" + getCliUserName());
	}

	/**
	 * Logs the data held by the parser of the given callback.
	 * 
	 * @param p
	 * @param cb
	 */
	protected void logParserData(Parser p, Callback cb)
	{
		// Uses the same print limit as `handleParsedData` but does not clear the parser
		// afterwards.
		m_Logger.info(CN + " printing data for callback-->" + cb.getFullName());
		p.printData(20000, "   ");
	}

	public String getCliPassword()
	{
		return cliPassword;
	}

	/**
	 * @param cliPassword
	 */
	public void setCliPassword(String cliPassword)
	{
		if (cliPassword != null)
		{
			// Stored decrypted, like the other credentials.
			this.cliPassword = CryptUtils.decrypt(cliPassword);
		}
		else
		{
			throw new InvalidTapeLibraryClientException(
					"Null credentials not allowed");
		}

	}

	public Long getReplicationFreqInSecs()
	{
		return replicationFreqInSecs;
	}

	/**
	 * @param replicationFreqInSecs
	 */
	public void setReplicationFreqInSecs(Long replicationFreqInSecs)
	{
		// Same clamping as the other frequencies: 0 is kept, anything else below 60 becomes 60.
		if (replicationFreqInSecs.longValue() == 0)
		{
			this.replicationFreqInSecs = replicationFreqInSecs;
		}
		else if (replicationFreqInSecs < 60)
		{
			this.replicationFreqInSecs = new Long(60);
		}
		else
		{
			this.replicationFreqInSecs = replicationFreqInSecs;
		}
	}

	public String getCliUserName()
	{
		return cliUserName;
	}

	/**
	 * @param cliUserName
	 */
	public void setCliUserName(String cliUserName)
	{
		// Stored as given, with no null check and no decryption, unlike the CLI password.
		this.cliUserName = cliUserName;
	}

	/**
	 * Closing the socket first ends a read blocked inside `executeMethod` or the response stream.
	 * Aborting the method then stops the request before the base class stops the client.
	 */
	@Override
	protected void stopTapeLibraryClient()
	{
		// Only a connection handed out by the wrapped manager can be closed this way.
		if (m_HttpClient != null)
		{
			HttpConnectionManager httpConnectionManager = m_HttpClient.getHttpConnectionManager();
			if (httpConnectionManager instanceof WrappedSimpleHttpConnectionManager)
			{
				HttpConnection httpConnection = ((WrappedSimpleHttpConnectionManager) httpConnectionManager).getActiveConnection();
				if (httpConnection instanceof WrappedHttpConnection)
				{
					((WrappedHttpConnection) httpConnection).closeSocket();
				}
			}
		}
		if (m_GetMethod != null)
		{
			m_Logger.warn(CN + ".stopTapeLibraryClient(): aborting getMethod call");
			m_GetMethod.abort();
			m_GetMethod.releaseConnection();
		}
		super.stopTapeLibraryClient();
	}

	/**
	 * Connection whose socket can be closed from another thread, so that a
	 * blocked read ends when the client is stopped.
	 */
	private class WrappedHttpConnection extends HttpConnection
	{
		/**
		 * Built only by `WrappedSimpleHttpConnectionManager`, which hands it to HttpClient like a
		 * normal connection.
		 */
		public WrappedHttpConnection(HostConfiguration hostConfiguration)
		{
			super(hostConfiguration);
		}

		public void closeSocket()
		{
			try
			{
				// Closing the raw socket makes a blocked read on another thread fail with an I/O
				// error.
				getSocket().close();
			}
			catch (Exception e)
			{
				// ignored, the connection is being discarded
			}
		}
	}

	/**
	 * Remembers the connection it hands out so that `stopTapeLibraryClient` can reach its socket.
	 */
	private class WrappedSimpleHttpConnectionManager extends
			SimpleHttpConnectionManager
	{
		@Override
		public HttpConnection getConnectionWithTimeout(
				final HostConfiguration hostConfiguration, final long timeout)
		{
			// On first use of a manager, which with one manager per `createHttpClient` call is
			// normally every request, it creates the wrapped connection instead of the default
			// one.
			if (httpConnection == null)
			{
				httpConnection = new WrappedHttpConnection(hostConfiguration);
				httpConnection.setHttpConnectionManager(this);
				httpConnection.getParams().setDefaults(getParams());
			}
			else
			{
				// Later calls let the base class reuse or reconfigure the existing connection.
				httpConnection = super.getConnectionWithTimeout(
						hostConfiguration, timeout);
			}
			return httpConnection;
		}

		/**
		 * Returns the last connection handed out, or null when none has been requested yet.
		 */
		public HttpConnection getActiveConnection()
		{
			return httpConnection;
		}
	}
}
