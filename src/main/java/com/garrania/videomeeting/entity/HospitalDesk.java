/*
 * Names a desk by name and memappid and collects member profiles under it; the profile list starts
 * empty so it can be filled directly.
 */
package com.garrania.videomeeting.entity;

import java.util.ArrayList;

public class HospitalDesk {
    public String name;
    public String memappid;
    public ArrayList<MemberProfile.Profile> user=new ArrayList<>();
}
