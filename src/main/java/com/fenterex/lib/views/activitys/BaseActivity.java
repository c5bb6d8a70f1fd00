/*
 * Empty Activity subclass; ScanActivity extends it and gains no shared behaviour from it.
 */
package com.fenterex.lib.views.activitys;

import android.app.Activity;

public class BaseActivity extends Activity {
}
