/*
 * Static helper that hashes text with MD5 and renders the digest as hex.
 */
package com.alratec.communication.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

	/**
	 * The 32-character lowercase hex MD5 of the string's UTF-8 bytes.
	 */
	public static String md5(String text) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this unchecked wrap is not expected to
			// fire; a null text fails earlier, on getBytes.
			throw new IllegalStateException(e);
		}
		StringBuilder result = new StringBuilder(2 * hash.length);
		for (byte b : hash) {
			// b & 0xFF gives 0..255 and %02x pads to two digits, so byte 10 prints as 0a and byte
			// -1 prints as ff.
			result.append(String.format("%02x", b & 0xFF));
		}
		return result.toString();
	}
}
