/*
 * Screen whose creation does nothing beyond the base activity's; it declares two integer id
 * fields.
 */
package com.garrania.matter;

import android.os.Bundle;

import com.garrania.base.BaseYSJActivity;

public class MatterActivity extends BaseYSJActivity {
    private int wfformdocid;
    private int keywordtagid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
