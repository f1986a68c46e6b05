package com.garrania.discord.adapter;

import android.content.Context;

import com.garrania.me.MeDisCordTwoAdapter;
import com.garrania.rest.UserPanel;

import java.util.ArrayList;

/** Second-level rows of the notes board's right panel: the same rows as the Me page's panel. */
public class RightDisCordTwoAdapter extends MeDisCordTwoAdapter {

    public RightDisCordTwoAdapter(Context context, ArrayList<UserPanel.UserPanelTwo> items) {
        super(context, items);
    }
}
