/*
 * Stand-in of the host (stubs/): dialogs, plain Swing.
 */
package com.st.components.swing;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public final class GuiUtils {

	private GuiUtils() {
	}

	/** A modal option dialog with the given buttons; returns the index of the one chosen. */
	public static int showOptionDialogWithCustomOptions(Component parent, String message, String title,
			int optionType, int messageType, Icon icon, Object[] options, Object initialValue) {
		return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, icon, options,
				initialValue);
	}
}
