/*
 * Plain mutable holder for one user's request data for the web-service layer. Each of its eight
 * fields is read and written only through its own getter and setter, with no validation, copying
 * or cross-field checks. Until a setter runs, the strings and the enum stay null and the two ints
 * stay 0. The holder is then handed over whole, as the setParameters and setUser methods of the
 * interactors in this document accept it.
 */
package com.pelleno.itrackhockey.Webservice.Model;

import com.pelleno.itrackhockey.Enum.Constants;

public class SOAPWebServicesUser {
    private String userName;
    private String userEmail;
    private String password;
    private String oldPassword;
    private int tokens;
    private String deviceGUID;
    /**
     * A plain int with no range check, so any value passes, and 0 if never set.
     */
    private int checkType;
    /**
     * Stays null until setMethodName is called, so a reader that switches on it must handle null.
     */
    private Constants.SOAPUserMethods methodName;

    public int getCheckType() {
        return checkType;
    }

    public String getDeviceGUID() {
        return deviceGUID;
    }

    public Constants.SOAPUserMethods getMethodName() {
        return methodName;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getPassword() {
        return password;
    }

    public int getTokens() {
        return tokens;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public void setDeviceGUID(String deviceGUID) {
        this.deviceGUID = deviceGUID;
    }

    public void setMethodName(Constants.SOAPUserMethods methodName) {
        this.methodName = methodName;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTokens(int tokens) {
        this.tokens = tokens;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
