package com.garrania.common;

public class FloatLeftListView extends android.widget.ListView {
	public FloatLeftListView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
