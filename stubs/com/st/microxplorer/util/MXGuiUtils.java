/*
 * Stand-in of the host (stubs/): GUI helpers, plain Swing.
 */
package com.st.microxplorer.util;

import javax.swing.Icon;
import javax.swing.UIManager;

public final class MXGuiUtils {

	private MXGuiUtils() {
	}

	/** The stand-in host has no icon of its own: the look and feel's information icon. */
	public static Icon getApplicationIcon() {
		return UIManager.getIcon("OptionPane.informationIcon"); //$NON-NLS-1$
	}
}
