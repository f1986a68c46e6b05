/*
 * Result of an add-matter call, carrying status fields and one Matter item.
 */
package com.garrania.matter.bean;

public class AddMatterResponse {
    public int status;
    public boolean isSuccess;
    public String message;
    public MatterResponse.Matter item;
}
