package app.start;

import app.auth.Phone;
import app.branch.Device;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app as Android would, from the launcher the manifest names, on a screen as tall as the tests use,
 * prints each screen and saves a picture of it in target/screens. With -Dactions=FILE it then plays the
 * user's and the phone's part, one action a line (a TARGET is a view's text, id name, a field's hint or label,
 * "TARGET#N" for the Nth of them; quote one that holds spaces where more follows):
 * tap TARGET, hold TARGET (a long press; neither on a view that is not enabled), type TARGET TEXT (an address
 * field's suggestions show as its [drop-down]), submit TARGET, key TARGET KEY (enter, search, ...),
 * pick TARGET ITEM
 * (spinner or drop-down), rate TARGET STARS, menu ID-or-TITLE (a toolbar's item, overflow too), back (the app
 * closes with its last activity; NEW_TASK with CLEAR_TASK closes those below), wait MILLIS, relaunch, open URI,
 * show, signin EMAIL PASSWORD (on the login page the app opened in the browser), allow (the permission the app
 * asked for; the request ends), location LAT LNG (the device's fix), scan [FORMAT] TEXT
 * (the camera's decoder reads it), photo (the camera or gallery answers with a picture), push TITLE | BODY
 * (an Airship push with an inbox message, its notification tapped).
 * Run: mvn -B test -Dtest=StartApp [-Dactions=FILE]
 */
@Config(qualifiers = "h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppCase {

    /** As on a phone, an exception the app leaves uncaught prints as its crash; Crashlytics, started with the app, hands it on to this handler. */
    @BeforeClass
    public static void printCrashes() {
        Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> {
            System.out.println("FATAL EXCEPTION: " + thread.getName() + "\nProcess: " + RuntimeEnvironment.getApplication().getPackageName());
            exception.printStackTrace(System.out);
        });
    }

    @Test
    public void run() throws Exception {
        // A spinner tells its listener of a selection at its next layout, as on a phone.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        host.saveScreensTo(new File("target/screens"));
        host.focusMoves = true;
        Phone.install(host.app());
        host.launch();
        String actions = System.getProperty("actions", "");
        List<String> lines = actions.isEmpty() ? new ArrayList<>() : Files.readAllLines(new File(actions).toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            System.out.println(">> " + trimmed);
            String[] words = trimmed.split("\\s+", 3);
            String rest = trimmed.substring(words[0].length()).trim();
            String[] target = target(rest);
            String whole = rest.startsWith("\"") ? target[0] : rest;
            switch (words[0]) {
                case "tap": host.tap(whole); break;
                case "hold": host.hold(whole); break;
                case "type": host.type(target[0], target[1]); break;
                case "submit": host.submit(whole); break;
                case "key": host.key(target[0], target[1]); break;
                case "pick": host.pick(target[0], target[1]); break;
                case "rate": host.rate(target[0], target[1]); break;
                case "menu": host.menu(whole); break;
                case "back": host.back(); break;
                case "wait": host.settle(Long.parseLong(rest)); host.screen(); break;
                case "relaunch": host.launch(); break;
                case "open": host.open(rest); break;
                case "signin": Phone.signInOnPage(host, words[1], words[2]); break;
                case "allow": host.allow(); break;
                case "location": Device.at(host.app(), Double.parseDouble(words[1]), Double.parseDouble(words[2])); host.settle(); host.screen(); break;
                case "scan": host.scan(rest); break;
                case "photo": host.photo(); break;
                case "push": host.push(rest.split("\\s*\\|\\s*", 2)[0], rest.contains("|") ? rest.split("\\s*\\|\\s*", 2)[1] : ""); break;
                case "show": System.out.println("== " + host.describe()); break;
                case "code": host.type(words[1], mailedCode(words[2])); break; // code ID EMAIL
                default: throw new IllegalArgumentException("unknown action: " + trimmed + " (" + Arrays.toString(words) + ")");
            }
        }
        host.settle();
        host.screen();
    }

    /** The newest one-time code that reached EMAIL's mailbox (the stand-in server's passwordless outbox). */
    public static String mailedCode(String email) {
        String code = null;
        for (com.google.gson.JsonElement mail : server().store.array("passwordless_outbox")) {
            if (mail.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) {
                code = mail.getAsJsonObject().get("code").getAsString();
            }
        }
        return code;
    }

    /** The action's target (its first word, or a quoted text) and what follows it. */
    private static String[] target(String rest) {
        if (rest.startsWith("\"") && rest.indexOf('"', 1) > 0) {
            int end = rest.indexOf('"', 1);
            return new String[] {rest.substring(1, end), rest.substring(end + 1).trim()};
        }
        String[] words = rest.split("\\s+", 2);
        return new String[] {words[0], words.length > 1 ? words[1] : ""};
    }
}
