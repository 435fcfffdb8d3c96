package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selveno.presentation.activity.InboxActivity;
import com.urbanairship.messagecenter.Inbox;
import com.urbanairship.messagecenter.Message;
import com.urbanairship.messagecenter.MessageCenter;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import app.start.AppCase;

/** Job 53: a push opens the message-center inbox, which lists the delivered messages; opening one marks it read. */
public class InboxTest extends AppCase {

    @Test
    public void pushOpensInboxAndReadingAMessageMarksItRead() {
        host.launch();
        Inbox inbox = MessageCenter.shared().getInbox();
        inbox.deliverMessage(new Message("m-rebate", "Spring rebate", "Save on condensers this month."));
        inbox.deliverMessage(new Message("m-hours", "Branch hours", "Open Saturdays from 8 to 12."));
        assertEquals(2, inbox.getUnreadCount());

        // The user taps the push: Airship hands the message to the app's opener.
        MessageCenter.shared().showMessageCenter("m-rebate");
        host.settle();
        assertTrue(host.describe(), host.current() instanceof InboxActivity);
        assertTrue(host.describe(), host.shows("Spring rebate") && host.shows("Branch hours"));

        // The inbox is a list: a tap on a row is an item click of the list.
        View row = host.find("Spring rebate");
        View parent = row;
        while (!(parent instanceof ListView)) {
            parent = (View) parent.getParent();
        }
        ListView list = (ListView) parent;
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        host.settle();
        assertTrue(host.describe(), host.shows("Save on condensers this month."));
        assertTrue(inbox.getMessage("m-rebate").isRead());
        assertEquals(1, inbox.getUnreadCount());
    }
}
