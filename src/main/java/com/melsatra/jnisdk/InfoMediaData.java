package com.melsatra.jnisdk;

/**
 * One media frame from a device: a coded video unit or a GSM audio frame, as the device sent it.
 */
public class InfoMediaData {
	public byte[] pRawData;

	public InfoMediaData(byte[] data) {
		pRawData = data;
	}
}
