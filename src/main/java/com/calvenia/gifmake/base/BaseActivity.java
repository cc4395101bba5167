package com.calvenia.gifmake.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: onCreate sets up the views first (the layout and its views),
 * then the data that fills them.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /** Sets the layout and binds its views. */
    protected abstract void initView();

    /** Loads what the views show; runs after {@link #initView()}. */
    protected abstract void initData();
}
