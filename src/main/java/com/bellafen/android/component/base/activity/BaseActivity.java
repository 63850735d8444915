package com.bellafen.android.component.base.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity base: sets the layout from getLayoutId() (0 means the subclass sets it itself), then
 * lets the subclass look up its views.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        findViews(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void findViews(Bundle savedInstanceState);
}
