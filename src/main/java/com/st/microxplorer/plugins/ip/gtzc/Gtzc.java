/*
 * Connects one GTZC IP instance to the tool's GUI and event bus. A parameter manager, a parameter
 * view and a tab panel are each created lazily by their getter; on later calls the getter
 * refreshes the existing object instead of creating a new one. onEnable subscribes to five
 * MxSystem events, refreshes parameters and memories, records tab names, and registers a command
 * only for the GTZC_S instance; onDisable unsubscribes. A static map shared by all instances holds
 * the GTZC_NS plugin after it is disabled, so that the other instance can cascade updates into it
 * and rebuild its privilege tab. propertyChange sends each event to the matching tab rebuilds and
 * clock enable management.
 */
package com.st.microxplorer.plugins.ip.gtzc;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.TZService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.gtzc.gui.GtzcConstants;
import com.st.microxplorer.plugins.ip.gtzc.gui.GtzcPanel;
import com.st.microxplorer.plugins.ip.gtzc.gui.GtzcParametersView;
import com.st.microxplorer.plugins.ip.gtzc.model.GtzcParamManager;
import com.st.microxplorer.plugins.ip.gtzc.model.GtzcParameterProperty;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * GTZC IP plugin
 */
@SuppressWarnings("nls")
public class Gtzc extends IPUIPlugin implements PropertyChangeListener {

	static final Logger gtzcLog = LogManager.getLogger(Gtzc.class.getName());

	/** GTZC main panel */
	private GtzcPanel gtzcPanel = null;

	/** GTZC parameters manager */
	private GtzcParamManager gtzcParamManager = null;

	/** GTZC specific parameter tab data of a tab to be displayed */
	private GtzcParametersView gtzcParametersView = null;

	/**
	 * Stays true until the first getUI call, so memories are initialised there once per plugin
	 * instance.
	 */
	private boolean firstStart = true;

	/**
	 * To have access to the GTZC IP_NS dependency for GTZC IP_S ip configuration
	 */
	private static Map<String, IPUIPlugin> gtzcDependencyList = new HashMap<>();

	/**
	 * To have access to the GTZC dependency list
	 * 
	 * @return the plugin registered for the given IP name
	 */
	public IPUIPlugin getGtzcDependencyList(final String ipName) {
		// Returns null when nothing is stored under ipName; only onDisable puts entries, and only
		// under "GTZC_NS".
		return gtzcDependencyList.get(ipName);
	}

	public GtzcPanel getGtzcPanel() {
		// The first call builds the panel through the manager and view getters, creating them too
		// if needed; later calls only revalidate the existing panel and do not rebuild its
		// content.
		if (gtzcPanel == null) {
			setGtzcPanel(new GtzcPanel(this, getGtzcParamManager(), getGtzcParametersView()));
		} else {
			gtzcPanel.revalidate();
		}
		return gtzcPanel;
	}

	public void setGtzcPanel(final GtzcPanel gtzcPanel) {
		this.gtzcPanel = gtzcPanel;
	}

	public boolean isGtzcPanelDefined() {
		return (gtzcPanel != null);
	}

	/** GTZC parameter manager */
	public GtzcParamManager getGtzcParamManager() {
		// Bound to this plugin and the inherited ip field, so ip must already be set on the first
		// call.
		if (gtzcParamManager == null) {
			setGtzcParamManager(new GtzcParamManager(this, ip));
		}
		return gtzcParamManager;
	}

	/** GTZC parameter manager */
	public void setGtzcParamManager(final GtzcParamManager gtzcParamManager) {
		this.gtzcParamManager = gtzcParamManager;
	}

	/** GTZC current parameter view */
	public GtzcParametersView getGtzcParametersView() {
		// On an existing view this getter also saves parameter state for later restore and
		// rebuilds the view; propertyChange and setConfigurationState call it for that refresh and
		// ignore the returned object.
		if (gtzcParametersView == null) {
			setGtzcParametersView(new GtzcParametersView(getGtzcParamManager()));

		} else {
			getGtzcParamManager().saveParameterToBeThenRestored();
			gtzcParametersView.rebuild();
		}
		return gtzcParametersView;
	}

