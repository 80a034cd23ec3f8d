/*
 * Stand-in of the host (stubs/): an execution context of the MCU (a core, secure or not), the IPs
 * it holds and the IPs valid for it. Adding or removing an IP with fire set fires
 * EventMcuContextChange.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.mxsystem.MxSystem;

import java.util.LinkedHashSet;
import java.util.Set;

public class Context {

	private final String name;
	private final String shortName;
	private boolean secure;
	private final Set<IP> ips = new LinkedHashSet<>();
	private final Set<IP> validIps = new LinkedHashSet<>();

	public Context(String name, String shortName, boolean secure) {
		this.name = name;
		this.shortName = shortName;
		this.secure = secure;
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	public boolean getSecure() {
		return secure;
	}

	public boolean isSecure() {
		return secure;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	public Set<IP> getIPs() {
		return ips;
	}

	public boolean isIPSelected(IP ip) {
		return ips.contains(ip);
	}

	public void setValid(IP ip, boolean valid) {
		if (valid) {
			validIps.add(ip);
		} else {
			validIps.remove(ip);
		}
	}

	public boolean isValid(IP ip) {
		return validIps.contains(ip);
	}

	public void addIP(IP ip, boolean fire) {
		ips.add(ip);
		if (fire) {
			MxSystem.MxFirePropertyChange("EventMcuContextChange", ip.getInstanceName(), name); //$NON-NLS-1$
		}
	}

	public void removeIP(IP ip, boolean fire) {
		ips.remove(ip);
		if (fire) {
			MxSystem.MxFirePropertyChange("EventMcuContextChange", ip.getInstanceName(), name); //$NON-NLS-1$
		}
	}
}
