/*
 * Stand-in of the host (stubs/): the property sheet of one tab of an IP's parameters (all of
 * them for no tab). An edit in the sheet sets the property's value, calls verifyFieldAction and
 * tells the listeners of "edited".
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "nls", "serial" })
public class IpParametersView extends PropertySheetPanel {

	protected ParamManager paramManager;
	protected List<ParameterProperty> properties = new ArrayList<>();
	private String tabName;

	public IpParametersView(ParamManager paramManager) {
		this.paramManager = paramManager;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	/** Shows the parameters of the tab again, with their values read from the IP. */
	public void rebuild() {
		paramManager.updateGroups();
		properties = new ArrayList<>();
		for (Parameter param : paramManager.getIpParameters(tabName, true)) {
			properties.add(new ParameterProperty(param));
		}
		doSpecificStaffOnPropertiesBeforePopulating(properties);
		setProperties(properties);
	}

	protected void doSpecificStaffOnPropertiesBeforePopulating(List<ParameterProperty> collection) {
		// nothing for a generic IP
	}

	/** Writes the property's value into its Parameter and the IP. */
	public void verifyFieldAction(ParameterProperty paramProperty) {
		paramProperty.updateParamValue();
		paramManager.getIp().setParameterValue(paramProperty.getName(),
				paramProperty.getCorrespondingParameter().getCurrentValue());
	}

	public boolean restoreDefaultValues() {
		paramManager.restoreDefaultValuesParameters();
		return true;
	}

	@Override
	public void propertyEdited(Property property, Object value) {
		super.propertyEdited(property, value);
		verifyFieldAction((ParameterProperty) property);
		firePropertyChange("edited", null, property.getName());
	}

	@Override
	public IpParametersView clone() { // NOSONAR
		return new IpParametersView(paramManager);
	}
}
