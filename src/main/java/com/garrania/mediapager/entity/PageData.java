/*
 * Serializable holder for one media pager item: where the file lives (remote, download and local
 * paths), its metadata, who sent it and with what note, its upload state, and which of the four
 * DataType kinds it is. Being Serializable lets it travel through Intents or Bundles, but
 * AudioDetailFragment copies selected fields into arguments instead.
 */
package com.garrania.mediapager.entity;

import com.garrania.collect.bean.FileUploadEnum;

import java.io.Serializable;

public class PageData implements Serializable {
    public String appId,send_flag,senderId,senderName,senderHead,formdocid,mime,fileName,id;
    public String collec_id;
    public String url,enterdate;
    public long wfsize;
    public boolean expired;
    public String localPath,dlUrl;
    public String desc,vdoThumbnail;
    public FileUploadEnum uploadStatus;
    public int flag;
    public int position;
    public int forumnotetypeid;
    public int wfemltableid;
    public enum DataType{
        IMG,VOICE,VIDEO,FILE
    }
    public DataType dataType;
    public int width;
    public int height;
    public String fileSize;//大小
        /**
         * Prints only the type, URL, name, size and MIME fields; sender, path and status fields
         * are left out of the text.
         */
        @Override
        public String toString() {
            return "PageData{" +
                    "dataType=" + dataType +
                    ", url='" + url + '\'' +
                    ", fileName='" + fileName + '\'' +
                    ", fileSize='" + fileSize + '\'' +
                    ", mime='" + mime + '\'' +
                    '}';
        }

}
