package com.garrania.contact.next;

public class ContactNew implements java.io.Serializable {
}
