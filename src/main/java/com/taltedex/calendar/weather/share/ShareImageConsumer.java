package com.taltedex.calendar.weather.share;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.weather.utils.FileUtils;

import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * Receives the fetched image file and copies it into a "doudoub" folder...
 */
class ShareImageConsumer implements Consumer<File> {

    final ChannelClickListener listener;
    final Dialog dialog;

    ShareImageConsumer(ChannelClickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void accept(File file) throws Exception {
        File storage = new File(MyUtils.getStorageRoot(listener.shareActivity));
        File dir = new File(storage, "doudou");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // 获取shareImg文件
        String name = System.currentTimeMillis() + ".jpg";
        File shareFile = new File(dir, name);
        FileUtils.copyFile(file, shareFile);
        // 根据shareFile文件获取Bitmap
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 2;
        listener.shareActivity.shareBitmap = BitmapFactory.decodeFile(shareFile.getPath(), opts);
        // 在canvas上面画上白色背景
        if (listener.shareActivity.shareBitmap != null) {
            listener.shareActivity.shareBitmap = ShareActivity.drawOnWhite(listener.shareActivity, listener.shareActivity.shareBitmap);
        }
        // The dialog is cancelled before dispatching, whether decoding succeeded or failed.
        dialog.cancel();
        // imagePath now points at the local copy, which the QQ bundle sends as its local image.
        listener.shareActivity.imagePath = shareFile.getPath();
        if (listener.shareActivity.shareBitmap != null) {
            listener.shareActivity.dispatchShare(listener.shareActivity.shareChannel);
        } else {
            Toast.makeText(listener.shareActivity, "获取分享图片失败", Toast.LENGTH_LONG).show();
        }
    }
}
