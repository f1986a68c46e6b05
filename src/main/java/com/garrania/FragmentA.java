/*
 * A fragment whose whole view is a plain TextView reading "A", built in code with no layout
 * resource.
 */
package com.garrania;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrania.base.MyFragment;

public class FragmentA extends MyFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A new view is built on each call and returned without being attached to the container.
		TextView textView=new TextView(getActivity());
		textView.setText("A");
		return textView;
	}
}
