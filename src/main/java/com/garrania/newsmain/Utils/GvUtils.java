/*
 * Holds shared grid layout constants and two helpers: one converts density-independent pixels to
 * pixels, and the other cuts an image list down to at most MAX_COUNT entries.
 */
package com.garrania.newsmain.Utils;

import android.content.Context;

import com.garrania.newsmain.bean.MerchantsPushItem;

import java.util.ArrayList;

public class GvUtils {

    public static final int GRIDVIEW_MARGIN_0 = 15;
    public static final int GRIDVIEW_PADDING_0 = 0;
    public static final int GRIDVIEW_SPACING_0 = 6;
    public static final int GRIDVIEW_MARGIN_1 = 15;
    public static final int GRIDVIEW_PADDING_1 = 0;
    public static final int GRIDVIEW_SPACING_1 = 6;
    public static final int ITEM2_PADDING = 15;


    public static final int MAX_COUNT = 9;

    public GvUtils() {}

    /**
     * Multiplies by the screen density and adds 0.5 so the cast rounds to the nearest pixel; for
     * example, 10dp at density 2.75 gives 27.5 + 0.5 = 28. Any exception, such as one from a null
     * context, yields 0 because the finally block returns i.
     */
    public static int dp2px(Context context, float dpValue)
    {
        int i = 0;
        try {
            float density = context.getResources().getDisplayMetrics().density;
            i=(int)(dpValue * density + 0.5F);
        } catch (Exception e) {
        }finally{
            return i;
        }
    }

    /**
     * 静态方法 格式化列表，保证不超过9张图
     */
    public static ArrayList<MerchantsPushItem.Image> getFormatList(ArrayList<MerchantsPushItem.Image> list)
    {
        // The passed list is trimmed in place and that same
        // instance is returned. A null list throws.
        ArrayList<MerchantsPushItem.Image> resultList = new ArrayList<>();
        // Stops at whichever is smaller, the list size or MAX_COUNT: a list of 12 keeps indices 0
        // to 8, and a list of 5 keeps all five.
        for (int i = 0; (i < list.size()) && (i < MAX_COUNT); i++) {
            resultList.add(list.get(i));
        }
        list.clear();
        list.addAll(resultList);
        return list;
    }

}