	/** GTZC parameter view */
	public void setGtzcParametersView(final GtzcParametersView gtzcParametersView) {
		this.gtzcParametersView = gtzcParametersView;
	}

	/**
	 * @see com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin#getUI()
	 */
	@Override
	public Component getUI() {
		if (firstStart) {
			firstStart = false;
			getGtzcParamManager().initMemories();
		}
		// force a full rebuild of the TabPane
		setGtzcPanel(null);
		// The panel was just cleared, so every UI request creates a fresh panel instead of merely
		// revalidating the old one.
		return getGtzcPanel();
	}

	@Override
	public void onDisable() {
		// The names must match those added in onEnable exactly, or this plugin keeps receiving
		// those events.
		MxSystem.getMxSystem().removePropertyChangeListener("EventMcuSetIPParameter", this);
		MxSystem.getMxSystem().removePropertyChangeListener("EventMcuUpdateIPParameters", this);
		MxSystem.getMxSystem().removePropertyChangeListener("EventMcuChangeMode", this);
		MxSystem.getMxSystem().removePropertyChangeListener("EventMcuContextChange", this);
		MxSystem.getMxSystem().removePropertyChangeListener("EventGuiEndLoadConfig", this);
		// register the GTZC_NS instance for cascaded updates
		if ("GTZC_NS".equals(ip.getInstanceName())) {
			// The entry is never removed in this class, so it stays in the map after the instance
			// is re-enabled.
			gtzcDependencyList.put(ip.getInstanceName(), this);
		}
		super.onDisable();

	}

	@Override
	public void onEnable() {
		MxSystem.getMxSystem().addPropertyChangeListener("EventMcuSetIPParameter", this);
		MxSystem.getMxSystem().addPropertyChangeListener("EventMcuUpdateIPParameters", this);
		MxSystem.getMxSystem().addPropertyChangeListener("EventMcuChangeMode", this);
		MxSystem.getMxSystem().addPropertyChangeListener("EventMcuContextChange", this);
		MxSystem.getMxSystem().addPropertyChangeListener("EventGuiEndLoadConfig", this);
		// This static flag stays set while the steps below run and is cleared before
		// super.onEnable.
		GtzcParametersView.setOnEnableStep(true);
		// update clock enable parameter combo box from gtzc_ns to gtzc_s
		if (!"GTZC_NS".equals(ip.getInstanceName()))
			getGtzcParamManager().setGtzcClocks(ip.getClockEnableMode());
		// cascaded update of ip parameters
		if (!gtzcDependencyList.isEmpty()) {
			// For each stored plugin other than this instance, this one refreshes its parameters
			// and secure tab; the other's reference cache and the MCU condition parser cache are
			// then cleared before the other's parameters are updated, so that update does not use
			// cached references or conditions, and finally its privilege tab is rebuilt.
			for (Map.Entry<String, IPUIPlugin> ipUIPluginSet : gtzcDependencyList.entrySet()) {
				if (!ip.getInstanceName().equals(ipUIPluginSet.getKey())) {
					getGtzcParamManager().updateIpParameters();
					getGtzcPanel().rebuild(GtzcConstants.TZSC_SECURE_TAB_NAME);
					((Gtzc) ipUIPluginSet.getValue()).ip.clearRefParameterCache();
					getMcu().getConditionParser().clearCache();
					((Gtzc) ipUIPluginSet.getValue()).getGtzcParamManager().updateIpParameters();
					((Gtzc) ipUIPluginSet.getValue()).getGtzcPanel()
							.rebuild(GtzcConstants.TZSC_PRIVILEGE_TAB_NAME);
				}
			}
		}
		// Ensures the panel exists before parameters and memories are refreshed.
		getGtzcPanel();
		getGtzcParamManager().updateIpParameters();
		getGtzcParamManager().initMemories();
		// store 3 tabs names for future access
		for (String tabName : getGtzcParamManager().getTabNames()) {
			// Tabs are matched by suffix, so any prefix is accepted; the full matched names are
			// stored in GtzcConstants and later serve as keys for rebuild and
			// getGtzcParametersView.
			if (tabName.endsWith("Security Controller - Securable Peripherals")) {
				GtzcConstants.setTzscSecureTabName(tabName);
			}
			if (tabName.endsWith("Security Controller - Privilegeable Peripherals")) {
				GtzcConstants.setTzscPrivilegeTabName(tabName);
			}
			if (tabName.endsWith("Security Controller - Memory Protection Controller WaterMark")) {
				GtzcConstants.setTzscMPCWMTabName(tabName);
			}
		}
		// The secure context follows whether this IP's GTZC_Enable mode is set.
		getGtzcParamManager().setContextSecure(ip.getMode("GTZC_Enable").isSet());
		// if no modification of secure choice the secure tab content is to be rebuilt
		if (!getGtzcParamManager().isSecureChoiceChange()) {
			// the secure tab content is to be rebuilt if the parameters view exist
			if (getGtzcPanel().getGtzcParametersView(GtzcConstants.TZSC_SECURE_TAB_NAME) != null) {
				getGtzcParamManager().setContextSecureStatus();
				getGtzcPanel().rebuild(GtzcConstants.TZSC_SECURE_TAB_NAME);
			}
		}
		// get the initial privilege configuration as default when earlier configuration selected
		getGtzcParamManager().setDefaultPrivilegeStatus();
		// Cleared before super.onEnable, so the base class enabling runs with the flag off.
		GtzcParametersView.setOnEnableStep(false);
		super.onEnable();
		// Creates commands only for gtzc_S instance
		if ("GTZC_S".equals(ip.getInstanceName()))
			addCommandsGTZCS();
		// Clock enable handling runs last, after parameters, tabs and commands are in place.
		getGtzcParamManager().clockEnableModeMgnt();
	}

