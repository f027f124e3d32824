/*
 * Lists MP3 files from the device media store that are larger than 300 KB as choices for the alarm
 * ring, marks the stored choice, and plays a preview when one is tapped. onCreateView records the
 * storage-permission result in needsReload and calls setupListView. setupListView runs
 * loadRingtones before building the adapter. loadRingtones clears the shared ringtones list, lets
 * queryMediaRingtones fill it, sorts it and resolves selectedIndex from the saved name. A tap
 * writes the title and path to AlarmPreferences, restarts the single MediaPlayer, redraws the list
 * and broadcasts an intent. refresh and reloadSelection rerun the whole load or only the selection
 * lookup from outside, and the player is stopped when the page is hidden and released in
 * onDestroy.
 */
package com.taltedex.calendar.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.taltedex.calendar.R;
import com.taltedex.calendar.preferences.AlarmPreferences;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 本地铃声
 */
public class LocalRingtoneFragment extends Fragment {

    /**
     * Kept across onCreateView calls so the layout is inflated and the list loaded only once per
     * fragment instance.
     */
    View rootView;
    private ListView listView;
    private RingtoneAdapter adapter;
    /**
     * Shared by the adapter, the click handler and queryMediaRingtones, which appends to it
     * directly.
     */
    private List<RingtoneItem> ringtones = new ArrayList<RingtoneItem>();
    private AlarmPreferences alarmPreferences;
    private String ringtoneDir = "/system/media/audio";
    /**
     * Comma-separated titles already taken by scanDirectory, used to drop repeats across its
     * recursive calls.
     */
    String loadedNames = "";
    /**
     * Holds the READ_EXTERNAL_STORAGE check result from onCreateView; loadRingtones runs only
     * while it equals PERMISSION_GRANTED (0), and below API 23 it stays 0.
     */
    int needsReload = 0;
    /**
     * At most one player exists at a time, because playPreview releases the old one before
     * creating the next.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Position in ringtones of the saved ringtone, or -1 when the saved name matches no title; the
     * adapter shows the icon only on this row.
     */
    private int selectedIndex;

    public LocalRingtoneFragment() {

    }

