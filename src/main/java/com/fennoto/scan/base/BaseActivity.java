package com.fennoto.scan.base;

import com.baidu.ocr.ui.base.OCRBaseActivity;

/**
 * Activity基类 of the app: everything comes from OCRBaseActivity.
 */
public abstract class BaseActivity extends OCRBaseActivity {
}
