package com.misanix.whatsapp.sticker.maker.activities;

import android.os.Bundle;

import b.b.a.m;

import com.misanix.WAStickerApps.sticker.maker.R;

public final class AddStickerToPackActivity extends m {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates activity_add_sticker_to_pack; nothing is read back from savedInstanceState
        // here.
        setContentView(R.layout.activity_add_sticker_to_pack);
    }
}
