package com.fennoto.scan;

import com.baidu.OcrApplication;

/**
 * The application named in the manifest. MyApplication.getContext() is the inherited static
 * OcrApplication.getContext().
 */
public class MyApplication extends OcrApplication {
}
