package com.es.CEdev.utils;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

public class JwtTokenFactory {
    public static String createEncryptedJwt(String secretKey, String userToken) throws GeneralSecurityException {
        // Encrypt the token with the public key for the client_secret claim
        String encryptedClientSecret = RsaEncryptor.encrypt(AppUtils.publicKey, userToken);

        // Pad the payload with spaces to a multiple of 16 before AES encryption
        int paddingLength = 16 - (secretKey.length() % 16);
        String paddedPayload = secretKey + new String(new char[paddingLength]).replace("\0", " ");
        String encryptedPayload = AesCipherUtils.encryptAes(paddedPayload, userToken);

        // Set claims for JWT token
        Map<String, Object> claims = new HashMap<>();
        claims.put("client_secret", encryptedClientSecret);
        claims.put("secure_payload", encryptedPayload);
        claims.put("passwordless_encryption", true);
        claims.put("json_payload", true);
        claims.put("android", true);

        // Generate JWT token
        SignatureAlgorithm signatureAlgorithm = SignatureAlgorithm.HS256;

        String keyString = userToken + userToken; // signing key is the token repeated twice
        byte[] apiKeySecretBytes = keyString.getBytes();
        Key signingKey = new SecretKeySpec(apiKeySecretBytes, signatureAlgorithm.getJcaName());

        // Generate JWT token
        return  Jwts.builder()
                .setClaims(claims)
                .signWith(signatureAlgorithm, signingKey)
                .compact();
    }
}
