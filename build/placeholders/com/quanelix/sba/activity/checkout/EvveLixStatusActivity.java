package com.quanelix.sba.activity.checkout;

import com.quanelix.sba.activity.BaseActivity;

/**
 * Placeholder, compiled only while src/main/java's EvveLixStatusActivity.kt is excluded (issue 11,
 * after the lock SDK): the site details screen starts it. The build drops this file once the real one
 * compiles.
 */
public class EvveLixStatusActivity extends BaseActivity {
}
