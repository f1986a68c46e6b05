/*
 * forumnoteids starts as an empty list, so callers can add to it at once; docId starts null.
 */
package com.garrania.work.bean;

import java.util.ArrayList;

public class ForumnoteAtUserRequest {
    public ArrayList<String> forumnoteids = new ArrayList<>();
    public String docId;
}
