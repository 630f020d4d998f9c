package com.teltavia.zhongxian.dataclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite table "tb_user". Row 1 is the device's user: the sessionId from userVisit, the token
 * from login and is_login (0 logged out, 1 logged in).
 */
@DatabaseTable(tableName = "tb_user")
public class UserClass {
    @DatabaseField(id = true) public int id;
    @DatabaseField public String sessionId;
    @DatabaseField public String token;
    @DatabaseField public String phoneCode;
    @DatabaseField public int is_login;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public int getIs_login() {
        return is_login;
    }

    public void setIs_login(int is_login) {
        this.is_login = is_login;
    }
}
