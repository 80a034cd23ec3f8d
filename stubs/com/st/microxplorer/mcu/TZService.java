/*
 * Stand-in of the host (stubs/): a TrustZone service IP (the GTZC IPs), recording the secure and
 * privileged resources by IP name.
 */
package com.st.microxplorer.mcu;

import java.util.Map;
import java.util.TreeMap;

public class TZService extends IP {

	private final Map<String, Boolean> secureResources = new TreeMap<>();
	private final Map<String, Boolean> privilegeResources = new TreeMap<>();

	public TZService(Mcu mcu, String instanceName) {
		super(mcu, instanceName);
	}

	public void addSecureResource(String resource, boolean secure) {
		secureResources.put(resource, secure);
	}

	public boolean isResourceSecured(String resource) {
		return Boolean.TRUE.equals(secureResources.get(resource));
	}

	public void addPrivilegeResource(String resource, boolean privileged) {
		privilegeResources.put(resource, privileged);
	}

	public boolean isResourcePrivileged(String resource) {
		return Boolean.TRUE.equals(privilegeResources.get(resource));
	}

	public Map<String, Boolean> getSecureResources() {
		return secureResources;
	}

	public Map<String, Boolean> getPrivilegeResources() {
		return privilegeResources;
	}
}