	private void addCommandsGTZCS() {
		// The command takes three arguments: IP name, parameter name and value. Only secure-suffix
		// and secure IP choice parameters are handled; for any other parameter, or when no IP has
		// that name, the listener returns false.
		CommandLineManager.addCommand("set ip GTZCSparameters", //$NON-NLS-1$
				"set GTZC parameters <matching ip> <param name>" //$NON-NLS-1$
						+ " <param value>: set the ip parameter value", 3, //$NON-NLS-1$
				new CommandLineListener() {
					@Override
					public boolean onCommandEntered(final String[] args) {
						boolean state = false;
						String ipName = args[0];
						String paramName = args[1];
						String paramValue = args[2];
						// The property wraps the manager's parameter of that name, and its flags
						// pick the branch below.
						GtzcParameterProperty gtzcProperty = new GtzcParameterProperty(
								getGtzcParamManager().getParameter(paramName));
						if (gtzcProperty.isSecureSuffix()) {
							IP ip = MxSystem.getMxMcu().getIP(ipName);
							if (ip != null) {
								// The property is recorded as modified before its value is set and
								// the IP is written.
								getGtzcParamManager().addModifiedParameters(gtzcProperty);
								// get the value < SECURE or NON_SECURE>
								gtzcProperty.setValue(
										GtzcConstants.SECURE_COMMENT_VALUE_STATE.get(paramValue));
								// The property gets the value mapped through
								// SECURE_COMMENT_VALUE_STATE, but the IP receives the raw
								// paramValue.
								state = ip.setParameterValue(paramName, paramValue);
							}

						} else if (gtzcProperty.isSecureIPChoice()) {
							IP ip = MxSystem.getMxMcu().getIP(ipName);
							if (ip != null) {
								// The secure choice is applied through the manager before the
								// property and the IP get the value.
								getGtzcParamManager().applySecureIpChoice(gtzcProperty);
								gtzcProperty.setValue(paramValue);
								state = ip.setParameterValue(paramName, paramValue);
							}
						}
						return state;

					}
				});
	}

