/*
 * Draws a group member's username into a bitmap once, when the span is built, and returns that
 * bitmap as an inline drawable, so the name acts as a single image inside editable text. The
 * member object travels with the span so callers can read it back; setPerson replaces it but does
 * not redraw the image.
 */
package com.garrania.chatfragment.AtBodyAtSendPic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.garrania.entity.MembersFromChatGroupResponse;

public class LDSpan extends DynamicDrawableSpan {
    private Context context;
    private MembersFromChatGroupResponse.GroupUser person;
    private Bitmap bitmap;

    public LDSpan(Context context, MembersFromChatGroupResponse.GroupUser person) {
        this.context = context;
        this.person = person;
        bitmap = getNameBitmap(person.getUsername());
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return drawable;
    }

    public MembersFromChatGroupResponse.GroupUser getPerson() {
        return person;
    }

    public void setPerson(MembersFromChatGroupResponse.GroupUser person) {
        this.person = person;
    }


    /**
     * Text size is fixed at 50px. Width comes from measureText and height from the tight glyph
     * bounds, so the baseline is placed at height minus rect.bottom to keep descenders inside the
     * image.
     */
    private Bitmap getNameBitmap(String Str) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(50f);
        // get text bounds
        Rect rect = new Rect();
        paint.getTextBounds(Str, 0, Str.length(), rect);
        int width = (int) (paint.measureText(Str)); // get text width
        int height = rect.height(); // get text height
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawText(Str, 0,
                height - rect.bottom, paint);
        return b;
    }
}
