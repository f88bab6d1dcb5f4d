/* Stand-in for iFlytek's RecognizerResult: the recognized text as iFlytek's JSON result. */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
