// Stand-in for the Sina Weibo SDK's share response.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;

    BaseResponse(int errCode) {
        this.errCode = errCode;
    }
}
