/*
 * Shows a short toast at the bottom of the screen with a view built in code: a horizontal row
 * holding the given drawable and the text in white. The row is padded and set on a drawable
 * background resource.
 */
package com.garrania.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;

public class CustomToast {


    public static void showCustomToast(Context context, String text, Drawable pcDrawable) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(pcDrawable);// 自定义图片
        // setPadding takes raw pixels, not dp, so this spacing and the paddings below look
        // different on screens of different density.
        imageView.setPadding(0, 8, 0, 0);//类似于android:padding
        linearLayout.addView(imageView);

        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setText(text);//文本
        textView.setPadding(10, 0, 0, 0);
        linearLayout.addView(textView);

        linearLayout.setPadding(20, 20, 20, 20);//外围增加一个padding
        linearLayout.setBackgroundResource(R.drawable.bg_ffffff_1);//背景。

        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setView(linearLayout);
        toast.show();
    }

}
