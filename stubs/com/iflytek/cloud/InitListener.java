/* Stand-in for iFlytek's InitListener: told the result code once the recognizer is ready. */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
