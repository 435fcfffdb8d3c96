package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selveno.presentation.activity.InboxActivity;
import com.urbanairship.messagecenter.Inbox;
import com.urbanairship.messagecenter.Message;
import com.urbanairship.messagecenter.MessageCenter;

import android.view.View;
import android.view.ViewGroup;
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
        ListView list = listIn(host.current().getWindow().getDecorView());
        int position = 0;
        while (!"Spring rebate".equals(((Message) list.getItemAtPosition(position)).getTitle())) {
            position++;
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        host.settle();
        assertTrue(host.describe(), host.shows("Save on condensers this month."));
        assertTrue(inbox.getMessage("m-rebate").isRead());
        assertEquals(1, inbox.getUnreadCount());
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(index));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
