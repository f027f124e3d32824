/*
 * Runs on an executor thread for one date-to-URL entry. It downloads the image through Glide as a
 * File and blocks until that finishes, then posts a BitmapScaleTask to the activity's UI thread to
 * decode and scale it. The two maps are shared by every task created from one sign-in response and
 * are passed on unchanged to the scaling step.
 */
package com.taltedex.calendar.task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.Map;

import org.joda.time.LocalDate;

class PictureLoadTask implements Runnable {

    final SignInLoadListener listener;

    final Map.Entry entry;

    final Map picMap;

    final Map picUrlMap;

    PictureLoadTask(SignInLoadListener listener, Map.Entry entry, Map picMap, Map picUrlMap) {
        this.listener = listener;
        this.entry = entry;
        this.picMap = picMap;
        this.picUrlMap = picUrlMap;

    }

    @Override
    public void run() {

        try {

            LocalDate date = (LocalDate) entry.getKey();
            String url = (String) entry.getValue();

            FutureTarget<File> futureTarget =
                    Glide.with(listener.owner)
                            .load(url)
                            .skipMemoryCache(false)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            final File imageFile;
            try {
                // get() blocks this worker thread until the download completes, which is why this
                // task must not run on the UI thread.
                imageFile = futureTarget.get();
            } finally {
                // The finally block releases the Glide target whether get() returns or throws.
                Glide.with(listener.owner).clear(futureTarget);
            }

            listener.owner.runOnUiThread(new BitmapScaleTask(this, imageFile, date));

        } catch (Exception e) {
            e.printStackTrace();
            //Couldn't load bitmap
        }
    }
}
