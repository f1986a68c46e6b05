package com.garrania.ormlite.news;

public class Loginfo implements java.io.Serializable {
}
