/*
 * Stand-in of the host (stubs/): wait cursor on a frame, plain Swing.
 */
package com.st.microxplorer.stobjects;

import java.awt.Cursor;

import javax.swing.JFrame;

public final class STCursor {

	private STCursor() {
	}

	public static void startWaitCursor(JFrame frame) {
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void stopWaitCursor(JFrame frame) {
		frame.setCursor(Cursor.getDefaultCursor());
	}
}
