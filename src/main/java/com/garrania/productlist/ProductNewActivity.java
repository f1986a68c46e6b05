package com.garrania.productlist;

import android.os.Bundle;

import com.garrania.ProductActivity;

/** A store's product list opened from shop pages (extras as ProductActivity's): the same screen. */
public class ProductNewActivity extends ProductActivity {

    public static ProductNewActivity productNewActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productNewActivity = this;
    }

    @Override
    protected void onDestroy() {
        if (productNewActivity == this) productNewActivity = null;
        super.onDestroy();
    }
}
