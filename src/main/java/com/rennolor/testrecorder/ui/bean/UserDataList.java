package com.rennolor.testrecorder.ui.bean;

import java.io.Serializable;

/**
 * A saved account for quick switching, kept in the "userList" preference:
 * name is the login account, userName the nickname, url the avatar.
 */
public class UserDataList implements Serializable {

    private String name;
    private String password;
    private String userName;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
