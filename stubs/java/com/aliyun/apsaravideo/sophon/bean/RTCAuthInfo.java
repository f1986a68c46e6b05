// Stand-in for the Aliyun RTC module's RTCAuthInfo: the channel credentials handed to the video call screen.
package com.aliyun.apsaravideo.sophon.bean;

import java.io.Serializable;

public class RTCAuthInfo implements Serializable {
    public RTCAuthInfo_Data data;

    public static class RTCAuthInfo_Data implements Serializable {
        public String appid;
        public String userid;
        public String nonce;
        public long timestamp;
        public String token;
        public String[] gslb;
        public String ConferenceId;
    }
}
