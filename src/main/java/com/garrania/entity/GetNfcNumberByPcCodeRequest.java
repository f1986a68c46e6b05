/*
 * Request holder pairing a pc_code with a pid; both strings stay null until set.
 */
package com.garrania.entity;

public class GetNfcNumberByPcCodeRequest {
    public String pc_code;
    public String pid;
}
