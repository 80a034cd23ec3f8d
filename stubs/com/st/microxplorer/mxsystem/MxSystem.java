/*
 * Stand-in of the host (stubs/): the current MCU and the event bus. Listeners subscribe by event
 * name; every event is delivered on the Swing event thread after the action that raised it.
 */
package com.st.microxplorer.mxsystem;

import com.st.microxplorer.mcu.Mcu;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public final class MxSystem {

	private static final MxSystem mxSystem = new MxSystem();

	private Mcu mcu;
	private PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	private MxSystem() {
	}

	public static MxSystem getMxSystem() {
		return mxSystem;
	}

	public static Mcu getMxMcu() {
		return mxSystem.mcu;
	}

	/** Makes the MCU current; the listeners of the previous one are dropped. */
	public void setMcu(Mcu mcu) {
		this.mcu = mcu;
		listeners = new PropertyChangeSupport(this);
	}

	public void addPropertyChangeListener(String eventName, PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(eventName, listener);
	}

	public void removePropertyChangeListener(String eventName, PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(eventName, listener);
	}

	/** Queues the event, with the current MCU as its source, for the listeners of its name. */
	public static void MxFirePropertyChange(String eventName, Object oldValue, Object newValue) { // NOSONAR
		PropertyChangeEvent evt = new PropertyChangeEvent(mxSystem.mcu, eventName, oldValue, newValue);
		PropertyChangeSupport current = mxSystem.listeners;
		EventQueue.invokeLater(() -> current.firePropertyChange(evt));
	}
}
