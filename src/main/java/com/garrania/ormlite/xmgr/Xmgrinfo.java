package com.garrania.ormlite.xmgr;

public class Xmgrinfo implements java.io.Serializable {
}
