// Stand-in for the QQ open SDK's sign-in token: nothing reads it, since no QQ request can be made.
package com.tencent.connect.auth;

public class QQToken {

    public QQToken(String appId) {
    }
}
