package app.start;

import app.auth.Phone;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app as Android would, from the launcher the manifest names, prints each screen and
 * saves a picture of it in target/screens. With -Dactions=FILE it then plays the user's actions of
 * that file, one a line: tap TEXT|ID, type ID TEXT, submit ID, menu ID, back, wait MILLIS,
 * relaunch, open URI, show, signin EMAIL PASSWORD (on the login page the app opened in the browser). Run: mvn -B test -Dtest=StartApp [-Dactions=FILE]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppCase {

    @Test
    public void run() throws Exception {
        host.saveScreensTo(new File("target/screens"));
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
            switch (words[0]) {
                case "tap": host.tap(rest); break;
                case "type": host.type(words[1], words.length > 2 ? words[2] : ""); break;
                case "submit": host.submit(rest); break;
                case "menu": host.menu(rest); break;
                case "back": host.back(); break;
                case "wait": host.settle(Long.parseLong(rest)); host.screen(); break;
                case "relaunch": host.launch(); break;
                case "open": host.open(rest); break;
                case "signin": Phone.signInOnPage(host, words[1], words[2]); break;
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
}
