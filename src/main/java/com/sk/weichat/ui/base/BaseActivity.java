/*
 * Base for the app's screens: gives each one a loginSession field, filled before the framework's
 * onCreate runs.
 */
package com.sk.weichat.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    protected LoginSession loginSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so anything run during it can already use the session.
        loginSession = LoginSession.getInstance(this);
        super.onCreate(savedInstanceState);
    }
}
