/*
 * Gson model for a bonus preview: the bonus type and its preview date, both kept as raw strings
 * with no parsing.
 */
package com.selveno.domain.models.giveaway;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiveawayBonusPreview {

    @Expose
    @SerializedName("bonus_type")
    public String bonusType;

    @Expose
    @SerializedName("preview_date")
    public String previewDate;
}
