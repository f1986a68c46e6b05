package com.garrania.contact;

public class MyFriend implements java.io.Serializable {
}
