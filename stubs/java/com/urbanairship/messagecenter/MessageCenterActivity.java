// Stand-in for Airship's MessageCenterActivity (not served): hosts the Message Center, opened at the message its intent names ("message:<id>").
package com.urbanairship.messagecenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

public class MessageCenterActivity extends FragmentActivity {

    private static final int CONTAINER_ID = 0x00ff0a02;
    private static final String FRAGMENT_TAG = "message_center";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(CONTAINER_ID, MessageCenterFragment.newInstance(messageId(getIntent())), FRAGMENT_TAG)
                    .commitNow();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MessageCenterFragment fragment = (MessageCenterFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        String messageId = messageId(intent);
        if (fragment != null && messageId != null) {
            fragment.showMessage(messageId);
        }
    }

    @Nullable
    private static String messageId(@Nullable Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        return data != null && "message".equals(data.getScheme()) ? data.getSchemeSpecificPart() : null;
    }
}
