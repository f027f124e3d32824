/*
 * Lists the system ringtone files so the user can choose an alarm ring; a blank first entry stands
 * for the default ring. setupList calls loadRings, which scans /system/media/audio recursively,
 * sorts the results by name ignoring case, puts the default entry at index 0, and sets
 * selectedIndex from the saved ring name. Tapping a row saves its name and path to
 * AlarmPreferences, plays a preview, redraws the check icons and sends a broadcast. The preview
 * stops when the fragment stops being visible to the user, and the player is released in
 * onDestroy. refreshSelection repeats the selection lookup for a given context.
 */
package com.taltedex.calendar.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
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

import androidx.fragment.app.Fragment;

import com.taltedex.calendar.R;
import com.taltedex.calendar.manager.AlarmControl;
import com.taltedex.calendar.preferences.AlarmPreferences;
import com.taltedex.calendar.weather.utils.ProgressedThread;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 系统铃声
 */
public class SystemBellFragment extends Fragment {

	// 音频列表
	private List<AlarmRing> rings = new ArrayList<AlarmRing>();

	// 列表适配器
	private RingAdapter adapter;

	// 列表
	private ListView listView;

	// 音乐播放
	private MediaPlayer player;

	/**
	 * The row whose check icon is shown; -1 means no row, and 0 is the default entry.
	 */
	private int selectedIndex;

	/**
	 * Created in loadRings and replaced in refreshSelection.
	 */
	private AlarmPreferences preferences;

	/**
	 * Kept across onCreateView calls so the list is scanned only once.
	 */
	View rootView;

	/**
	 * name is the file name without its extension. An empty path makes playPreview use the system
	 * default alarm sound.
	 */
	public static class AlarmRing {
		public String name = "";
		public String path = "";
	}

