package app.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selveno.presentation.activity.TruckListRequestActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Job 22: a truck's restock request sums its pending jobs' usage and sends it as a request. */
@Config(qualifiers = "h2000dp") // the footer's button stays on screen below every pending job's line
public class RestockRequestTest extends StockCase {

    @Test
    public void theRequestSendsTheJobsUsage() {
        openStockPage();
        host.tap("Truck 12");
        host.tap("requestButton");
        assertTrue(host.describe(), host.current() instanceof TruckListRequestActivity);
        assertNotNull(host.describe(), host.await("Foil tape roll", 5000));
        JsonArray requests = server().store.array("stock_requests");
        int before = requests.size();
        host.tap("footerAddButton");
        host.settle(1000);
        assertEquals(host.describe(), before + 1, requests.size());
        JsonObject sent = requests.get(before).getAsJsonObject();
        assertEquals(2, sent.get("list_id").getAsInt());
        int used = 0; // the job's lines with a usage (a truck test before this one may have added one)
        for (JsonElement line : server().store.find("stock_jobs", "job_id", "1").getAsJsonArray("lines")) {
            used += line.getAsJsonObject().get("qty").getAsInt() > 0 ? 1 : 0;
        }
        assertEquals(used, sent.getAsJsonArray("lines").size());
    }
}
