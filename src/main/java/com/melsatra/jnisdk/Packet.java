/*
 * Builds tunnel packets in one reused ByteInput. Each packet is a header (command, random value,
 * and zero Len and Checksum fields), then an optional payload, then one trailing byte holding the
 * sum of all earlier bytes. initOffset resets the shared buffer at the start of every packet, so a
 * Packet instance must not build two packets at once.
 */
package com.melsatra.jnisdk;

import java.util.Random;

/**
 * 通话包
 */
public class Packet {
	private static final short TUNNEL_CMD_UNLOCK = 0x0101;// 解锁服呼叫请求
	private static final short TUNNEL_CMD_CALL_STATE = 0x0106;// 呼叫状态上报
	private ByteInput bi = null;

	public Packet() {
		bi = new ByteInput();
	}

	/**
	 * 包含标准的同信包头
	 * 
	 * @param cmdid
	 *            命令号
	 */
	private void packetHeader(short cmdid) {
		// nextInt(65535) yields 0 to 65534; the cast maps values above 32767 to negatives, e.g.
		// 40000 becomes -25536.
		short randValue = (short) new Random().nextInt(65535);
		System.out.println("randValue : " + randValue);
		bi.initOffset();

		bi.putNetShort(cmdid); // Field:Command
		bi.putNetShort(randValue); // Field:Random
		bi.putNetInt(0L); // Field:Len
		bi.putNetInt(0L); // Field:Checksum
	}

	private void packetHeader(short cmdid, short random) {
		System.out.println("random : " + random);
		bi.initOffset();

		bi.putNetShort(cmdid); // Field:Command
		bi.putNetShort(random); // Field:Random
		bi.putNetInt(0L); // Field:Len
		bi.putNetInt(0L); // Field:Checksum
	}

	/**
	 * Byte addition wraps modulo 256: two bytes of 100 sum to 200, which is stored as -56.
	 */
	private byte genCheckSum(byte[] data) {
		byte sum = 0;
		for (byte value : data) {
			sum += value;
		}
		return sum;
	}

	public byte[] packetUnlock() {
		packetHeader(TUNNEL_CMD_UNLOCK);
		// Sums a copy of the bytes written so far and then appends the result, so the checksum
		// never covers itself.
		byte checksum = genCheckSum(bi.getCopyBytes());
		bi.putByte(checksum);
		return bi.getCopyBytes();
	}

	public byte[] packetUnlock(short random) {
		packetHeader(TUNNEL_CMD_UNLOCK, random);
		byte checksum = genCheckSum(bi.getCopyBytes());
		System.out.println("random : " + random + ",checksum:" + checksum);
		bi.putByte(checksum);
		return bi.getCopyBytes();
	}

	public byte[] packetReportNotifyStatus(short random, int callstate) {
		packetHeader(TUNNEL_CMD_CALL_STATE, random);
		// The call state goes after the header and before the checksum, so the checksum covers it.
		bi.putNetInt(callstate);
		byte checksum = genCheckSum(bi.getCopyBytes());
		System.out.println("packetReportAnswer,random : " + random + ",checksum:" + checksum);
		bi.putByte(checksum);
		return bi.getCopyBytes();
	}
}
