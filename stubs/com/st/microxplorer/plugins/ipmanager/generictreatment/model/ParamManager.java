/*
 * Stand-in of the host (stubs/): keeps one Parameter per parameter of an IP and moves values
 * between them and the IP.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefParameter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("nls")
public class ParamManager {

	protected IP ip;
	protected List<Parameter> ipLastParametersValues = new ArrayList<>();
	private String configurationState = "NOT_CONFIGURED";

	public ParamManager(IP ip) {
		this.ip = ip;
		for (RefParameter ref : ip.getAllRefParameters()) {
			ipLastParametersValues.add(new Parameter(ref, ip.getParameterValue(ref)));
		}
	}

	public IP getIp() {
		return ip;
	}

	/** @return the Parameter of that name, or null */
	public Parameter getParam(String name) {
		for (Parameter param : ipLastParametersValues) {
			if (param.getName().equals(name)) {
				return param;
			}
		}
		return null;
	}

	public Parameter getParam(RefParameter ref) {
		return getParam(ref.getName());
	}

	/** Stores the parameter in place of the one of the same name. */
	public void setParameter(Parameter parameter) {
		for (int i = 0; i < ipLastParametersValues.size(); i++) {
			if (ipLastParametersValues.get(i).getName().equals(parameter.getName())) {
				ipLastParametersValues.set(i, parameter);
			}
		}
	}

	/**
	 * @param tab the tab, null for all parameters
	 * @param refresh whether the values are read again from the IP first
	 * @return the parameters of the tab (none for an unknown tab)
	 */
	public List<Parameter> getIpParameters(String tab, boolean refresh) {
		if (refresh) {
			updateIpParameters();
		}
		List<Parameter> parameters = new ArrayList<>();
		for (Parameter param : ipLastParametersValues) {
			if (tab == null || tab.equals(param.getRefParameter().getTabName())) {
				parameters.add(param);
			}
		}
		return parameters;
	}

	public List<Parameter> getAllIpParameters() {
		return ipLastParametersValues;
	}

	/** @return the tabs of the IP's parameters, in order of their first parameter */
	public List<String> getTabNames() {
		List<String> tabs = new ArrayList<>();
		for (Parameter param : ipLastParametersValues) {
			String tab = param.getRefParameter().getTabName();
			if (tab != null && !tabs.contains(tab)) {
				tabs.add(tab);
			}
		}
		return tabs;
	}

	/** Reads the IP's values into the Parameters. */
	public void updateIpParameters() {
		for (Parameter param : ipLastParametersValues) {
			param.setCurrentValue(ip.getParameterValue(param.getName()));
		}
	}

	public void saveParameterToBeThenRestored() {
		for (Parameter param : ipLastParametersValues) {
			param.setPreviousValue(param.getCurrentValue());
		}
	}

	/** Puts the default values into the Parameters and the IP. */
	public void restoreDefaultValuesParameters() {
		for (Parameter param : ipLastParametersValues) {
			param.setCurrentValue(param.getDefaultValue());
			ip.setParameterValueNoFire(param.getName(), param.getDefaultValue());
		}
	}

	public boolean hasOnlyValidValues() {
		for (Parameter param : ipLastParametersValues) {
			if (!param.isValid()) {
				return false;
			}
		}
		return true;
	}

	public void updateGroups() {
		// the stand-in's sheet shows no groups
	}

	public String getConfigurationState() {
		return configurationState;
	}

	public void setConfigurationState(String configurationState) {
		this.configurationState = configurationState;
	}
}