	/**
	 * property changes monitor
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		Mcu mcu = getMcu();
		switch (evt.getPropertyName()) {

			case "EventMcuContextChange":
				// For context, parameter and mode events, the old value carries the affected IP
				// name as a String.
				String ipName = (String) evt.getOldValue();
				if (!getGtzcParamManager().isSecureChoiceChange()) {
					// the secure tab content is to be rebuilt
					getGtzcParametersView();
					GtzcParametersView secureParametersView = getGtzcPanel()
							.getGtzcParametersView(GtzcConstants.TZSC_SECURE_TAB_NAME);
					// not rebuild active panel in TAB when no secure tab defined (GTZC_S IP)
					if (secureParametersView != null) {
						// Only IPs that the manager reports as synchronised with the context get
						// the change applied and the secure tab rebuilt.
						if (GtzcParamManager.isIpSynchronizedWithContext(ipName)) {
							getGtzcParamManager().applyContextChange(ipName);
							getGtzcPanel().rebuild(GtzcConstants.TZSC_SECURE_TAB_NAME);
						}
					}
					GtzcParametersView privilegeParametersView = getGtzcPanel()
							.getGtzcParametersView(GtzcConstants.TZSC_PRIVILEGE_TAB_NAME);
					// not rebuild active panel in TAB when no privilege tab defined (GTZC_S IP)
					if (privilegeParametersView != null) {
						getGtzcPanel().rebuild(GtzcConstants.TZSC_PRIVILEGE_TAB_NAME);
					}
					// The separator becomes a comma only after the first name, so services A and B
					// give "A,B" and an empty list gives "".
					StringBuilder tzServices = new StringBuilder();
					String commaSeparator = ""; //$NON-NLS-1$
					for (TZService tzService : mcu.getTZServiceList()) {
						tzServices.append(commaSeparator);
						tzServices.append(tzService.getInstanceName());
						commaSeparator = ","; //$NON-NLS-1$
					}
					// Asks the listed TZ services to refresh their IP state; the new value is
					// fixed text.
					MxSystem.MxFirePropertyChange("EventGuiRefreshIPState", //$NON-NLS-1$
							tzServices.toString(), "Don't care"); //$NON-NLS-1$
				}
				// Runs whether or not the secure choice changed.
				getGtzcParamManager().clockEnableModeMgnt();
				break;

			case "EventMcuSetIPParameter":
			case "EventMcuUpdateIPParameters":
				ipName = (String) evt.getOldValue();
				// Only events whose source is the current MCU and whose IP name starts with "GTZC"
				// are processed; clock handling below still runs for every such event.
				if (evt.getSource().equals(mcu)) {
					if (ipName.startsWith("GTZC")) {
						// add parameter defined by MMT
						if (getIP().isControlledByMMT(null) && evt.getNewValue() != null && (evt
								.getNewValue() instanceof List<?>)) {
							@SuppressWarnings("unchecked")
							List<String> listGTZCParam = (List<String>) evt.getNewValue();
							for (String ref : listGTZCParam) {
								Parameter par = getGtzcParamManager().getParameter(ref);
								if (par != null) {
									GtzcParameterProperty gtzcProperty =
											new GtzcParameterProperty(par);
									getGtzcParamManager().addModifiedParameters(gtzcProperty);
								}
							}
						}

						// Changes are applied only when something is modified or MMT controls the
						// IP; the whole panel is rebuilt in any case.
						if (getGtzcParamManager().hasModifiedParameters()
								|| getIP().isControlledByMMT(null)) {
							getGtzcParamManager().applyChangeParameters(false);
						}
						getGtzcPanel().rebuild();
						//add cascaded update
						if ("GTZC_S".equals(ip.getInstanceName())) {
							for (Map.Entry<String, IPUIPlugin> ipUIPluginSet : gtzcDependencyList
									.entrySet()) {
								if (!ip.getInstanceName().equals(ipUIPluginSet.getKey())) {
									getGtzcParamManager().updateIpParameters();
									getGtzcPanel().rebuild(GtzcConstants.TZSC_SECURE_TAB_NAME);
									((Gtzc) ipUIPluginSet.getValue()).ip.clearRefParameterCache();
									getMcu().getConditionParser().clearCache();
									((Gtzc) ipUIPluginSet.getValue()).getGtzcParamManager()
											.updateIpParameters();
									((Gtzc) ipUIPluginSet.getValue()).getGtzcPanel()
											.rebuild(GtzcConstants.TZSC_PRIVILEGE_TAB_NAME);
								}
							}
						}
					}
				}
				getGtzcParamManager().clockEnableModeMgnt();
				break;

			case "EventMcuChangeMode":
				ipName = (String) evt.getOldValue();
				// the secure tab content is to be rebuilt
				getGtzcParametersView();
				// For GTZC_S there is no secure tab view, so no mode synchronisation is applied.
				GtzcParametersView secureParametersView = getGtzcPanel()
						.getGtzcParametersView(GtzcConstants.TZSC_SECURE_TAB_NAME);
				// not rebuild secure tab panel in TAB when no secure tab defined (GTZC_S IP)
				if (secureParametersView != null) {
					if (GtzcParamManager.isIpSynchronizedWithMode(ipName)) {
						getGtzcParamManager().applySynchronizedModeChange(ipName);
						getGtzcPanel().rebuild(GtzcConstants.TZSC_SECURE_TAB_NAME);
					}
				}
				if (ipName.startsWith("GTZC")) {
					// The new value is cast to Mode; only a change to GTZC_Enable updates the
					// secure context, using that mode's set state.
					if (((Mode) evt.getNewValue()).getInternalName()
							.equals("GTZC_Enable")) {
						// check if secure mode is active in the code
						getGtzcParamManager().setContextSecure(((Mode) evt.getNewValue()).isSet());
					}
				}
				break;

			// After a project load, clocks are set up again, and for GTZC_S the MPCWM view is
			// initialised with its specific memory.
			case "EventGuiEndLoadConfig":
				// GTZC_S clocks initialisation on load project
				getGtzcParamManager().clockEnableModeMgnt();
				// Reinitalise mpcwm parameter view and memory
				if ("GTZC_S".equals(ip.getInstanceName())) {
					// initialize mpcwm parameter panel with specific memory
					getGtzcParamManager().initMPCWMParameterConfigMemory();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * set configuration state
	 */
	@Override
	public void setConfigurationState() {
		// Collects modified MPCBB memory-choice properties that are also in the current view; each
		// match triggers a full panel rebuild, and all matches are removed from the modified set
		// after the loop.
		List<GtzcParameterProperty> parampropertyList = new ArrayList<>();
		// Called for its refresh side effect, so the membership test below uses the rebuilt view.
		getGtzcParametersView();
		for (GtzcParameterProperty paramproperty : getGtzcParamManager()
				.getModifiedParameters()) {
			if (gtzcParametersView.getParametersViewProperties().contains(paramproperty)
					&& paramproperty.isMPCBBMemoryChoice()) {
				getGtzcPanel().rebuild();
				parampropertyList.add(paramproperty);
			}
		}
		// remove memory cell modification not done
		if (!parampropertyList.isEmpty()) {
			getGtzcParamManager().removeModifiedParameters(parampropertyList);
		}
		// The state is "Error" when any value is invalid; otherwise the base state is computed,
		// passed to the manager, and the manager's result is used.
		String state;
		if (!getGtzcParamManager().hasOnlyValidValues()) {
			state = "Error";
		} else {
			super.setConfigurationState();
			getGtzcParamManager().setConfigurationState(super.getConfigurationState());
			state = getGtzcParamManager().getConfigurationState();
		}
		// The result is written to the inherited mState field.
		mState = state;
	}

	public static void main(final String[] args) {
		// Registers this plugin class for IPs matching "GTZC" in debug mode before the main
		// application starts.
		IpPluginManagement.registerViewForDebug(Gtzc.class, GtzcConstants.GTZC);
		MicroXplorer.main(args);
	}

}
