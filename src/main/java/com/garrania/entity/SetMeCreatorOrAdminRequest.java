/*
 * Carries project_id, docId, stores_id, isadmin and type as public strings.
 */
package com.garrania.entity;

public class SetMeCreatorOrAdminRequest {
    public String project_id;
    public String docId;
    public String stores_id;
    public String isadmin;
    public String type;
}
