/*
 * The payload nested in a login reply: a user profile held in the inner LoginUser, plus a session
 * id, a theme path, an AppHeader, a vari string and two flags. Every field is private and reached
 * through a getter and setter. No field has an initializer, so each one starts null until it is
 * set.
 */
package com.garrania.model;

public class LoginResultBody {
    /**
     * LoginUser is a non-static inner class, so an instance can only be created against an
     * enclosing LoginResultBody. It holds ten private string profile fields, each with a plain
     * getter and setter.
     */
    public class LoginUser{
        private String id_user;
        private String username;
        private String icon;
        private String bgIcon;
        private String publishedname;
        private String loginname;
        private String personalemail;
        private String mobilenum;
        private String wx_openid;
        private String fb_user_id;
        public String getId_user() {
            return id_user;
        }
        public void setId_user(String id_user) {
            this.id_user = id_user;
        }
        public String getUsername() {
            return username;
        }
        public void setUsername(String username) {
            this.username = username;
        }
        public String getIcon() {
            return icon;
        }
        public void setIcon(String icon) {
            this.icon = icon;
        }
        public String getBgIcon() {
            return bgIcon;
        }
        public void setBgIcon(String bgIcon) {
            this.bgIcon = bgIcon;
        }
        public String getPublishedname() {
            return publishedname;
        }
        public void setPublishedname(String publishedname) {
            this.publishedname = publishedname;
        }
        public String getLoginname() {
            return loginname;
        }
        public void setLoginname(String loginname) {
            this.loginname = loginname;
        }
        public String getPersonalemail() {
            return personalemail;
        }
        public void setPersonalemail(String personalemail) {
            this.personalemail = personalemail;
        }
        public String getMobilenum() {
            return mobilenum;
        }
        public void setMobilenum(String mobilenum) {
            this.mobilenum = mobilenum;
        }
        public String getWx_openid() {
            return wx_openid;
        }
        public void setWx_openid(String wx_openid) {
            this.wx_openid = wx_openid;
        }
        public String getFb_user_id() {
            return fb_user_id;
        }
        public void setFb_user_id(String fb_user_id) {
            this.fb_user_id = fb_user_id;
        }
    }

    /**
     * This starts null, so getUser returns null until setUser is called.
     */
    private LoginUser user;

    public Boolean getIsSetPassword() {
        return isSetPassword;
    }

    public void setIsSetPassword(Boolean isSetPassword) {
        this.isSetPassword = isSetPassword;
    }

    /**
     * This is a Boolean object rather than a boolean, so a missing value stays null instead of
     * false. getIsSetPassword passes that null on, and callers must check it before unboxing.
     */
    private Boolean isSetPassword;
    private String themepath;
    private String session_id;
    private AppHeader native_header;
    private String vari;
    /**
     * This follows the same nullable Boolean rule as isSetPassword, so unboxing it unchecked can
     * throw a NullPointerException.
     */
    private Boolean isActionRuned;


    public String getThemepath() {
        return themepath;
    }


    public void setThemepath(String themepath) {
        this.themepath = themepath;
    }


    public String getSession_id() {
        return session_id;
    }


    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }


    public String getVari() {
        return vari;
    }


    public void setVari(String vari) {
        this.vari = vari;
    }


    public Boolean getIsActionRuned() {
        return isActionRuned;
    }


    public void setIsActionRuned(Boolean isActionRuned) {
        this.isActionRuned = isActionRuned;
    }


    public AppHeader getNative_header() {
        return native_header;
    }


    public void setNative_header(AppHeader native_header) {
        this.native_header = native_header;
    }


    @Override
    public String toString() {
        // The text lists themepath, session_id, native_header, vari and isActionRuned, but not
        // user or isSetPassword.
        return "LoginResultBody [themepath=" + themepath + ", session_id=" + session_id + ", native_header="
                + native_header + ", vari=" + vari + ", isActionRuned=" + isActionRuned + "]";
    }


    public LoginUser getUser() {
        return user;
    }


    public void setUser(LoginUser user) {
        this.user = user;
    }

}
