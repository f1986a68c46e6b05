/*
 * Request body holding only the docId of the feed entry to delete.
 */
package com.garrania.model;

public class DeleteNewsFeedRequest1 {

    public String docId;
}
