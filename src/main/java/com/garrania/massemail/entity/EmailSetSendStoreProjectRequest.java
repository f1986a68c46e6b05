/*
 * Store and project form of EmailSetSendRequest, which also carries a list of
 * EmailInsert.Identity.
 */
package com.garrania.massemail.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class EmailSetSendStoreProjectRequest implements Serializable {

    public String userid;
    public int id;
    public String promotionid;
    public int project_id;
    public int stores_id;
    public String emailbatchid;
    /**
     * The field is named memapp_arr here, not memappid_arr as in the EmailInsert requests.
     */
    public ArrayList<EmailInsert.Identity> memapp_arr;

}
