/*
 * Keeps one LoginRepository and forwards login to the data source given on the first getInstance
 * call; later calls get the same instance whatever they pass.
 */
package com.rennolor.testrecorder.ui.data;

import com.rennolor.testrecorder.ui.data.model.LoggedInUser;

/**
 * Hands login requests to its data source; one instance for the app.
 */
public class LoginRepository {

    private static volatile LoginRepository instance;

    private LoginDataSource dataSource;

    private LoginRepository(LoginDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static LoginRepository getInstance(LoginDataSource dataSource) {
        if (instance == null) {
            instance = new LoginRepository(dataSource);
        }
        return instance;
    }

    public Result<LoggedInUser> login(String username, String password) {
        // The Result passes through unchanged, so the caller tells Success from Error with
        // instanceof.
        return dataSource.login(username, password);
    }
}
