package com.selratra.vcardsupplier.ui;

import android.app.Activity;

/**
 * 普通页面的基类。onCreate 不设置任何内容，子类在 super.onCreate 之后仍可调用
 * requestWindowFeature。
 */
public class BaseActivity extends Activity {

}
