package com.garrania.test;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garrania.R;

public class TestLPActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_lp);
    }
}
