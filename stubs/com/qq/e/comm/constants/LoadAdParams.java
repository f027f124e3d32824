// Stand-in for the Tencent GDT ad SDK's load parameters: no ad is ever requested, so they are not kept.
package com.qq.e.comm.constants;

import java.util.Map;

public class LoadAdParams {

    public void setDevExtra(Map<String, String> devExtra) {
    }
}
