/*
 * Turns a Base64 X.509 public key into a PublicKey, and encrypts a string with that key using
 * RSA-OAEP with SHA-1 and MGF1. The result is returned as Base64 without line breaks.
 */
package com.es.CEdev.utils;

import android.util.Base64;

import com.urbanairship.util.UAStringUtil;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaEncryptor {

    public static String encrypt(PublicKey publicKey, String secret)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // OAEP with SHA-1 accepts at most the key size in bytes minus 42, so a 2048-bit key takes
        // up to 214 bytes; a longer secret makes doFinal throw IllegalBlockSizeException.
        Cipher cipher = Cipher.getInstance("RSA/NONE/OAEPWithSHA1AndMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] secretMessageBytes = secret.getBytes();
        byte[] encryptedMessageBytes = cipher.doFinal(secretMessageBytes);
        String encodedMessage = Base64.encodeToString(encryptedMessageBytes, Base64.NO_WRAP);
        return encodedMessage;
    }

    public static PublicKey parsePublicKey(String pubKey) throws GeneralSecurityException {
        KeyFactory kf = KeyFactory.getInstance("RSA");

        byte[] keyBytes = UAStringUtil.base64Decode(pubKey);

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);

        // Throws InvalidKeySpecException, a GeneralSecurityException, when the decoded bytes are
        // not a valid X.509 RSA key.
        return kf.generatePublic(keySpec);
    }
}
