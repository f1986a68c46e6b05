/*
 * Builds the bottom navigation bar's items: five BottomItem entries, each with an ItemType, a
 * localized label read through the Context and two drawable resources, in display order HOME,
 * ASSIST, CHAT, DONG, ME.
 */
package com.garrania.mainbottom;

import android.content.Context;

import com.garrania.R;

import java.util.ArrayList;
import java.util.List;

public class YSJ implements BottomInterface{

    private Context context;
    private List<BottomItem> bottomItems;

    YSJ(Context context){
        this.context=context;
    }

    @Override
    public List<BottomItem> getBottomItems() {
        // A new list is built on each call, so calling this more than once never piles up
        // duplicate entries and never changes a list a caller already holds.
        bottomItems=new ArrayList<>();
        bottomItems.add(new BottomItem(ItemType.HOME,context.getString(R.string.production_resources),R.drawable.wyg_gray,R.drawable.wyg));
        bottomItems.add(new BottomItem(ItemType.ASSIST,context.getString(R.string.production_management),R.drawable.assist_gray,R.drawable.assist));
        bottomItems.add(new BottomItem(ItemType.CHAT,context.getString(R.string.MSG),R.drawable.msg3,R.drawable.msg3_push));
        bottomItems.add(new BottomItem(ItemType.DONG,context.getString(R.string.NEWS),R.drawable.dong,R.drawable.dong_push));

        bottomItems.add(new BottomItem(ItemType.ME,context.getString(R.string.ME),R.drawable.me,R.drawable.me_push));
        return bottomItems;
    }
}
