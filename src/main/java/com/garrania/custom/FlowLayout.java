package com.garrania.custom;

public class FlowLayout extends android.view.ViewGroup {
	public FlowLayout(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
