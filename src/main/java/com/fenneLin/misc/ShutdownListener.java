/*
 * ListenerRegistry calls onShutdown on each registered listener when the shutdown broadcast
 * arrives.
 */
package com.fenneLin.misc;

/**
 * Told when the device shuts down, to save what must not be lost.
 */
public interface ShutdownListener {
	void onShutdown();
}
