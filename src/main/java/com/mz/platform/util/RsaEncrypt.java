/*
 * Builds an RSA public key from a modulus and exponent, then encrypts bytes with PKCS#1 padding.
 * Input longer than one cipher block is split into chunks, and each chunk is encrypted separately
 * into its own slot of one output array. encryptString encodes text as UTF-8 and passes it to
 * encrypt.
 */
package com.mz.platform.util;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RsaEncrypt {
	
	/**
	 * Prints any failure and returns null instead of throwing, so callers must check for null.
	 */
	public static PublicKey createPublicKey(BigInteger pk, BigInteger exp) {
		try {
			RSAPublicKeySpec spec = new RSAPublicKeySpec(pk, exp);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			return keyFactory.generatePublic(spec);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static byte[] encryptString(PublicKey pk, String string) throws Exception {
		// A null string yields null rather than an exception.
		if (string == null) {
		    return null;
		}
		return encrypt(pk, string.getBytes("utf-8"));
	}

	public static byte[] encrypt(PublicKey pk, byte[] data) throws Exception {
		byte[] doFinal = null;
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, pk);
			// 分段加密
			int blockSize = cipher.getBlockSize();
			int outputSize = cipher.getOutputSize(data.length);
			// The buffer holds the chunk count, rounded up, times outputSize; with blockSize 100
			// and outputSize 128, 250 bytes give 3 chunks in 384 bytes.
			byte[] encryptedData = new byte[(data.length + blockSize - 1) / blockSize * outputSize];

			// Each doFinal encrypts one chunk on its own; in the example, chunks of 100, 100 and
			// 50 bytes are written at offsets 0, 128 and 256.
			for (int i = 0; data.length - i * blockSize > 0; i++) {
				if (data.length - i * blockSize > blockSize)
					cipher.doFinal(data, i * blockSize, blockSize, encryptedData, i * outputSize);
				else
					cipher.doFinal(data, i * blockSize, data.length - i * blockSize, encryptedData, i * outputSize);
			}
			
			doFinal = encryptedData;
		} catch (Exception ex) {
			// Only the message is kept, so the original exception type and stack trace are
			// dropped.
			throw new Exception(ex.getMessage());
		}
		return doFinal;
	}
	
}
