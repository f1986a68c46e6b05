package com.garrania.test;

import java.util.ArrayList;

public class GetInstantMsgUnreadResult {
    public boolean isSuccess;
    public int status;
    public String message;
    public ArrayList<TempMSGBean> items;

    public static class TempMSGBean{
        public int type;
        public int unread_count;
        public ArrayList<UnReadMsgBean> items;
    }
}
