/*
 * Holds one login outcome; each constructor fills one of the two fields and leaves the other null.
 */
package com.rennolor.testrecorder.ui.ui.login;

import androidx.annotation.Nullable;

/**
 * 登录结果：成功时带用户信息，失败时带错误提示的字符串资源
 */
class LoginResult {
    @Nullable
    private LoggedInUserView success;
    @Nullable
    private Integer error;

    LoginResult(@Nullable Integer error) {
        this.error = error;
    }

    LoginResult(@Nullable LoggedInUserView success) {
        this.success = success;
    }
}
