// Stand-in for the Baidu OCR SDK: result of bank card recognition, read from the reply's "result".
package com.baidu.ocr.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardResult extends ResponseResult {
    public enum BankCardType {
        Unknown, Debit, Credit
    }

    private final String bankCardNumber;
    private final String bankName;
    private final BankCardType bankCardType;

    public BankCardResult(String jsonRes) throws JSONException {
        super(jsonRes);
        JSONObject result = new JSONObject(jsonRes).getJSONObject("result");
        bankCardNumber = result.getString("bank_card_number");
        bankName = result.getString("bank_name");
        int type = result.optInt("bank_card_type");
        bankCardType = type == 1 ? BankCardType.Debit : type == 2 ? BankCardType.Credit : BankCardType.Unknown;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public BankCardType getBankCardType() {
        return bankCardType;
    }
}
