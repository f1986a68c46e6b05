/*
 * Open-field holder pairing an image URL and local path with text, a NewsFeedback and a
 * SendEntity.
 */
package com.garrania;

import com.garrania.myaddress.SendEntity;
import com.garrania.ormlite.news.NewsFeedback;

public class PublicBean {

    public String imgUrl;// 图片url
    public String sdPath;// 图片本地路径
    public NewsFeedback newsFeedback;
    public String content;// 文字
    public SendEntity sendEntity;
 }
