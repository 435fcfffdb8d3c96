package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Router.Reply;

/**
 * Landing-page layouts (data: layouts, one list of modules per page name): the modules of the page
 * named by view_name ("home", "dg", "stock", …), in order; an unknown page has none. A request carrying a
 * signed-in user's access token (a session of auth_sessions) gets them without the guest cards.
 */
public class LayoutEndpoints implements Endpoints {
    @Override
    public void register(Router r, Store s) {
        r.get("apps/contractor_assist/v1/module", req -> {
            String view = req.query("view_name");
            if (view == null) {
                return Reply.error(400, "view_name missing");
            }
            JsonElement modules = s.object("layouts").get(view.toLowerCase());
            String bearer = req.header("Authorization");
            JsonObject session = bearer == null ? null : s.find("auth_sessions", "access_token", bearer.replaceFirst("^Bearer ", ""));
            JsonArray shown = new JsonArray();
            for (JsonElement module : modules == null ? new JsonArray() : modules.getAsJsonArray()) {
                String name = module.getAsJsonObject().get("name").getAsString();
                if (session == null || !(name.equals("unauth_user") || name.equals("guest_user"))) {
                    shown.add(module);
                }
            }
            return Reply.data(shown);
        });
    }
}
