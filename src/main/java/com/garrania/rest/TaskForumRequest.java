/*
 * Carries query parameters as public fields; itemsLimit and itemsIndexMin read 0 and updaread
 * false when left unset.
 */
package com.garrania.rest;

public class TaskForumRequest {
    public String docId;
    public String search_type;
    public int itemsLimit;
    public int itemsIndexMin;
    public boolean updaread;
}
