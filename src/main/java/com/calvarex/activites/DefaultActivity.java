package com.calvarex.activites;

import android.app.Activity;

/**
 * Common base of the app's screens.
 */
public class DefaultActivity extends Activity {
}
