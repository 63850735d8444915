/*
 * Backs a login screen with two LiveData streams, one for form validation and one for the login
 * outcome. loginDataChanged checks the typed username and password and posts a LoginFormState.
 * login asks the repository synchronously and posts a LoginResult that holds either the user's
 * display name or a failure string id. Both use setValue, so they must be called on the main
 * thread.
 */
package com.rennolor.testrecorder.ui.ui.login;

import android.util.Patterns;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.data.LoginRepository;
import com.rennolor.testrecorder.ui.data.Result;
import com.rennolor.testrecorder.ui.data.model.LoggedInUser;

/**
 * 登录界面的ViewModel
 */
public class LoginViewModel extends ViewModel {

    private MutableLiveData<LoginFormState> loginFormState = new MutableLiveData<>();
    private MutableLiveData<LoginResult> loginResult = new MutableLiveData<>();
    private LoginRepository loginRepository;

    LoginViewModel(LoginRepository loginRepository) {
        this.loginRepository = loginRepository;
    }

    LiveData<LoginFormState> getLoginFormState() {
        return loginFormState;
    }

    LiveData<LoginResult> getLoginResult() {
        return loginResult;
    }

    public void login(String username, String password) {
        // The repository call runs on the calling thread. Any result that is not a Success is
        // reported as login_failed.
        Result<LoggedInUser> result = loginRepository.login(username, password);

        if (result instanceof Result.Success) {
            //如果获取到数据，则发布登录成功的结果
            LoggedInUser data = ((Result.Success<LoggedInUser>) result).getData();
            loginResult.setValue(new LoginResult(new LoggedInUserView(data.getDisplayName())));
        } else {
            //否则为登录错误的提示
            loginResult.setValue(new LoginResult(R.string.login_failed));
        }
    }

    /**
     * 登录的数据是否验证，
     */
    public void loginDataChanged(String username, String password) {

        // The username is checked first, so when both fields are invalid only the username error
        // is posted.
        if (!isUserNameValid(username)) {
            loginFormState.setValue(new LoginFormState(R.string.invalid_username, null));
        } else if (!isPasswordValid(password)) {
            loginFormState.setValue(new LoginFormState(null, R.string.invalid_password));
        } else {

            loginFormState.setValue(new LoginFormState(true));
        }
    }

    // 判断用户名是否有效，true有效false无效
    private boolean isUserNameValid(String username) {
        if (username == null) {
            return false;
        }
        if (username.contains("@")) {
            return Patterns.EMAIL_ADDRESS.matcher(username).matches();
        } else {
            return !username.trim().isEmpty();
        }
    }

    // 判断密码是否有效，true有效false无效
    private boolean isPasswordValid(String password) {
        // Needs more than five characters after trimming, so "12345" fails and " 123456 " passes.
        return password != null && password.trim().length() > 5;
    }
}
