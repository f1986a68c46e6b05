package com.garrania.common;

public class SegmentViewFour extends android.widget.LinearLayout {
	public SegmentViewFour(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
