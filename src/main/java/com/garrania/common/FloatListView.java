package com.garrania.common;

public class FloatListView extends android.widget.ListView {
	public FloatListView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
