// Stand-in for the tkrefreshlayout library's animation-end callback.
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {

    void onAnimEnd();
}
