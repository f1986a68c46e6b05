package com.garrania.ormlite.contact;

public class ContactMsg implements java.io.Serializable {
}
