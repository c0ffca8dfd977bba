// Stand-in for the Baidu OCR SDK: result of general text recognition, the lines of
// "words_result" in reply order.
package com.baidu.ocr.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GeneralResult extends ResponseResult {
    private final List<WordSimple> wordList = new ArrayList<>();

    public GeneralResult(String jsonRes) throws JSONException {
        super(jsonRes);
        JSONArray words = new JSONObject(jsonRes).getJSONArray("words_result");
        for (int i = 0; i < words.length(); i++) {
            wordList.add(new WordSimple(words.getJSONObject(i).getString("words")));
        }
    }

    public List<WordSimple> getWordList() {
        return wordList;
    }
}
