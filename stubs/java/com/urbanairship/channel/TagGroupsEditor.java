// Stand-in for Airship's TagGroupsEditor (not served): sets the tags of named tag groups on the channel.
package com.urbanairship.channel;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TagGroupsEditor {

    private final AirshipChannel channel;
    private final Map<String, Set<String>> setGroups = new HashMap<>();

    TagGroupsEditor(@NonNull AirshipChannel channel) {
        this.channel = channel;
    }

    /** Makes the tag the only tag of the group. */
    @NonNull
    public TagGroupsEditor setTag(@NonNull String tagGroup, @NonNull String tag) {
        setGroups.put(tagGroup, Collections.singleton(tag));
        return this;
    }

    /** Writes the collected changes to the channel. */
    public void apply() {
        channel.applyTagGroupChanges(setGroups);
    }
}
