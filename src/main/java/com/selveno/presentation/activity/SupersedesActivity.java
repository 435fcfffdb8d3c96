/*
 * Shows the supersedes layout with no further logic.
 */
package com.selveno.presentation.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.res.ids.ResourceIds;

public class SupersedesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.activity_supersedes);
    }
}
