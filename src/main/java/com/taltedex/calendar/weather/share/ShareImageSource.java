/*
 * Emits a single File for the activity's http image path, fetched through Glide, and then
 * completes; ShareImageConsumer receives that file.
 */
package com.taltedex.calendar.weather.share;

import com.bumptech.glide.Glide;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

class ShareImageSource implements ObservableOnSubscribe<File> {

    final ChannelClickListener listener;

    ShareImageSource(ChannelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void subscribe(ObservableEmitter<File> emitter) throws Exception {
        File file = Glide.with(listener.shareActivity)
                .load(listener.shareActivity.imagePath)
                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .get();
        emitter.onNext(file);
        emitter.onComplete();
    }
}
