/*
 * Response with a success flag, a message and a collect_id string.
 */
package com.garrania.model;

public class AddCollectionResult {
    public Boolean isSuccess;
    public String message;
    public String collect_id;

}
