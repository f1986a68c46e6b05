/*
 * Response with a status, a success flag and a list of ModelEntity entries, each giving a mode
 * name, a mode type and a domain name.
 */
package com.garrania.entity;

import java.util.List;

public class EmptyResponse {
    private String status;
    /**
     * The accessors isSuccess() and setSuccess name the property success, while the field is
     * isSuccess.
     */
    private boolean isSuccess;
    /**
     * Null until set; the setter keeps the caller's list rather than a copy.
     */
    private List<ModelEntity> items;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public List<ModelEntity> getItems() {
        return items;
    }

    public void setItems(List<ModelEntity> items) {
        this.items = items;
    }

    /**
     * Non-static inner class, so every ModelEntity needs an enclosing EmptyResponse to be created.
     */
    public class ModelEntity {
        private String modename;
        private String modetype;
        private String domainname;

        public String getModename() {
            return modename;
        }

        public void setModename(String modename) {
            this.modename = modename;
        }

        public String getModetype() {
            return modetype;
        }

        public void setModetype(String modetype) {
            this.modetype = modetype;
        }

        public String getDomainname() {
            return domainname;
        }

        public void setDomainname(String domainname) {
            this.domainname = domainname;
        }
    }
}
