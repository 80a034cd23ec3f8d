/*
 * Test helper: start loads a device description through Gtzc.main, and the other static methods
 * run typed commands through CommandLineManager.execute and reach the resulting Mcu, IPs,
 * plug-ins, panel properties and contexts. All of it reads global state (MxSystem, the
 * MicroXplorer plug-in registry, the command table), so each test starts the program anew before
 * using it. answer clicks a dialog button from a separate thread while a command waits on that
 * dialog.
 */
package com.st.microxplorer.plugins.ip.gtzc;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.TZService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Starts the plug-in as the program does (Gtzc.main on a description of stubs/mcu/, commands as
 * typed) and reads the results.
 */
@SuppressWarnings("nls")
final class Host {

	/**
	 * Panel tab titles, used to find a tab's parameter view; EventsTest checks them against
	 * GtzcConstants.
	 */
	static final String SECURE_TAB = "Security Controller - Securable Peripherals";
	static final String PRIVILEGE_TAB = "Security Controller - Privilegeable Peripherals";
	static final String MPCWM_TAB = "Security Controller - Memory Protection Controller WaterMark";
	static final String MPCBB_TAB = "Block-Based Memory Protection Controller";

	private Host() {
	}

	/** A new start of the program: the plug-in's static state is as in a new JVM. */
	static void start(String description) throws ReflectiveOperationException {
		// The map is private and static; left filled it would still hold plug-ins from an earlier
		// start.
		Field dependencies = Gtzc.class.getDeclaredField("gtzcDependencyList");
		dependencies.setAccessible(true);
		((Map<?, ?>) dependencies.get(null)).clear();
		// An empty standard input, so any read of typed commands from it ends at once instead of
		// waiting for a line.
		System.setIn(new ByteArrayInputStream(new byte[0]));
		Gtzc.main(new String[] { "stubs/mcu/" + description + ".xml" });
	}

	static String run(String command) {
		// Gives "true" or "false", the command list for an unknown command, or "error: " with the
		// cause when the action throws.
		return CommandLineManager.execute(command);
	}

	static Mcu mcu() {
		return MxSystem.getMxMcu();
	}

	static String value(String ip, String parameter) {
		return mcu().getIP(ip).getParameterValue(parameter);
	}

	static TZService tz(String ip) {
		// The IP object itself implements TZService; the cast fails for an IP that does not.
		return (TZService) mcu().getIP(ip);
	}

	static Gtzc plugin(String ip) {
		return (Gtzc) MicroXplorer.getPlugin(ip);
	}

	static boolean inContext(String ip, String context) {
		return mcu().getContext(context).isIPSelected(mcu().getIP(ip));
	}

	/** @return the property of that parameter in the tab of the IP's panel */
	static ParameterProperty property(String ip, String tab, String name) {
		for (ParameterProperty property : plugin(ip).getGtzcPanel().getGtzcParametersView(tab).getParametersViewProperties()) {
			if (property.getName().equals(name)) {
				return property;
			}
		}
		// null when no property of that tab has the name.
		return null;
	}

	/** Clicks that button of the next dialog that shows. */
	static void answer(String button) {
		// Polls up to 400 times, 50 ms apart, so about 20 seconds, for a showing dialog with that
		// button; it must be started before the command, which blocks until the modal dialog
		// closes.
		Thread clicker = new Thread(() -> {
			for (int i = 0; i < 400; i++) {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing() && click(window, button)) {
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// Daemon, so a dialog that never shows does not keep the JVM running.
		clicker.setDaemon(true);
		clicker.start();
	}

	private static boolean click(Container container, String text) {
		for (Component child : container.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText())) {
				// The click is posted to the event thread, where the modal dialog's loop runs; the
				// search stops at the first match.
				EventQueue.invokeLater(((JButton) child)::doClick);
				return true;
			}
			// Buttons can sit inside nested panels of the dialog, so the search recurses.
			if (child instanceof Container && click((Container) child, text)) {
				return true;
			}
		}
		return false;
	}
}
