// Stand-in for Airship's TagEditor (not served): collects tag additions and removals for the channel.
package com.urbanairship.channel;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public class TagEditor {

    private final AirshipChannel channel;
    private final Set<String> added = new HashSet<>();
    private final Set<String> removed = new HashSet<>();

    TagEditor(@NonNull AirshipChannel channel) {
        this.channel = channel;
    }

    @NonNull
    public TagEditor addTag(@NonNull String tag) {
        removed.remove(tag);
        added.add(tag);
        return this;
    }

    @NonNull
    public TagEditor removeTag(@NonNull String tag) {
        added.remove(tag);
        removed.add(tag);
        return this;
    }

    /** Writes the collected changes to the channel. */
    public void apply() {
        channel.applyTagChanges(added, removed);
    }
}
