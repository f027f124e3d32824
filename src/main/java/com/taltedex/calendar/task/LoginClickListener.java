/*
 * Sends the sign-in share card to QQ when a share button is clicked. If the Tencent session is not
 * valid, it starts a QQ login, and shareListener shares the image once that login completes.
 * Otherwise it shares the image right away.
 */
package com.taltedex.calendar.task;

import android.view.View;

import com.tencent.tauth.Tencent;

class LoginClickListener implements View.OnClickListener {

    final SignInShareActivity shareActivity;

    LoginClickListener(SignInShareActivity shareActivity) {
        this.shareActivity = shareActivity;
    }

    @Override
    public void onClick(View v) {
        if (!shareActivity.tencent.isSessionValid()) {
            Tencent tencent = shareActivity.tencent;
            tencent.login(shareActivity, "get_user_info,get_simple_userinfo,get_user_profile," + "get_app_friends,add_share,add_topic,list_album,upload_pic," + "add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo," + "match_nick_tips_weibo"
                    , shareActivity.shareListener);
        } else {
            shareActivity.shareImageToQq();
        }
        // This runs as soon as the login has been started, without waiting for its result.
        // completeTask returns early when shareType is 0 or taskId is empty.
        shareActivity.completeTask();
    }
}
