package com.va.mirroreffecteditor;

import android.app.Activity;
import android.os.Bundle;

/**
 * Closes the app: started with FLAG_ACTIVITY_CLEAR_TOP, it finishes at once.
 */
public class ExitApplication extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
