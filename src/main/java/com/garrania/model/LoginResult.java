/*
 * A login reply bean holding a success flag, a message, a nested LoginResultBody, an IMInfo from
 * another package and an inner Icloris pair of user name and password. Most fields are private and
 * have a getter and setter. The icloris field is also public, though, so it can be read or
 * replaced directly as well as through its accessors.
 */
package com.garrania.model;

import com.garrania.rest.IMInfo;

public class LoginResult {
    private String file;
    private boolean isActionRuned;
    private Boolean isSuccess;
    private String message;
    private LoginResultBody other;

    private String user_login_sn;
    private String error;
    public Icloris getIcloris() {
        return icloris;
    }

    public void setIcloris(Icloris icloris) {
        this.icloris = icloris;
    }

    public Icloris icloris;
    /**
     * Icloris is a non-static inner class, so creating one with new needs an enclosing LoginResult
     * instance, as in outer.new Icloris(). UserIdentityVerifyResult refers to this type as
     * LoginResult.Icloris.
     */
    public class Icloris{
         public String password;
         public String username;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getUser_login_sn() {
        return user_login_sn;
    }

    public void setUser_login_sn(String user_login_sn) {
        this.user_login_sn = user_login_sn;
    }

    /**
     * The type comes from com.garrania.rest rather than from this package.
     */
    private IMInfo prosodyim;

    public String getIosToken() {
        return iosToken;
    }

    public void setIosToken(String iosToken) {
        this.iosToken = iosToken;
    }

    private String iosToken;


    public IMInfo getProsodyim() {
        return prosodyim;
    }

    public void setProsodyim(IMInfo prosodyim) {
        this.prosodyim = prosodyim;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    /**
     * The getter and setter drop the "is" of the field name, so JavaBeans introspection sees this
     * property as actionRuned.
     */
    public boolean isActionRuned() {
        return isActionRuned;
    }

    public void setActionRuned(boolean isActionRuned) {
        this.isActionRuned = isActionRuned;
    }

    /**
     * isSuccess is a Boolean object and may be null, and this getter returns it with no fallback.
     */
    public Boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(Boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public LoginResultBody getOther() {
        return other;
    }

    public void setOther(LoginResultBody other) {
        this.other = other;
    }

    @Override
    public String toString() {
        // toString leaves out user_login_sn, error, icloris and iosToken, so those values never
        // appear in its text.
        return "LoginResult [file=" + file + ", isActionRuned=" + isActionRuned + ", isSuccess=" + isSuccess
                + ", message=" + message + ", other=" + other + ", prosodyim=" + prosodyim + "]";
    }

}
