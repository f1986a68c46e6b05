/*
 * Adds a docId and a vari string to the BaseResult fields.
 */
package com.garrania.model;

public class DocSaveSubmitResult extends BaseResult {

    public String docId;
    public String vari;
}
