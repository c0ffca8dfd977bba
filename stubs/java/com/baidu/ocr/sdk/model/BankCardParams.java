// Stand-in for the Baidu OCR SDK: parameters of bank card recognition.
package com.baidu.ocr.sdk.model;

public class BankCardParams extends RequestParams {
}
