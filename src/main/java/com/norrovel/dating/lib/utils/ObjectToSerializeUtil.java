/*
 * Turns serializable Java objects into bytes and hex strings and back. getBytes runs Java
 * serialization and bytesToHexString renders bytes as lowercase hex. getObject reverses both,
 * decoding hex through hexStringToBytes and then deserializing. Decoding uses two lookup tables
 * filled once when the class loads.
 */
package com.norrovel.dating.lib.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectToSerializeUtil {
	
	private static final char[] hexArray = "0123456789abcdef".toCharArray();
	/**
	 * high[i] holds digit i shifted into the upper four bits, and low[i] holds it in the lower
	 * four. Decoding ORs one entry from each table, so "3f" gives high[3] 0x30 | low[15] 0x0f =
	 * 0x3f.
	 */
	private static final byte[] high = new byte[0x10];
	private static final byte[] low = new byte[0x10];
	
	static {
		for (int i = 0; i < low.length; i++) {
			low[i] = (byte)(((byte)i) & 0xf);
		}
		
		for (int i = 0; i < high.length; i++) {
			high[i] = (byte)((((byte)i) << 4) & 0xf0);
		}
	}
	
	/**
	 * Returns null for null input, or when decoding or deserializing throws. Otherwise it returns
	 * the object read from the decoded bytes.
	 */
	public static Object getObject(String data) {
		if (data == null) {
			return null;
		}
		
		try {
			ByteArrayInputStream byIn = new ByteArrayInputStream(hexStringToBytes(data));
			ObjectInputStream oIn = new ObjectInputStream(byIn);
			Object o = oIn.readObject();
			oIn.close();
			byIn.close();
			return o;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns null when serialization throws, for example NotSerializableException for an object
	 * that is not Serializable.
	 */
	public static byte[] getBytes(Object data) {
		try {
			ByteArrayOutputStream byOut = new ByteArrayOutputStream();
			ObjectOutputStream oOut = new ObjectOutputStream(byOut);
			oOut.writeObject(data);
			byte[] ret = byOut.toByteArray();
			oOut.close();
			byOut.close();
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String bytesToHexString(byte[] bytes) {
		return bytesToHexString(bytes, 0, bytes.length);
	}
	
	/**
	 * end is exclusive, and each byte gives two lowercase digits. Masking after the shift cancels
	 * sign extension, so byte -1 gives "ff".
	 */
	public static String bytesToHexString(byte[] bytes, int start, int end) {
		if (bytes == null) {
			return null;
		}
		
		StringBuffer sBuffer = new StringBuffer();
		
		for (int j = start; j < end; j++) {
			sBuffer.append(hexArray[bytes[j] >> 4 & 0xf]);
			sBuffer.append(hexArray[bytes[j] & 0xf]);
		}

		return sBuffer.toString();
	}
	
	/**
	 * Expects an even-length string of hex digits in either case; each pair fills one byte.
	 */
	public static byte[] hexStringToBytes(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0, j = 0; i < len; i += 2, j++) {
			data[j] = (byte)(high[getIndex(s.charAt(i))] | low[getIndex(s.charAt(i + 1))]);
		}
		return data;
	}

	private static int getIndex(char ch) {
		if ('0' <= ch && ch <= '9') {
			return ((byte)ch) - '0';
		}
		if ('a' <= ch && ch <= 'f') {
			return ((byte)ch) - 'a' + 10;
		}
		if ('A' <= ch && ch <= 'F') {
			return ((byte)ch) - 'A' + 10;
		}
		return -1;
	}
	


}
