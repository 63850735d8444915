/*
 * Holds the result of checking a login form, in one of two shapes. The first is per-field error
 * codes, which always mark the form invalid. The second is a bare validity flag, with both error
 * codes null.
 */
package com.rennolor.testrecorder.ui.ui.login;

import androidx.annotation.Nullable;

/**
 * 登录表单的校验状态
 */
class LoginFormState {
    @Nullable
    private Integer usernameError;
    @Nullable
    private Integer passwordError;
    private boolean isDataValid;

    LoginFormState(@Nullable Integer usernameError, @Nullable Integer passwordError) {
        this.usernameError = usernameError;
        this.passwordError = passwordError;
        this.isDataValid = false;
    }

    LoginFormState(boolean isDataValid) {
        this.usernameError = null;
        this.passwordError = null;
        this.isDataValid = isDataValid;
    }
}
