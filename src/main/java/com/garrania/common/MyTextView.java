/*
 * Text view that draws its text rotated 45 degrees counter-clockwise about its centre.
 */
package com.garrania.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView{

	public MyTextView(Context context, AttributeSet attrs) {

		super(context, attrs);
	}
	
	@Override

    protected void onDraw(Canvas canvas) {

        // Only the drawing is rotated; the measured size and layout stay unrotated.
        canvas.rotate(-45,getMeasuredWidth()/2,getMeasuredHeight()/2);

        super.onDraw(canvas);

    }
	

}
