/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. Both directions first call initKeyAndIv, which turns a seed string into 16 bytes
 * and stores the key and IV in static fields shared by every call. Encryption and decryption
 * therefore only match when they are given the same seed. Failures are printed and returned as
 * null rather than thrown. generateKeyHex and toHex together produce a random 128-bit AES key as
 * lowercase hex.
 */
package com.es.CEdev.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Formatter;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipherUtils
{
    private static SecretKeySpec secretKeySpec;
    private static byte[] keyBytes;

    private static IvParameterSpec ivSpec;

    /**
     * Each byte becomes two lowercase hex digits, so n bytes give 2n characters. A negative byte
     * prints as its unsigned value, so (byte)-1 gives "ff".
     */
    public static String toHex(byte[] bytes)
    {
        Formatter formatter = new Formatter();
        for (byte b : bytes)
        {
            formatter.format("%02x", b);
        }

        return formatter.toString();
    }

    public static String generateKeyHex()
    {
        KeyGenerator keyGen = null;
        try
        {
            keyGen = KeyGenerator.getInstance("AES");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        // 128 bits gives a 16-byte key, so the returned hex string has 32 characters.
        keyGen.init(128);
        SecretKey key = keyGen.generateKey();

        return toHex(key.getEncoded());
    }

    public static String decryptAes(String encryptedBase64, String keySeedStr)
    {
        try
        {
            initKeyAndIv(keySeedStr);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
            // The Base64 text is decoded and then decrypted. A wrong seed or damaged input raises
            // an exception here, which is caught below and turned into null.
            byte[] decryptedData = cipher.doFinal(com.urbanairship.util.UAStringUtil.base64Decode(encryptedBase64));

            // The bytes are decoded with the platform default charset.
            return new String(decryptedData);
        }
        catch (Exception e)
        {
            System.out.println("Error while decrypting: " + e.toString());

            return null;
        }
    }

    public static String encryptAes(String completeOrderJson, String keySeedStr)
    {
        try
        {
            initKeyAndIv(keySeedStr);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);

            byte[] encryptedData = cipher.doFinal(completeOrderJson.getBytes(StandardCharsets.UTF_8));

            // NO_WRAP keeps the Base64 output on a single line with no line breaks.
            return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            System.out.println("Error while encrypting: " + e.toString());

            return null;
        }
    }

    // Key and IV are both derived from the first 16 bytes of the seed string
    private static void initKeyAndIv(String keySeedStr)
    {
        keyBytes = keySeedStr.getBytes(StandardCharsets.UTF_8);
        // copyOf truncates or zero-pads to exactly 16 bytes. For example, seed "abc" gives its 3
        // bytes followed by 13 zeros, and a 20-byte seed keeps only its first 16 bytes. A
        // multi-byte UTF-8 character can be cut at byte 16.
        keyBytes = Arrays.copyOf(keyBytes, 16);

        secretKeySpec = new SecretKeySpec(keyBytes, "AES");
        ivSpec = new IvParameterSpec(keyBytes);
    }

}
