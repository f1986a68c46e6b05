package com.garrania;

import android.content.Context;

import com.garrania.friendsrequest.adapter.FriendRequestAdapter;
import com.garrania.model.FriendRequestListResult;

import java.util.List;

/**
 * Friend-request rows of the older friend-request screen: the rows of the newer one, without its
 * fragment (agree / ignore are answered by that screen's own header rows).
 */
public class FriendsRequestAdapter extends FriendRequestAdapter {

    public FriendsRequestAdapter(Context context, List<FriendRequestListResult.Entity_msg> list) {
        super(context, list, null);
    }
}
