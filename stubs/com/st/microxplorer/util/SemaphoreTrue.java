/*
 * Stand-in of the host (stubs/): a semaphore whose value is 1.
 */
package com.st.microxplorer.util;

public class SemaphoreTrue extends Semaphore {

	public SemaphoreTrue(String name) {
		super(name, 1);
	}
}
