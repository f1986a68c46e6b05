package com.garrania.contact.next;

public class ContactNewGroupMember implements java.io.Serializable {
}
