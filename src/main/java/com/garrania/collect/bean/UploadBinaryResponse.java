/*
 * Holds the reply to an upload: a status, a success flag and a message, plus a Wfcollectelem
 * record and a File2 record. Each record has its own toString, which the outer toString calls.
 * Both nested types are static, and both fields start null on the outer object, so toString prints
 * null for any part not set.
 */
package com.garrania.collect.bean;

public class UploadBinaryResponse {
    public int status;
    public boolean isSuccess;
    public String message;
    public Wfcollectelem wfcollectelem;
    /**
     * file is typed File2, the nested class below, not java.io.File.
     */
    public File2 file;

    @Override
    public String toString() {
        return "UploadBinaryResponse [status=" + status + ", isSuccess=" + isSuccess + ", message=" + message
                + ", wfcollectelem=" + wfcollectelem + ", file=" + file + "]";
    }

    public static class File2 {
        public int id;
        public String sn;
        public String wffilename;
        /**
         * duration and thumbTimeIndex are ints here. The top-level Element holds thumbTimeIndex as
         * Object and has no duration field.
         */
        public int duration;
        public String wfextension;
        /**
         * wfsize is a long, matching Element.wfsize.
         */
        public long wfsize;
        public String url;
        public String videourl;
        public int thumbTimeIndex;

        @Override
        public String toString() {
            return "File2{" +
                    "id=" + id +
                    ", sn='" + sn + '\'' +
                    ", wffilename='" + wffilename + '\'' +
                    ", duration=" + duration +
                    ", wfextension='" + wfextension + '\'' +
                    ", wfsize=" + wfsize +
                    ", url='" + url + '\'' +
                    ", videourl='" + videourl + '\'' +
                    ", thumbTimeIndex=" + thumbTimeIndex +
                    '}';
        }
    }

    /**
     * Wfcollectelem carries wfemltablesn but none of the file fields, which sit in File2 instead.
     */
    public static class Wfcollectelem {
        public int id;
        public int collect_id;
        public int sortorder;
        public int creatoruserid;
        public String subject;
        public String messagebody;
        public int wfemltableid;
        /**
         * geoloc is typed Object, so its printed form depends on the value held at runtime.
         */
        public Object geoloc;
        public String geoname;
        public String enterdate;
        public int deleted;
        public String elem_sn;
        public String wfemltablesn;

        @Override
        public String toString() {
            return "Wfcollectelem{" +
                    "id=" + id +
                    ", collect_id=" + collect_id +
                    ", sortorder=" + sortorder +
                    ", creatoruserid=" + creatoruserid +
                    ", subject='" + subject + '\'' +
                    ", messagebody='" + messagebody + '\'' +
                    ", wfemltableid=" + wfemltableid +
                    ", geoloc=" + geoloc +
                    ", geoname='" + geoname + '\'' +
                    ", enterdate='" + enterdate + '\'' +
                    ", deleted=" + deleted +
                    ", elem_sn='" + elem_sn + '\'' +
                    ", wfemltablesn='" + wfemltablesn + '\'' +
                    '}';
        }
    }
}
