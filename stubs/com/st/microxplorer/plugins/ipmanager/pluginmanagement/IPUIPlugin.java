/*
 * Stand-in of the host (stubs/): the base of an IP plug-in. The host creates one per matching IP,
 * enables it, shows its UI and asks it for its configuration state.
 */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.RefParameter;

import java.awt.Component;

@SuppressWarnings("nls")
public abstract class IPUIPlugin {

	protected IP ip;
	protected String mState = "NOT_CONFIGURED";

	public void onEnable() {
		// nothing for the base to do
	}

	public void onDisable() {
		// nothing for the base to do
	}

	public abstract Component getUI();

	public IP getIP() {
		return ip;
	}

	public Mcu getMcu() {
		return ip.getMcu();
	}

	/** CONFIGURED when a parameter of the IP differs from its default, else NOT_CONFIGURED */
	public void setConfigurationState() {
		mState = "NOT_CONFIGURED";
		for (RefParameter ref : ip.getAllRefParameters()) {
			if (!ref.getDefaultValue().equals(ip.getParameterValue(ref))) {
				mState = "CONFIGURED";
			}
		}
	}

	public String getConfigurationState() {
		return mState;
	}
}
