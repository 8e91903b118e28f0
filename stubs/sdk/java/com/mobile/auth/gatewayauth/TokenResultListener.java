// Stand-in for Aliyun one-tap login's TokenResultListener (com.mobile.auth.gatewayauth): answers as TokenRet JSON text.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
