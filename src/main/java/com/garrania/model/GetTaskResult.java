/*
 * Holds a task document response: success flag and message, form layout in ui, the document's
 * values in doc, and an action token. ui maps string keys to lists of UI field descriptors, each
 * carrying its settings as strings plus combo box choices, member selector entries and blob data.
 * Invitation and HostUser describe an invitation with its poll options and host.
 */
package com.garrania.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetTaskResult {
    public Boolean isSuccess;
    public String message;
    /**
     * Null when absent; iteration order over the keys depends on the Map implementation assigned.
     */
    public Map<String, List<UI>> ui;
    public DOC doc;
    public String actiontoken;
    public static class Invitation {
        public String pollname;
        public String pollbodytext;
        public String enddate;
        public String wfpollid;
        public String startdate;
        public String venueloc;
        /**
         * Each option is a string-to-string map.
         */
        public ArrayList<Map<String, String>> optionList;
        public HostUser hostUser;
        public String venue;
        public String venueZoom;
    }

    public static class HostUser{
        public String id_user;
        public String username;
    }

    public static class DOC {
        public String senderid;
        public String msubject;
        public String percentcomplete;
        public String message_body;
        public String last_save_date;
        public String end_date;
        public String start_date;
        public String workerid;
        public String UserIntField3;
    }

    /**
     * Flags such as readonly, visible and required_field are strings, so they must be compared as
     * text rather than tested as booleans.
     */
    public static class UI {

        public String srchoperator;
        public String id;
        public String ftypeid;
        public String srchspname;
        public String required_field;
        public String textlength;
        public String readonly;
        public String wfstateseq;
        public String srchspparam;
        public String field_type;
        public String visible;
        public String col_priority;
        public String field_col;
        public String field_no;
        public String srchno;
        public String default_value;
        public String doc_value;
        public String appid;
        public String type_info;
        public String type_info_readonly;
        public String field_name;
        public String caption;

        /**
         * A list of string lists; null when not given.
         */
        public List<List<String>> combobox_data;
        public String islookupbtn;
        public String isforumonsubmit;
        public String md_shortcutcombowfuiid;

        public String lv_line;
        public String lv_horiorder;
        public List<Memberselector_data> memberselector_data;
        public String field_width_ratio;
        public String hinttag;

        public String md_detailformtypeid;
        public String md_detailfkfieldname;
        public String lv_suffix;
        public String lv_prefix;
        public String md_detailappid;
        /**
         * A single object, null when the field carries no blob.
         */
        public Blob_data blob_data;
        public String issrch;
    }

    public static class Memberselector_data {
        public String id_user;
        public String username;
    }

    public static class Blob_data {
        public String userid;
        public String extreq;
        public String fileno;
        public String wfstateseq;
        public String wfemltableid;
        public String formdocid;
        public String filename;
        public String enterdate;
    }
}
