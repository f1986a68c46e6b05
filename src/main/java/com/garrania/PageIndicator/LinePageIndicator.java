package com.garrania.PageIndicator;

public class LinePageIndicator extends android.view.View {
	public LinePageIndicator(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
