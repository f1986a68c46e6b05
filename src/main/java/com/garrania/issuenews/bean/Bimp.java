package com.garrania.issuenews.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Bimp {
    public static int max = 0;
    public static boolean act_bool = true;
    public static List<Bitmap> bmp = new ArrayList<>();
    public static ArrayList<String> drr = new ArrayList<>();

    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int scale = 1;
        while (options.outWidth / scale > 1000 || options.outHeight / scale > 1000) scale *= 2;
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    public static void reSet() {
        drr.clear();
        bmp.clear();
        max = 0;
    }
}
