/*
 * Handles a tap on any share channel. It checks the network and the channel's precondition, stores
 * the channel in ShareActivity.shareChannel, makes sure a share image exists and then calls
 * dispatchShare. For the image share type there are three routes: with no path it shows a progress
 * dialog and broadcasts a request answered in ShareResultReceiver; with an http path it fetches
 * the file through ShareImageSource and ShareImageConsumer; with a local path it decodes the file
 * directly. Other share types dispatch at once.
 */
package com.taltedex.calendar.weather.share;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.StringUtil;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

class ChannelClickListener implements View.OnClickListener {

    final ShareActivity shareActivity;

    ChannelClickListener(ShareActivity shareActivity) {
        this.shareActivity = shareActivity;
    }

    @Override
    public void onClick(final View view) {

        // 没有网络，则直接弹出提示
        if (!NetworkControl.isNetworkAvailable(shareActivity)) {
            Toast.makeText(shareActivity, R.string.please_check_network_status, Toast.LENGTH_LONG).show();
            return;
        }

        // Must be set before any route that waits for an image, because the receiver and the
        // consumer read shareChannel later to resume; the cast requires an Integer tag.
        shareActivity.shareChannel = (Integer) view.getTag();
        // A failed check has already shown its own toast, such as the one for WeChat not being
        // installed.
        if (!shareActivity.canShareChannel(shareActivity.shareChannel)) {
            return;
        }

        // 分享图片时先准备图片，否则直接分享
        if (shareActivity.shareType == ShareActivity.SHARE_TYPE_WEIXIN) {
            if (StringUtil.isBlankString(shareActivity.imagePath)) {
                // 没有图片时先发广播让其生成，收到图片后再分享
                // 加载是否有分享的状态显示
                shareActivity.progressDialog = new Dialog(shareActivity, R.style.progress_dialog);
                shareActivity.progressDialog.setContentView(R.layout.progress_layout);
                shareActivity.progressDialog.setCanceledOnTouchOutside(false);
                Window window = shareActivity.progressDialog.getWindow();
                if (window != null)
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                TextView textMsg = (TextView) shareActivity.progressDialog.findViewById(R.id.id_tv_loadingmsg);
                textMsg.setText("准备分享内容");
                shareActivity.progressDialog.show();
                shareActivity.sendBroadcast(new Intent("com.taltedex.calendar.get.share.img"));
            } else {
                // 如果分享的图片是URL的链接
                if (shareActivity.imagePath.startsWith("http://") || shareActivity.imagePath.startsWith("https://")) {

                    // 加载是否有分享的状态显示
                    final Dialog progressDialog = new Dialog(shareActivity, R.style.progress_dialog);
                    progressDialog.setContentView(R.layout.progress_layout);
                    progressDialog.setCanceledOnTouchOutside(false);
                    Window window = progressDialog.getWindow();
                    if (window != null)
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                    TextView textMsg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                    textMsg.setText("准备分享内容");
                    progressDialog.show();

                    // ShareImageSource produces the file and ShareImageConsumer copies it, decodes
                    // it and dispatches the share.
                    Observable.create(new ShareImageSource(this))
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.from(ContextCompat.getMainExecutor(shareActivity)))
                            .subscribe(new ShareImageConsumer(this, progressDialog));


                } else {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = 2;
                    // The same half-size decode as in ShareResultReceiver; on this route no white
                    // background is drawn.
                    shareActivity.shareBitmap = BitmapFactory.decodeFile(shareActivity.imagePath, opts);
                    if (shareActivity.shareBitmap != null) {
                        shareActivity.dispatchShare(shareActivity.shareChannel);
                    } else {
                        Toast.makeText(shareActivity, "获取分享图片失败", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            // Other share types skip preparation, and dispatchShare still falls back to the logo
            // when imagePath is blank.
            shareActivity.dispatchShare(shareActivity.shareChannel);
        }
    }

}
