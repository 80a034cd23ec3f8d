/*
 * Stand-in of the host (stubs/): the content of the host's window.
 */
package com.st.microxplorer.maingui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class MainPanel extends JPanel {

	public MainPanel() {
		super(new BorderLayout());
	}

	/** The stand-in host always runs on its own. */
	public static boolean IsUsedInEclipse() { // NOSONAR
		return false;
	}
}
