package com.selveno.domain.models.genericLayout;

import com.google.gson.annotations.SerializedName;

/**
 * A message the config module asks the app to show.
 */
public class MessageAlert {
    @SerializedName("title")
    public String title;
    @SerializedName("message")
    public String message;
}
