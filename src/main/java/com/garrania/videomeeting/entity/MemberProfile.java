/*
 * Defines the shapes for a member profile query. The request combines project, search part and
 * type, an alert day count, a date range, memappid, a limit and an order type. The response pages
 * Profile items with index bounds, a String itemCount, a loadMore string and a ProfileNext
 * descriptor, and it adds an Integer count list. Each Profile mixes alert data, heart-rate and
 * step readings, and date-grouping fields, and it exposes accessors for only some of them.
 */
package com.garrania.videomeeting.entity;

import java.util.ArrayList;

public class MemberProfile {
    public static class Request {
        public String project_id;
        public String search_part;
        public String search_type;
        /**
         * Both alert_day and order_type are ints, while itemsLimit is a String.
         */
        public int alert_day;
        public String date_from;
        public String date_to;
        public String memappid;
        public String itemsLimit;
        public int order_type;
    }

    public static class Response {
        public boolean isSuccess;
        public int status;
        public String message;
        public String itemCount;
        public String loadMore;
        public MemberProfile.ProfileNext next;
        public ArrayList<Profile> items;
        public int itemIndexMin;
        public int itemIndexMax;

        /**
         * Unlike the String or single-number counts in the sibling responses, this is a list of
         * Integers.
         */
        public ArrayList<Integer> count;
    }
    /**
     * This non-static inner class needs an enclosing MemberProfile instance; its fields match
     * MemberProfileLocation.ProfileNext, but the types are not interchangeable.
     */
    public class ProfileNext {
        public String a;
        public String date_to;
        public String search_part;
        public String project_id;
        public boolean debug;
        public String memappid;
        public String itemsLimit;
        public int itemsIndexMin;
        public String api_token;
        public String date_from;
        public String now;
        public String search_type;
        public boolean isGetItems;
    }

    /**
     * Also a non-static inner class, so building one needs a MemberProfile instance;
     * MemberappProfileSummary.Response and HospitalDesk hold lists of it.
     */
    public class Profile {
        /**
         * Holds readings in the MeetingGet.HeartBeat form beside this profile's own heartbeat and
         * time-window fields.
         */
        public ArrayList<MeetingGet.HeartBeat> list;

        public int id;
        public String memappid;
        public String pulserate;
        public String alerttime;
        public String rmk;
        public String enterdate;
        public String trandate;
        /**
         * This is an int, the same type as SetMemberappProfile.Request.issuppress, so a value can
         * be copied across directly.
         */
        public int issuppress;
        public String fullname;
        public String start_time;
        public String end_time;
        public float heartbeat;
        public int Stepcount;
        /**
         * This is a separate field from trandate and has no accessor; getTrandate and setTrandate
         * touch only trandate.
         */
        public String trandate_;
        public String firstday;
        public String endday;
        public String year;
        public String month;
        public String date;
        public String typename;
        /**
         * This is likewise separate from alerttime, and neither of them has an accessor.
         */
        public String alerttime_;
        public String cat_name;
        public String goods_name;
        public String healthdata;


        /**
         * Each accessor reads or writes its field directly with no checks, and the public fields
         * can be set without the accessors.
         */
        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMemappid() {
            return memappid;
        }

        public void setMemappid(String memappid) {
            this.memappid = memappid;
        }

        public String getPulserate() {
            return pulserate;
        }

        public void setPulserate(String pulserate) {
            this.pulserate = pulserate;
        }



        public String getEnterdate() {
            return enterdate;
        }

        public void setEnterdate(String enterdate) {
            this.enterdate = enterdate;
        }

        public String getTrandate() {
            return trandate;
        }

        public void setTrandate(String trandate) {
            this.trandate = trandate;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public float getHeartbeat() {
            return heartbeat;
        }

        public void setHeartbeat(float heartbeat) {
            this.heartbeat = heartbeat;
        }

        public int getStepcount() {
            return Stepcount;
        }

        /**
         * The parameter is lowercase and the field is capitalized, so the assignment needs no this
         * prefix.
         */
        public void setStepcount(int stepcount) {
            Stepcount = stepcount;
        }

        public String getFirstday() {
            return firstday;
        }

        public void setFirstday(String firstday) {
            this.firstday = firstday;
        }

        public String getEndday() {
            return endday;
        }

        public void setEndday(String endday) {
            this.endday = endday;
        }

        /**
         * This returns the stored reference itself, so changes made through the returned list
         * change the profile.
         */
        public ArrayList<MeetingGet.HeartBeat> getList() {
            return list;
        }

        public void setList(ArrayList<MeetingGet.HeartBeat> list) {
            this.list = list;
        }

    }
}
