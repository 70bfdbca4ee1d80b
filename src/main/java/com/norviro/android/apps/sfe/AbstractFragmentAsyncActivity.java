package com.norviro.android.apps.sfe;

/**
 * Base for screens that host support fragments. AbstractAsyncActivity already extends
 * FragmentActivity, so this adds nothing and keeps the name the screens and cards use.
 */
public class AbstractFragmentAsyncActivity extends AbstractAsyncActivity {
}
