package com.garrania.contact;

public class Friend {
}
