package com.garrania.base.bean;

public class RecentCity {

}
