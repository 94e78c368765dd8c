/*
 * Maps each configured device type label to the client class that handles it, and forwards module
 * start, stop and manual refresh requests to one TapeLibrarySubModule. That sub-module is built in
 * the constructor and is given this module both as callback and as parser module.
 */
package mod.sys.backup.tl;

import com.tektools.agent.parser.GenericParserModule;

import mod.sys.backup.tl.falconstor.FalconstorClient;
import mod.sys.backup.tl.quantum.QuantumClientDPM5500;
import mod.sys.backup.tl.quantum.QuantumClientDX;
import mod.sys.backup.tl.quantum.QuantumClientDXi;
import mod.sys.backup.tl.quantum.QuantumClientPX500;
import mod.sys.backup.tl.quantum.QuantumClientPX720;
import mod.sys.backup.tl.quantum.QuantumClientSclr50;
import mod.sys.backup.tl.quantum.QuantumClientiLayer;
import mod.sys.backup.tl.quantum.QuantumClientiLayer2000;

public class TapeLibrary extends GenericParserModule {

	private TapeLibrarySubModule m_TapeLibrarySubModule;
	
	public TapeLibrary () {
		super ("Devices");		
		
		// m_ParserMgr is inherited and must already be set by the super constructor, because the
		// sub-module keeps it for every client.
		m_TapeLibrarySubModule = new TapeLibrarySubModule (this, this, m_ParserMgr);
	}
	

	/**
	 * Returns the client class name for a type label using exact, case-sensitive matches. Several
	 * models share one class: "Quantum DXi3500" gives QuantumClientDX, but "Quantum DXi7500" gives
	 * QuantumClientDXi. An unknown label or null gives null.
	 */
	protected String getDeviceClass(String type) {
		
		if ("Quantum PX720".equals (type)) {
			return QuantumClientPX720.class.getName();
		}
		if ("Quantum DX5000".equals (type) || "Quantum DX3000".equals(type) ||
				"Quantum DXi3500".equals(type) || "Quantum DXi5500".equals(type)) {
			return QuantumClientDX.class.getName();
		}
		if ("Quantum DPM5500".equals (type)) {
			return QuantumClientDPM5500.class.getName();
		}		
		if ("Quantum PX500".equals (type)) {
			return QuantumClientPX500.class.getName();
		}		
		if ("Quantum DXi2500".equals (type) || "Quantum DXi7500".equals (type) || 
				"Quantum DXi6500".equals (type)) {
			return QuantumClientDXi.class.getName();
		}				
		if ("Quantum SC50".equals (type)) {
			return QuantumClientSclr50.class.getName();
		}
		if ("Quantum Scalar i2000(XML)".equals (type)) {
			return QuantumClientiLayer2000.class.getName();
		}
		if ("Quantum Scalar i500(XML)".equals (type) || "Quantum Scalar i40/i80".equals (type)) {
			return QuantumClientiLayer.class.getName();
		}		
		if ("FalconStor".equals (type)) {
			return FalconstorClient.class.getName();
		}		
		return null;
	}

	protected void startGenericParserModule () throws Exception {
		// The sub-module is set in the constructor, so this check only matters if the field is
		// later cleared.
		if (m_TapeLibrarySubModule != null) {
			m_TapeLibrarySubModule.startSubModule ();
		}		
	}

	protected void stopGenericParserModule () throws Exception {
		if (m_TapeLibrarySubModule != null) {
			m_TapeLibrarySubModule.stopSubModule ();
		}		
	}
	
	/**
	 * Returns the sub-module's readable status text; the id must be a decimal number string, such
	 * as "12".
	 */
	public String REMOTE_refreshData (String deviceId) {
		return m_TapeLibrarySubModule.refreshData (deviceId);
	}
	
}
