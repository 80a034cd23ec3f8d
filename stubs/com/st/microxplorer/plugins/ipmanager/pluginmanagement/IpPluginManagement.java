/*
 * Stand-in of the host (stubs/): the registered plug-in classes and the plug-ins made from them.
 */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;

import java.util.LinkedHashMap;
import java.util.Map;

public final class IpPluginManagement {

	private static final Map<String, Class<?>> views = new LinkedHashMap<>();

	private IpPluginManagement() {
	}

	/** Registers the plug-in class for the IPs whose names start with ipMatch. */
	public static void registerViewForDebug(Class<?> ipPluginClass, String ipMatch) {
		views.put(ipMatch, ipPluginClass);
	}

	/** @return a new plug-in per registered IP of the MCU, by IP name */
	public static Map<String, IPUIPlugin> createPlugins(Mcu mcu) throws ReflectiveOperationException {
		Map<String, IPUIPlugin> plugins = new LinkedHashMap<>();
		for (IP ip : mcu.getListOfIP()) {
			for (Map.Entry<String, Class<?>> view : views.entrySet()) {
				if (ip.getInstanceName().startsWith(view.getKey())) {
					IPUIPlugin plugin = (IPUIPlugin) view.getValue().getDeclaredConstructor().newInstance();
					plugin.ip = ip;
					plugins.put(ip.getInstanceName(), plugin);
				}
			}
		}
		return plugins;
	}
}
