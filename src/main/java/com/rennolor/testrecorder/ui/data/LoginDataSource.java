/*
 * Posts a JSON login body to App.BASEURL + "login" with OkHttp and parses the reply with Gson into
 * Loginbean. Code 200 becomes a Success holding the typed user name, and any other outcome becomes
 * an Error. It runs synchronously, so callers must keep it off the Android main thread.
 */
package com.rennolor.testrecorder.ui.data;

import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.data.model.LoggedInUser;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Checks a user name and password against the backend's login, as LoginActivity sends it.
 * Blocks the calling thread.
 */
public class LoginDataSource {

    public Result<LoggedInUser> login(String username, String password) {
        try {
            JSONObject body = new JSONObject();
            // code and uuid are sent as fixed "1" values beside the credentials.
            body.put("code", "1");
            body.put("password", password);
            body.put("username", username);
            body.put("uuid", "1");
            Request request = new Request.Builder()
                    .url(App.BASEURL + "login")
                    .post(RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8")))
                    .build();
            // try-with-resources closes the response and releases its connection even when parsing
            // throws.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                Loginbean loginbean = new Gson().fromJson(response.body().string(), Loginbean.class);
                if (loginbean != null && loginbean.getCode() == 200) {
                    return new Result.Success<>(new LoggedInUser(username));
                }
                // The server's msg becomes the error text, so the caller can show why the login
                // was refused.
                return new Result.Error(new IOException(loginbean == null ? "empty reply" : loginbean.getMsg()));
            }
        } catch (Exception e) {
            return new Result.Error(new IOException("Error logging in", e));
        }
    }
}
