/*
 * Names one form by dform_id together with an operation type string.
 */
package com.garrania.boardfragment.bean;

public class CopyDformRequest {
    public String type; public String dform_id;
}
