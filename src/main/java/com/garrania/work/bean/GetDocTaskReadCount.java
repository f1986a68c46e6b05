/*
 * Pairs a read-log request, whose logtypeid starts at 2 on each instance, with a response listing
 * MatterReadedMember entries; both are static nested classes.
 */
package com.garrania.work.bean;

import java.util.ArrayList;

public class GetDocTaskReadCount {

    public static class GetDocTaskReadCountRequest{
        public String docId;
        public int logtypeid = 2;//  	int 日志类别，目前只支持2（阅读）
    }
    public static class GetDocTaskReadCountResponse{
        public int status;
        public int error;
        public String message;
        public boolean isSuccess;
        public ArrayList<MatterReadedMember> items;
    }

}
