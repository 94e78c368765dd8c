/*
 * Polls a DXi appliance through one CGI endpoint. Each request URL is the protocol, the IP,
 * URL_PREFIX and a request name, and this class builds the login, logout, config and status URLs
 * on top of the shared QuantumClient lifecycle. initialize adds a DXi conversions data handler
 * over the status callback, and postProcess later drains that handler's separate performance
 * callback. Starting the client also starts a ReplicationAnalyzer, and stopping the client stops
 * it. Replication sleep time and modulus are kept here behind clamping setters and are logged with
 * the client info.
 */
package mod.sys.backup.tl.quantum;

import com.tektools.agent.parser.Callback;
import com.tektools.agent.parser.GenericParserModule;
import com.tektools.agent.parser.Parser;
import com.tektools.agent.parser.ParserMgr;
import com.tektools.agent.parser.ParserNotFoundException;
import com.tektools.agent.parser.mock.MockCallback;
import com.tektools.agent.parser.mock.MockParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import mod.sys.backup.tl.InvalidTapeLibraryClientException;
import mod.sys.backup.tl.TapeLibrarySubModule;

import org.apache.log4j.Logger;

public class QuantumClientDXi extends QuantumClient {

    /**
     * Every DXi URL built here puts this path right after the host, and the request name follows
     * it directly, e.g. ClientLogin or ServiceInfo.
     */
    public static String URL_PREFIX = "/cgi-bin/tlem_submit?REQUEST=";

    private Logger m_Logger = Logger.getLogger(QuantumClientDXi.class.getName());
    private String CN = "QuantumClientDXi";

    private DataHandler_DXiConversions m_DataHandler_DXiConversions;
    private ReplicationAnalyzer m_ReplicationAnalyzer = null;

    /**
     * Logged as milliseconds; after construction it is never null or negative, because the setter
     * clamps to 0.
     */
    private Long replicationSleepTime;
    private Long replicationModulus;
    
    /**
     * Defaults are sleep time 0 and modulus 1000. Both pass through the setters, which are final,
     * so a subclass cannot change how they are clamped during construction.
     */
    public QuantumClientDXi() {
        super();
        setReplicationSleepTime(new Long(0));
        setReplicationModulus(new Long(1000));
    }

    @Override
    protected void initialize(GenericParserModule gpm, ParserMgr parserMgr, TapeLibrarySubModule tapeLibrarySubModule)
        throws InvalidTapeLibraryClientException {
        super.initialize(gpm, parserMgr, tapeLibrarySubModule);
        CN = CN + "(" + getDeviceIdent() + ")";
        
        m_Logger.info(CN + "Creating DataHandler for DXI Status callback");
        // The handler uses the parser module, parser manager and status callback held after
        // super.initialize. It is kept so that postProcess can reach its performance callback and
        // record names.
        try {
            this.m_DataHandler_DXiConversions = new DataHandler_DXiConversions(m_GenericParserModule
                , m_ParserMgr, m_StatusCallback
                , getDeviceIdent().toString(), getEnablePerformance());	
        }
        catch(ParserNotFoundException pnfe) {
            m_Logger.error(CN + "Error creating datahandler for DXIStatus callback: "
                + pnfe.getMessage(), pnfe);
            // A missing parser is fatal: it is logged with its stack trace and rethrown as
            // InvalidTapeLibraryClientException, so initialization does not finish.
            throw new InvalidTapeLibraryClientException(
                "Failed to create DXI DataHandler: " + pnfe.getMessage());
        }
    }

    protected void logTapeLibraryClientInfo()
    {
        super.logTapeLibraryClientInfo();
        String logPrefix = CN + ".logTapeLibraryClientInfo(): ";
        m_Logger.warn("   " + logPrefix + "replicationSleepTime-->" + getReplicationSleepTime() +  " ms");
        m_Logger.warn("   " + logPrefix + "replicationModulus-->" + getReplicationModulus());
    }

    /**
     * Builds the full URL string for the client login request
     * from the configured ip, username and password.
     * If any of them is null or zero length then null is returned
     * 
     * @return
     */
    protected String getUrlForCookieXml() {
        String retVal = null;
        StringBuffer queryString = new StringBuffer();
        String principal = getUserName();
        String credential = getPassword();
        String ip = getIp();
        
        if(ip == null || ip.length() == 0) {
            m_Logger.error(
                CN + " Null/Empty IP Address trying to build the URL String for-->"
                + getDeviceType());
            return null; 
        }
        
        if(principal == null || principal.length() == 0) {
            m_Logger.error(
                CN + " Null/Empty Principal trying to build the URL String for-->"
                + getDeviceType());
            return null; 
        }
        
        if(credential == null || credential.length() == 0) {
            m_Logger.error(
                CN + " Null/Empty Credential trying to build the URL String for-->"
                + getDeviceType());
            return null; 
        }
        
        queryString.append(getProtocol() + "://");
        queryString.append(ip);
        queryString.append(URL_PREFIX);        
        queryString.append("ClientLogin&LOGINTYPE=");
        // The user name and password are URL-encoded as UTF-8, so characters such as & or = cannot
        // split the query. The protocol and IP are appended as they are.
        queryString.append(URLEncoder.encode(principal, StandardCharsets.UTF_8));
        queryString.append("&CLIENTPASSWD=");
        queryString.append(URLEncoder.encode(credential, StandardCharsets.UTF_8));
        
        retVal = queryString.toString();
        
        return retVal;
    }

