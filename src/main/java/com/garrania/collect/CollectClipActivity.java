package com.garrania.collect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;

import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.collect.bean.LocalFileBean;
import com.garrania.collect.bean.LocalFileEnum;
import com.garrania.collect.util.CollectUtil;
import com.garrania.send.ClipLocalActivity;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A picture for a collect with a fixed picture size (CollectUtil.cropWidth x cropHeight): the user
 * crops it on ClipLocalActivity, the cut is centre-cropped and scaled to that size, then added to
 * CollectActivity's pending uploads (extra "path" = the picked picture).
 */
public class CollectClipActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, ClipLocalActivity.class);
        intent.putExtra("mPath", getIntent().getStringExtra("path"));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("mPath");
            Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), CollectUtil.cropWidth, CollectUtil.cropHeight);
            try {
                FileOutputStream out = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                out.close();
                addElement(path);
                CollectActivity.from = 2;
                CollectActivity.isOver = false;
                if (CollectActivity.activity != null) CollectActivity.activity.collectCallBack();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    private void addElement(String path) {
        LocalFileBean localFileBean = new LocalFileBean(path, LocalFileEnum.IMAGE);
        CollectActivity.localFileBeanMaps.put(path, localFileBean);
        CollectActivity.localFileBeans.add(localFileBean);
        ElementEntity entity = new ElementEntity();
        entity.setChecked(false);
        entity.setUploadStatus(FileUploadEnum.UPLOAD_GOING);
        Element element = new Element();
        element.subject = "";
        element.url = path;
        element.collect_id = -1;
        element.id = -1;
        element.thumbTimeIndex = 0;
        element.wfemltableid = -1;
        element.wfextension = "image/*";
        element.messagebody = "";
        element.geoname = "";
        element.wfeml_url = path;
        entity.setElement(element);
        CollectActivity.entitys.add(entity);
    }
}
