/*
 * Names a page by docpage_Id within dform_id, plus an operation type.
 */
package com.garrania.boardfragment.bean;

public class CopyDformPageRequest {
    public String type; public String docpage_Id; public String dform_id;
}
