/*
 * Host for WorkAssignedFrangmet under a white status bar; each onCreate replaces the container's
 * fragment with a new one, committed with state loss allowed so the commit does not throw after
 * state is saved.
 */
package com.garrania;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garrania.common.AndroidMethod;

public class WorkAssignedActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AndroidMethod.setStatusBar(Color.parseColor("#ffffff"),this);
        setContentView(R.layout.activity_work_assigned);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container,new WorkAssignedFrangmet())
                .commitAllowingStateLoss();


    }


}
