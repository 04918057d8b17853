/*
 * Static helpers that convert between bytes, the protocol's hex text and unsigned 8- and 16-bit
 * numbers; none of them keeps state.
 */
package com.mt.sdk.tools;

/**
 * Byte conversions for the beacon protocol. Hex text is two upper-case digits per byte, no separators.
 */
public class MTTools {
	private static final char HEX[] = "0123456789ABCDEF".toCharArray();

	/**
	 * 字节数组转成十六进制字符串
	 */
	public static String convertBytearrayToString(byte datas[]) {
		if (datas == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(datas.length * 2);
		for (byte d : datas) {
			sb.append(convertByteToString(d));
		}
		return sb.toString();
	}

	/**
	 * 一个字节转成两位十六进制字符串
	 */
	public static String convertByteToString(byte d) {
		// The 0x0F masks undo sign extension: (byte)0xA5 shifts to 0xFA, which masks to 0xA,
		// giving "A5".
		return "" + HEX[(d >> 4) & 0x0F] + HEX[d & 0x0F];
	}

	/**
	 * 十六进制字符串转成字节数组，'-'(如UUID中的)跳过
	 */
	public static byte[] convertStringToByteArray(String str) {
		String hex = str.replace("-", "");
		// An odd length drops the last digit; a pair that is not hex throws NumberFormatException,
		// and a null str throws NullPointerException.
		byte result[] = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return result;
	}

	public static int convertUint8(byte d) {
		return d & 0xFF;
	}

	public static int convertUint16(byte hi, byte lo) {
		// Big-endian: (0x12, 0x34) gives 0x1234 = 4660, never a negative number.
		return ((hi & 0xFF) << 8) | (lo & 0xFF);
	}

	/**
	 * Bits above 16 are lost: 0x12345 gives high 0x23 and low 0x45.
	 */
	public static byte converHiUint16(int value) {
		return (byte) ((value >> 8) & 0xFF);
	}

	public static byte converLoUint16(int value) {
		return (byte) (value & 0xFF);
	}

	public static void arraycopy(byte src[], int srcPos, byte dest[], int destPos, int length) {
		System.arraycopy(src, srcPos, dest, destPos, length);
	}
}
