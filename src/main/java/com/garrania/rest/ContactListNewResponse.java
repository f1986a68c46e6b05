package com.garrania.rest;

public class ContactListNewResponse {
    public static class GroupName {}
}
