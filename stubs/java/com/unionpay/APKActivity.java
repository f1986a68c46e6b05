// Stand-in for the UnionPay payment control's launcher screen: no UnionPay payment here, so it tells the user and closes (the order stays unpaid).
package com.unionpay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class APKActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "no support", Toast.LENGTH_SHORT).show();
        finish();
    }
}
