package com.garrania.contact;

public class OwnListView extends android.view.View {
	public OwnListView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
