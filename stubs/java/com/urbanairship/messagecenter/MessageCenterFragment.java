// Stand-in for Airship's MessageCenterFragment (not served): the inbox list, and the message picked from it shown in its place.
package com.urbanairship.messagecenter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Date;

public class MessageCenterFragment extends Fragment {

    private static final String ARG_MESSAGE_ID = "message_id";
    private static final String LIST_FRAGMENT_TAG = "message_list";
    // A fixed id, so the list fragment finds its container again when the fragment is recreated.
    private static final int LIST_CONTAINER_ID = 0x00ff0a01;

    private View listContainer;
    private View messagePane;
    private TextView messageTitleView;
    private TextView messageDateView;
    private TextView messageBodyView;
    private String shownMessageId;

    private final OnBackPressedCallback closeMessageCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            closeMessage();
        }
    };

    /** A Message Center that opens at the given message (or at the list for null). */
    @NonNull
    public static MessageCenterFragment newInstance(@Nullable String messageId) {
        MessageCenterFragment fragment = new MessageCenterFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_MESSAGE_ID, messageId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());

        FrameLayout list = new FrameLayout(inflater.getContext());
        list.setId(LIST_CONTAINER_ID);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listContainer = list;

        LinearLayout message = new LinearLayout(inflater.getContext());
        message.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        messageTitleView = new TextView(inflater.getContext());
        messageTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        messageDateView = new TextView(inflater.getContext());
        messageBodyView = new TextView(inflater.getContext());
        message.addView(messageTitleView);
        message.addView(messageDateView);
        message.addView(messageBodyView);
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(message);
        scroll.setVisibility(View.GONE);
        root.addView(scroll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        messagePane = scroll;
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), closeMessageCallback);

        MessageListFragment listFragment = (MessageListFragment) getChildFragmentManager().findFragmentByTag(LIST_FRAGMENT_TAG);
        if (listFragment == null) {
            listFragment = new MessageListFragment();
            getChildFragmentManager().beginTransaction()
                    .replace(LIST_CONTAINER_ID, listFragment, LIST_FRAGMENT_TAG)
                    .commitNow();
        }
        configureMessageListFragment(listFragment);

        String messageId = savedInstanceState != null ? savedInstanceState.getString(ARG_MESSAGE_ID)
                : getArguments() != null ? getArguments().getString(ARG_MESSAGE_ID) : null;
        if (messageId != null) {
            showMessage(messageId);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_MESSAGE_ID, shownMessageId);
    }

    /** Sets up the message list; by default a tapped message is shown. */
    protected void configureMessageListFragment(@NonNull final MessageListFragment messageListFragment) {
        messageListFragment.getAbsListViewAsync(new MessageListFragment.OnListViewReadyCallback() {
            @Override
            public void onListViewReady(@NonNull AbsListView absListView) {
                absListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Message message = messageListFragment.getMessage(position);
                        if (message != null) {
                            showMessage(message.getMessageId());
                        }
                    }
                });
            }
        });
    }

    /** Shows the message in place of the list and marks it read; back returns to the list. */
    protected void showMessage(@NonNull String messageId) {
        Message message = MessageCenter.shared().getInbox().getMessage(messageId);
        if (message == null || messagePane == null) {
            return;
        }
        message.markRead();
        shownMessageId = messageId;
        messageTitleView.setText(message.getTitle());
        messageDateView.setText(DateFormat.getDateFormat(requireContext()).format(new Date(message.getSentDateMS())));
        // This stub sets the message body on a TextView as plain text, whereas Airship's Message
        // Center loads a message's content into a web view.
        messageBodyView.setText(message.getBody());
        listContainer.setVisibility(View.GONE);
        messagePane.setVisibility(View.VISIBLE);
        closeMessageCallback.setEnabled(true);
    }

    private void closeMessage() {
        shownMessageId = null;
        messagePane.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
        closeMessageCallback.setEnabled(false);
    }
}
