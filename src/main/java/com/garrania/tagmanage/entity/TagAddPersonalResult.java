package com.garrania.tagmanage.entity;

public class TagAddPersonalResult {
    private String status;
    private String message;
    private boolean isSuccess;
    private PersonalTagResponse item;


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public PersonalTagResponse getItem() {
        return item;
    }

    public void setItem(PersonalTagResponse item) {
        this.item = item;
    }

    public class PersonalTagResponse{
        private String keywordtagid;
        private String keywordcaption;
        private String wfcolor;
        private String tagtypeid;
        private String groupid;
        private String authoruserid;
        private String project_id;

        public String getKeywordtagid() {
            return keywordtagid;
        }

        public void setKeywordtagid(String keywordtagid) {
            this.keywordtagid = keywordtagid;
        }

        public String getKeywordcaption() {
            return keywordcaption;
        }

        public void setKeywordcaption(String keywordcaption) {
            this.keywordcaption = keywordcaption;
        }

        public String getAuthoruserid() {
            return authoruserid;
        }

        public void setAuthoruserid(String authoruserid) {
            this.authoruserid = authoruserid;
        }

        public String getTagtypeid() {
            return tagtypeid;
        }

        public void setTagtypeid(String tagtypeid) {
            this.tagtypeid = tagtypeid;
        }

        public String getWfcolor() {
            return wfcolor;
        }

        public void setWfcolor(String wfcolor) {
            this.wfcolor = wfcolor;
        }

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }

        public String getProject_id() {
            return project_id;
        }

        public void setProject_id(String project_id) {
            this.project_id = project_id;
        }
    }
}
