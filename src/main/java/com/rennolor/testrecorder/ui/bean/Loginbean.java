package com.rennolor.testrecorder.ui.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import java.io.Serializable;

/**
 * Reply of login: {code, msg, token}; also read for plain {code, msg} replies. Saved as the local
 * login table (local id, token).
 */
@Table(name = "loginbean")
public class Loginbean implements Serializable {

    @Column(name = "id", isId = true)
    private int id;
    private int code;
    private String msg;
    @Column(name = "token")
    private String token;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    /**
     * The Authorization header value every request sends.
     */
    public String getdbToken() {
        return "Bearer " + token;
    }
}
