package com.garrania.rest;

public class MenuResponse {

    public static class MenuInfo {
        private String caption;
        private String icon;
        private String type;

        public String getCaption() { return caption; }
        public String getIcon() { return icon; }
        public String getType() { return type; }
    }
}
