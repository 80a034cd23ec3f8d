/*
 * Stand-in of the host (stubs/): a mode of an IP. Setting it clears the IP's other modes; the
 * condition parser holds S_<internal name> with value 1 for the set mode, 0 for the others.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.Semaphore;

public class Mode {

	private final IP ip;
	private final String internalName;
	private final String userName;
	private boolean set;

	public Mode(IP ip, String internalName, String userName) {
		this.ip = ip;
		this.internalName = internalName;
		this.userName = userName;
		updateSemaphore();
	}

	public String getInternalName() {
		return internalName;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isSet() {
		return set;
	}

	public void setModeNoFire() {
		for (Mode mode : ip.getAllModes()) {
			mode.set = mode == this;
			mode.updateSemaphore();
		}
	}

	private void updateSemaphore() {
		String name = "S_" + internalName; //$NON-NLS-1$
		ip.parser.addSemaphore(name, new Semaphore(name, set ? 1 : 0));
	}
}
