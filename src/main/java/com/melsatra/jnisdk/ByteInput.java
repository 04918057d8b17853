package com.melsatra.jnisdk;

import java.io.ByteArrayOutputStream;

/**
 * Builds a packet in network byte order (big-endian).
 */
public class ByteInput {
	private final ByteArrayOutputStream mBytes = new ByteArrayOutputStream();

	/** Starts a new packet: what was written before is dropped. */
	public void initOffset() {
		mBytes.reset();
	}

	public void putNetShort(short value) {
		mBytes.write(value >> 8);
		mBytes.write(value);
	}

	/** Writes the low 32 bits. */
	public void putNetInt(long value) {
		putNetShort((short) (value >> 16));
		putNetShort((short) value);
	}

	public void putByte(byte value) {
		mBytes.write(value);
	}

	public byte[] getCopyBytes() {
		return mBytes.toByteArray();
	}
}
