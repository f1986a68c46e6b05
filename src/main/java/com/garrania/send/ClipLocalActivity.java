/*
 * Crops the image whose path arrives in the "mPath" extra and returns the result as a JPEG file
 * path. onCreate decodes the bitmap first, and if decoding fails it shows a failure toast and
 * finishes. The crop button runs crop() and reveals the confirm area in the title bar. Tapping
 * that area takes the cropped bitmap, writes it under the app's private directory and returns its
 * absolute path as "mPath" with RESULT_OK.
 */
package com.garrania.send;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.forward.androids.utils.ImageUtils;

import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.crop.CropImageView;
import com.garrania.common.AndroidMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipLocalActivity extends BaseYSJActivity {

    private LinearLayout linner_refresh;
    private CropImageView iv_crop;
    private TextView tv_crop, tv_ok;//裁剪按钮
    private String str_failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_local);
        setSwipeBackEnable(false);
        str_failed = getString(R.string.Failed);
        // Must run before the listeners below, because the crop button's handler uses the
        // linner_refresh field that it sets.
        initTitleView();
        String mPath = getIntent().getStringExtra("mPath");
        Bitmap bitmap = ImageUtils.createBitmapFromPath(mPath, this);
        // A missing or unreadable path gives a null bitmap, so the screen closes before any view
        // is set up.
        if (bitmap == null) {
            Toast.makeText(this, str_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        iv_crop = (CropImageView) findViewById(R.id.iv_crop);
        tv_crop = (TextView) findViewById(R.id.tv_crop);
        tv_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm area stays hidden until a crop is requested, so saving cannot start
                // before crop() has run.
                linner_refresh.setVisibility(View.VISIBLE);
                iv_crop.crop();
            }
        });
        // 初始化显示的图片
        iv_crop.initialize(bitmap);
        // 设置是否显示裁剪框
        iv_crop.setIsNeedShow(true);
    }

    private void initTitleView() {
        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText(getString(R.string.cut_out));
        LinearLayout back_linner=(LinearLayout) findViewById(R.id.back_linner);
        back_linner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        linner_refresh = (LinearLayout) findViewById(R.id.linner_refresh);
        linner_refresh.setVisibility(View.VISIBLE);
        ImageView imageView_refresh = (ImageView) findViewById(R.id.imageView_refresh);
        // The title bar's refresh icon gives way to the tv_ok label inside the same clickable
        // area.
        imageView_refresh.setVisibility(View.GONE);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setVisibility(View.VISIBLE);
        // Ends hidden despite the VISIBLE call above; the crop button is what shows it.
        linner_refresh.setVisibility(View.GONE);
        linner_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap cropBitmap = iv_crop.getCropBitmap();
                saveImage(cropBitmap);
            }
        });
    }

    private void saveImage(Bitmap bitmap) {
        // Writes to <private dir>/hmc/send/<current millis>.jpg, so each save gets a new file
        // name.
        File file = new File(AndroidMethod.getPrivateDir2()+ File.separator+"hmc/", "send");
        File bitmapFile = new File(file, System.currentTimeMillis() + ".jpg");
        // The result of mkdirs is not checked; if the folder is still missing, opening the stream
        // throws and the failure toast is shown.
        file.mkdirs();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(bitmapFile);
            // Quality 95 JPEG. The result is set and finish() is called before the finally block
            // closes the stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
            Intent intent = new Intent();
            intent.putExtra("mPath", bitmapFile.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure no result is set and the activity stays open, so the user can try again.
            Toast.makeText(this, str_failed, Toast.LENGTH_SHORT).show();
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
            }
        }
    }

}
