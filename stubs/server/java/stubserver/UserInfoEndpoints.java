package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.regex.Pattern;

import stubserver.Router.Reply;
import stubserver.Router.Request;

/**
 * User info (data: users): register or update a device's user, launch count, settings,
 * application info, preferred branch; plus the app's log lines and feedback (kept in memory as
 * "logs" and "feedback"), and the check of an e-mail address (a payment receipt's).
 */
public class UserInfoEndpoints implements Endpoints {
    private static final String BASE = "apps/contractor_assist/v1/";
    private static final String[] DEVICE_FIELDS =
            {"app_id", "app_language", "app_version", "device_type", "device_os", "username"};
    private static final String[] DEVICE_FLAGS = {"gps_enabled", "push_enabled"};
    /** A well-formed address: a dot-atom of up to 64 characters, @, host labels and an alphabetic top-level domain. */
    private static final Pattern EMAIL = Pattern.compile(
            "(?=[^@]{1,64}@)[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
                    + "@([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?\\.)+[A-Za-z]{2,63}");

    @Override
    public void register(Router r, Store s) {
        // A device registers (or registers again) by its app_id; the answer carries its user_id.
        r.post(BASE + "userinfo", req -> {
            JsonObject user = s.find("users", "app_id", req.query("app_id"));
            if (user == null) {
                user = new JsonObject();
                user.addProperty("user_id", s.nextId("users", "user_id"));
                user.addProperty("launch_count", 0);
                s.array("users").add(user);
            }
            copyDevice(req, user);
            return Reply.data(user);
        });

        r.put(BASE + "userinfo", req -> {
            if (req.body() != null) {
                return GiveawayEndpoints.saveProfile(s, req); // the giveaway profile comes as the body
            }
            JsonObject user = s.find("users", "user_id", req.query("user_id"));
            if (user == null) {
                return unknown(req.query("user_id"));
            }
            copyDevice(req, user);
            return Reply.data(user);
        });

        r.put(BASE + "userinfo/{user_id}/launch-count/increment", req -> {
            JsonObject user = s.find("users", "user_id", req.param("user_id"));
            if (user == null) {
                return unknown(req.param("user_id"));
            }
            int count = (user.has("launch_count") ? user.get("launch_count").getAsInt() : 0) + 1;
            user.addProperty("launch_count", count);
            JsonObject answer = new JsonObject();
            answer.add("user_id", user.get("user_id"));
            answer.addProperty("app_count", count);
            return Reply.data(answer);
        });

        r.get(BASE + "userinfo/{user_id}/settings", req -> {
            JsonObject user = s.find("users", "user_id", req.param("user_id"));
            return user == null ? unknown(req.param("user_id")) : Reply.data(settings(user));
        });

        r.put(BASE + "userinfo/{user_id}/settings", req -> {
            JsonObject user = s.find("users", "user_id", req.param("user_id"));
            if (user == null) {
                return unknown(req.param("user_id"));
            }
            for (String field : new String[]{"app_language", "app_market"}) {
                if (req.query(field) != null) {
                    user.addProperty(field, req.query(field));
                }
            }
            return Reply.data(settings(user));
        });

        // Application info of a user: the user's record and the app version it runs.
        r.get(BASE + "userinfo/{user_id}", req -> {
            JsonObject user = s.find("users", "user_id", req.param("user_id"));
            if (user == null) {
                return unknown(req.param("user_id"));
            }
            JsonObject info = user.deepCopy();
            info.add("current_version", user.get("app_version"));
            return Reply.data(info);
        });

        r.put(BASE + "userinfo/preferred_branch", req -> {
            JsonObject user = s.find("users", "user_id", req.query("user_id"));
            if (user == null) {
                return unknown(req.query("user_id"));
            }
            user.addProperty("preferred_branch", req.query("branch_id"));
            if (req.query("app_id") != null) {
                user.addProperty("app_id", req.query("app_id"));
            }
            return Reply.data(user);
        });

        r.post(BASE + "log", req -> {
            JsonObject line = new JsonObject();
            line.addProperty("id", s.array("logs").size() + 1);
            line.addProperty("level", req.query("level"));
            line.addProperty("area", req.query("area"));
            line.addProperty("message", req.query("message"));
            s.array("logs").add(line);
            System.err.println("[stubserver] app log " + req.query("level") + " " + req.query("area") + ": " + req.query("message"));
            return Reply.data(line);
        });

        r.post(BASE + "userinfo/feedback", req -> {
            JsonElement body = req.body();
            if (body == null || !body.isJsonObject()) {
                return Reply.error(400, "feedback body missing");
            }
            JsonObject feedback = body.getAsJsonObject().deepCopy();
            feedback.addProperty("id", s.array("feedback").size() + 1);
            s.array("feedback").add(feedback);
            return Reply.data(feedback);
        });

        // The address's verdict, as the app's EmailValidation reads it: "Valid" when it is well-formed, else "Invalid".
        r.post("api/v1/notification/validations/email", req -> {
            String email = req.body().getAsJsonObject().get("email").getAsString();
            JsonObject validation = new JsonObject();
            validation.addProperty("email", email);
            validation.addProperty("verdict", EMAIL.matcher(email).matches() ? "Valid" : "Invalid");
            return Reply.data(validation);
        });
    }

    private static void copyDevice(Request req, JsonObject user) {
        for (String field : DEVICE_FIELDS) {
            if (req.query(field) != null) {
                user.addProperty(field, req.query(field));
            }
        }
        for (String flag : DEVICE_FLAGS) {
            if (req.query(flag) != null) {
                user.addProperty(flag, Boolean.parseBoolean(req.query(flag)));
            }
        }
    }

    private static JsonObject settings(JsonObject user) {
        JsonObject settings = new JsonObject();
        settings.add("app_language", user.get("app_language"));
        settings.add("app_market", user.get("app_market"));
        return settings;
    }

    private static Reply unknown(String userId) {
        return Reply.error(404, "unknown user " + userId);
    }
}
