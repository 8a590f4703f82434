/*
 * Computes an MD5 digest of a string and returns it as lowercase hexadecimal, two characters per
 * byte, so the 16-byte digest becomes a 32-character string.
 */
package com.valbevio.sleep.wxapi;

import java.security.MessageDigest;

public class MD5Util {
	private static final String hexDigits[] = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	private static String byteArrayToHexString(byte b[]) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++)
			resultSb.append(byteToHexString(b[i]));

		return resultSb.toString();
	}

	private static String byteToHexString(byte b) {
		// Java bytes are signed, so adding 256 maps -128..-1 onto 128..255; for example byte -1
		// becomes 255, giving d1 = 15 and d2 = 15, which is "ff".
		int n = b;
		if (n < 0)
			n += 256;
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

	public static String MD5Encode(String origin, String charsetname) {
		String resultString = null;
		try {
			resultString = new String(origin);
			MessageDigest md = MessageDigest.getInstance("MD5");
			// A null or empty charset name falls back to the platform default encoding for
			// getBytes.
			if (charsetname == null || "".equals(charsetname))
				resultString = byteArrayToHexString(md.digest(resultString
						.getBytes()));
			else
				resultString = byteArrayToHexString(md.digest(resultString
						.getBytes(charsetname)));
		} catch (Exception exception) {
		}
		// If hashing or encoding throws, this returns the unhashed copy of origin; a null origin
		// makes the copy throw, so the result is null.
		return resultString;
	}
}
