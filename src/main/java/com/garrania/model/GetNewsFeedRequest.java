/*
 * Carries the id of one document for a single news-feed lookup.
 */
package com.garrania.model;

public class GetNewsFeedRequest {
    public String docId;
}