	private void setupList() {

		loadRings();

		adapter = new RingAdapter(getContext());

		listView = rootView.findViewById(R.id.listView);

		listView.setAdapter(adapter);
		listView.setDivider(null);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is used directly as the index into rings because row 0 is the
				// default entry.
				selectedIndex = position;
				String path = rings.get(selectedIndex).path;
				String name = rings.get(selectedIndex).name;

				preferences.setAlertRingName(name);
				preferences.setAlertRingPath(path);
				playPreview(path);

				adapter.notifyDataSetChanged();

				getContext().sendBroadcast(new Intent("com.taltedex.calendar.system.ring.setting"));
			}
		});

	}

	private void loadRings() {
		if (rings == null) {
			rings = new ArrayList<AlarmRing>();
		}
		rings.clear();

		// The scan returns a new list, which replaces rings.
		rings = scanRingFiles("/system/media/audio");
		Collections.sort(rings, new Comparator<AlarmRing>() {
			@Override
			public int compare(AlarmRing lhs, AlarmRing rhs) {
				return lhs.name.compareToIgnoreCase(rhs.name);
			}
		});

		// The adapter shows the alarm_default_ring string for this blank entry at row 0.
		AlarmRing ring = new AlarmRing();
		ring.name = "";
		ring.path = "";
		rings.add(0, ring);
		preferences = new AlarmPreferences(getContext());

		String ringname = preferences.getAlertRingName();

		// Starts at 0 only when the saved name equals that literal, otherwise -1. The loop then
		// switches to the first row with an exactly matching name, so a saved name of "" ends at 0
		// through the blank entry.
		if (StringUtil.isEmpty(ringname) || !ringname.equals("默认铃声")) {
			selectedIndex = -1;
		} else {
			selectedIndex = 0;
		}

		for (int i = 0; i < rings.size(); i++) {
			if (ringname.equals(rings.get(i).name)) {
				selectedIndex = i;
				break;
			}
		}

	}

	/**
	 * Comma-terminated list of names already added. It is kept as a field, so it persists through
	 * recursion and across calls.
	 */
	String scannedNames = "";

	// 递归扫描目录下的铃声文件，按名称去重
	private List<AlarmRing> scanRingFiles(String path) {
		List<AlarmRing> list = new ArrayList<AlarmRing>();
		// Any path whose text contains "camera" or "ui" anywhere yields an empty list, and its
		// subfolders are not scanned.
		if (path.indexOf("camera") < 0 && path.indexOf("ui") < 0) {
			File availableFilesPath = new File(path);
			File[] files = availableFilesPath.listFiles();
			if (files == null || files.length == 0) {
				return list;
			}
			for (File f : files) {
				if (f.isDirectory()) {
					List<AlarmRing> innerRings = scanRingFiles(f.getAbsolutePath());
					list.addAll(innerRings);
				} else if (f.isFile()) {
					AlarmRing ring = new AlarmRing();
					// Requiring the index to be greater than 0 keeps a leading-dot name whole;
					// "alarm.ogg" gives "alarm".
					if (f.getName().lastIndexOf(".") > 0) {
						ring.name = f.getName().substring(0, f.getName().lastIndexOf("."));
					} else {
						ring.name = f.getName();
					}
					ring.path = f.getAbsolutePath();
					// The leading comma makes the check match whole names: for ",a,b," the check
					// matches ",b," but not ",ab,". Among files with the same name, only the first
					// one reached in listFiles order is kept.
					if (StringUtil.isEmpty(scannedNames) || !("," + scannedNames).contains("," + ring.name + ",")) {
						scannedNames += (ring.name + ",");
						list.add(ring);
					}
				}
			}
		}
		return list;
	}

	// 通过媒体库获取音频
	private List<AlarmRing> queryMediaRings() {
		List<AlarmRing> list = new ArrayList<AlarmRing>();
		ContentResolver resolver = getContext().getContentResolver();
		Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA }, null, null,
				MediaStore.Audio.Media.TITLE);

		if (c != null) {
			int titleIndex = c.getColumnIndex(MediaStore.Audio.Media.TITLE);
			int dataIndex = c.getColumnIndex(MediaStore.Audio.Media.DATA);

			AlarmRing ring = null;
			while (c.moveToNext()) {
				if (ring != null && !StringUtil.isEmpty(ring.name) && !StringUtil.isEmpty(ring.path)
						&& (StringUtil.isEmpty(c.getString(titleIndex)) || ring.name.equals(c.getString(titleIndex)))
						&& (StringUtil.isEmpty(c.getString(dataIndex)) || ring.path.equals(c.getString(dataIndex)))) {
					continue;
				}
				ring = new AlarmRing();
				ring.name = c.getString(titleIndex);
				ring.path = c.getString(dataIndex);
				rings.add(ring);
			}
			c.close();
		}

		return list;
	}

	// 播放试听音频
	private void playPreview(String path) {
		// The previous player is stopped and released before a new one is made, so only one
		// preview plays at a time.
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
		player = new MediaPlayer();
		try {
			if (path.equals("")) {
				player.setDataSource(getActivity(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			} else {
				player.setDataSource(path);
			}
			// The stream type is set before the synchronous prepare and start.
			player.setAudioStreamType(AudioManager.STREAM_RING);
			player.prepare();
			player.start();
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

	// 停止预览
	private void stopPreview() {
		// The player is released and cleared only when stop throws IllegalStateException.
		// Otherwise it stays stopped until playPreview or onDestroy releases it.
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				try {
					player.release();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				player = null;
			}
		}
	}

	/**
	 * Resets every alarm through AlarmControl in the background, showing the updating_reminder
	 * message.
	 */
	class ReminderUpdateTask extends ProgressedThread<Void, Void, Void> {

		public ReminderUpdateTask(Context context) {
			super(context);
			setMessageRes(R.string.updating_reminder);
		}

		@Override
		protected Void doInBackground(Void... params) {
			AlarmControl reminderControl = new AlarmControl();
			reminderControl.resetAllAlarms(getContext());
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}
	}

	// 列表适配器
	class RingAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		public RingAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count includes the default entry at row 0.
			return rings.size();
		}

		@Override
		public Object getItem(int position) {
			return rings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.ring_list_item_text, null);
				viewHolder.label = convertView.findViewById(R.id.text);
				viewHolder.icon = convertView.findViewById(R.id.icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.icon.setBackgroundResource(R.drawable.music_icon);
			// Row 0 shows the resource string because its stored name is empty.
			if (position == 0) {
				viewHolder.label.setText(SystemBellFragment.this.getString(R.string.alarm_default_ring));
			} else {
				viewHolder.label.setText(rings.get(position).name);
			}
			// INVISIBLE, rather than GONE, keeps the icon's space so labels stay aligned.
			if (position == selectedIndex) {
				viewHolder.icon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.icon.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

	}

	class ViewHolder {
		TextView label;
		ImageView icon;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A reused root view is detached from its old parent before it is returned, because a view
		// can have only one parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		}

		rootView = inflater.inflate(R.layout.setup_alarm_rings_view, container, false);

		setupList();

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/**
	 * Uses the same lookup as loadRings with the given context, and redraws only once the adapter
	 * exists.
	 */
	public void refreshSelection(Context context) {
		preferences = new AlarmPreferences(context);

		String ringname = preferences.getAlertRingName();

		if (StringUtil.isEmpty(ringname) || !ringname.equals("默认铃声")) {
			selectedIndex = -1;
		} else {
			selectedIndex = 0;
		}

		for (int i = 0; i < rings.size(); i++) {
			if (ringname.equals(rings.get(i).name)) {
				selectedIndex = i;
				break;
			}
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Stops the preview when the page is no longer visible to the user.
		if (!isVisibleToUser) {
			stopPreview();
		}
	}

}
