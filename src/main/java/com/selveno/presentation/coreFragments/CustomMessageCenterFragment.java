/*
 * Customises the Urban Airship message center list: tapping a row opens that message and logs a
 * "Message Details" screen view, and long-press multi-select goes through the library's default
 * multi-choice listener.
 */
package com.selveno.presentation.coreFragments;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.es.CEdev.utils.analytics.Analytics;
import com.urbanairship.messagecenter.MessageCenterFragment;
import com.urbanairship.messagecenter.MessageListFragment;
import com.urbanairship.messagecenter.Message;
import com.urbanairship.messagecenter.DefaultMultiChoiceModeListener;

/**
 *
 * Message center fragment that tracks opened messages and allows multi-select on the message list.
 *
 */
public class CustomMessageCenterFragment extends MessageCenterFragment {
    @Override
    protected void configureMessageListFragment(@NonNull final MessageListFragment listFragment) {
        // The list view arrives asynchronously, so every listener and mode is configured inside
        // this callback.
        listFragment.getAbsListViewAsync(new MessageListFragment.OnListViewReadyCallback() {
            @Override
            public void onListViewReady(@NonNull AbsListView listView) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Message message = listFragment.getMessage(position);
                        // A null message for the tapped position is ignored: nothing opens and
                        // nothing is tracked.
                        if (message != null) {
                            CustomMessageCenterFragment.this.showMessage(message.getMessageId());
                            Analytics.trackScreen("Message Details");
                        }
                    }
                });

                listView.setMultiChoiceModeListener(new DefaultMultiChoiceModeListener(listFragment));

                listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
                // Turns off the list view's own saved-state restore, so it does not restore its
                // view state on recreation.
                listView.setSaveEnabled(false);
            }
        });
    }
}
