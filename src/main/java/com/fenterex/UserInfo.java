/*
 * Plain mutable holder for one signed-in user's fields, filled through setters and read through
 * getters; nothing is validated, and unset strings stay null.
 */
package com.fenterex;

public class UserInfo {
    private String uid;
    private String token;
    private String nick;
    private String account;
    private String password;
    private String phone;
    private String idcard;
    private String appname;
    /**
     * Stored and returned as a raw long; nothing here fixes its unit or time base.
     */
    private long loginTime;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getNick() { return nick; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getIdcard() { return idcard; }
    public void setIdcard(String idcard) { this.idcard = idcard; }
    public String getAppname() { return appname; }
    public long getLoginTime() { return loginTime; }
    public void setLoginTime(long loginTime) { this.loginTime = loginTime; }
}
