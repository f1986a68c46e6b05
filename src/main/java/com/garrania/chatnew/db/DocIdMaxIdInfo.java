package com.garrania.chatnew.db;

public class DocIdMaxIdInfo implements java.io.Serializable {
}
