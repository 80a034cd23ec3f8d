/*
 * Stand-in of the host (stubs/): a named semaphore of the MCU's condition parser.
 */
package com.st.microxplorer.util;

public class Semaphore {

	private final String name;
	private final int value;

	public Semaphore(String name, int value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}
}
