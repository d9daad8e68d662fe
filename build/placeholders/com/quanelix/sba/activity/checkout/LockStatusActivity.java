package com.quanelix.sba.activity.checkout;

import com.quanelix.sba.activity.BaseActivity;

/**
 * Placeholder, compiled only while src/main/java's LockStatusActivity.kt is excluded (issue 11): the
 * site details screen starts it. The build drops this file once the real one compiles.
 */
public class LockStatusActivity extends BaseActivity {
}
