/*
 * Encrypts strings with an AES key kept in the Android Keystore under an alias, using GCM without
 * padding, and decrypts them with the same alias. The constructor fetches or generates the key and
 * prepares one Cipher, and each encrypt call re-initialises it and returns the ciphertext, its IV
 * and its Base64 form. decrypt works apart from that cipher: it loads the keystore itself, looks
 * the key up by alias and needs the IV that encrypt returned.
 */
package com.es.CEdev.utils;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.model.enums.CredentialAlias;
import app.manufacturer.CipherResult;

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
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

// Wrapper for the Android Keystore system, encrypts text with an AES/GCM key stored under a credential alias
public class KeystoreCipher{

    /**
     * IV from the latest init; each encrypt overwrites it.
     */
    private byte[] iv;
    private Cipher cipher;
    /**
     * Only loadKeyStore sets this field, so getSecretKey can run only after decrypt has loaded it;
     * the constructor path uses a local keystore instead.
     */
    private KeyStore keyStore;
    private CredentialAlias keyAlias;
    private SecretKey secretKey;

    @RequiresApi(api = 23)
    public KeystoreCipher(CredentialAlias credentialAlias)
    {
        this.keyAlias = credentialAlias;
        try
        {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_GCM + "/"
                    + KeyProperties.ENCRYPTION_PADDING_NONE);

            // The alias's toString is the keystore entry name, the same name that getSecretKey
            // looks up later.
            secretKey = getOrCreateSecretKey(credentialAlias.toString());

            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            iv = cipher.getIV(); // initialization vector, needed together with the key to decrypt the text
        }
        catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | NoSuchProviderException | InvalidAlgorithmParameterException | CertificateException | IOException e)
        {
            // Failures are only printed and the object is still built; encrypt throws IOException
            // if cipher or secretKey is still null.
            e.printStackTrace();
        }
    }

    @NonNull
    @RequiresApi(api = 23)
    private SecretKey getOrCreateSecretKey(String keyName)
            throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, IOException, CertificateException
    {
        // If Secretkey was previously created for that keyName, then grab and return it.
        KeyStore keyStore = null;
        try
        {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null); // Keystore must be loaded before it can be accessed
            // A key is generated only when the alias is missing, so an existing entry keeps the
            // parameters it was first created with.
            if (!keyStore.containsAlias(keyName))
            {
                // If we need to generate secret key for keyname do that..
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

                // KeyGenParameterSpec is only available from Android M (6.0)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Purposes, block mode and padding must match the AES/GCM/NoPadding
                    // transformation used in both encrypt and decrypt, or the Keystore rejects
                    // cipher init.
                    keyGenerator.init(new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                                    .build());
                }

                return keyGenerator.generateKey();
            }
            else
            {
                KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry(keyName, null);
                return entry.getSecretKey();
            }
        }
        catch (KeyStoreException | UnrecoverableEntryException e)
        {
            // Keystore-specific failures are wrapped so that callers see the IOException this
            // method declares.
            throw new IOException("Unable to get or create secret key", e);
        }

    }

    public CipherResult encrypt(String plainText) throws IOException, BadPaddingException, IllegalBlockSizeException
    {
        CipherResult cipherResult;

        if (cipher == null || secretKey == null)
        {
            throw new IOException("Keystore cipher unavailable");
        }
        try
        {
            // Re-initialising on every call makes the cipher choose a fresh IV, since a GCM IV
            // must not be reused with the same key.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        }
        catch (InvalidKeyException e)
        {
            throw new IOException(e);
        }
        iv = cipher.getIV();

        // The output is the ciphertext with the GCM tag appended, for example 5 bytes of "hello"
        // plus a 16-byte tag gives 21 bytes, which Base64 encodes as 28 characters.
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 text on one line, without line breaks.
        String base64 = Base64.encodeToString(encrypted, Base64.NO_WRAP);

        cipherResult = new CipherResult();
        cipherResult.cipherText = encrypted;
        cipherResult.iv = iv;
        cipherResult.base64 = base64;

        return cipherResult;
    }

    private SecretKey getSecretKey() throws NoSuchAlgorithmException, UnrecoverableEntryException, KeyStoreException {
        // Returns null when no entry exists for the alias.
        if (keyStore.containsAlias(keyAlias.toString())) {
            final KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(keyAlias.toString(), null);
            return secretKeyEntry.getSecretKey();
        }

        return null;
    }

    private void loadKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
    }

    public String decrypt(byte[] encodedData, byte[] arrayIV) throws UnrecoverableEntryException, NoSuchAlgorithmException, KeyStoreException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException, IOException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException, CertificateException {
        // Must run before getSecretKey, which reads the keyStore field this sets.
        loadKeyStore();

        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The 16 * 8 = 128-bit tag length must match the tag appended at encryption, and arrayIV
        // must be the IV returned with that ciphertext. A wrong IV or altered data makes doFinal
        // throw a BadPaddingException subtype.
        GCMParameterSpec ivSpecs = new GCMParameterSpec(16 * Byte.SIZE, arrayIV);
        cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), ivSpecs);
        byte[] result = cipher.doFinal(encodedData);
        // Decodes as UTF-8, the same charset encrypt used to turn the text into bytes.
        return new String(result, StandardCharsets.UTF_8);
    }
}
