/*
 * Response holder whose pc_code and pid match the names and types of GetNfcNumberByPcCodeRequest's
 * fields.
 */
package com.garrania.entity;

public class GetPcCodeByNFCResponse {
    public String pc_code;
    public String pid;
    public boolean isSuccess;
    public String message;
}