    /**
     * returns a URL that can be used to logout
     * 
     * @return String
     */
    protected String getUrlForLogout() {
        return getProtocol() + "://" + getIp() + QuantumClientDXi.URL_PREFIX +
            "ClientLogout&NAVIOPT=Home&TAB=Home";
    }    

    /**
     * Returns the URL string necessary to get the DXI config xml.
     * 
     * @return
     */
    public String getUrlForConfigXml() {
        return getUrlString("ConfigInfo");
    }

    /**
     * Returns the URL string necessary to get the DXI status xml.
     * 
     * @return
     */
    protected String getUrlForStatusXml() {
        return getUrlString("StatusInfo");
    }

    private String getUrlString(String action) {
        String retVal = null;

        String ip = getIp();
        if(ip == null || ip.length() == 0) {
            m_Logger.error(
                CN + " Null/Empty IP Address trying to build the URL String for-->"
                + getDeviceType());
            return null; 
        }

        StringBuffer statusQueryStr = new StringBuffer();
        statusQueryStr.append(getProtocol() + "://");
        statusQueryStr.append(ip);
        statusQueryStr.append(QuantumClientDXi.URL_PREFIX);        
        statusQueryStr.append("ServiceInfo");
        statusQueryStr.append("&");
        statusQueryStr.append("ACTION=" + action);
        
        retVal = statusQueryStr.toString();

        return retVal; 
    }

    /**
     * This only acts when performance collection is enabled. For status data, the records held in
     * the handler's performance callback go to the parser module, and the Quantum time is written
     * with the performance data type. For a call that is neither status nor config, and only for
     * that performance callback, the parser is logged, the repository is refreshed for this
     * client's repository id, and the handler's performance data is removed.
     */
    protected void postProcess(boolean isStatusData
                                , boolean isConfigData
                                , Callback cb
                                , String[] recordNames)
    {
        if(this.getEnablePerformance() == Boolean.valueOf(true)) {

            if(isStatusData) {

                //Handle performance data stored in the separate perf callback

                m_GenericParserModule.handleParsedData(
                    m_DataHandler_DXiConversions.getPerfCallback()
                        , m_DataHandler_DXiConversions.getPerfRecordNames());		

                //Update Quantum time
                writeQntmTime(CONSTANT_DB_VALUE_DATA_TYPE_PERF);
            }

            //Refresh the repository for the perf callback and drop its data
            if(isStatusData == false
                    && isConfigData == false) {

                if(cb.equals(m_DataHandler_DXiConversions.getPerfCallback())) {

                    Parser p = m_ParserMgr.getParser(cb);

                    logParserData(p, cb);

                    m_GenericParserModule.refreshRepository(cb, true,  this.m_RepositoryId);
                    m_DataHandler_DXiConversions.removePerfData();
                }
            } 
        }  
    }

    protected void startTapeLibraryClient()
    {
    	super.startTapeLibraryClient();

        // One mock callback per device IP, named ReplicationAnalyzer_ plus the IP. It is created
        // after the base start has run.
        MockCallback tmpReplicationMC = m_ParserMgr.createMockCallback(m_GenericParserModule
        	, "ReplicationAnalyzer_" + getIp());		

        MockParser tmpReplicationMP = m_ParserMgr.getMockParser(tmpReplicationMC);
        // Rollup is turned off and aggregation frequency set to 0 on the mock parser before the
        // analyzer is built and started.
        tmpReplicationMP.getConfigParserSettings().setIsRollupOn(false);
        tmpReplicationMP.getConfigParserSettings().setAggregationFreqInSecs(0L);

        m_ReplicationAnalyzer = new ReplicationAnalyzer(m_GenericParserModule,
			m_TapeLibrarySubModule,
			tmpReplicationMC, tmpReplicationMP, this);	

        m_ReplicationAnalyzer.startAnalyzer();        
    }

    protected void stopTapeLibraryClient()
    {
    	super.stopTapeLibraryClient();

    	// The analyzer exists only after startTapeLibraryClient, so it is still null if the client
    	// is stopped without having been started.
    	if (m_ReplicationAnalyzer != null) {
    		m_ReplicationAnalyzer.stopAnalyzer();
        }    	
    }
    
    public final Long getReplicationSleepTime()
    {
        return this.replicationSleepTime;
    }

    public final void setReplicationSleepTime(Long replicationSleepTime)
    {
        // Example: -5 or null becomes 0, while 250 is kept as given.
        if(replicationSleepTime == null || replicationSleepTime < 0) {
            this.replicationSleepTime = new Long(0);
        }
        else {
            this.replicationSleepTime = replicationSleepTime;
        }
    }

    public final Long getReplicationModulus()
    {
        return replicationModulus;
    }

    public final void setReplicationModulus(Long replicationModulus)
    {
        // Example: 0, -3 or null becomes 1, while 1000 is kept.
        if(replicationModulus == null || replicationModulus <= 0) {
            this.replicationModulus = new Long(1);
        }
        else {
            this.replicationModulus = replicationModulus;
        }
    }    
}
