package com.garrania.ormlite.news;

public class NewsFeedback implements java.io.Serializable {
}
