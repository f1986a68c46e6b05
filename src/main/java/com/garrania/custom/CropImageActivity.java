package com.garrania.custom;

public class CropImageActivity extends android.app.Activity {
}
