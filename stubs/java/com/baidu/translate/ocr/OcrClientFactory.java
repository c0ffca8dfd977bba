// Stand-in for the Baidu Translate picture-translation SDK: makes the client for an app id.
package com.baidu.translate.ocr;

import android.content.Context;

public class OcrClientFactory {
    public static OcrClient create(Context context, String appId, String secretKey) {
        return new OcrClient(appId);
    }
}