    /**
     * Must run after rootView is inflated; the data is loaded first so the adapter starts with a
     * filled list.
     */
    private void setupListView() {
        loadRingtones();
        adapter = new RingtoneAdapter(getContext());// listview的适配器
        listView = rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view,
                                    int position, long l) {
                // Save the tapped item as the alert ring, play it, and redraw so the icon moves to
                // this row; the broadcast tells receivers of this action that the setting changed.
                selectedIndex = position;
                String mAlertRingName = ringtones.get(selectedIndex).path;
                String ringName = ringtones.get(selectedIndex).title;
                alarmPreferences.setAlertRingName(ringName);
                alarmPreferences.setAlertRingPath(mAlertRingName);
                playPreview(mAlertRingName);
                adapter.notifyDataSetChanged();
                getContext().sendBroadcast(new Intent("com.taltedex.calendar.local.ring.setting"));
            }

        });
    }

    /**
     * title is shown in the list and compared with the saved name; path is the file that is played
     * and stored.
     */
    class RingtoneItem {
        public String title = "";
        public String path = "";
    }

    class RingtoneViewHolder {
        TextView titleText;
        ImageView iconView;
    }

    /**
     * Returns early, leaving the old contents in place, unless needsReload is PERMISSION_GRANTED.
     */
    private void loadRingtones() {

        if (ringtones == null) {
            ringtones = new ArrayList<RingtoneItem>();
        }
        if (needsReload != PackageManager.PERMISSION_GRANTED) return;
        // Clearing must come first because queryMediaRingtones adds rows straight into ringtones;
        // the list it returns is empty, so the addAll adds nothing.
        ringtones.clear();

        ringtones.addAll(queryMediaRingtones());

        // Sort by title, ignoring case
        Collections.sort(ringtones, new Comparator<RingtoneItem>() {
            public int compare(RingtoneItem aa, RingtoneItem bb) {
                return (aa.title.compareToIgnoreCase(bb.title));
            }
        });
        // The title match below is exact and case-sensitive, so a saved "Bell" does not select
        // "bell".
        alarmPreferences = new AlarmPreferences(getContext());
        String selectedRingName = alarmPreferences.getAlertRingName();
        selectedIndex = -1;
        for (int i = 0, n = ringtones.size(); i < n; i++) {
            RingtoneItem m = ringtones.get(i);
            if (selectedRingName.equals(m.title)) {
                selectedIndex = i;
                break;
            }
        }
    }

    /**
     * Walks dir recursively and skips any path containing "camera" or "ui" anywhere, so a folder
     * named "guitar" is skipped as well. A file's title drops the text after the last dot unless
     * that dot is the first character: "Alarm.ogg" gives "Alarm", while ".nomedia" stays whole.
     */
    private List<RingtoneItem> scanDirectory(String dir) {
        List<RingtoneItem> msi = new ArrayList<RingtoneItem>();
        if (dir.indexOf("camera") < 0 && dir.indexOf("ui") < 0) {
            for (File f : new File(dir).listFiles()) {
                if (f.isDirectory()) msi.addAll(scanDirectory(f.getAbsolutePath()));
                else if (f.isFile()) {
                    RingtoneItem m = new RingtoneItem();
                    if (f.getName().lastIndexOf(".") > 0) {
                        m.title = f.getName().substring(0, f.getName().lastIndexOf("."));
                    } else {
                        m.title = f.getName();
                    }
                    m.path = f.getAbsolutePath();
                    // The duplicate check is a substring test on loadedNames, so once "DoorBell,"
                    // is recorded, a file titled "Bell" is also dropped.
                    if (StringUtil.isEmpty(loadedNames) || !loadedNames.contains(m.title + ",")) {
                        loadedNames += m.title + ",";
                        msi.add(m);
                    }
                }
            }
        }
        return msi;
    }

    /*
     * 获取媒体库中的铃声
     */
    private List<RingtoneItem> queryMediaRingtones() {
        ArrayList<RingtoneItem> msi = new ArrayList<RingtoneItem>();
        // Only rows whose MIME type is audio/mpeg are returned, ordered by title so that repeated
        // titles sit next to each other.
        Cursor cursor = getContext().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE},
                MediaStore.Audio.Media.MIME_TYPE + "=?",
                new String[]{"audio/mpeg"},
                MediaStore.Audio.Media.TITLE
        );
        if (cursor != null) {
            // la is the last row kept, not the last row read, so a run of small files never
            // changes it.
            RingtoneItem la = null;
            int iTitle = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int iData = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            while (cursor.moveToNext()) {
                // Skip repeats of the previous record and files of 300 KB or less
                if (la != null
                        && !StringUtil.isEmpty(la.title) && !StringUtil.isEmpty(la.path)
                        && (StringUtil.isEmpty(cursor.getString(iTitle)) || la.title.equals(cursor.getString(iTitle)))
                        && (StringUtil.isEmpty(cursor.getString(iData)) || la.path.equals(cursor.getString(iData)))) {
                    continue;
                }
                // SIZE is in bytes; 1024 * 300 = 307200, so a 307200-byte file is dropped and a
                // 307201-byte file is kept.
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                if (size > 1024 * 300) {
                    la = new RingtoneItem();
                    la.title = cursor.getString(iTitle);
                    la.path = cursor.getString(iData);
                    ringtones.add(la);
                }
            }
            cursor.close();
        }
        return msi;
    }

    /*
     * 试听铃声
     */
    private void playPreview(String ringPath) {
        // 如果在播放，停止
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // Released before a new player is created so that only one player holds the audio
            // resources.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // 重新设置资源准备播放
        mediaPlayer = new MediaPlayer();
        try {
            // An empty path falls back to the system default notification sound.
            if (ringPath.equals("")) {
                mediaPlayer.setDataSource(getActivity(),
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else {
                mediaPlayer.setDataSource(ringPath);
            }

            // The stream type has to be set before prepare; it makes the preview play at ring
            // volume.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            // The synchronous prepare blocks the calling thread until the source is ready; any
            // failure below is only printed, and nothing plays.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops without releasing, leaving the player for playPreview or onDestroy to release; the
     * player is released and dropped here only when stop throws IllegalStateException.
     */
    private void stopPreview() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                try {
                    mediaPlayer.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mediaPlayer = null;
            }
        }
    }

    /**
     * Resets needsReload to PERMISSION_GRANTED so the load runs even if the earlier permission
     * check failed.
     */
    public void refresh() {
        needsReload = 0;
        loadRingtones();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuse the first inflated view, detaching it from its old parent, so the list and its
        // state survive the view being recreated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.setup_alarm_rings_view, container, false);
        // Before API 23 storage permission is granted at install, so needsReload keeps its initial
        // 0.
        if (Build.VERSION.SDK_INT >= 23) {
            needsReload = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        setupListView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player whether or not it is still playing.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Reads ringtones and selectedIndex directly, so notifyDataSetChanged must follow any change
     * to either.
     */
    class RingtoneAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public RingtoneAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return ringtones.size();
        }

        public Object getItem(int index) {
            return ringtones.get(index);
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        public View getView(int arg0, View arg1, ViewGroup arg2) {
            View view = null;
            RingtoneViewHolder holder = null;
            // A row is inflated only when no view is offered for reuse; otherwise the holder
            // stored in the tag saves the findViewById lookups.
            if (arg1 == null) {
                holder = new RingtoneViewHolder();
                view = inflater.inflate(R.layout.ring_list_item_text, null);
                holder.titleText = (TextView) view.findViewById(R.id.text);
                holder.iconView = (ImageView) view.findViewById(R.id.icon);
                view.setTag(holder);
            } else {
                view = arg1;
                holder = (RingtoneViewHolder) view.getTag();
            }
            holder.iconView.setBackgroundResource(R.drawable.music_icon);
            holder.titleText.setText(ringtones.get(arg0).title);
            if (arg0 == selectedIndex) {
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the row.
                holder.iconView.setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }

    /**
     * Repeats the selection lookup from loadRingtones with the given context but without querying
     * again, so only the icon moves.
     */
    public void reloadSelection(Context context) {
        alarmPreferences = new AlarmPreferences(context);
        String selectedRingName = alarmPreferences.getAlertRingName();
        selectedIndex = -1;
        for (int i = 0, n = ringtones.size(); i < n; i++) {
            RingtoneItem m = ringtones.get(i);
            if (selectedRingName.equals(m.title)) {
                selectedIndex = i;
                break;
            }
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean paramBoolean) {
        super.setUserVisibleHint(paramBoolean);
        if (!paramBoolean) {
            stopPreview();
        }
    }

}
