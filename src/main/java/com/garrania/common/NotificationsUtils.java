/*
 * Answers two questions about the device's notifications: whether this app may post them, by
 * delegating to PermissionTest, and whether the notification style is dark. The theme check builds
 * a blank notification, inflates its content layout locally and reads a text colour, taken from
 * the title view or else found by a breadth-first search through the layout. isSimilarColor then
 * compares that colour with black, and light text is read as a dark theme.
 */
package com.garrania.common;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.util.LinkedList;

/**
 * 通知栏权限相关工具类
 */

public class NotificationsUtils {

    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * 通知栏权限是否开启
     *
     * @return true 已开启 ； false 未开启
     */
    public static boolean isNotificationEnabled(Context context) {
        try {
            // Any exception from the reflective checks counts as disabled.
            if (new PermissionTest().areNotificationsEnabled(context)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 通知栏样式是否为黑色
     */
    public static boolean isDarkNotificationTheme(Context context) {
        // Text far from black, such as white, is taken to mean a dark background.
        return !isSimilarColor(Color.BLACK, getNotificationColor(context));
    }

    /**
     * 返回通知栏字体颜色
     */
    public static int getNotificationColor(Context context) {
        Notification notification = new NotificationCompat.Builder(context).build();
        RemoteViews contentView = notification.contentView;
        // From Android N the built notification may carry no content view, so one is rebuilt from
        // a builder recovered from the notification.
        if (contentView == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentView = Notification.Builder.recoverBuilder(context, notification).createContentView();
        }
        int layoutId = contentView.getLayoutId();
        // Inflating without a parent gives a detached view tree whose default text colours can be
        // read.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
        if (viewGroup.findViewById(android.R.id.title) != null) {
            return ((TextView) viewGroup.findViewById(android.R.id.title)).getCurrentTextColor();
        }
        return findColor(viewGroup);
    }

    /**
     * 比较两个颜色是否相近
     *
     * @param baseColor 基础颜色
     * @param color     对比颜色
     * @return true or false
     */
    private static boolean isSimilarColor(int baseColor, int color) {
        // Alpha is forced to opaque so only red, green and blue count; the result is the Euclidean
        // distance between the two colours.
        int simpleBaseColor = baseColor | 0xff000000;
        int simpleColor = color | 0xff000000;
        int baseRed = Color.red(simpleBaseColor) - Color.red(simpleColor);
        int baseGreen = Color.green(simpleBaseColor) - Color.green(simpleColor);
        int baseBlue = Color.blue(simpleBaseColor) - Color.blue(simpleColor);
        double value = Math.sqrt(baseRed * baseRed + baseGreen * baseGreen + baseBlue * baseBlue);
        // Black and white are about 441.7 apart, so they are not similar; black and grey
        // 100,100,100 are about 173.2 apart, below 180, so they are similar.
        if (value < 180.0) {
            return true;
        }
        return false;
    }

    /**
     * 逐层遍历查找控件
     *
     * @param group 容器控件
     * @return 返回找到的TextView颜色，如果没找到则返回透明色
     */
    private static int findColor(ViewGroup group) {
        // Breadth-first over nested groups. The last TextView whose colour is not Color.WHITE (opaque
        // white) wins, and TRANSPARENT is returned when none qualifies.
        int color = Color.TRANSPARENT;
        LinkedList<ViewGroup> groups = new LinkedList<>();
        groups.add(group);
        while (groups.size() > 0) {
            ViewGroup viewGroup = groups.getFirst();
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                    groups.add((ViewGroup) viewGroup.getChildAt(i));
                } else if (viewGroup.getChildAt(i) instanceof TextView) {
                    if (((TextView) viewGroup.getChildAt(i)).getCurrentTextColor() != Color.WHITE) {
                        color = ((TextView) viewGroup.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }
            // Removing the group just scanned makes the list a queue, so the loop ends once no
            // nested group remains.
            groups.remove(viewGroup);
        }
        return color;
    }
}
