/*
 * Plays the alarm ringtone and a short vibration for a schedule reminder, and stops both on
 * request. start must come first: it stores the context and fetches the vibrator and audio
 * services that playAlarm and stop use. playAlarm requests transient audio focus, clears any
 * earlier playback, resolves the ringtone, starts a looping player and vibrates once. The focus
 * listener forwards each focus change as a message to the handler, which reads the shared playing
 * and canResume flags and the mediaPlayer field. stop releases the player and cancels the
 * vibration.
 */
package com.taltedex.calendar.schedule;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.taltedex.calendar.preferences.AlarmPreferences;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.io.File;
import java.io.IOException;

/**
 * 播放手机震动和音频
 */
public class VibratorAudioManager {

    private Vibrator vibrator;
    private Context context;
    private MediaPlayer mediaPlayer;

    public VibratorAudioManager() {
    }


    /**
     * Message code the focus listener posts and the handler matches; the focus state travels in
     * arg1.
     */
    private final int state = 2; // 音频焦点变化消息


    private AudioManager audioManager = null;

    private boolean canResume = true;
    /**
     * True from the end of playAlarm until stop; stop checks it before touching the player.
     */
    private boolean playing = false;
    private void playAlarm(Context context) {

        // Releases any player left from an earlier call, so only one MediaPlayer is held at a
        // time.
        stop();

        // Transient gain asks other audio to yield only for the length of the alarm.
        audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        String ringtone = new AlarmPreferences(context).getAlertRingPath();
        Uri alert = null;
        if (!StringUtil.isBlankString(ringtone)) {
            try {
                alert = Uri.fromFile(new File(ringtone));
            } catch (Exception e) {
            }
        }

        if (alert == null || alert.toString().equals("file:///")) {
            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }

        mediaPlayer = new MediaPlayer();
        // On a playback error the player releases itself and clears the field, so a later stop()
        // finds null and skips it.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.stop();
                mp.release();
                mediaPlayer = null;
                return true;
            }
        });

        try {
            // The data source uses the context stored by start, not the parameter passed in.
            mediaPlayer.setDataSource(this.context, alert);
            startPlayback(mediaPlayer);
            // Any exception while setting up or starting leaves duration at 0 and resets the
            // player to its idle state.
            duration = (int) Math.ceil(mediaPlayer.getDuration());
        } catch (Exception e) {
            duration = 0;
            try {
                mediaPlayer.reset();
            } catch (Exception ex) {
            }
        }

        // With repeat index -1 the pattern plays once: wait 100 ms, vibrate 250 ms, pause 100 ms,
        // vibrate 500 ms, 950 ms in total.
        vibrator.vibrate(new long[]{100, 250, 100, 500}, -1);

        playing = true;
    }

    int duration = 0;

    /**
     * Only when the notification stream volume is non-zero is the player routed to that stream,
     * set to loop, prepared and started; at volume 0 it stays unprepared and silent, while the
     * vibration in playAlarm still runs.
     */
    private void startPlayback(MediaPlayer mediaPlayer)
            throws IOException, IllegalArgumentException, IllegalStateException {
        AudioManager audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
        if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mediaPlayer.setLooping(true);

            mediaPlayer.prepare();
            mediaPlayer.start();
        }

    }

    /**
     * Built without a Looper argument, the handler binds to the thread that creates this object,
     * so focus changes are handled there one at a time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == state) {
                int status = msg.arg1;
                switch (status) {
                    // 音频焦点暂时失去，比如有电话接入
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        if (playing && mediaPlayer != null) {
                            mediaPlayer.pause();
                            canResume = false;
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        if (playing == true && canResume == false) {
                            playAlarm(context);
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        if (playing && mediaPlayer != null) {
                            stop();
                        }
                        break;

                    default:
                        break;
                }

            }
        }
    };

    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        public void onAudioFocusChange(int focusState) {
            handler.obtainMessage(state, focusState, 0).sendToTarget();
        }
    };

    public int getDuration() {
        return duration;
    }

    /**
     * Must run before any other call: playAlarm and stop rely on the context, vibrator and audio
     * manager set here.
     */
    public void start(Context context) {
        this.context = context;
        vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        audioManager= (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        playAlarm(context);

    }

    /**
     * The vibration is cancelled even when playing is already false; the player is released only
     * while playing is true.
     */
    public void stop() {

        if (playing) {
            playing = false;
            // Stop audio playing
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        // Stop vibrator
        if (vibrator != null) {
            vibrator.cancel();
        }

        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

}
