/*
 * Holds a single public string field, docId, as a plain data carrier.
 */
package com.garrania.discussion.group;

public class NoticeRequest {
    public String docId;
}
