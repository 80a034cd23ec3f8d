/*
 * Stand-in of the host (stubs/): the panel of an IP plug-in, a tab per tab of its parameters
 * (each a clone of the given view) and a reset button for the tab shown. After an edit or a reset
 * it fires EventGuiRefreshIPState so that the host refreshes the IP's state.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.l2fprod.common.propertysheet.Property;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

@SuppressWarnings({ "nls", "serial" })
public class MainPanel extends javax.swing.JPanel implements PropertyChangeListener {

	protected List<IpParametersView> ipParametersTabs = new ArrayList<>();
	protected IPUIPlugin plugin;
	private final JTabbedPane tabs = new JTabbedPane();

	public MainPanel(IPUIPlugin plugin, ParamManager paramManager, IpParametersView view) {
		super(new BorderLayout());
		this.plugin = plugin;
		for (String tabName : paramManager.getTabNames()) {
			IpParametersView tabView = view.clone();
			tabView.setTabName(tabName);
			tabView.rebuild();
			tabView.addPropertyChangeListener("edited", this);
			ipParametersTabs.add(tabView);
			tabs.addTab(tabName, new JScrollPane(tabView));
		}
		JButton reset = new JButton("Reset the tab");
		reset.addActionListener(e -> reset(ipParametersTabs.get(tabs.getSelectedIndex()).getTabName()));
		add(tabs, BorderLayout.CENTER);
		add(reset, BorderLayout.SOUTH);
	}

	/** Edits the named parameter as the sheet does; false when no tab shows it. */
	public boolean edit(String name, String value) {
		for (IpParametersView view : ipParametersTabs) {
			for (Property property : view.getProperties()) {
				if (property.getName().equals(name)) {
					view.propertyEdited(property, value);
					return true;
				}
			}
		}
		return false;
	}

	/** The reset button: the tab's restoreDefaultValues, then every tab shows the values again. */
	public boolean reset(String tabName) {
		for (IpParametersView view : ipParametersTabs) {
			if (view.getTabName().equals(tabName) && view.restoreDefaultValues()) {
				for (IpParametersView shown : ipParametersTabs) {
					shown.rebuild();
				}
				propertyChange(null);
				return true;
			}
		}
		return false;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		MxSystem.MxFirePropertyChange("EventGuiRefreshIPState", plugin.getIP().getInstanceName(), "edited");
	}
}
