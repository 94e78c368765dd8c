package data.sys.backup.tl.quantum;

import com.tektools.datamodel.DataModel;

import java.util.List;

/**
 * Test-only: a QuantumContainer holding objects the pipeline collected, whose device licence check
 * answers true, so insertToDB can be tried behind the licence.
 */
public class LicensedQuantumContainer extends QuantumContainer {

	public LicensedQuantumContainer(String deviceIdent, List objects) {
		setDeviceIdent(deviceIdent);
		for (Object o : objects) {
			handleNewDataObject((DataModel) o);
		}
	}

	@Override
	public boolean checkIfDeviceIsLicensed(String deviceIdent) {
		return true;
	}
}
