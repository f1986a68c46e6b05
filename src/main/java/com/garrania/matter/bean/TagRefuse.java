/*
 * Tag setting requests keyed by keywordtagid. Refuse takes a type of set or unset, mute adds a
 * 1-or-0 status, and color set carries a color; TagResponse holds a status reply.
 */
package com.garrania.matter.bean;

public class TagRefuse {

    public static class TagRefuseRequest{
        public String type;//(set / unset)
        public int keywordtagid;
    }
    public static class TagMuteRequest extends TagRefuseRequest{
        public int mutestatus ;//(1 / 0)
    }
    public static class TagResponse{
        public int status;
        public String message;
        public boolean isSuccess;
    }
    public static class TagColorSetRequest{
        public int keywordtagid;
        public String wfcolor;
        public String type;
    }
}
