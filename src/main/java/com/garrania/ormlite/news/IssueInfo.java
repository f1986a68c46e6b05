package com.garrania.ormlite.news;

public class IssueInfo implements java.io.Serializable {
}
