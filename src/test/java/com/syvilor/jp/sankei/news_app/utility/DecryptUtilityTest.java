/*
 * Tests DecryptUtility.decrypt against a reference DES/CBC/PKCS5Padding encryptor built on the
 * standard JCE Cipher, so each test expects decrypt to undo what the helpers produce. The tests
 * cover round trips, a fixed known-answer vector, wrong keys or IVs, and refusal of missing
 * arguments.
 */
package com.syvilor.jp.sankei.news_app.utility;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.syvilor.jp.sankei.news_app.Define;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecryptUtilityTest
{
	/**
	 * Spans several 8-byte blocks and starts with multibyte UTF-8 text, so the IV test can show
	 * that only the first block changes.
	 */
	private static final String TEXT = "お知らせ: maintenance on 3/10, 2:00-4:00 (several blocks long)";

	/** The format: DES/CBC/PKCS5Padding, key = first 8 bytes of MD5(key string), IV as given. */
	static byte[] encrypt(String key, byte[] iv, String text) throws Exception
	{
		// MD5 yields 16 bytes, and only the first 8 form the DES key, the length DES requires.
		byte[] k = Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8)), 8);
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DES"), new IvParameterSpec(iv));
		return c.doFinal(text.getBytes(UTF_8));
	}

	static byte[] encrypt(String key, String text) throws Exception
	{
		// The IV is the vector string's ASCII bytes, and DES in CBC mode needs exactly 8 of them
		// or init throws.
		return encrypt(key, Define.INITIALIZATION_VECTOR.getBytes(US_ASCII), text);
	}

	@Test
	public void decryptsDataInTheFormat() throws Exception
	{
		String iv = Define.INITIALIZATION_VECTOR;
		assertEquals(TEXT, DecryptUtility.decrypt(Define.DECRYPT_KEY_INFORMATION, encrypt(Define.DECRYPT_KEY_INFORMATION, TEXT), iv));
		// Empty text still encrypts to one full 8-byte padding block, which must decrypt back to
		// an empty string.
		assertEquals("", DecryptUtility.decrypt("k", encrypt("k", ""), iv));
		// known answer (server-api notes §4.4), independent of the encryptor above
		byte[] known = HexFormat.of().parseHex("67f360262294823f9db7556a427bdb20");
		// A fixed two-block ciphertext checks decrypt without relying on the encryptor above.
		assertEquals("{\"status\":100}", DecryptUtility.decrypt("DECRYPT_KEY_PLACEHOLDER", known, "00000000"));
	}

	@Test
	public void wrongKeyOrIvDoesNotGiveTheText() throws Exception
	{
		String key = Define.DECRYPT_KEY_INFORMATION;
		byte[] data = encrypt(key, TEXT);
		String wrongKey;
		try
		{
			// A wrong key usually fails the padding check and throws; otherwise it returns wrong
			// text, so either outcome counts as not giving the text.
			wrongKey = DecryptUtility.decrypt(key + "x", data, Define.INITIALIZATION_VECTOR);
		}
		catch (BadPaddingException e)
		{
			wrongKey = null;
		}
		assertNotEquals(TEXT, wrongKey);
		// the IV is the ASCII bytes of the vector, not eight zero bytes: only the first block differs
		String zeroIv = DecryptUtility.decrypt(key, encrypt(key, new byte[8], TEXT), Define.INITIALIZATION_VECTOR);
		assertNotEquals(TEXT, zeroIv);
		// CBC uses the IV only on the first block, and those 8 bytes hold お, 知 and two bytes of ら,
		// so the text from character 8 on must still match.
		assertTrue(zeroIv.endsWith(TEXT.substring(8)));
	}

	@Test
	public void missingArgumentsAreRefused()
	{
		byte[] data = new byte[8];
		String iv = Define.INITIALIZATION_VECTOR;
		assertThrows(IllegalArgumentException.class, () -> DecryptUtility.decrypt(null, data, iv));
		assertThrows(IllegalArgumentException.class, () -> DecryptUtility.decrypt("", data, iv));
		assertThrows(IllegalArgumentException.class, () -> DecryptUtility.decrypt("k", null, iv));
		assertThrows(IllegalArgumentException.class, () -> DecryptUtility.decrypt("k", data, null));
		assertThrows(IllegalArgumentException.class, () -> DecryptUtility.decrypt("k", data, ""));
	}
}
