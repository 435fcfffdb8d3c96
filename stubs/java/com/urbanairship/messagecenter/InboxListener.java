// Stand-in for Airship's InboxListener (not served): told whenever the inbox changes.
package com.urbanairship.messagecenter;

public interface InboxListener {
    void onInboxUpdated();
}
