/*
 * Encrypts request text with AES in CBC mode. Each call draws a fresh 16-byte IV, so equal inputs
 * give different outputs, and it returns Base64 of the IV followed by the ciphertext, with no line
 * breaks. For example, a 5-byte UTF-8 text pads to 16 cipher bytes, giving 32 bytes in all, which
 * encode to 44 characters.
 */
package com.sl.ixiaohua.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求数据加密：AES/CBC/PKCS5Padding，随机IV放在密文之前，整体Base64编码
 */
public final class CryptUtil {

	/** 与服务器约定的密钥（16字节） */
	private static final byte[] KEY = "ixiaohua-aes-key".getBytes();
	private static CryptUtil instance;
	private final SecureRandom random = new SecureRandom();

	private CryptUtil() {
	}

	public static synchronized CryptUtil getInstance() {
		if (instance == null)
			instance = new CryptUtil();
		return instance;
	}

	public String encryptAES(String content) throws GeneralSecurityException, UnsupportedEncodingException {
		byte[] iv = new byte[16];
		random.nextBytes(iv);
		// A new Cipher is made per call, so callers sharing the singleton share no cipher state.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
		byte[] out = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}
}
