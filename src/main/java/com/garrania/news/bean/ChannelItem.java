package com.garrania.news.bean;

public class ChannelItem {

}
