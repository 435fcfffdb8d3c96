package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import stubserver.Router.Reply;

/**
 * Stand-in for the sign-in service's token endpoints (the real one is not rebuilt): a guest token,
 * valid for an hour, for the session of a user who has not signed in. Each token given out is kept
 * in "guest_tokens". Also the OpenID sign-in the app's Auth0 client runs on its domain: the hosted
 * login page (authorize), the code exchange with PKCE (oauth/token), the keys its ID tokens are
 * signed with (RS256, .well-known/jwks.json); for a user still signed in with the older sign-in
 * (cognito_token of the account), the password handed over under the app's encryption: the key the
 * app encrypts its request key with (rsa_pk), and auth0_get_dwt, which reads the request key from
 * the app's JWT and answers the password encrypted with it; accounts in auth_accounts.json, their customer
 * information (api/v1/ecommerce/customer) in auth_customers.json, sessions in "auth_sessions". Passwordless
 * sign-in by e-mail: the one-time codes it "sends" (passwordless/start) are kept in "passwordless_outbox", and
 * oauth/token's passwordless OTP grant takes each one once.
 */
public class AuthEndpoints implements Endpoints {

    private static final String KEY_ID = "stand-in-1";
    private static final SecureRandom CODES = new SecureRandom();
    /**
     * The signing keys are made anew with each instance, so ID tokens signed before a restart no
     * longer verify against the key set. Auth0, by contrast, keeps its tenant's signing keys until
     * they are rotated.
     */
    private final KeyPair signingKeys = newKeys();
    private final KeyPair requestKeys = newKeys();

