package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import stubserver.Router.Reply;

/**
 * Branches (data: branches): the branches nearest to a point, nearest first, with their distance
 * in meters; one branch by id.
 */
public class BranchEndpoints implements Endpoints {

    @Override
    public void register(Router r, Store s) {
        // latitude, longitude; optional branch_id (only that branch), region_code (only that
        // region), exclude_region_codes (comma list), limit.
        r.get("api/v1.1/branch", req -> {
            if (req.query("latitude") == null || req.query("longitude") == null) {
                return Reply.error(400, "latitude and longitude are required");
            }
            double lat = req.queryDouble("latitude", 0);
            double lng = req.queryDouble("longitude", 0);
            String branchId = req.query("branch_id");
            String region = req.query("region_code");
            List<String> excluded = req.query("exclude_region_codes") == null ? List.of()
                    : Arrays.asList(req.query("exclude_region_codes").split(","));
            int limit = req.queryInt("limit", Integer.MAX_VALUE);

            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.array("branches")) {
                JsonObject b = e.getAsJsonObject();
                String code = b.get("region_code").getAsString();
                if ((branchId != null && !branchId.equals(b.get("branch_id").getAsString()))
                        || (region != null && !region.equalsIgnoreCase(code))
                        || excluded.contains(code)) {
                    continue;
                }
                found.add(answer(b, meters(lat, lng, b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble())));
            }
            found.sort(Comparator.comparingDouble(b -> b.get("distance").getAsDouble()));
            JsonArray list = new JsonArray();
            found.stream().limit(limit).forEach(list::add);
            return Reply.data(list);
        });

        r.get("api/v1.1/branch/{branch_id}", req -> {
            JsonObject b = s.find("branches", "branch_id", req.param("branch_id"));
            return b == null ? Reply.error(404, "unknown branch " + req.param("branch_id")) : Reply.data(answer(b, 0));
        });
    }

    /**
     * The branch as the app reads it: the data's record plus the distance, and the other names the
     * app reads the same values under (id/branch_number/number = branch_id, branch_name = name,
     * phone_number = primary_phone, location = address).
     */
    private static JsonObject answer(JsonObject branch, double distance) {
        JsonObject b = branch.deepCopy();
        b.addProperty("distance", Math.round(distance));
        b.add("id", branch.get("branch_id"));
        b.add("branch_number", branch.get("branch_id"));
        b.add("number", branch.get("branch_id"));
        b.add("branch_name", branch.get("name"));
        b.add("phone_number", branch.get("primary_phone"));
        b.add("location", branch.get("address"));
        return b;
    }

    /** Great-circle distance in meters. */
    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
