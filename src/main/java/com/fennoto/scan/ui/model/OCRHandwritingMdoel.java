/*
 * Gson target for a handwriting recognition response: a list of results, each holding one
 * recognised line of text in words, filled through reflection, so no setters are needed.
 */
package com.fennoto.scan.ui.model;

import java.util.List;

/**
 * Desc:手写识别结果，Gson 解析 {"words_result":[{"words":"…"}]}
 */
public class OCRHandwritingMdoel {

    private List<WordsResultBean> words_result;

    public List<WordsResultBean> getWords_result() {
        return words_result;
    }

    public static class WordsResultBean {
        private String words;

        public String getWords() {
            return words;
        }
    }
}
