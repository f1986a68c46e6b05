/*
 * Describes one collection element. It mixes identity and order fields, text, location, file
 * details such as name, size, extension, picture size and video url, and display flags, with a
 * toString for logging.
 */
package com.garrania.collect.bean;

import java.io.Serializable;

public class Element implements Serializable {
    public int id;
    public int collect_id;
    public int sortorder;
    public int creatoruserid;
    public int wfemltableid;
    public String wfextension;
    public String subject;
    public String messagebody;
    /**
     * geoloc and thumbTimeIndex are typed Object, so they accept any shape. toString prints them
     * through their own toString.
     */
    public Object geoloc;
    public String geoname;
    public String enterdate;
    public int deleted;
    public String thumbnails;

    public boolean isMute;
    public boolean isOutShare;
    public String elem_sn;
    public String wffilename;
    /**
     * wfsize is a long, so values above Integer.MAX_VALUE fit; CollectElemsResult.Element holds
     * the same field as an int.
     */
    public long wfsize;
    public String fileSn;
    /**
     * picwidth and picheight are strings here, while CollectElemsResult.Element holds them as
     * ints.
     */
    public String picwidth;
    public String picheight;
    public String videourl;
    public Object thumbTimeIndex;
    public String creatorname;

    public String url;
    public String wfeml_url;

    /**
     * isAddImg defaults to false. The toString below leaves out isAddImg, thumbnails, isMute,
     * isOutShare and creatorname, so those never show in logged output.
     */
    public boolean isAddImg=false;
    @Override
    public String toString() {
        return "Element{" +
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
                ", wffilename='" + wffilename + '\'' +
                ", wfextension='" + wfextension + '\'' +
                ", wfsize=" + wfsize +
                ", fileSn='" + fileSn + '\'' +
                ", picwidth='" + picwidth + '\'' +
                ", picheight='" + picheight + '\'' +
                ", thumbTimeIndex=" + thumbTimeIndex +
                ", wfeml_url='" + wfeml_url + '\'' +
                ", url='" + url + '\'' +
                ", videourl='" + videourl + '\'' +
                '}';
    }


}
