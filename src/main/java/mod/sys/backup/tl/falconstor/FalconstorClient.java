/*
 * Polls a FalconStor VTL through its command-line tool and feeds the output through the parser
 * framework into a registered repository container. initialize builds two channels: a command
 * callback that runs getvtlinfo, and a log callback that parses a text file written by
 * geteventlog. run then loops every five seconds and calls gatherData or gatherEventLogData
 * whenever their configured frequency has elapsed. handleParsedData pushes each parsed batch into
 * the repository. Event-log windows chain through the "eventlog" dat file: each run's end time is
 * saved there and becomes the next run's start. The setters for the command path, credentials and
 * frequencies must run before initialize, which reads them.
 */
package mod.sys.backup.tl.falconstor;

import com.tektools.agent.parser.Callback;
import com.tektools.agent.parser.GenericParserModule;
import com.tektools.agent.parser.Parser;
import com.tektools.agent.parser.ParserMgr;
import com.tektools.agent.parser.ParserNotFoundException;
import com.tektools.agent.parser.cmd.CommandCallback;
import com.tektools.agent.parser.cmd.CommandParser;
import com.tektools.agent.parser.log.LogCallback;
import com.tektools.agent.parser.log.LogParser;
import com.tektools.datamodel.GenericDataModel;
import com.tektools.datamodel.GenericTekObject;
import com.tektools.kernel.Module;
import com.tektools.kernel.persist.text.TextPersistor;
import com.tektools.utils.CryptUtils;
import com.tektools.utils.ExternalCommand;
import com.tektools.utils.StringUtils;

import data.sys.backup.tl.falconstor.FalconstorConstants;
import data.sys.backup.tl.falconstor.FalconstorContainer;
import data.sys.backup.tl.falconstor.FalconstorVTLEvent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import mod.sys.backup.tl.InvalidTapeLibraryClientException;
import mod.sys.backup.tl.TapeLibraryClient;
import mod.sys.backup.tl.TapeLibrarySubModule;

import org.apache.log4j.Logger;

