/*
 * Static helpers for the collection screens: trimming date strings and turning them into
 * relative-day labels, dp/px conversion, a network check, and conversion of element and chat
 * records into PageData items. The three list converters share one rule set: the record's MIME or
 * extension string picks VIDEO, VOICE (Element overload only) or IMG, with GIFs marked separately,
 * and records matching none keep PageData's defaults. The time helpers expect text shaped like
 * 'yyyy-MM-dd HH:mm'.
 */
package com.garrania.collect.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garrania.R;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.mediapager.entity.PageData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CollectUtil {
    /**
     * 图片或是视频裁剪的尺寸
     */
    public static int cropWidth;
    public static int cropHeight;
    public static int filemax;
    //2010-02-12 13:47 只截取前面的日期
    public static String parseTime1(String time) {
        time = time.split(" ")[0];
        return time;
    }
    /**
     * Keeps only the first three dash-separated parts of the date; fewer than three throws
     * ArrayIndexOutOfBoundsException. Example: '2010-02-12 13:47' gives '2010-02-12'.
     */
    public static String parseTime2(String time) {
        time = time.split(" ")[0];
        String[] times = time.split("-");
        time = times[0] + "-" + times[1] + "-" + times[2];
        return time;
    }

    //2019-04-12 13:47 解析时间，今天、昨天、前天显示文字，其余只显示日期
    public static String formatTime(Context context, String time) {
        String[] times = time.split(" ");//2019-04-12 13:47,times[0]为2019-04-12 ,times[1]为13:47
        times = times[0].split("-");//2019-04-29
        // Leading zeros are dropped because the Calendar fields below are plain ints; '2019-04-05
        // 13:47' becomes '2019-4-5' so it can equal the generated keys.
        if (times[1].startsWith("0")) {
            times[1] = times[1].substring(1);
        }
        if (times[2].startsWith("0")) {
            times[2] = times[2].substring(1);
        }
        String date = times[0] + "-" + times[1] + "-" + times[2];
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1; each add(-1) moves back one day across
        // month and year boundaries.
        String today = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String yestoday = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String daybeforeyestoday = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);

        String result;
        if (date.equals(today)) {
            result = context.getString(R.string.today);//今天
        } else if (date.equals(yestoday)) {
            result = context.getString(R.string.yesterday);//昨天
        } else if (date.equals(daybeforeyestoday)) {
            result = context.getString(R.string.day_before_yesterday);//前天
        } else {
            // Older dates come back in the unpadded form, for example '2019-4-5'.
            result = date;
        }
        return result;
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest for non-negative values: 3 dp at density
        // 1.5 is 4.5 + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率把px转成dp
     */
    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Example: 10 px at density 1.5 is 6.67 + 0.5, truncated to 7 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * False for a null context or when there is no active network; otherwise reports isAvailable
     * rather than isConnected.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * wfextension is read without a null check, so every element must carry one. 'video' is tested
     * before 'image', and only video items get a download URL, name and size here.
     */
    public static ArrayList<PageData> setPageDatas(ArrayList<ElementEntity> entities) {
        ArrayList<PageData> datas = new ArrayList<PageData>();
        for (ElementEntity entity : entities){
            Element element = entity.getElement();
            PageData data = new PageData();
            data.url = element.url;
            data.desc = element.subject;
            data.uploadStatus = entity.getUploadStatus();
            data.wfemltableid = element.wfemltableid;
            data.id = element.id + "";
            data.collec_id = element.collect_id + "";

            if(element.wfextension.contains("video")){
                data.dataType = PageData.DataType.VIDEO;
                data.dlUrl = element.videourl;
                data.fileName = element.wffilename;
                data.fileSize = element.wfsize + "";
            }else if(element.wfextension.contains("image")){
                data.dataType = PageData.DataType.IMG;
                data.mime = "image/jpg";
                if(element.wfextension.contains("image/gif")){
                    data.mime = "gif";
                }
            }
            datas.add(data);
        }
        return datas;
    }

    /**
     * @param entities
     * @return
     */
    public static ArrayList<PageData> setPageDatas(String formdocid,String send_flag,ArrayList<Element> entities) {
        ArrayList<PageData> datas = new ArrayList<PageData>();
        for (Element element : entities){
            PageData data = new PageData();
            data.url  = element.url;
            data.desc = element.subject;
            data.id = element.id + "";
            data.formdocid=formdocid;
            data.send_flag=send_flag;
            data.fileName = element.wffilename;
            data.wfsize = element.wfsize;
            data.enterdate = element.enterdate;

            // Missing or unparseable sizes leave width and height at PageData's defaults.
            try {
                data.width=Integer.parseInt(element.picwidth);
            }catch (Exception e){}

            try {
                data.height=Integer.parseInt(element.picheight);
            }catch (Exception e){}

            //这几个id的宽高互换
            if(element.id>=1415719 && element.id<=1415722) {
                int temp1=data.width;
                data.width=data.height;
                data.height=temp1;
            }

            if(element.wfextension.contains("video")){
                data.dataType = PageData.DataType.VIDEO;
                data.vdoThumbnail = element.thumbnails;//视频文件在服务器上的缩略图
                data.dlUrl = element.videourl;
                data.fileName = element.wffilename;
                data.fileSize = element.wfsize + "";
            }else if(element.wfextension.contains("audio")){
                data.dataType = PageData.DataType.VOICE;
                data.dlUrl = element.url;
                data.fileName = element.wffilename;
                data.fileSize = element.wfsize + "";
            }else if(element.wfextension.contains("image")){
                data.dataType = PageData.DataType.IMG;
                data.mime = "image/jpg";
                if(element.wfextension.contains("image/gif")){
                    data.mime = "gif";
                }
            }

            datas.add(data);
        }
        return datas;
    }

    /***
     * @param formdocid
     * @param send_flag
     * @param entities
     * @return
     */
    public static ArrayList<PageData> setPageDatas_common(String formdocid,String send_flag, List<ChatForumInfo> entities) {
        ArrayList<PageData> datas = new ArrayList<PageData>();
        for (ChatForumInfo element : entities){
            PageData data = new PageData();
            data.url  = element.getFile();
            data.desc = element.getMsubject();
            data.id = element.id + "";
            data.formdocid=formdocid;
            data.send_flag=send_flag;
            data.fileName = element.getFileName();
            data.wfsize = Long.parseLong(element.getFilesize());
            data.enterdate = element.getDateTime();

            try {
                data.width=Integer.parseInt( element.imageW);
            }catch (Exception e){}

            try {
                data.height=Integer.parseInt(element.imageH);
            }catch (Exception e){}

            //这几个id的宽高互换
            if(Integer.parseInt( element.id)>=1415719 && Integer.parseInt( element.id)<=1415722) {
                int temp1=data.width;
                data.width=data.height;
                data.height=temp1;
            }

            if(element.getMime().contains("video")){
                data.dataType = PageData.DataType.VIDEO;
                // Video items download from the same address as url.
                data.dlUrl = element.getFile();
                data.vdoThumbnail = element.getVdoThumbnail();
                data.fileName = element.getFileName();
                data.fileSize = element.getFilesize();
            }else if(element.getMime().contains("image")){
                data.dataType = PageData.DataType.IMG;
                data.mime = "image/jpg";
                if(element.getMime().contains("image/gif")){
                    data.mime = "gif";
                }
            }
            datas.add(data);
        }
        return datas;
    }

}
