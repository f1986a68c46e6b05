/*
 * Holds a docId, an is_update flag and new_date as a String, and nothing else.
 */
package com.garrania.work.bean;

public class MoveDocTaskRequest {
    public String docId;
    public boolean is_update;
    public String new_date;
}
