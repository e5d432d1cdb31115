package com.lanleza.driving_simple.activity;

import android.app.Activity;

/**
 * 可左右翻页的页面：子类给出翻到下一页、上一页时做什么。
 */
public abstract class BaseSetupActivity extends Activity {

    public abstract void showNextPage();

    public abstract void showPreviousPage();
}