    @Override
    public void register(Router r, Store s) {
        r.get("authorize", req -> Reply.text("text/html", loginPage(req.rawQuery, "")));
        // Any client_id and redirect_uri are accepted here, and the redirect goes wherever
        // redirect_uri points. Auth0 instead rejects a client or callback URL that is not
        // registered for the application.
        r.post("authorize", req -> {
            Map<String, String> form = form(req.text());
            JsonObject account = s.find("auth_accounts", "email", form.get("username"));
            if (account == null || !account.get("password").getAsString().equals(form.get("password"))) {
                return Reply.text("text/html", loginPage(req.rawQuery, "Wrong email or password."));
            }
            JsonObject code = new JsonObject();
            code.addProperty("code", UUID.randomUUID().toString());
            code.addProperty("email", account.get("email").getAsString());
            for (String key : new String[] {"client_id", "redirect_uri", "code_challenge", "nonce", "scope", "audience"}) {
                code.addProperty(key, req.query(key));
            }
            s.array("auth_codes").add(code);
            return Reply.redirect(req.query("redirect_uri") + "?code=" + code.get("code").getAsString() + "&state=" + req.query("state"));
        });
        r.post("rsa_pk", req -> {
            JsonObject key = new JsonObject();
            key.addProperty("pk", "-----BEGIN PUBLIC KEY-----\n"
                    + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(requestKeys.getPublic().getEncoded())
                    + "\n-----END PUBLIC KEY-----");
            return Reply.ok(key);
        });
        r.post("auth0_get_dwt", req -> {
            JsonObject body = req.body().getAsJsonObject();
            JsonObject account = s.find("auth_accounts", "cognito_token", req.header("cognito-token"));
            String[] jwt = body.get("secure_jwt").getAsString().split("\\.");
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            rsa.init(Cipher.DECRYPT_MODE, requestKeys.getPrivate());
            String requestKey = new String(rsa.doFinal(Base64.getDecoder().decode(claims.get("client_secret").getAsString())), StandardCharsets.UTF_8);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((requestKey + requestKey).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            boolean signed = base64Url(mac.doFinal((jwt[0] + "." + jwt[1]).getBytes(StandardCharsets.US_ASCII))).equals(jwt[2]);
            JsonObject payload = JsonParser.parseString(aes(Cipher.DECRYPT_MODE, requestKey,
                    Base64.getDecoder().decode(claims.get("secure_payload").getAsString())).trim()).getAsJsonObject();
            String email = body.get("user_email").getAsString();
            if (account == null || !signed || !email.equals(account.get("email").getAsString())
                    || !email.equals(payload.get("user_email").getAsString())) {
                return Reply.error(403, "not the signed-in user");
            }
            JsonObject secret = new JsonObject();
            secret.add("dw2", account.get("password"));
            JsonObject data = new JsonObject();
            data.addProperty("secure_response", Base64.getEncoder().encodeToString(
                    aes(Cipher.ENCRYPT_MODE, requestKey, secret.toString().getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.ISO_8859_1)));
            return Reply.data(data);
        });
        r.post("oauth/token", req -> {
            Map<String, String> body = req.text().trim().startsWith("{") ? strings(req.body().getAsJsonObject()) : form(req.text());
            JsonObject session;
            // The realm parameter is never read here, so any account may sign in whatever its
            // connection. Auth0's password-realm grant signs in only against the connection named
            // by realm.
            if ("http://auth0.com/oauth/grant-type/password-realm".equals(body.get("grant_type"))) {
                JsonObject account = s.find("auth_accounts", "email", body.get("username"));
                if (account == null || !account.get("password").getAsString().equals(body.get("password"))) {
                    return denied("Wrong email or password.");
                }
                session = newSession(s, account, "http://" + req.header("Host") + "/", body.get("client_id"));
            } else if ("http://auth0.com/oauth/grant-type/passwordless/otp".equals(body.get("grant_type"))) {
                JsonObject sent = null;
                // A stored code never expires here, because the sent time is never compared with
                // the current time. Auth0's one-time codes expire after a short lifetime.
                for (JsonElement mail : s.array("passwordless_outbox")) {
                    JsonObject candidate = mail.getAsJsonObject();
                    if (candidate.get("email").getAsString().equalsIgnoreCase(body.get("username"))
                            && candidate.get("code").getAsString().equals(body.get("otp"))
                            && candidate.get("client_id").getAsString().equals(body.get("client_id"))
                            && !candidate.get("used").getAsBoolean()) {
                        sent = candidate;
                    }
                }
                if (sent == null) {
                    return denied("Wrong email or verification code.");
                }
                sent.addProperty("used", true);
                JsonObject account = s.find("auth_accounts", "email", sent.get("email").getAsString());
                session = newSession(s, account, "http://" + req.header("Host") + "/", body.get("client_id"));
            } else if ("refresh_token".equals(body.get("grant_type"))) {
                // The refresh grant checks no client_id and hands back the ID token stored at
                // sign-in, with its first expiry. Auth0 issues a fresh ID token on refresh when
                // the openid scope was granted.
                session = s.find("auth_sessions", "refresh_token", body.get("refresh_token"));
                if (session == null) {
                    return denied("Unknown or invalid refresh token.");
                }
                session.addProperty("access_token", UUID.randomUUID().toString());
            } else {
                JsonObject code = s.find("auth_codes", "code", body.get("code"));
                if (code == null || !code.get("redirect_uri").getAsString().equals(body.get("redirect_uri"))
                        || !code.get("client_id").getAsString().equals(body.get("client_id"))
                        || !code.get("code_challenge").getAsString().equals(challenge(body.get("code_verifier")))) {
                    return denied("Invalid authorization code");
                }
                s.array("auth_codes").remove(code);
                session = new JsonObject();
                session.addProperty("email", code.get("email").getAsString());
                session.addProperty("access_token", UUID.randomUUID().toString());
                session.addProperty("refresh_token", UUID.randomUUID().toString());
                session.addProperty("id_token", idToken(s.find("auth_accounts", "email", code.get("email").getAsString()),
                        "http://" + req.header("Host") + "/", code.get("client_id").getAsString(), code.get("nonce").getAsString()));
                s.array("auth_sessions").add(session);
            }
            JsonObject tokens = new JsonObject();
            tokens.add("access_token", session.get("access_token"));
            tokens.add("refresh_token", session.get("refresh_token"));
            tokens.add("id_token", session.get("id_token"));
            tokens.addProperty("token_type", "Bearer");
            tokens.addProperty("expires_in", 86400);
            // The scope is fixed whatever the request asked for, while Auth0 answers with the
            // scopes actually granted.
            tokens.addProperty("scope", "openid profile email offline_access");
            return Reply.ok(tokens);
        });
        // Passwordless start: a one-time code for an account of that connection, "sent" by keeping it in
        // "passwordless_outbox" (the mail that reached the account's mailbox).
        r.post("passwordless/start", req -> {
            JsonObject body = req.body().getAsJsonObject();
            String email = body.has("email") ? body.get("email").getAsString() : null;
            JsonObject account = s.find("auth_accounts", "email", email);
            // Only an existing account of the named connection gets a code here. Auth0's
            // passwordless start by default also accepts a new e-mail and signs that user up on
            // first use.
            if (account == null || !account.has("connection")
                    || !account.get("connection").getAsString().equals(body.get("connection").getAsString())) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "bad.email");
                error.addProperty("error_description", "No account of this connection has that e-mail.");
                return new Reply(400, error);
            }
            JsonObject mail = new JsonObject();
            mail.addProperty("email", account.get("email").getAsString());
            mail.addProperty("code", String.format(Locale.ROOT, "%06d", CODES.nextInt(1_000_000)));
            mail.add("client_id", body.get("client_id"));
            mail.addProperty("sent", timestamp(System.currentTimeMillis()));
            mail.addProperty("used", false);
            s.array("passwordless_outbox").add(mail);
            JsonObject started = new JsonObject();
            started.add("email", account.get("email"));
            return Reply.ok(started);
        });
        r.get(".well-known/jwks.json", req -> {
            RSAPublicKey key = (RSAPublicKey) signingKeys.getPublic();
            // The key entry has no x5c certificate chain or x5t thumbprint, both of which the keys
            // in Auth0's key set carry.
            JsonObject jwk = new JsonObject();
            jwk.addProperty("kty", "RSA");
            jwk.addProperty("use", "sig");
            jwk.addProperty("alg", "RS256");
            jwk.addProperty("kid", KEY_ID);
            jwk.addProperty("n", base64Url(unsigned(key.getModulus())));
            jwk.addProperty("e", base64Url(unsigned(key.getPublicExponent())));
            JsonArray keys = new JsonArray();
            keys.add(jwk);
            JsonObject set = new JsonObject();
            set.add("keys", keys);
            return Reply.ok(set);
        });
        // The signed-in customer: the account of the session whose access token the request carries.
        // It answers after a phone network's round trip: the app hands the region list only to a screen in
        // front, and just after sign-in the screen under the sign-in activity comes back first.
        r.get("api/v1/ecommerce/customer", req -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            String bearer = req.header("Authorization");
            JsonObject session = bearer == null ? null : s.find("auth_sessions", "access_token", bearer.replaceFirst("^Bearer ", ""));
            JsonObject customer = session == null ? null : s.find("auth_customers", "email", session.get("email").getAsString());
            if (customer == null) {
                return Reply.error(401, "not signed in");
            }
            return Reply.data(customer);
        });
        r.post("guest_token", req -> {
            String expire = timestamp(System.currentTimeMillis() + 3_600_000L);
            JsonObject token = new JsonObject();
            token.addProperty("token", UUID.randomUUID().toString());
            token.addProperty("expire", expire);
            token.addProperty("auth-token", UUID.randomUUID().toString());
            token.addProperty("auth-expire", expire);
            s.array("guest_tokens").add(token);
            return Reply.data(token);
        });
    }

    /** A signed-in session of [account]: new access and refresh tokens and an ID token, kept in the store. */
    private JsonObject newSession(Store s, JsonObject account, String issuer, String clientId) throws Exception {
        JsonObject session = new JsonObject();
        session.addProperty("email", account.get("email").getAsString());
        session.addProperty("access_token", UUID.randomUUID().toString());
        session.addProperty("refresh_token", UUID.randomUUID().toString());
        session.addProperty("id_token", idToken(account, issuer, clientId, null));
        s.array("auth_sessions").add(session);
        return session;
    }

    private String idToken(JsonObject account, String issuer, String clientId, String nonce) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        JsonObject header = new JsonObject();
        header.addProperty("alg", "RS256");
        header.addProperty("typ", "JWT");
        header.addProperty("kid", KEY_ID);
        JsonObject claims = new JsonObject();
        claims.addProperty("iss", issuer);
        claims.add("sub", account.get("sub"));
        claims.addProperty("aud", clientId);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + 36000);
        if (nonce != null) {
            claims.addProperty("nonce", nonce);
        }
        claims.add("email", account.get("email"));
        claims.add("name", account.get("name"));
        String signed = base64Url(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + base64Url(claims.toString().getBytes(StandardCharsets.UTF_8));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(signingKeys.getPrivate());
        signature.update(signed.getBytes(StandardCharsets.US_ASCII));
        return signed + "." + base64Url(signature.sign());
    }

    /** AES/CBC with the request key as key and IV, as the app's cipher does; bytes kept as ISO-8859-1 text. */
    private static String aes(int mode, String requestKey, byte[] input) throws Exception {
        byte[] key = java.util.Arrays.copyOf(requestKey.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return new String(cipher.doFinal(input), StandardCharsets.ISO_8859_1);
    }

    private static Reply denied(String description) {
        JsonObject error = new JsonObject();
        error.addProperty("error", "invalid_grant");
        error.addProperty("error_description", description);
        return new Reply(403, error);
    }

    /** The PKCE S256 challenge of a verifier. */
    private static String challenge(String verifier) throws Exception {
        if (verifier == null) {
            return "";
        }
        return base64Url(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
    }

    private static String loginPage(String query, String message) {
        return "<html><body><p>" + message + "</p><form method=\"post\" action=\"/authorize?" + query + "\">"
                + "<input name=\"username\"/><input name=\"password\" type=\"password\"/>"
                + "<button type=\"submit\">Log in</button></form></body></html>";
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static Map<String, String> strings(JsonObject json) {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                values.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return values;
    }

    private static KeyPair newKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return bytes[0] == 0 ? java.util.Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    private static String base64Url(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** The app reads expiries as UTC in this pattern. */
    static String timestamp(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
