/*
 * Three strings: the form id, the form serial field and an active flag.
 */
package com.garrania.boardfragment.bean;

public class DformGetRequest2 {
    public String dform_id;
    public String active;
    public String dform_sn;
}
