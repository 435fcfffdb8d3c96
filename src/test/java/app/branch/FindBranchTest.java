package app.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.controller.BranchInformationController;
import app.controller.ContractorAssistController;
import app.start.AppCase;

/** Job 30: the branch lookup lists the branches nearest the device, a search by ZIP reorders them; a branch's page shows its hours, calls, directs and becomes my branch. */
@Config(qualifiers = "h2000dp")
public class FindBranchTest extends AppCase {

    @Test
    public void theLookupListsTheBranchesNearTheDeviceAndNearAZip() throws Exception {
        host.onboard("33432"); // my branch: Boca Raton North
        Device.at(host.app(), 26.3588, -80.1877); // at Boca Raton West
        host.tap("branch_search_icon");
        host.await("Boca Raton West", 5000);
        List<String> near = host.texts();
        assertTrue(((ListView) host.find("branch_list")).getCount() + host.describe(), near.indexOf("Boca Raton West") < near.indexOf("Fort Lauderdale"));

        host.type("search_input", "33312");
        host.find("search_input").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        host.settle();
        List<String> found = host.texts();
        assertTrue(host.describe(), found.indexOf("Fort Lauderdale Airport") < found.indexOf("Boca Raton West"));

        // a row opens the branch's page: its hours, call, directions, then it becomes my branch
        ListView list = (ListView) host.find("branch_list");
        ArrayList<View> named = new ArrayList<>();
        list.findViewsWithText(named, "Fort Lauderdale", View.FIND_VIEWS_WITH_TEXT);
        named.removeIf(view -> !((TextView) view).getText().toString().equals("Fort Lauderdale"));
        int row = list.getPositionForView(named.get(0));
        list.performItemClick(null, row, row);
        host.settle();
        assertTrue(host.describe(), ((TextView) host.find("monday_hours")).getText().toString().contains("07:00 AM"));
        assertTrue(host.describe(), ((TextView) host.find("saturday_hours")).getText().toString().contains("12:00 PM")); // closes at noon
        BranchInformationController branches = KoinJavaComponent.get(BranchInformationController.class);
        String map = branches.buildStaticMapUrl(branches.getBranchInformation(), 400, 800, 1, true);
        assertTrue(map, map.contains("&size=400x")); // the static map's size is width x height
        host.tap("primary_phone");
        assertEquals(Intent.ACTION_DIAL, ((Intent) host.outside.get(host.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        host.tap("map_layout");
        assertEquals("geo", host.outside.get(host.outside.size() - 1).getScheme());
        host.tap("directions");
        host.settle(5000); // the PUT goes out on an io thread
        int me = KoinJavaComponent.get(ContractorAssistController.class).getStoredUserId();
        assertEquals("1003", server().store.find("users", "user_id", "" + me).get("preferred_branch").getAsString());
        host.tap("branchRow"); // back on the list, its 'my branch' header opens my branch's page
        assertTrue(host.describe(), host.shows("Fort Lauderdale") && host.find("monday_hours") != null);
    }
}
