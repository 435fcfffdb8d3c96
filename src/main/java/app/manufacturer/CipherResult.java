package app.manufacturer;

/**
 * Text encrypted with a key of the Android Keystore: the cipher text, the IV it needs to be
 * decrypted, and the cipher text in Base64. Stored as JSON in the preferences.
 */
public class CipherResult {
    public byte[] cipherText;
    public byte[] iv;
    public String base64;
}
