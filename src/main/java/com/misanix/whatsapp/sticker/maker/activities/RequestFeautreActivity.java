/*
 * Shows the request-feature screen: on creation it calls the superclass first, then inflates its
 * layout, and keeps no state.
 */
package com.misanix.whatsapp.sticker.maker.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.misanix.WAStickerApps.sticker.maker.R;

public final class RequestFeautreActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_feautre);
    }
}
