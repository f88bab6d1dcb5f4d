/* Stand-in for iFlytek's ErrorCode: the success code that InitListener.onInit reports. */
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;
}
