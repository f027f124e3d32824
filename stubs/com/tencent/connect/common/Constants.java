// Stand-in for the QQ open SDK's constants: only the request code of its sign-in screen, which ShareActivity tells apart from share results.
package com.tencent.connect.common;

public class Constants {

    public static final int REQUEST_LOGIN = 11101;
}
