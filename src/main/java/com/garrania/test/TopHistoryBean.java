package com.garrania.test;

public class TopHistoryBean {

    public  String recently_usedname;
    public  String clickUrl;
    public  String type;
    public  String project_name;

}
