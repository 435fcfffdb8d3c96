package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Router.Reply;

/**
 * Stand-in for the geocoding service (data: zipcodes): an address that is a known postal code
 * (US "33432" or "33432-1234", Canadian "M5V 2T6"), or that names a known place, gives that
 * place's coordinates; anything else gives the service's "ZERO_RESULTS".
 */
public class GeocodeEndpoints implements Endpoints {
    @Override
    public void register(Router r, Store s) {
        r.get("maps/api/geocode/json", req -> {
            String address = req.query("address");
            JsonObject answer = new JsonObject();
            JsonArray results = new JsonArray();
            answer.add("results", results);
            if (address == null || address.isBlank()) {
                answer.addProperty("status", "INVALID_REQUEST");
                return Reply.ok(answer);
            }
            String query = address.trim().toUpperCase();
            String postal = query.matches("\\d{5}(-\\d{4})?") ? query.substring(0, 5) : query.replace(" ", "");
            for (JsonElement e : s.array("zipcodes")) {
                JsonObject z = e.getAsJsonObject();
                if (z.get("postal_code").getAsString().replace(" ", "").equals(postal)
                        || z.get("place").getAsString().toUpperCase().contains(query)) {
                    // Each result carries only geometry.location in this stub, unlike the
                    // Geocoding API, whose results also hold fields such as formatted_address,
                    // address_components and place_id.
                    JsonObject location = new JsonObject();
                    location.add("lat", z.get("lat"));
                    location.add("lng", z.get("lng"));
                    JsonObject geometry = new JsonObject();
                    geometry.add("location", location);
                    JsonObject result = new JsonObject();
                    result.add("geometry", geometry);
                    results.add(result);
                }
            }
            answer.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
            return Reply.ok(answer);
        });
        // Place autocomplete: the known places whose name or postal code holds the typed text.
        r.get("maps/api/place/autocomplete/json", req -> {
            String input = req.query("input") == null ? "" : req.query("input").trim().toUpperCase();
            JsonArray predictions = new JsonArray();
            java.util.Set<String> named = new java.util.HashSet<>();
            for (JsonElement e : s.array("zipcodes")) {
                JsonObject z = e.getAsJsonObject();
                String place = z.get("place").getAsString();
                String postal = z.get("postal_code").getAsString();
                if (!input.isEmpty() && (place.toUpperCase().contains(input) || postal.startsWith(input)) && named.add(place)) {
                    JsonObject texts = new JsonObject();
                    texts.addProperty("secondary_text", place.substring(place.lastIndexOf(", ") + 2));
                    texts.addProperty("main_text", place.substring(0, place.lastIndexOf(", ")));
                    // Predictions here hold only description and structured_formatting, unlike the
                    // Places Autocomplete API, which also gives each prediction a place_id.
                    JsonObject prediction = new JsonObject();
                    prediction.addProperty("description", place);
                    prediction.add("structured_formatting", texts);
                    predictions.add(prediction);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("predictions", predictions);
            answer.addProperty("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
            return Reply.ok(answer);
        });
    }
}
