/*
 * Request holder that carries only an nfc_number string, null until set.
 */
package com.garrania.entity;

public class GetPcCodeByNFCRequest {
    public String nfc_number;
}
