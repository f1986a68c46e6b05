/*
 * Request and response shapes for loading a project's two-level subject list: each SubjectBean is
 * a first-level entry holding its second-level Subject entries.
 */
package com.garrania.reimburse.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetAllPacct implements Serializable {

    public static class GetAllPacctRequest{
        public String project_id;
    }

    public static  class GetAllPacctResponse implements Serializable {
        public boolean isSuccess;
        public String message;
        public ArrayList<SubjectBean> list;
    }

    public static class SubjectBean implements Serializable {

        public int pacct1_id;
        public String acc_name;
        public ArrayList<Subject> pact2list;

        /**
         * ReimburseUtils.getSubjectList sets this to true when it expands this entry; nothing
         * there sets it back to false.
         */
        public boolean isOpen;
    }

    public static class Subject implements Serializable {
        public int pacct2_id;
        public String acc_name;

        /**
         * ReimburseUtils.getSubjectList copies the owning SubjectBean's pacct1_id and acc_name
         * into these two fields.
         */
        public int id_f;
        public String name_f;
    }

}
