package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import stubserver.Router.Reply;

/**
 * Stand-in for the sign-in service's token endpoints (the real one is not rebuilt): a guest token,
 * valid for an hour, for the session of a user who has not signed in. Each token given out is kept
 * in "guest_tokens".
 */
public class AuthEndpoints implements Endpoints {

    @Override
    public void register(Router r, Store s) {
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

    /** The app reads expiries as UTC in this pattern. */
    static String timestamp(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
