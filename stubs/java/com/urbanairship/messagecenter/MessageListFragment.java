// Stand-in for Airship's MessageListFragment (not served): a list of the inbox's messages that follows inbox changes.
package com.urbanairship.messagecenter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageListFragment extends Fragment {

    /** Called once the fragment's list view exists. */
    public interface OnListViewReadyCallback {
        void onListViewReady(@NonNull AbsListView absListView);
    }

    private final List<OnListViewReadyCallback> pendingCallbacks = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private ListView listView;

    private final InboxListener inboxListener = new InboxListener() {
        @Override
        public void onInboxUpdated() {
            adapter.setMessages(MessageCenter.shared().getInbox().getMessages());
        }
    };

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<OnListViewReadyCallback> callbacks = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        for (OnListViewReadyCallback callback : callbacks) {
            callback.onListViewReady(listView);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MessageCenter.shared().getInbox().addListener(inboxListener);
        inboxListener.onInboxUpdated();
    }

    @Override
    public void onStop() {
        MessageCenter.shared().getInbox().removeListener(inboxListener);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        listView = null;
        super.onDestroyView();
    }

    @Nullable
    public AbsListView getAbsListView() {
        return listView;
    }

    /** Calls back now if the list view exists, else once it is created. */
    public void getAbsListViewAsync(@NonNull OnListViewReadyCallback callback) {
        if (listView != null) {
            callback.onListViewReady(listView);
        } else {
            pendingCallbacks.add(callback);
        }
    }

    /** The message shown at the position, or null. */
    @Nullable
    public Message getMessage(int position) {
        if (position < 0 || position >= adapter.getCount()) {
            return null;
        }
        return adapter.getItem(position);
    }

    private static class MessageAdapter extends BaseAdapter {
        private List<Message> messages = new ArrayList<>();

        void setMessages(@NonNull List<Message> messages) {
            this.messages = messages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId().hashCode();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_activated_2, parent, false);
            Message message = getItem(position);
            TextView title = row.findViewById(android.R.id.text1);
            TextView date = row.findViewById(android.R.id.text2);
            title.setText(message.getTitle());
            // Unread messages stand out in bold.
            title.setTypeface(message.isRead() ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
            date.setText(DateFormat.getDateFormat(parent.getContext()).format(new Date(message.getSentDateMS())));
            return row;
        }
    }
}
