/*
 * Static text page built from its layout; clickBack finishes the activity and returns to the
 * previous screen.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zendatra.v5cg.R;

/**
 * Text page opened from the settings screen.
 */
public class SecretActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret);
    }

    public void clickBack(View v) {
        finish();
    }
}
