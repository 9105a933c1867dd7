/*
 * An Activity base that CreateCommandActivity extends; it adds nothing to Activity.
 */
package com.example.tcpdemo;

import android.app.Activity;

public class BaseActivity extends Activity {
}
