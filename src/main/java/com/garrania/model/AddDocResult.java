/*
 * Result holder with a success flag, error and message text, an action token and a document id.
 */
package com.garrania.model;

public class AddDocResult {

    public Boolean isSuccess;
    public String error;
    public String message;
    public String actiontoken;
    public String docId;
}
