package com.garrania.work.bean;

public class DocTaskUrgeResponse {

}
