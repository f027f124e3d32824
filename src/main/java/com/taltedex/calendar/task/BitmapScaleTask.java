/*
 * Decodes one downloaded picture on the UI thread, scales it so its height becomes 35
 * density-scaled pixels, and stores it in the owning PictureLoadTask's shared map under its date.
 * When that map holds as many bitmaps as there are picture URLs, the whole map goes to the month
 * view.
 */
package com.taltedex.calendar.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.taltedex.calendar.utils.MyUtils;

import java.io.File;

import org.joda.time.LocalDate;

class BitmapScaleTask implements Runnable {

    final PictureLoadTask task;

    final File file;

    final LocalDate date;

    BitmapScaleTask(PictureLoadTask task, File file, LocalDate date) {
        this.task = task;
        this.file = file;
        this.date = date;
    }

    @Override
    public void run() {

        Bitmap originalBitmap = BitmapFactory.decodeFile(file.getPath());

        // If the file cannot be decoded, nothing is stored for this date.
        if (originalBitmap == null) {
            return;
        }

        int bmpWidth = originalBitmap.getWidth();

        int bmpHeight = originalBitmap.getHeight();

        // Both axes use the same factor, which keeps the aspect ratio; for example, density 2.0
        // and height 140 give 70 / 140 = 0.5, so the result is 70 px tall.
        float scaleHeight = MyUtils.getDensity(task.listener.owner) * 35f / bmpHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleHeight, scaleHeight); //长和宽放大缩小的比例

        Bitmap resizeBmp = Bitmap.createBitmap(originalBitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);

        task.picMap.put(date, resizeBmp);

        // Each of these tasks is posted through runOnUiThread, so the map writes and this size
        // check do not overlap.
        if (task.picMap.size() == task.picUrlMap.size()) {

            task.listener.owner.monthView.setPicData(task.picMap);

        }

    }
}
