package com.mivino.memorymash.multiPlayer.adapter;

import android.content.Context;

import com.mivino.memorymash.adapter.SelectGameTypeAdapter;

/**
 * Level grid of multiplayer: the same open buttons as single player, with no level locked.
 */
public class MultiplayerGameTypeAdapter extends SelectGameTypeAdapter {

    public MultiplayerGameTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        mLastUnlockedLevel = 9;
        return 10;
    }
}
