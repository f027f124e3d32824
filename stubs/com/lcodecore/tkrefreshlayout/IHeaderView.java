// Stand-in for the tkrefreshlayout library's refresh header contract.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {

    View getView();

    /**
     * The user pulls down; fraction is the pulled distance over the header height (may pass 1).
     */
    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    /**
     * The user let go short of the header height and the header goes back up.
     */
    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    /**
     * The refresh has started.
     */
    void startAnim(float maxHeadHeight, float headHeight);

    /**
     * The refresh has finished; the header calls the listener when its own closing animation ends.
     */
    void onFinish(OnAnimEndListener animEndListener);

    void reset();
}
