package com.garrania.event;

import android.content.Context;

import com.garrania.model.searchAvailableEventResult;

import java.util.ArrayList;

/**
 * The invite rows shown under an invite's details: the rows of the invite list.
 */
public class EventInviteAdapter extends EventInviteListAdapter {

    public EventInviteAdapter(Context context, ArrayList<searchAvailableEventResult.Invite> invites) {
        super(context, invites);
    }
}
