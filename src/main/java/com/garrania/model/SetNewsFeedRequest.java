/*
 * A request with ids, a flag, target group ids, a tag list and one TheData record of many fields.
 * data and tags are created together with the object, so a caller can fill them in place.
 * targetgroupid starts null and has to be assigned as a whole array. Every field inside TheData is
 * a string, including dates, amounts and the numbered fields, so any parsing or formatting is left
 * to whoever fills or reads them.
 */
package com.garrania.model;

import java.util.ArrayList;

public class SetNewsFeedRequest {
    public String docId;
    public String appid;
    /**
     * This is set explicitly to false, which is also the primitive default, and it changes only if
     * a caller sets it.
     */
    public boolean create_new_workgroupid = false;
    /**
     * This is a plain array, unlike the tags list, so its size is fixed once it is assigned.
     */
    public String[] targetgroupid;
    public TheData data = new TheData();
    /**
     * Created empty, so callers can add tags directly without a null check.
     */
    public ArrayList<String> tags = new ArrayList<String>();

    /**
     * TheData is a static nested class, so new SetNewsFeedRequest.TheData() works without an outer
     * instance.
     */
    public static class TheData {
        public String senderid;
        public String workerid;
        public String workergroupid;
        public String wfstateseq;
        public String msubject;
        public String fullname;
        public String first_name;
        public String use_friendly_nm;
        public String sur_name;
        public String h_identid;
        public String b_company;
        public String b_street;
        public String b_city;
        public String b_state;
        public String b_zip;
        public String b_country;
        public String b_phone;
        public String b_fax;
        public String b_department;
        public String b_job_title;
        public String b_email;
        public String date_created;
        public String changedate;
        public String view_email;
        public String primary_email;
        public String other_email;
        public String start_date;
        public String end_date;
        public String due_date;
        public String completed;
        public String percentcomplete;
        public String last_save_date;
        public String b_web;
        public String exportid;
        public String b_office;
        public String eventid;
        public String h_marital;
        public String h_spouse1;
        public String h_spouse2;
        public String h_zip;
        public String h_city;
        public String h_state;
        public String h_country;
        public String h_phone;
        public String h_fax;
        public String h_mobile;
        public String h_email;
        public String h_web;
        public String h_sex;
        public String h_title;
        public String h_dob;
        public String paid_amt;
        public String bill_info;
        public String bill_amt;
        public String wfpollid;
        public String h_street;


        /**
         * The numbered groups run 1 to 5 for UserDtField, 1 to 9 for UserIntField and 1 to 10 for
         * UserVarcharField, and all of them are held as plain strings.
         */
        public String UserDtField1;
        public String UserDtField2;
        public String UserDtField3;
        public String UserDtField4;
        public String UserDtField5;
        public String UserIntField1;
        public String UserIntField2;
        public String UserIntField3;
        public String UserIntField4;
        public String UserIntField5;
        public String UserIntField6;
        public String UserIntField7;
        public String UserIntField8;
        public String UserIntField9;
        public String UserVarcharField1;
        public String UserVarcharField2;
        public String UserVarcharField3;
        public String UserVarcharField4;
        public String UserVarcharField5;
        public String UserVarcharField6;
        public String UserVarcharField7;
        public String UserVarcharField8;
        public String UserVarcharField9;
        public String UserVarcharField10;
        /**
         * This is held as one string rather than an object, unlike UserGeoField1 in
         * SaveTaskRequest, so the JSON text shown in the trailing comment has to be built as text
         * by the caller.
         */
        public String UserGeoField1;//{"latitude":"3", "longitude":"3"}
        public String loc_latitude;
        public String loc_altitude;
        public String loc_accuracy;
        public String loc_locname;
        public String loc_shopname;
        public String loc_bearing;
        public String loc_zoom;
        public String message_body;
        public String actiontoken;

    }

}
