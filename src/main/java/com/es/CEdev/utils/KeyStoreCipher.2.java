package com.es.CEdev.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import app.model.enums.CredentialAlias;

/**
 * Decrypts AES-GCM data with a secret key kept in the Android Keystore under the given alias. This
 * class only reads the key; it never creates it.
 */
public class KeyStoreCipher
{

    private KeyStore keyStore;
    private CredentialAlias keyAlias;

    public KeyStoreCipher(CredentialAlias keyAlias) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        this.keyAlias = keyAlias;
        loadKeyStore();


    }

    /**
     * Returns null when the alias has no entry, which leaves decrypt with no key. The cast expects
     * a secret key entry under that alias.
     */
    private SecretKey getSecretKey2() throws NoSuchAlgorithmException, UnrecoverableEntryException, KeyStoreException {
        if (keyStore.containsAlias(keyAlias.toString())) {
            final KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(keyAlias.toString(), null);
            return secretKeyEntry.getSecretKey();
        }

        return null;
    }

    private void loadKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android Keystore takes no stream or password, but load(null) is still required
        // before any lookup.
        keyStore.load(null);
    }

    public String decrypt(byte[] encodedData, byte[] arrayIV) throws UnrecoverableEntryException, NoSuchAlgorithmException, KeyStoreException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException, IOException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {

        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // Uses a 128-bit authentication tag. arrayIV must be the same IV that was used for
        // encryption.
        GCMParameterSpec ivSpecs = new GCMParameterSpec(16 * Byte.SIZE, arrayIV);
        cipher.init(Cipher.DECRYPT_MODE, getSecretKey2(), ivSpecs);
        // doFinal verifies the tag, so altered data or a wrong IV raises AEADBadTagException,
        // which is a BadPaddingException.
        byte[] result = cipher.doFinal(encodedData);
        // Plaintext bytes are read as UTF-8.
        return new String(result, StandardCharsets.UTF_8);
    }


}
