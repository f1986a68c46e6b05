package com.garrania.matter.bean;

/**
 * Carries only status fields; there is no item to read back.
 */
public class MatterSortResponse {
    public boolean isSuccess;
    public String message;
    public int status;
}
