/*
 * Reads a channel string appended to the end of an APK file, found through the file path that an
 * app context object reports via reflection. readEncryptedExtra drives the work. readTrailer
 * checks for the trailing "MCPT" marker and reads the version text stored before it. For version
 * "1.1", the encryption flag and the extra block are read further back and DES-decrypted when
 * flagged and a key is given. Every block's position is derived from the block after it, walking
 * backward from the file end, and the public entry points swallow all failures.
 */
package com.mm.advert.main;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * apk渠道信息读取类
 */
public class ApkChannelReader {
	/**
	 * Fixed CBC initialization vector; the trailer must have been encrypted with the same bytes or
	 * decryption gives wrong output or a padding failure.
	 */
	private static final byte[] DES_IV = new byte[] { 0x01, 0x03, 0x01, 0x04, 0x05, 0x02, 0x00, 0x01 }; // 向量

	/**
	 * 读取apk尾部附加的信息
	 */
	public static String readExtraString(File apkFile, String key) {
		// Stays null on any failure, including a missing or non-"1.1" trailer (readEncryptedExtra
		// then returns null and the String constructor throws), a short key or a bad padding.
		String result = null;
		try {
			result = new String(readEncryptedExtra(apkFile, key), "UTF-8");
		} catch (Exception ignored) {
		}
		return result;
	}

	private static String getPackageCodePath(Object appContext) {
		String result = null;
		try {
			// Reflection lets any object with a public no-argument getPackageCodePath be passed,
			// such as an Android Context; any failure yields null.
			result = (String) appContext.getClass().getMethod("getPackageCodePath").invoke(appContext);
		} catch (Exception ignored) {
		}
		return result;
	}

	/**
	 * 读取apk尾部附加的信息，读不到时返回默认值
	 */
	public static String getChannelOrDefault(Object appContext, String key, String defaultChannel) {
		String path = getPackageCodePath(appContext);
		String channel = readExtraString(new File(path), key);
		// Both a null and an empty channel fall back to the caller's default.
		return (channel == null || channel.length() == 0) ? defaultChannel : channel;
	}

	private static short readShortLE(byte[] bytes, int offset) {
		ByteBuffer b = ByteBuffer.allocate(2);
		// Little-endian order: bytes {0x03, 0x00} give 3; the result is a signed short.
		b.order(ByteOrder.LITTLE_ENDIAN);
		b.put(bytes[offset]);
		b.put(bytes[offset + 1]);
		return b.getShort(0);
	}

	private static void readFullyAt(RandomAccessFile in, long pos, byte[] buffer) throws IOException {
		in.seek(pos);
		in.readFully(buffer);
	}

	private static byte[] desCipher(int opmode, String secret, byte[] src) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// DESKeySpec uses the first 8 UTF-8 bytes of the secret and throws InvalidKeyException
		// when fewer than 8 exist.
		DESKeySpec desKeySpec = new DESKeySpec(secret.getBytes("UTF-8"));
		SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(opmode, secretKey, new IvParameterSpec(DES_IV));
		return cipher.doFinal(src);
	}

	private static byte[] desDecrypt(String secret, byte[] src) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		return desCipher(Cipher.DECRYPT_MODE, secret, src);
	}

	private static Object[] readTrailer(RandomAccessFile in) throws IOException {
		// extract magic block
		byte[] magic = "MCPT".getBytes("UTF-8");
		byte[] magicBytes = new byte[magic.length];
		// Example: in a 1000-byte file the marker is read at 996, the content length at 994, and a
		// 3-byte version text at 991, which is returned as the position.
		long pos = in.length() - magicBytes.length;
		readFullyAt(in, pos, magicBytes);
		if (!Arrays.equals(magicBytes, magic)) {
			// Without the marker, the marker position is returned with a null version, so the
			// caller reads nothing more.
			return new Object[] { pos, null };
		}
		// extract the content block
		byte[] contentLengthBytes = new byte[2];
		pos -= contentLengthBytes.length;
		readFullyAt(in, pos, contentLengthBytes);
		// The two bytes just before the marker give the version text length.
		int contentLength = readShortLE(contentLengthBytes, 0);
		byte[] content = new byte[contentLength];
		readFullyAt(in, pos - content.length, content);
		// return result
		return new Object[] { pos - content.length, new String(content, "UTF-8") };
	}

	private static byte[] readEncryptedExtra(File apkFile, String key) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		String magic = new String("MCPT".getBytes("UTF-8"));
		byte[] magicBytes = new byte[magic.length()];
		RandomAccessFile in = new RandomAccessFile(apkFile, "r");
		try {
		Object[] trailerResult = readTrailer(in);
		long pos = (Long) trailerResult[0];
		String version = (String) trailerResult[1];

		byte[] result = null;
		// Only version "1.1" is understood; any other version leaves result null.
		if ("1.1".equals(version)) {
			// read the encryption flag block
			byte[] encryptionFlagBytes = new byte[1];
			pos -= encryptionFlagBytes.length;
			readFullyAt(in, pos, encryptionFlagBytes);
			// Only a flag byte of exactly 1 means encrypted; any other value leaves the extra
			// bytes as stored.
			boolean encrypted = encryptionFlagBytes[0] == (byte) 1;
			// read the extra block
			byte[] extraLengthBytes = new byte[2];
			pos -= extraLengthBytes.length;
			readFullyAt(in, pos, extraLengthBytes);
			// Continuing the example: flag at 990, length at 988, and a 20-byte extra block at
			// 968.
			int extraLength = readShortLE(extraLengthBytes, 0);
			byte[] extra = new byte[extraLength];
			readFullyAt(in, pos - extra.length, extra);
			// Encrypted data with a null or empty key is returned as raw ciphertext.
			if (encrypted && key != null && key.length() > 0) {
				extra = desDecrypt(key, extra);
			}
			result = extra;
		}
		return result;
		} finally {
			// Closed in finally so the file handle is released on the null return and on every
			// exception.
			in.close();
		}
	}
}
