package com.garrania.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrania.MyApplication;
import com.garrania.R;
import com.garrania.common.AndroidMethod;

import java.io.File;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TheTestActivity extends AppCompatActivity {

    private ImageView imageView;
    File rootDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the_test);
        imageView = (ImageView) findViewById(R.id.iv_image);
        rootDir = AndroidMethod.getPrivateDir(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String source = AndroidMethod.getWebSource("http://pinyin.cn/e249269");
                if (source!=null){
                    Document doc = Jsoup.parse(source);
                    doc.title();
                    Elements element=doc.select("div.centerDiv");
                    if (element.size()>0){
                        Element ele=element.get(0);

                        Elements links= ele.getElementsByTag("a");
                        imgUrl=links.size()>0?links.get(0).attr("href"):null;
                        if (imgUrl!=null&&imgUrl.trim().length()>0){
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            }
        }).start();
        
        

    }
    private String imgUrl;
    HttpUtils httpUtils = new HttpUtils();
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final String filePath = rootDir +"/hmc/"+ "pictemp/a.gif";

            httpUtils.download(imgUrl, filePath,true, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    Toast.makeText(TheTestActivity.this,filePath,Toast.LENGTH_LONG).show();
                    Glide.with(MyApplication.getContext()).load(filePath).into(imageView);
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    };
}
