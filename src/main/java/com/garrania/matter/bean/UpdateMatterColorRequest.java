/*
 * Pairs a document id with a wfcolor string value.
 */
package com.garrania.matter.bean;

public class UpdateMatterColorRequest {
    public String docId;
    public String  wfcolor;
}
