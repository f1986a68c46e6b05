// Stand-in for the app's Baidu location wrapper: no location service here, so the location fields stay empty.
package com.baidu.baidumap;

import android.content.Context;

import com.garrania.inter_face.DoneListener;

public class MyBaiduLocation {
    public static MyBaiduLocation baiduLocation;
    public LocationInfo locationInfo = new LocationInfo();
    public DoneListener callBackListener;

    public static class LocationInfo {
        public String addr;
        public Double latitude;
        public Double lontitude;
    }

    public static MyBaiduLocation getBaiduLocation(Context context) {
        if (baiduLocation == null) baiduLocation = new MyBaiduLocation();
        return baiduLocation;
    }

    public void startLocate() {
    }

    public void stopLocate() {
    }
}
