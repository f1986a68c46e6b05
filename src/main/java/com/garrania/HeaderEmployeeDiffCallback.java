/*
 * Tells DiffUtil how an old and a new staff list differ, for HeaderEmployeeAdapyer.
 * areItemsTheSame matches entries by runtime class alone, areContentsTheSame compares id_user,
 * stores_rmk_name, wkcolor and icon, and getChangePayload packs the new entry's four fields into a
 * Bundle under the key constants that the adapter's partial bind reads.
 */
package com.garrania;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.garrania.contact.bean.UserCorpStaffResponse.UserCorpStaff;

import java.util.List;

public class HeaderEmployeeDiffCallback extends DiffUtil.Callback {

    private List<UserCorpStaff> newList;
    private List<UserCorpStaff> oldList;
    public HeaderEmployeeDiffCallback( List<UserCorpStaff> oldList,List<UserCorpStaff> newList) {
        this.newList = newList;
        this.oldList = oldList;
    }

    /**
     * Bundle keys shared with HeaderEmployeeAdapyer; renaming one side alone makes the adapter
     * read null for that field.
     */
    public final static String ID_USER="ID_USER";
    public final static String NAME="NAME";
    public final static String ICON="ICON";
    public final static String COLOR="COLOR";
    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Any two entries of one class count as the same item, whatever their ids; differences
        // surface only through areContentsTheSame.
        return oldList.get(oldItemPosition).getClass().equals(newList.get(newItemPosition).getClass());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // TextUtils.equals treats two nulls as equal but null and "" as different, so an icon
        // going from null to "" still counts as a change and triggers a payload rebind.
        String id_userOld=oldList.get(oldItemPosition).id_user;
        String id_userNew=newList.get(newItemPosition).id_user;

        String stores_rmk_nameOld=oldList.get(oldItemPosition).stores_rmk_name;
        String stores_rmk_nameNew=newList.get(newItemPosition).stores_rmk_name;

        String wkcolorOld=oldList.get(oldItemPosition).wkcolor;
        String wkcolorNew=newList.get(newItemPosition).wkcolor;

        String iconOld=oldList.get(oldItemPosition).icon;
        String iconNew=newList.get(newItemPosition).icon;

        // 颜色和头像可能为空
        return (TextUtils.equals(id_userOld, id_userNew)&&TextUtils.equals(stores_rmk_nameOld, stores_rmk_nameNew)&&TextUtils.equals(wkcolorOld, wkcolorNew)&&TextUtils.equals(iconOld, iconNew));
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {

        // Built from the new entry alone, and it carries all four fields even when only one of
        // them changed.
        UserCorpStaff contactResponse=newList.get(newItemPosition);

        Bundle bundle=new Bundle();
        bundle.putString(ID_USER,contactResponse.id_user);
        bundle.putString(NAME,contactResponse.stores_rmk_name);
        bundle.putString(ICON,contactResponse.icon);
        bundle.putString(COLOR,contactResponse.wkcolor);

        return bundle;
    }
}
