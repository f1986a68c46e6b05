package com.garrania.ormlite;

public class UserInfoUndel implements java.io.Serializable {
}
