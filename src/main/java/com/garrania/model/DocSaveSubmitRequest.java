/*
 * Request body for saving or submitting a document: app id, document id, a create_new_workgroupid
 * flag and a Data record of field values. data starts as an empty Data and the flag as false, so a
 * caller fills in only what it needs. Every Data value is a string, dates and numbers included,
 * except UserGeoField1, which reuses SaveTaskRequest's nested location type.
 */
package com.garrania.model;

public class DocSaveSubmitRequest {

    public String appid;
    public String docId;
    public Data data = new Data();
    public boolean create_new_workgroupid=false;

    /**
     * Flat set of field values: numbered UserVarcharField1 to 10, UserIntField1 to 9 and
     * UserDtField1 to 5 slots, loc_ location values, and two address and contact groups prefixed
     * b_ and h_.
     */
    public static class Data {

        public String loc_altitude;
        public String wfpollid;
        public String eventid;
        public String bill_info;
        public String start_date;
        public String last_save_date;
        public String workergroupid;
        public String bill_amt;
        public String workerid;
        public String wfstateseq;
        public String msubject;
        public String UserVarcharField7;
        public String UserVarcharField6;
        public String UserVarcharField5;
        public String UserVarcharField4;
        public String UserVarcharField3;
        public String senderid;
        public String UserVarcharField2;
        public String UserVarcharField1;
        public String UserVarcharField10;
        public String UserVarcharField9;
        public String UserVarcharField8;
        public String actiontoken;
        /**
         * Named as int fields but held as strings, so the caller supplies any number as text.
         */
        public String UserIntField1;
        public String UserIntField2;
        public String UserIntField3;
        public String UserIntField4;
        public String UserIntField5;
        public String UserIntField6;
        public String UserIntField7;
        public String UserIntField8;
        public String UserIntField9;
        public String loc_shopname;
        public String message_body;
        public String loc_accuracy;

        /**
         * The only field in Data that is not a String; it shares SaveTaskRequest's nested class,
         * so changing that class changes this request as well.
         */
        public SaveTaskRequest.UserGeoField1 UserGeoField1;

        public String loc_zoom;
        public String date_created;
        public String loc_locname;
        public String changedate;
        public String loc_latitude;
        public String loc_bearing;
        public String completed;
        public String due_date;
        public String UserDtField1;
        public String UserDtField2;
        public String UserDtField3;
        public String UserDtField4;
        public String UserDtField5;
        public String b_city;
        public String b_company;
        public String b_country;
        public String b_department;
        public String b_email;
        public String b_fax;
        public String b_job_title;
        public String b_office;
        public String b_phone;
        public String b_state;
        public String b_street;
        public String b_web;
        public String b_zip;
        public String end_date;
        public String exportid;
        public String first_name;
        public String fullname;
        public String h_city;
        public String h_country;
        public String h_dob;
        public String h_email;
        public String h_fax;
        public String h_identid;
        public String h_marital;
        public String h_mobile;
        public String h_phone;
        public String h_sex;
        public String h_spouse1;
        public String h_spouse2;
        public String h_state;
        public String h_street;
        public String h_title;
        public String h_web;
        public String h_zip;
        public String other_email;
        /**
         * Amounts and percentages such as paid_amt, bill_amt and percentcomplete are text too.
         */
        public String paid_amt;
        public String percentcomplete;
        public String primary_email;
        public String sur_name;
        public String use_friendly_nm;
        public String view_email;
	}


}
