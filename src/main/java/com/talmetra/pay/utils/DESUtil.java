/*
 * Encoding and decoding share cipher, which builds a new Cipher on each call. Either method
 * returns null on any failure, such as a key shorter than 8 bytes or text that is not valid
 * Base64.
 */
package com.talmetra.pay.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** DES (ECB, PKCS5 padding) with the first 8 bytes of the key; cipher text as Base64. */
public class DESUtil {
	public static String encode(String key, String text) {
		try {
			// The text is encoded as UTF-8 before encryption, and NO_WRAP keeps the Base64 output
			// on one line.
			byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	public static String decode(String key, String text) {
		try {
			byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
			return new String(out, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return c;
	}
}
