// Stand-in for Airship's DefaultMultiChoiceModeListener (not served): marks read or deletes the messages checked in the list.
package com.urbanairship.messagecenter;

import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public class DefaultMultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {

    private static final int MENU_MARK_READ = 1;
    private static final int MENU_DELETE = 2;

    private final MessageListFragment messageListFragment;

    public DefaultMultiChoiceModeListener(@NonNull MessageListFragment messageListFragment) {
        this.messageListFragment = messageListFragment;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        AbsListView listView = messageListFragment.getAbsListView();
        if (listView != null) {
            mode.setTitle(String.valueOf(listView.getCheckedItemCount()));
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // This stub offers only mark-read and delete, with fixed English titles, whereas Airship's
        // listener inflates its own menu resource, which also offers mark-unread and select-all.
        menu.add(Menu.NONE, MENU_MARK_READ, 0, "Mark read");
        menu.add(Menu.NONE, MENU_DELETE, 1, "Delete");
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        AbsListView listView = messageListFragment.getAbsListView();
        if (listView == null) {
            return false;
        }
        Set<String> messageIds = new HashSet<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            Message message = checked.valueAt(i) ? messageListFragment.getMessage(checked.keyAt(i)) : null;
            if (message != null) {
                messageIds.add(message.getMessageId());
            }
        }
        if (item.getItemId() == MENU_MARK_READ) {
            MessageCenter.shared().getInbox().markMessagesRead(messageIds);
        } else if (item.getItemId() == MENU_DELETE) {
            MessageCenter.shared().getInbox().deleteMessages(messageIds);
        } else {
            return false;
        }
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
