package com.garrania.chatnew.db;

public class ContactListInfo implements java.io.Serializable {
}
