/*
 * Five string fields: device type, type id, store, project and form name.
 */
package com.garrania.boardfragment.bean;

public class AddPlayListRequest {
    public String device_type;
    public String typeid;
    public String store_id;
    public String project_id;
    public String dform_name;
}
