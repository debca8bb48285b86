package com.sk.weichat.ui.other;

import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.ui.base.BaseActivity;

/**
 * Only linked to from the contact list: it opens with its title (the manifest's label) and shows the
 * "userId" it was given; its content is outside this program's files.
 */
public class BasicInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView userIdText = new TextView(this);
        userIdText.setText(getIntent().getStringExtra("userId"));
        setContentView(userIdText);
    }
}
