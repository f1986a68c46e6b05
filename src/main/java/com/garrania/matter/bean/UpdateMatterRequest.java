/*
 * Pairs a document id with an msubject string value.
 */
package com.garrania.matter.bean;

public class UpdateMatterRequest {
    public String docId;
    public String msubject;
}
