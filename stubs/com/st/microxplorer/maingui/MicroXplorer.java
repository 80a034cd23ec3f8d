/*
 * Stand-in of the host program (stubs/). It loads an MCU description (stubs/mcu/), creates a
 * plug-in per registered IP, shows a window with the list of those IPs and their configuration
 * state beside the selected IP's UI, and runs the commands typed on standard input until its end.
 */
package com.st.microxplorer.maingui;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.TZService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;
import com.st.microxplorer.util.Semaphore;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings({ "nls", "serial" })
public class MicroXplorer extends JFrame {

	static final Logger hostLog = LogManager.getLogger(MicroXplorer.class.getName());

	private static MicroXplorer mainFrame;

	private final Map<String, IPUIPlugin> plugins;
	private final List<String> names;
	private final DefaultListModel<String> ipList = new DefaultListModel<>();
	private final JList<String> list = new JList<>(ipList);
	private final MainPanel mainPanel = new MainPanel();
	private final JPanel pluginHolder = new JPanel(new BorderLayout());
	private IPUIPlugin shown;
	private Component shownUI;

	private MicroXplorer(Mcu mcu, Map<String, IPUIPlugin> plugins) {
		super("GTZC plug-in host (stand-in) - " + mcu.getFamily());
		this.plugins = plugins;
		this.names = new ArrayList<>(plugins.keySet());
		names.forEach(ipList::addElement);
		list.addListSelectionListener(e -> {
			int index = list.getSelectedIndex();
			if (!e.getValueIsAdjusting() && index >= 0 && plugins.get(names.get(index)) != shown) {
				select(names.get(index));
			}
		});
		mainPanel.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list), pluginHolder));
		setContentPane(mainPanel);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(1100, 700);
	}

	/** Starts the host on the MCU description named by args[0], else the first one in stubs/mcu/. */
	public static void main(String[] args) {
		try {
			File[] descriptions = new File("stubs/mcu").listFiles();
			Arrays.sort(descriptions);
			Mcu mcu = Mcu.load(args.length > 0 ? new File(args[0]) : descriptions[0]);
			CommandLineManager.onEventThread(() -> start(mcu));
			CommandLineManager.setAfterEachCommand(() -> mainFrame.refreshState());
			CommandLineManager.onEventThread(() -> mainFrame.refreshState());
			CommandLineManager.readCommands(System.in);
		} catch (Exception e) {
			hostLog.error("the host stops", e);
		}
	}

	private static void start(Mcu mcu) {
		MxSystem.getMxSystem().setMcu(mcu);
		if (mainFrame != null) {
			mainFrame.dispose();
		}
		try {
			mainFrame = new MicroXplorer(mcu, IpPluginManagement.createPlugins(mcu));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		MxSystem.getMxSystem().addPropertyChangeListener("EventGuiRefreshIPState", e -> mainFrame.refreshState());
		addCommands(mcu);
		mainFrame.setVisible(true);
		if (!mainFrame.names.isEmpty()) {
			mainFrame.select(mainFrame.names.get(0));
		}
		MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", null, mcu.getFamily());
	}

	public static MicroXplorer getIMainFrame() {
		return mainFrame;
	}

	public static MicroXplorer getMainFrame() {
		return mainFrame;
	}

	public MainPanel getMainPanel() {
		return mainPanel;
	}

	public JFrame getRootFrame() {
		return this;
	}

	/** @return the plug-in of that IP, or null */
	public static IPUIPlugin getPlugin(String ipName) {
		return mainFrame.plugins.get(ipName);
	}

	/** Disables the plug-in shown, then enables and shows the one of that IP. */
	private boolean select(String name) {
		IPUIPlugin plugin = plugins.get(name);
		if (plugin == null) {
			return false;
		}
		if (shown != null) {
			shown.onDisable();
		}
		shown = plugin;
		plugin.onEnable();
		shownUI = plugin.getUI();
		pluginHolder.removeAll();
		pluginHolder.add(shownUI);
		pluginHolder.revalidate();
		pluginHolder.repaint();
		list.setSelectedIndex(names.indexOf(name));
		refreshState();
		return true;
	}

	private void refreshState() {
		if (shown != null) {
			shown.setConfigurationState();
		}
		for (int i = 0; i < names.size(); i++) {
			ipList.set(i, names.get(i) + "  (" + plugins.get(names.get(i)).getConfigurationState() + ")");
		}
	}

	/** @return the panel shown when it is the one of that IP, else null */
	private com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel shownPanel(String ipName) {
		return shown != null && shown.getIP().getInstanceName().equals(ipName)
				&& shownUI instanceof com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel
						? (com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel) shownUI : null;
	}

	private static void addCommands(Mcu mcu) {
		CommandLineManager.addCommand("select", "select <IP>: show the plug-in of the IP", 1,
				args -> mainFrame.select(args[0]));
		CommandLineManager.addCommand("set param", "set param <IP> <name> <display value>: edit a parameter of the IP shown", 3,
				args -> mainFrame.shownPanel(args[0]) != null && mainFrame.shownPanel(args[0]).edit(args[1], args[2]));
		CommandLineManager.addCommand("reset", "reset <IP> <tab>: the reset button of a tab of the IP shown", 2,
				args -> mainFrame.shownPanel(args[0]) != null && mainFrame.shownPanel(args[0]).reset(args[1]));
		CommandLineManager.addCommand("set mode", "set mode <IP> <mode>: set a mode of the IP", 2, args -> {
			IP ip = mcu.getIP(args[0]);
			Mode mode = ip == null ? null : ip.getMode(args[1]);
			if (mode == null) {
				return false;
			}
			mode.setModeNoFire();
			MxSystem.MxFirePropertyChange("EventMcuChangeMode", ip.getInstanceName(), mode);
			return true;
		});
		CommandLineManager.addCommand("set context", "set context <IP> <context>: move the IP to the context", 2, args -> {
			IP ip = mcu.getIP(args[0]);
			Context context = mcu.getContext(args[1]);
			if (ip == null || "".equals(ip.getContextAllowed().switchContext(context))) {
				return false;
			}
			for (Context previous : ip.getContextAllowed().getContextsContainingIP()) {
				previous.removeIP(ip, false);
			}
			context.addIP(ip, true);
			return true;
		});
		// the memory management side: its EventMcuSetIPParameter is delivered before this event
		CommandLineManager.addCommand("update", "update <IP> <name> <value>: set a parameter as the memory management side does", 3, args -> {
			IP ip = mcu.getIP(args[0]);
			if (ip == null || !ip.setParameterValue(args[1], args[2])) {
				return false;
			}
			MxSystem.MxFirePropertyChange("EventMcuUpdateIPParameters", ip.getInstanceName(), List.of(args[1]));
			return true;
		});
		CommandLineManager.addCommand("show", "show [<IP>]: the IP's state and values, or the contexts, modes and semaphores", 1,
				args -> show(mcu, args[0]));
	}

	private static boolean show(Mcu mcu, String ipName) {
		StringBuilder out = new StringBuilder();
		IP ip = mcu.getIP(ipName);
		if (ipName.isEmpty()) {
			for (Context context : mcu.getContexts()) {
				out.append(context.getName()).append(context.isSecure() ? " (secure):" : " (non-secure):");
				context.getIPs().forEach(contextIp -> out.append(' ').append(contextIp.getInstanceName()));
				out.append('\n');
			}
			for (IP mcuIp : mcu.getListOfIP()) {
				for (Mode mode : mcuIp.getAllModes()) {
					if (mode.isSet()) {
						out.append("mode ").append(mcuIp.getInstanceName()).append(' ').append(mode.getInternalName()).append('\n');
					}
				}
			}
			for (Semaphore semaphore : mcu.getConditionParser().getSemaphores().values()) {
				out.append("semaphore ").append(semaphore.getName()).append('=').append(semaphore.getValue()).append('\n');
			}
		} else if (ip != null) {
			out.append(ipName).append(" state: ").append(stateOf(ipName)).append('\n');
			ip.getParameterValues().forEach((name, value) -> out.append("  ").append(name).append(" = ").append(value).append('\n'));
			out.append("clocks: ").append(ip.getSelectedClocks()).append('\n');
			out.append("no check: ").append(ip.getNoCheckParameters()).append('\n');
			if (ip instanceof TZService) {
				out.append("secure: ").append(trueKeys(((TZService) ip).getSecureResources())).append('\n');
				out.append("privileged: ").append(trueKeys(((TZService) ip).getPrivilegeResources())).append('\n');
			}
		} else {
			return false;
		}
		System.out.print(out);
		return true;
	}

	private static String stateOf(String ipName) {
		IPUIPlugin plugin = getPlugin(ipName);
		return plugin == null ? "no plug-in" : plugin.getConfigurationState();
	}

	private static List<String> trueKeys(Map<String, Boolean> map) {
		List<String> keys = new ArrayList<>();
		map.forEach((key, value) -> {
			if (value) {
				keys.add(key);
			}
		});
		return keys;
	}
}
