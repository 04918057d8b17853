package com.melsatra.jnisdk;

/**
 * One way to a device before connecting: the device itself, or a relay that forwards to it.
 */
public class InfoDeviceConnect {
	public int dwDeviceID;
	public boolean isRelay;

	public InfoDeviceConnect(int deviceID, boolean relay) {
		dwDeviceID = deviceID;
		isRelay = relay;
	}
}
