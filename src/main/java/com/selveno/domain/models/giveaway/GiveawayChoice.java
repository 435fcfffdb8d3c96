/*
 * Models one selectable giveaway option read by Gson, ordered by a sequence number and shown by
 * its display text.
 */
package com.selveno.domain.models.giveaway;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiveawayChoice {

    /**
     * Builds a choice locally rather than from JSON: both code fields get "-1" and sequence gets
     * 0, so only the display text varies between such choices.
     */
    public GiveawayChoice(String display) {
        this.display = display;
        codeValue = "-1";
        entryField = "-1";
        sequence = 0;
    }

    @Expose
    @SerializedName("code_value")
    public String codeValue;

    @Expose
    @SerializedName("display")
    public String display;

    @Expose
    @SerializedName("entry_field")
    public String entryField;

    @Expose
    @SerializedName("sequence")
    public int sequence;

    /**
     * Returns the display text, which is what list widgets that render items through toString,
     * such as ArrayAdapter, will show.
     */
    @Override
    public String toString() {
        return display;
    }
}
