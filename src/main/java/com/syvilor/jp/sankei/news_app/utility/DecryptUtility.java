/*
 * Decrypts a DES-CBC, PKCS5-padded byte array into a String. The key is derived by taking the
 * first 8 bytes of the MD5 digest of the key string, and the IV is the raw bytes of the initVector
 * string, both in the platform default charset. Null or empty inputs are rejected with
 * IllegalArgumentException before any crypto work is done.
 */
package com.syvilor.jp.sankei.news_app.utility;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DecryptUtility {

    /**
     * Block size and IV length for DES are 8 bytes, so initVector must encode to exactly 8 bytes.
     */
    private static final String ALGORITHM = "DES/CBC/PKCS5Padding";

    private static final int DES_KEY_SIZE = 8;

    public static String decrypt(String mySecretKey, byte[] data,
                                   String initVector) throws IllegalBlockSizeException,
            InvalidKeyException, NoSuchAlgorithmException,
            UnsupportedEncodingException, BadPaddingException,
            NoSuchPaddingException, IllegalArgumentException {

        if (mySecretKey == null || data == null || initVector == null)
            throw new IllegalArgumentException();

        if (mySecretKey.equals("") || initVector.equals(""))
            throw new IllegalArgumentException();


        // DES takes an 8-byte key. For example, the 16-byte MD5 digest of the key string is cut to
        // its first 8 bytes.
        byte keyBytes[] = keyStringToMD5(mySecretKey, DES_KEY_SIZE);

        SecretKeySpec keySpecification = new SecretKeySpec(keyBytes, "DES");

        Cipher c = Cipher.getInstance(ALGORITHM);

        byte[] initVectorBytes = initVector.getBytes();
        IvParameterSpec ips = new IvParameterSpec(initVectorBytes);
        try {
            c.init(Cipher.DECRYPT_MODE, keySpecification, ips);
        } catch (InvalidAlgorithmParameterException e) {
            Utility.Trace(e);
        }

        // A wrong key or IV usually shows up here as BadPaddingException, because PKCS5 padding is
        // checked when the final block is decrypted.
        byte[] decodedValue = c.doFinal(data);
        // Decoded with the platform default charset.
        return new String(decodedValue);
    }

    /**
     * Returns the first length bytes of the MD5 digest of str; length must not exceed 16, the
     * digest size.
     */
    private static byte[] keyStringToMD5(String str, int length) {

        byte[] byteData = null;
        try {
            byteData = crypt(str);

        } catch (NoSuchAlgorithmException e) {
            Utility.Trace(e);
        }

        byte array[] = new byte[length];

        // MD5ダイジェストの先頭から鍵長分を取り出す
        for (int i=0; i < length; i++) {
            array[i] = byteData[i];
        }

        return array;
    }

    /**
     * Returns the 16-byte MD5 digest of str's default-charset bytes, and rejects null or empty
     * input.
     */
    public static byte[] crypt(String str) throws
            NoSuchAlgorithmException,
            IllegalArgumentException {

        if (str == null || str.length() == 0) {
            throw new IllegalArgumentException(
                    "String to encript cannot be null or zero length");
        }

        MessageDigest md = MessageDigest.getInstance("MD5");

        md.update(str.getBytes());

        return md.digest();
    }
}
