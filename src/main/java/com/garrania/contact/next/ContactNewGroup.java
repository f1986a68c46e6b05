package com.garrania.contact.next;

public class ContactNewGroup implements java.io.Serializable {
}
