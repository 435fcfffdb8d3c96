package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import stubserver.Router.Reply;

/**
 * Landing-page layouts (data: layouts, one list of modules per page name): the modules of the page
 * named by view_name ("home", "dg", "stock", …), in order; an unknown page has none.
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
            return Reply.data(modules == null ? new JsonArray() : modules);
        });
    }
}
