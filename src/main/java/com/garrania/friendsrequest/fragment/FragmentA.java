/*
 * Shows one TextView reading "A", built in code against the hosting activity instead of inflated
 * from a layout; onCreate adds nothing beyond the base class.
 */
package com.garrania.friendsrequest.fragment;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tv = new TextView(getActivity());
        tv.setText("A");
        return tv;
    }
}
