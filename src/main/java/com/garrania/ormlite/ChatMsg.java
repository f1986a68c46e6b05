package com.garrania.ormlite;

public class ChatMsg implements java.io.Serializable {
}
