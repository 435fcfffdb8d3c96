/*
 * Opens the giveaway page with no onboarding and follows its leaderboard link. It checks the full
 * list's order by where each member's name falls among the screen's visible texts.
 */
package app.giveaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selveno.presentation.activity.landingpage.DailyGiveawayPageActivity;
import com.selveno.presentation.activity.landingpage.LeaderBoardPageActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import app.start.AppCase;

/** Job 52: the giveaway page's leaderboard card opens the whole leaderboard, ranked by score. */
@Config(qualifiers = "h2000dp")
public class LeaderBoardTest extends AppCase {

    @Test
    public void viewAllListsMembersByScore() {
        host.start(DailyGiveawayPageActivity.createIntent(host.app()));
        host.tap("leaderBoardViewAll");
        assertTrue(host.describe(), host.current() instanceof LeaderBoardPageActivity);
        List<String> texts = host.texts();
        int first = texts.indexOf("Alex M.");
        int second = texts.indexOf("Jordan K.");
        int last = texts.indexOf("Drew P.");
        // indexOf gives -1 for an absent name. With first >= 0 and a strict order, all three names
        // must be present, as in 4 < 9 < 20.
        assertTrue(host.describe(), first >= 0 && first < second && second < last);
        // The text just before the top name is its rank label.
        assertEquals("1.", texts.get(first - 1));
    }
}
