/*
 * Stand-in of the host (stubs/): the MCU's condition parser, reduced to its semaphores. It keeps
 * no cache of evaluated conditions, so clearing the cache has nothing to do.
 */
package com.st.microxplorer.util;

import java.util.Map;
import java.util.TreeMap;

public class ConditionParser {

	private final Map<String, Semaphore> semaphores = new TreeMap<>();

	/** @return the semaphore of that name, or null when there is none */
	public Semaphore getSemaphore(String name) {
		return semaphores.get(name);
	}

	public void addSemaphore(String name, Semaphore semaphore) {
		semaphores.put(name, semaphore);
	}

	public void removeSemaphore(String name) {
		semaphores.remove(name);
	}

	public Map<String, Semaphore> getSemaphores() {
		return semaphores;
	}

	public void clearCache() {
		// no cache in the stand-in
	}
}
