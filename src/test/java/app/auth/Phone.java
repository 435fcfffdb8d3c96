/*
 * Gives the Robolectric app what a phone would supply for web sign-in and scanning: a browser
 * activity for http and https links, Custom Tabs binds that fail, an in-memory AndroidKeyStore
 * provider, and a back-facing camera. The sign-in helpers act as the browser would. The app's last
 * outgoing intent must be the authorize page, submitLogin fetches and then posts that page's form
 * over HTTP, and the post's Location is opened in the app as the callback. The key generators and
 * Store share two static maps keyed by alias, so a key made through one JCA object is seen through
 * every other.
 */
package app.auth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;

import org.robolectric.shadows.ShadowCamera;

import app.start.AppHost;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * What a phone has and Robolectric lacks, for the web sign-in: a browser app, which the user signs in
 * with on the hosted login page, and the AndroidKeyStore (RSA key pairs and AES keys by alias, kept in memory);
 * and a back camera for the scanners.
 */
public final class Phone {

    /**
     * Only static helpers; no instances.
     */
    private Phone() {
    }

    /**
     * Call this before the app opens a web link, so that its VIEW intent for http or https
     * resolves to an activity.
     */
    public static void install(Application app) {
        ComponentName browser = new ComponentName("com.android.chrome", "com.android.chrome.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // Binds to the Custom Tabs service action are made to fail instead of connecting.
        shadowOf(app).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        installKeyStore();
        // Camera index 0 is registered as the back-facing camera.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /**
     * Security.addProvider returns -1 without replacing anything when a provider of that name is
     * already installed. The removal first lets repeated calls swap in a fresh provider, but the
     * static key maps are not cleared.
     */
    public static void installKeyStore() {
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new KeyStoreProvider());
    }

    /**
     * The user follows the app's sign-in link: the app opens the hosted login page in the browser,
     * the user signs in there, and the browser hands the page's callback link back to the app.
     */
    public static void signIn(AppHost host, String email, String password) throws Exception {
        // signInOnPage reads the last outgoing intent, so this open must lead the app to launch
        // the browser.
        host.open("https://app.example.com/login");
        signInOnPage(host, email, password);
    }

    /** The user signs in on the hosted login page that the app opened in the browser last; the browser hands the callback link back. */
    public static void signInOnPage(AppHost host, String email, String password) throws Exception {
        // If nothing went out, get(-1) throws. An intent without data fails on getData().
        Intent page = host.outside.get(host.outside.size() - 1);
        if (!page.getData().getPath().endsWith("/authorize")) {
            throw new AssertionError("the browser shows " + page);
        }
        // The Location from the form post is the callback link, which is handed to the app. The
        // 3000 ms settle lets the work it starts run before callers assert.
        host.open(submitLogin(page.getDataString(), email, password));
        host.settle(3000);
    }

    /** A first start onboarded by ZIP 32801, then Pat signs in from the sign-in link and picks [region]. */
    public static void signInPat(AppHost host, String region) throws Exception {
        // The install comes first so the browser and key store exist before the sign-in link is
        // followed. The region label is then awaited for up to 20000 ms before it is tapped.
        install(host.app());
        host.onboard("32801");
        host.open("LaunchGM://Authentication");
        signIn(host, "pat.fields@example.com", "Cooling#2024");
        host.await(region, 20000);
        host.tap(region);
    }

    /** The browser: the user fills the login page of [page] and submits it; returns where the page sends the browser. */
    static String submitLogin(String page, String email, String password) throws Exception {
        // The page is loaded and its body drained before the form is posted, as a browser loads it
        // before the user fills it in. Nothing from this response is used.
        HttpURLConnection get = (HttpURLConnection) new URL(page).openConnection();
        try (InputStream in = get.getInputStream()) {
            in.readAllBytes();
        }
        HttpURLConnection post = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the Location returned is the one on the post's own
        // response.
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // The fields are URL-encoded as UTF-8, for example "a#b" becomes "a%23b" and "x@y"
            // becomes "x%40y".
            out.write(("username=" + URLEncoder.encode(email, StandardCharsets.UTF_8)
                    + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request. The status is not checked, and a response without
        // Location yields null.
        post.getResponseCode();
        return post.getHeaderField("Location");
    }

    /**
     * These maps are static and keyed by alias, shared by both generators and every Store. Entries
     * outlive a test unless deleted. ConcurrentHashMap takes no null key, so generating without an
     * alias spec fails.
     */
    static final Map<String, KeyPair> KEYS = new ConcurrentHashMap<>();
    static final Map<String, SecretKey> SECRETS = new ConcurrentHashMap<>();

    /**
     * The JCA instantiates the mapped classes by name through their no-arg constructors, which is
     * why the engine classes are public static.
     */
    static final class KeyStoreProvider extends Provider {
        KeyStoreProvider() {
            super("AndroidKeyStore", "1.0", "the phone's key store, in memory");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyPairGenerator.RSA", Generator.class.getName());
            put("KeyGenerator.AES", SecretGenerator.class.getName());
        }
    }

    /**
     * The requested key size is ignored; only the alias from the parameter spec is kept.
     */
    public static final class Generator extends KeyPairGeneratorSpi {
        private String alias;

        @Override
        public void initialize(int keysize, SecureRandom random) {
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            try {
                // The alias is read by reflection, so any spec with a getKeystoreAlias method
                // works. A spec without one raises IllegalArgumentException.
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                // SunRsaSign is named explicitly so the lookup doesn't come back to this provider,
                // which also registers RSA. Pairs are always 2048-bit, and a new pair replaces any
                // earlier one under the same alias.
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                rsa.initialize(2048);
                KeyPair pair = rsa.generateKeyPair();
                KEYS.put(alias, pair);
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Every key size passed in is ignored; the key length is fixed by engineGenerateKey.
     */
    public static final class SecretGenerator extends KeyGeneratorSpi {
        private String alias;

        @Override protected void engineInit(SecureRandom random) { }
        @Override protected void engineInit(int keySize, SecureRandom random) { }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            try {
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
        @Override protected SecretKey engineGenerateKey() {
            // 16 random bytes make a 128-bit AES key, replacing any earlier secret under the
            // alias.
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            SECRETS.put(alias, key);
            return key;
        }
    }

    /**
     * The Store only reads and deletes. Entries come solely from the generators, since the set
     * methods throw and load and store do nothing.
     */
    public static final class Store extends KeyStoreSpi {
        /**
         * The encoded form is the public key's encoding, and getPublicKey returns the wrapped key.
         */
        private static Certificate certificate(PublicKey key) {
            return new Certificate("X.509") {
                @Override public byte[] getEncoded() { return key.getEncoded(); }
                @Override public void verify(PublicKey publicKey) { }
                @Override public void verify(PublicKey publicKey, String sigProvider) { }
                @Override public String toString() { return "certificate of " + key; }
                @Override public PublicKey getPublicKey() { return key; }
            };
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            // Secret keys are looked up first. Otherwise the pair's private key comes with a
            // one-certificate chain, and an unknown alias gives null.
            if (SECRETS.containsKey(alias)) {
                return new KeyStore.SecretKeyEntry(SECRETS.get(alias));
            }
            KeyPair pair = KEYS.get(alias);
            return pair == null ? null : new KeyStore.PrivateKeyEntry(pair.getPrivate(), new Certificate[] {certificate(pair.getPublic())});
        }

        /**
         * The password is ignored. The pair's private key comes first, then the secret key, else
         * null.
         */
        @Override public Key engineGetKey(String alias, char[] password) { KeyPair p = KEYS.get(alias); return p == null ? SECRETS.get(alias) : p.getPrivate(); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { Certificate c = engineGetCertificate(alias); return c == null ? null : new Certificate[] {c}; }
        @Override public Certificate engineGetCertificate(String alias) { KeyPair p = KEYS.get(alias); return p == null ? null : certificate(p.getPublic()); }
        /**
         * The creation date is the time of the call.
         */
        @Override public Date engineGetCreationDate(String alias) { return new Date(); }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); SECRETS.remove(alias); }
        /**
         * A set merges both maps' aliases, so an alias held in both appears once.
         */
        @Override public Enumeration<String> engineAliases() { Set<String> all = new HashSet<>(KEYS.keySet()); all.addAll(SECRETS.keySet()); return Collections.enumeration(all); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias) || SECRETS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size() + SECRETS.size(); }
        /**
         * Every stored alias counts as a key entry; none counts as a certificate entry.
         */
        @Override public boolean engineIsKeyEntry(String alias) { return engineContainsAlias(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        /**
         * load and store do nothing, so KeyStore.load(null) succeeds as callers expect.
         */
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }
}
