package com.garrania.contact;

public class RecommendFriend implements java.io.Serializable {
}