public class FalconstorClient extends TapeLibraryClient
   implements FalconstorConstants {
   //~ Static fields/initializers -------------------------------------------------------------------------------------

   public static final Short DATA_TYPE_STATUS = new Short((short)1);
   /**
    * Log prefix; initialize appends the device ident in parentheses.
    */
   private String CN = "FalconStorClient";
   private Logger m_Logger = Logger.getLogger(FalconstorClient.class.getName());
   private FalconstorContainer m_FalconstorContainer;
   /**
    * Start time of the pass that last gathered status. It is 0 at first, so the first pass with a
    * positive frequency gathers at once.
    */
   private long m_StatusUpdateTime;
   private long m_EventMonitorUpdateTime;
   /**
    * End of the last requested event window. getDateRange sets it and saveExecutionTime persists
    * it, so the saved value equals the end actually queried.
    */
   private long m_endTime;
   /**
    * Tool path chosen once in initialize and reused for geteventlog.
    */
   private String m_command;
   private String userName;
   private String password;
   // 0 until configured, so an unset frequency turns that gather off.
   private Long statusFreqInSecs = 0L;
   /**
    * Also sets how far back the first event query reaches when no end time has been saved yet.
    */
   private Long eventMonitorFreqInSecs = 0L;
   private String iscliCommandPath;
   private String rule;
   private LogCallback m_logCallback = null;

   /**
    * Used to define the falconstor-get-vtl info command
    */
   protected CommandCallback m_vtlinfo_callback;
   private DataHandler_vtlinfo m_DH_vtlinfo;
   /**
    * Name of the text persistor that keeps the last event window end.
    */
   public final String EVENTS_DAT_FILE_NAME = "eventlog";

   //~ Methods --------------------------------------------------------------------------------------------------------

   @Override
   protected void initialize(GenericParserModule gpm, ParserMgr parserMgr, TapeLibrarySubModule tapeLibrarySubModule) {
      super.initialize(gpm, parserMgr, tapeLibrarySubModule);
      CN += ("(" + getDeviceIdent() + ")");

      m_vtlinfo_callback = m_ParserMgr.createCommandCallback(m_GenericParserModule,
                                                             "getvtlinfo");
      // The IP and credentials are copied into the argument array here. Values changed after
      // initialize do not reach this parser.
      String[] params = { "getvtlinfo", "-s", getDeviceIP(), "-u",
                          getUserName(), "-p", 
                          getPassword(), "-l" };
      CommandParser cp = m_ParserMgr.getCommandParser(m_vtlinfo_callback);

      cp.setDetailHidden(true);
      cp.setParams(params);
      // selectCommand builds paths from iscliCommandPath, so that path must already be set.
      m_command = selectCommand();
      cp.setFileName(m_command);

      Parser p = m_ParserMgr.getParser(m_vtlinfo_callback);

      p.setDetailHidden(true);

      try {
         m_DH_vtlinfo = new DataHandler_vtlinfo(m_GenericParserModule,
                                                m_ParserMgr,
                                                m_vtlinfo_callback,
                                                "DataHandler_vtlinfo");                       
         
         m_Logger.warn("m_FalconStorClientInfo.getDeviceId() = "
                      + getDeviceIdent());
         
         // The alias is the device ident, so parser output can be told apart per device.
         m_vtlinfo_callback.setAlias(getDeviceIdent().toString());
                                                                
         // Log parser for Event log          
         m_logCallback = m_ParserMgr.createLogCallback(gpm,"falconstor_eventlog");
         LogParser eventLogparser = m_ParserMgr.getLogParser(m_logCallback);
         eventLogparser.setDetailHidden(true);

         Map definition = new HashMap();
         definition.put(GenericDataModel.class,
                        new Class[] { GenericTekObject.class });
         definition.put(FalconstorVTLEvent.class,
                        new Class[] { FalconstorVTLEvent.class });

         m_FalconstorContainer = new FalconstorContainer();
         m_FalconstorContainer.useDefinition(definition);
         m_FalconstorContainer.setFalconstorClient(this);
         // Registering under m_RepositoryId is what lets refreshRepository and persistRepository
         // reach this container later.
         m_GenericParserModule.registerContainer(m_FalconstorContainer,
                                                 m_RepositoryId);
      } catch (ParserNotFoundException e) {
         m_Logger.error(e);
         // If a parser lookup fails, every step after it is skipped, including container
         // registration.
         Module.redirectException(e);
      }
   }

   @Override
   public final void run() {
      if (isOperational()) {
         m_Logger.warn(CN + ".run(): refreshing VTL info for-->"
                      + getDeviceType());

         try {

            // Both loops test the same condition, so control stays in the inner loop until the
            // client stops being runnable.
            while (isTapeLibraryClientRunnable()) {
               while (isTapeLibraryClientRunnable()) {
                  boolean wasAnyDataRefreshed = false;
                  boolean wasAnyEventDataRefreshed = false;

                  // Taken before the sleep. Intervals are therefore measured from pass start to
                  // pass start, so time spent gathering does not push the schedule back.
                  long startTime = System.currentTimeMillis();

                  if (isTapeLibraryClientRunnable()) {

                     // The 5 s sleep sets the granularity. With a 60 s frequency, a gather fires
                     // on the first pass at least 60000 ms after the previous gathering pass.
                     Thread.sleep(5000);
                  }

                  if (isTapeLibraryClientRunnable()) {
                     // we get the status only if it is explicitly set in the config through the 
                     // statusFreqency parameter
                     if ((getStatusFreqInSecs() > 0)
                               && ((startTime - m_StatusUpdateTime) >= (getStatusFreqInSecs() * 1000))) {

                        long statusStartTime = System.currentTimeMillis();

                        m_Logger.warn("   " + CN
                                     + ".run(): refreshing Status data every "
                                     + getStatusFreqInSecs() + " seconds");
                        // gatherData catches its own exceptions, so a failed gather still updates
                        // the timestamp and the loop goes on.
                        gatherData();

                        m_StatusUpdateTime = startTime;
                        wasAnyDataRefreshed = true;

                        long duration = System.currentTimeMillis()
                                        - statusStartTime;
                        m_Logger.warn("      " + CN
                                     + ".run(): time taken to gather Status data-->"
                                     + duration + " ms");
                     }

                  }

                  // We use the eventMonitor frequency time to gather logs at some defined interval
                  if (isTapeLibraryClientRunnable()) {
                     // The same timing rule applies. For example, 300 s becomes 300000 ms between
                     // event-log runs.
                     if ((getEventMonitorFreqInSecs() > 0)
                               && ((startTime - m_EventMonitorUpdateTime) >= (getEventMonitorFreqInSecs() * 1000))) {

                        long eventStartTime = System.currentTimeMillis();
                        m_Logger.warn("   " + CN
                                     + ".run(): refreshing Event Monitor data every "
                                     + getEventMonitorFreqInSecs()
                                     + " seconds");
                        gatherEventLogData();

                        m_EventMonitorUpdateTime = startTime;
                        wasAnyEventDataRefreshed = true;

                        long duration = System.currentTimeMillis()
                                        - eventStartTime;
                        m_Logger.warn("      " + CN
                                     + ".run(): time taken to process Event data-->"
                                     + duration + " ms");
                     }
                  }
               }

            }

            m_Logger.warn(CN + ".run(): FalconStorClientThread dead");
         } catch (InterruptedException ie) {
            // Any exception that escapes ends the loop, and the thread does not restart gathering.
            m_Logger.error(CN + ".run(): caught exception sleeping", ie);
         } catch (Exception e) {
            m_Logger.error(CN + ".run(): exception caught gathering data", e);
         }
      } else {
         m_Logger.warn("      "+CN + ".run(): operational status (" + getStatus()
                      + ") prevents FalconStorClient from starting");
      }
   }

   // Gets the FalconStor Client VTL information (getvtlinfo)
   private void gatherData() {
      try {
         // Runs the getvtlinfo command through its parser. Parsed records arrive in
         // handleParsedData before the repository is persisted.
         m_ParserMgr.startParser(m_vtlinfo_callback);
         m_GenericParserModule.persistRepository(m_RepositoryId);
      } catch (Exception e) {
         m_Logger.error(CN + ".gatherData(): exception caught in gatherData", e);
      }
   }

   // Gets the FalconStor Client Event Log data for defined time period
   private void gatherEventLogData() {

      // Also sets m_endTime, which saveExecutionTime writes back later.
      String dateRangeString = getDateRange(EVENTS_DAT_FILE_NAME);
      m_Logger.info("dateRangeString from eventlog dat file = " + dateRangeString);

      File dir = Module.getPersistorProvider().getDataDirectory();
      File outputFile = new File(dir, "FalconstorEventLog.txt");
      try {
         // Makes sure the output file exists before the tool is told to write to it and the log
         // parser is pointed at it.
         if (!outputFile.exists()) {
            outputFile.createNewFile();
         }
         
         String cmd = m_command ;

         // The date range built above is passed after -D, and the output file path after -o.
         String[] params = { "geteventlog", "-s", getDeviceIP(), "-u",
                             getUserName(), "-p", 
                             getPassword(), "-D", dateRangeString, "-F", "txt", "-o",
                             outputFile.getPath(),"-f" };
         ExternalCommand getEventLog = new ExternalCommand(cmd, params);
         getEventLog.setDetailHidden(true);
         getEventLog.startExec();
        
         // Use  of eventLog Parser to parse output log

         LogParser eventLogparser = m_ParserMgr.getLogParser(m_logCallback);
         
         // This is the same file as outputFile, rebuilt from the data directory.
         eventLogparser.setFileName(Module.getPersistorProvider() 
                                          .getDataDirectory() + File.separator 
                                          + "FalconstorEventLog.txt");
         
         eventLogparser.setDetailHidden(true);
         m_ParserMgr.startParser(m_logCallback);

         // Updating the dat file with execution time
         saveExecutionTime(EVENTS_DAT_FILE_NAME);
         m_GenericParserModule.persistRepository(m_RepositoryId);

      } catch (Exception e) {
         m_Logger.error(CN + ".gatherEventLogData(): exception caught in gatherEventLogData", e);
      }
   }

   @Override
   public final void handleParsedData(Callback cb, String[] recordNames,
                                       boolean isParserFinished) {
       // Only this client's two callbacks are handled. Data from any other callback is ignored.
       if (cb.equals(m_vtlinfo_callback) || cb.equals(m_logCallback)) {
         
         Parser p = m_ParserMgr.getParser(cb);
         
         m_Logger.info(CN + " printing data for callback-->"+cb.getFullName());
         p.printData(20000, "   ");         
         // The repository is refreshed from the parser's current data. It is then cleared so the
         // next run does not submit the same records again.
         m_GenericParserModule.refreshRepository(cb, m_RepositoryId);
         p.removeAllData();
      }
   }

   @Override
   public final boolean logUnparsedData(Callback cb, String line) {
      if (cb.equals(m_vtlinfo_callback)) {      
      
         };

      // Returns false for every callback.
      return false;
   }

   public String getIscliCommandPath() {
      return iscliCommandPath;
   }

   public void setIscliCommandPath(String iscliCommandPath) {
      this.iscliCommandPath = iscliCommandPath;
   }

   public String getPassword() {
      return password;
   }

   public void setPassword(String password) {
      // Stored decrypted, so the value given must be encrypted. A null value raises
      // InvalidTapeLibraryClientException instead of leaving the password unset.
      if (password != null)
         this.password = CryptUtils.decrypt(password);
      else
         throw new InvalidTapeLibraryClientException("Null password not allowed");
   }

   public Long getStatusFreqInSecs() {
      return statusFreqInSecs;
   }

   public void setStatusFreqInSecs(Long statusFreqInSecs) {
      // We do not want the frequency to be lower than 1 minute
      if (statusFreqInSecs < 60) {
         // Any configured value, even 0, ends up at least 60, so calling this setter always turns
         // status gathering on. A null argument fails on unboxing.
         this.statusFreqInSecs = 60L;
      } else {
         this.statusFreqInSecs = statusFreqInSecs;
      }  
   }
   
   public Long getEventMonitorFreqInSecs() {
      return eventMonitorFreqInSecs;
   }

   public void setEventMonitorFreqInSecs(Long eventMonitorFreqInSecs) {
      // We do not want the frequency to be lower than 1 minute
      if (eventMonitorFreqInSecs < 60) {
         // Same floor as for status. For example, 30 becomes 60 and 300 is kept.
         this.eventMonitorFreqInSecs = 60L;
      } else {
         this.eventMonitorFreqInSecs = eventMonitorFreqInSecs;
      }  
   }

   public String getUserName() {
      return userName;
   }

   public void setUserName(String userName) {
      this.userName = userName;
   }

   @Override
   public String toString() {
      StringBuffer buffer = new StringBuffer();
      // The password is masked. eventMonitorFreqInSecs and rule are not printed.
      buffer.append(super.toString()).append("userName -> ").append(userName).append("\n")
            .append("password -> ").append("****").append("\n").append("statusFreqInSecs -> ")
            .append(statusFreqInSecs).append("\n").append("iscliCommandPath -> ").append(iscliCommandPath)
            .append("\n");
      return buffer.toString();
   }
   
   /**
    * This method checks whether the given dat file has content. If so,
    * the start of the date range is read from the dat file.
    * Otherwise the date range is calculated from the current time and the event monitor frequency.
    * @return the date range as "start-end" in yyyyMMddHHmmss format
    */
   private String getDateRange(String datFileName){
      // With a saved end time, the window is "savedEnd-now". Without one, and with a 300 s
      // frequency, the start is now minus 300000 ms, both in yyyyMMddHHmmss.
      String dateTimeString = null;
      String endTimeString = null;
      String startTimeString = null;
      long startTime = 0;

      TextPersistor tp = Module.getPersistorProvider().getTextPersistor(datFileName);
      m_endTime = System.currentTimeMillis();
      
      endTimeString = StringUtils.getLongToDateString(m_endTime, "yyyyMMddHHmmss");
      
      if(tp.getSize() > 0){
         // Opens a separate persistor on the same file. The previous window's end becomes this
         // window's start, so consecutive queries meet without a gap.
         startTimeString = getLastDateRange(datFileName);
         dateTimeString = startTimeString + "-" + endTimeString;
         m_Logger.debug(CN + " readDatFile() dateTimeString->" + dateTimeString);
      }
      else{
         startTime = m_endTime - (this.getEventMonitorFreqInSecs()*1000);
         startTimeString = StringUtils.getLongToDateString(startTime, "yyyyMMddHHmmss");
         dateTimeString = startTimeString + "-" + endTimeString;
         m_Logger.debug(CN + " readDatFile() dateTimeString->" + dateTimeString);
      }
      
      if(tp != null){
         tp.close();
      }
      
      return dateTimeString;
   }
   
   /**
    * Returns null when the dat file is empty. Otherwise it returns the stored value read as a
    * String.
    */
   public String getLastDateRange(String datFileName){      
      String lastEndTimeString = null;

      TextPersistor tp = Module.getPersistorProvider().getTextPersistor(datFileName);

      try {

         if (tp.getSize() > 0) {
            lastEndTimeString = (String)tp.read();
         }
      } catch (NumberFormatException nfe) {
         m_Logger.warn(CN + " Exception caught ->" + nfe.getMessage());
         m_Logger.error(nfe);
      } finally {
         if (tp != null) {
            tp.close();
         }
      }

      return lastEndTimeString;
   }
   
   private void saveExecutionTime(String datFileName){
      String endTimeString = StringUtils.getLongToDateString(m_endTime, "yyyyMMddHHmmss");
      m_Logger.info(CN + "saveExecutionTime() endTimeString: " + endTimeString);
      
      // A null result from the formatter skips the write, so the previous end time stays in place.
      if(endTimeString == null)
         return;
      
      TextPersistor tp = Module.getPersistorProvider().getTextPersistor(datFileName);
      tp.write(endTimeString);
      tp.close();
   }

   public String getRule() {
      return rule;
   }

   public void setRule(String rule) {
      this.rule = rule;
   }
   
   /**
    * Method which determines which command to use for the specific device.
    * @return String containing the command path.
    */
   
   private String selectCommand() {
       // Prefers iscon when that file exists under the configured directory. Otherwise it falls
       // back to iscli without checking whether iscli exists.
       String command = null;
       
       File commandPath = new File(getIscliCommandPath()  + File.separator + "iscon");
       
       if (commandPath.exists()) {
           command = getIscliCommandPath() + File.separator + "iscon";
       } else {
           command = getIscliCommandPath() + File.separator + "iscli";
       }
       
       m_Logger.info(CN + " Command " + command + " found");

       return command;
   }
}
