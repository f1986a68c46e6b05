/*
 * Pairs a url string with a LocalFileEnum type of IMAGE, VIDEO or FILE. Both values are set by the
 * constructor, and toString prints them.
 */
package com.garrania.collect.bean;

public class LocalFileBean {
    public String url;
    public LocalFileEnum type;

    public LocalFileBean(String url, LocalFileEnum type) {
        this.url = url;
        this.type = type;
    }

    @Override
    public String toString() {
        return "LocalFileBean{" +
                "url='" + url + '\'' +
                ", type=" + type +
                '}';
    }
}
