package com.garrania.videomeeting.data;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the chart screens: each chart screen says how it saves its chart as a picture. */
public abstract class DemoBase extends AppCompatActivity {

    protected abstract void saveToGallery();
}
