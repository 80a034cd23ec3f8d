/*
 * Stand-in of the host (stubs/): one IP instance of the MCU. Its parameter values are the
 * authoritative store; setting one through setParameterValue fires EventMcuSetIPParameter.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.ConditionParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class IP {

	/** The condition parser of the MCU */
	public ConditionParser parser;

	private final Mcu mcu;
	private final String instanceName;
	private final Map<String, Mode> modes = new LinkedHashMap<>();
	private final List<RefParameter> refParameters = new ArrayList<>();
	private final Map<String, String> parameterValues = new LinkedHashMap<>();
	private final Set<String> noCheckParameters = new TreeSet<>();
	ContextAllowed contextAllowed;
	String clockEnableMode = ""; //$NON-NLS-1$
	private String selectedClocks = ""; //$NON-NLS-1$
	boolean controlledByMMT;

	public IP(Mcu mcu, String instanceName) {
		this.mcu = mcu;
		this.instanceName = instanceName;
		this.parser = mcu.getConditionParser();
	}

	public Mcu getMcu() {
		return mcu;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public String getName() {
		return instanceName;
	}

	void addMode(Mode mode) {
		modes.put(mode.getInternalName(), mode);
	}

	/** @return the mode of that internal name, or null */
	public Mode getMode(String internalName) {
		return modes.get(internalName);
	}

	public Collection<Mode> getAllModes() {
		return modes.values();
	}

	void addRefParameter(RefParameter ref, String value) {
		refParameters.add(ref);
		parameterValues.put(ref.getName(), value);
	}

	public List<RefParameter> getAllRefParameters() {
		return refParameters;
	}

	/** @return the ref parameter of that name, or null */
	public RefParameter getRefParameter(String name) {
		for (RefParameter ref : refParameters) {
			if (ref.getName().equals(name)) {
				return ref;
			}
		}
		return null;
	}

	public void clearRefParameterCache() {
		// the stand-in keeps no cache of its ref parameters
	}

	public String getParameterValue(RefParameter ref) {
		return getParameterValue(ref.getName());
	}

	public String getParameterValue(String name) {
		return parameterValues.get(name);
	}

	public Map<String, String> getParameterValues() {
		return parameterValues;
	}

	/** Stores the value and fires EventMcuSetIPParameter; false when the IP has no such parameter. */
	public boolean setParameterValue(String name, String value) {
		if (!setParameterValueNoFire(name, value)) {
			return false;
		}
		MxSystem.MxFirePropertyChange("EventMcuSetIPParameter", instanceName, name); //$NON-NLS-1$
		return true;
	}

	public boolean setParameterValueNoFire(String name, String value) {
		if (!parameterValues.containsKey(name)) {
			return false;
		}
		parameterValues.put(name, value);
		return true;
	}

	public void setNoCheckForParameter(String name, int id) {
		noCheckParameters.add(name);
	}

	public void removeNoCheckForParameter(String name, int id) {
		noCheckParameters.remove(name);
	}

	public Set<String> getNoCheckParameters() {
		return noCheckParameters;
	}

	public ContextAllowed getContextAllowed() {
		return contextAllowed;
	}

	/** @return the clock macros of the IP's description, separated by ';' */
	public String getClockEnableMode() {
		return clockEnableMode;
	}

	/** Records the clock macros that the plug-in selected. */
	public void setClockEnableMode(String clocks) {
		selectedClocks = clocks;
	}

	public String getSelectedClocks() {
		return selectedClocks;
	}

	public boolean isControlledByMMT(Context context) {
		return controlledByMMT;
	}
}
