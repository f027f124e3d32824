// Stand-in for the Tencent GDT ad SDK's ad view size: no ad is ever laid out, so the size is not kept.
package com.qq.e.ads.nativ;

public class ADSize {

    /** Height that follows the ad's content. */
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
