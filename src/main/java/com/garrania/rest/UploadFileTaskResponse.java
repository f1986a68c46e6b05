/*
 * Holds an upload reply: a success flag, a message and one MyFile whose picheight and picwidth are
 * ints defaulting to 0 while the other fields are strings.
 */
package com.garrania.rest;

public class UploadFileTaskResponse {
    /**
     * A non-static inner class, so creating one needs an enclosing instance, as in response.new
     * MyFile().
     */
    public class MyFile{
        public String id;
        public String sn;
        public String wffilename;
        public String thumbTimeIndex;
        public String wfextension;
        public String wfsize;
        public String url;
        public int picheight;
        public int picwidth;
        public String videourl;
    }
    public boolean isSuccess;
    public MyFile file;
    public String message;
}
