import java.util.Vector;

import org.apache.xmlrpc.XmlRpcClient;

/**
 * Sends a refresh tape library data request to the specified DataRep Agent    
 * <p>
 */
public class RefreshData {

	/**
	 * The usage method is responsible for displaying the user of how to invoke the 
	 * RefreshData utility.
	 * <p>
	 */
	private static void usage() 
	{
		System.out.println("TapeLibrary data refresh request");
		System.out.println("Usage: java " + RefreshData.class.getName() + " <agent ip> <agent port> <deviceId>");
		System.out.println("");
		System.exit(0);
	}
	
	/**
	 * This method is used to send a refresh tape library data request to the
	 * specified DataRep Agent.
	 */
	public static void main(String[] args) throws Exception {

		// usage() ends the JVM, so execution never gets past here with a wrong argument count.
		if (args.length != 3)
			usage();
			
		XmlRpcClient xmlrpc = new XmlRpcClient("http://"+args[0]+":"+args[1]+"/RPC2");
        Vector params = new Vector();
        params.add(args[2]);
        
        System.out.println("RefreshData.main(): Requesting tape library data be refreshed for deviceId-->"+args[2]);
        // The reply is cast to String; any other reply type throws ClassCastException.
        String result = (String)xmlrpc.execute("mod.sys.backup.tl.TapeLibrary.refreshData", params);
        System.out.println(result);
	}
}
