package com.garrania.issuenews.bean;

public class Bean {

}
