// Stand-in for the Baidu OCR SDK: a failed recognition (network, HTTP or an error reply).
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public OCRError(String message) {
        super(message);
    }
}
