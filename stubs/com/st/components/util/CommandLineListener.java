/*
 * Stand-in of the host (stubs/): the action of a typed command.
 */
package com.st.components.util;

public interface CommandLineListener {

	/** @return the command's answer */
	boolean onCommandEntered(String[] args);
}
