/*
 * Groups the token types: a request naming a formdocid and a channel, and a response whose data
 * holds the app, channel, user, nonce, token, a long timestamp and a gslb string array.
 */
package com.garrania.entity;

public class AliRTCToken {

    public static class AliRTCTokenRequest{
        public String formdocid;
        public String channel;
    }

    public static class RTCTokenData{
        public String appid;
        public String channel;
        public String userid;
        public String nonce;
        public String token;
        public long timestamp;
        public String[] gslb;
    }

    public static class AliRTCTokenResponse{
        public boolean isSuccess;
        public String message;
        public int status;
        public RTCTokenData data;
    }
}
