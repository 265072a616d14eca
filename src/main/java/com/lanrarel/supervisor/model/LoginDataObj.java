/*
 * Holds a login result as a mutable bean: the outer object wraps one LoginDataResult under the
 * LogIn property, and that nested type carries the user's names, company, phone, location text,
 * identifiers and an integer account amount. Data enters only through the setters and leaves
 * through the matching getters, with no validation or conversion in between.
 */
package com.lanrarel.supervisor.model;

public class LoginDataObj {
    /**
     * Null until setLogIn is called, so reading getLogIn before that gives null.
     */
    private LoginDataResult LogIn;

    public LoginDataResult getLogIn() {
        return LogIn;
    }

    public void setLogIn(LoginDataResult logIn) {
        LogIn = logIn;
    }


    /**
     * Static, so instances can be created and filled without an outer LoginDataObj and then
     * attached through setLogIn.
     */
    public static class LoginDataResult {

        private String UserName;
        private String PersonName;
        private String CorpID;
        private String CorpName;
        private String TransPhone;
        /**
         * Kept as text exactly as set; nothing here parses it as a date or time.
         */
        private String WriteTime;
        private String ProvinceName;
        private String CityName;
        private String AreaName;
        private String AddressName;
        private String MembGUID;
        private String UserGUID;
        /**
         * The only primitive field: it reads 0 when never set, while each String field reads null.
         */
        private int AccountAmount;

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getPersonName() {
            return PersonName;
        }

        public void setPersonName(String PersonName) {
            this.PersonName = PersonName;
        }

        public String getCorpID() {
            return CorpID;
        }

        public void setCorpID(String CorpID) {
            this.CorpID = CorpID;
        }

        public String getCorpName() {
            return CorpName;
        }

        public void setCorpName(String CorpName) {
            this.CorpName = CorpName;
        }

        public String getTransPhone() {
            return TransPhone;
        }

        public void setTransPhone(String TransPhone) {
            this.TransPhone = TransPhone;
        }

        public String getWriteTime() {
            return WriteTime;
        }

        public void setWriteTime(String WriteTime) {
            this.WriteTime = WriteTime;
        }

        public String getProvinceName() {
            return ProvinceName;
        }

        public void setProvinceName(String ProvinceName) {
            this.ProvinceName = ProvinceName;
        }

        public String getCityName() {
            return CityName;
        }

        public void setCityName(String CityName) {
            this.CityName = CityName;
        }

        public String getAreaName() {
            return AreaName;
        }

        public void setAreaName(String AreaName) {
            this.AreaName = AreaName;
        }

        public String getAddressName() {
            return AddressName;
        }

        public void setAddressName(String AddressName) {
            this.AddressName = AddressName;
        }

        /**
         * Like UserGUID below, stored as an opaque string with no format check.
         */
        public String getMembGUID() {
            return MembGUID;
        }

        public void setMembGUID(String MembGUID) {
            this.MembGUID = MembGUID;
        }

        public String getUserGUID() {
            return UserGUID;
        }

        public void setUserGUID(String UserGUID) {
            this.UserGUID = UserGUID;
        }

        public int getAccountAmount() {
            return AccountAmount;
        }

        public void setAccountAmount(int AccountAmount) {
            this.AccountAmount = AccountAmount;
        }
    }
}
