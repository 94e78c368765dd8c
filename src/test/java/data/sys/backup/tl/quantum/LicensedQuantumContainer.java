package data.sys.backup.tl.quantum;

/**
 * Test-only: a QuantumContainer whose device licence check answers true, so insertToDB can be tried behind the licence.
 */
public class LicensedQuantumContainer extends QuantumContainer {

	@Override
	public boolean checkIfDeviceIsLicensed(String deviceIdent) {
		return true;
	}
}
