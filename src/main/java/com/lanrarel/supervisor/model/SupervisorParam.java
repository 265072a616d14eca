/*
 * Carries the parameters of a supervisor request as a mutable bean: account name and password, an
 * action type, the app's package name, a login type, phone version and product text, and uuid,
 * token and client id values. Every field is a String that starts null, and the setters store
 * values unchanged, so any defaults or checks belong to the caller.
 */
package com.lanrarel.supervisor.model;

public class SupervisorParam {
    private String UserName;
    /**
     * Holds the password exactly as set and returns it unchanged from getPassWord.
     */
    private String PassWord;
    private String ActionType;
    private String AppPackageName;
    private String LoginType;
    private String PhoneVersion;
    private String PhoneProduct;
    private String Uuid;
    /**
     * Starts null and is stored as given, with no expiry or format handling here.
     */
    private String Token;
    private String ClientID;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getPassWord() {
        return PassWord;
    }

    public void setPassWord(String PassWord) {
        this.PassWord = PassWord;
    }

    public String getActionType() {
        return ActionType;
    }

    public void setActionType(String ActionType) {
        this.ActionType = ActionType;
    }

    public String getAppPackageName() {
        return AppPackageName;
    }

    public void setAppPackageName(String AppPackageName) {
        this.AppPackageName = AppPackageName;
    }

    public String getLoginType() {
        return LoginType;
    }

    public void setLoginType(String LoginType) {
        this.LoginType = LoginType;
    }

    public String getPhoneVersion() {
        return PhoneVersion;
    }

    public void setPhoneVersion(String PhoneVersion) {
        this.PhoneVersion = PhoneVersion;
    }

    public String getPhoneProduct() {
        return PhoneProduct;
    }

    public void setPhoneProduct(String PhoneProduct) {
        this.PhoneProduct = PhoneProduct;
    }

    public String getUuid() {
        return Uuid;
    }

    public void setUuid(String Uuid) {
        this.Uuid = Uuid;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public String getClientID() {
        return ClientID;
    }

    public void setClientID(String ClientID) {
        this.ClientID = ClientID;
    }


}
