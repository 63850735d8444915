/*
 * Supplies LoginViewModel instances to a ViewModelProvider, each built over the LoginRepository
 * returned by getInstance for a new LoginDataSource. Requests for any other class throw
 * IllegalArgumentException.
 */
package com.rennolor.testrecorder.ui.ui.login;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.rennolor.testrecorder.ui.data.LoginDataSource;
import com.rennolor.testrecorder.ui.data.LoginRepository;

/**
 * LoginViewModel的 ViewModel 提供者.
 */
public class LoginViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // This passes when modelClass is LoginViewModel or one of its supertypes, such as
        // ViewModel itself.
        if (modelClass.isAssignableFrom(LoginViewModel.class)) {
            return (T) new LoginViewModel(LoginRepository.getInstance(new LoginDataSource()));
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
