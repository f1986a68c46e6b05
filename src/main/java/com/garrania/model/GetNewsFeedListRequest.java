package com.garrania.model;

public class GetNewsFeedListRequest {

}
