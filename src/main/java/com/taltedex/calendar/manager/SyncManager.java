/*
 * Keeps calendar records, countdowns and birthdays in step between local storage and a remote
 * backup service, and reads and writes a per-account sync switch on that service. The upload
 * methods collect locally changed items (those with a non-empty sync state), stamp them with this
 * device's ID and a UUID, and split them into batches of up to 100. Each batch goes to uploadList,
 * which serializes it with Gson and sends it through postData; on success the local rows are
 * deleted or have their sync state cleared. The download methods read saved sync times and a
 * paging cursor, then call fetchData, which builds the pull request, stores the server time, saves
 * a new cursor and starts another pull when more data remains, and returns each page to a listener
 * that applies it on a background thread. Most public methods first re-read the account into a
 * shared field, and uploads need a device ID of 0 or more, which fetchDeviceId stores.
 */
package com.taltedex.calendar.manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.GetAccountInfoTask;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.listener.SynSwitchResultListener;
import com.taltedex.calendar.birthday.entities.BirthdayPushAlarm;
import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.birthday.service.BirthdayService;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.Extension;
import com.taltedex.calendar.scheduledata.ScheduleManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.utils.SyncTimeUtils;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.DateTypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the element type of the lists given to uploadList. That method casts each item to Schedule
 * or Birthday based on the type string, so T must match the type constant passed with the list.
 */
public class SyncManager<T> {

    /**
     * These type strings are sent as the "type" request parameter. They are also compared to
     * choose the parsing branch and the sync-time slot in fetchData and the post-success handling
     * in uploadList.
     */
    public static final String TYPE_SCHEDULE = "calrecord";
    public static final String TYPE_BIRTHDAY = "calbirth";
    public static final String TYPE_STRING_DATA = "strdata";
    public static final String TYPE_COUNTDOWN = "calcountdown";
    public static final String TYPE_MEMENTO = "calmemento";
    /**
     * These are idKey values sent with each request. KEY_CREATED and KEY_CREATED_SCHEDULE have the
     * same text; birthdays use "createdTime" instead.
     */
    public static final String KEY_CREATED = "created";
    public static final String KEY_CREATED_TIME = "createdTime";
    public static final String KEY_CREATED_SCHEDULE = "created";
    /**
     * These are sync-state markers on items. On download, "d" deletes the local copy, while "u"
     * and "n" insert or update it; an empty state means the item is already synced and is skipped
     * by the upload passes.
     */
    public static final String ACTION_UPDATE = "u";
    public static final String ACTION_DELETE = "d";
    public static final String ACTION_NEW = "n";

    /**
     * Used for preferences, database managers, broadcasts and the request tasks. The upload
     * success threads cast it to Activity.
     */
    private Context context;
    /**
     * Holds the device ID and, for each data type, the pull cursor (the last page's server update
     * time and its created id). The field is still null when the constructor runs, so the
     * constructor always creates it.
     */
    CalendarPreferences preferences;
    MyAccountManager accountManager;
    /**
     * This is a snapshot of the logged-in account, re-read at the start of most methods so that a
     * login or logout after construction is seen. The anonymous listeners read this field later,
     * so they see whatever the most recent refresh stored.
     */
    AccountEntity account;

    public SyncManager(Context context) {
        this.context = context;
        if (preferences == null) {
            preferences = new CalendarPreferences(context);
        }

        accountManager = new MyAccountManager(context);

        //获取是否登录，是否进行同步设置
        account = accountManager.getAccount();

    }

    //获取设备ID
    public void fetchDeviceId() {

        //判断是否登录
        account = accountManager.getAccount();
        // Asks the server for a device ID once and stores it. Nothing is sent when no one is
        // logged in or the token is empty. A negative stored value means no ID has been obtained
        // yet; the upload methods and postData refuse to run until this has stored one.
        if (account == null || StringUtil.isEmpty(account.getAccessToken())) {
            return;
        }

        //获取设备ID
        long deviceId = preferences.getDeviceId();

        // Any value of 0 or more counts as already obtained, so a stored 0 also stops a new
        // request.
        if (deviceId >= 0) {
            //已获取过设备ID
            return;
        }
        String accessToken = account.getAccessToken();
        // The Android ID is sent as devKey along with asNew=true, so the server can tie the
        // returned ID to this device.
        String devKey = MyUtils.getAndroidId(context);
        // If the request fails, the listener does nothing, so the stored ID stays negative and a
        // later call will try again.
        GetAccountInfoTask.OnTaskListener taskListener = new GetAccountInfoTask.OnTaskListener() {
            @Override
            public void onSuccess(String infoStr) {
                if (!StringUtil.isEmpty(infoStr)) {
                    try {
                        JSONObject info = new JSONObject(infoStr);
                        // A status other than 200 ends without storing anything. A response with
                        // no status key goes on to the code check.
                        if (info.has("status") && info.optInt("status") != 200) {
                            //返回服务器错误
                            return;
                        }

                        // Only code 0 stores an ID. optInt gives 0 when "data" is missing or not a
                        // number, and that 0 would be stored as a valid ID.
                        if (info.has("code") && info.optInt("code") == 0) {
                            int devId = info.optInt("data");
                            preferences.setDeviceId(devId);
                            // Announces by broadcast that a device ID is now stored.
                            Intent updateIntent = new Intent("com.taltedex.calendar.devid.success");
                            context.sendBroadcast(updateIntent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure() {

            }
        };
        GetAccountInfoTask getDeviceIdTask = new GetAccountInfoTask(context, taskListener);
        // Each call runs the task on a new cached thread pool. The access token and devKey are
        // added to the parameter string as they are, without URL-encoding.
        getDeviceIdTask.executeOnExecutor(Executors.newCachedThreadPool(), GlobalAttributes.REQUEST_DEV_ID_URL,
                "access_token=" + accessToken + "&devKey=" + devKey + "&asNew=true");
    }


    /**
     * 查询同步开关
     *
     * @param listener
     */
    public void querySynSwitch(final SynSwitchResultListener listener) {

        // Reads the switch by pulling the strdata type with idKey "synSwitch". All times and the
        // cursor are 0 and lastOneData is false, so no lastSyncTime is sent. The value arrives
        // through onSyncComplete; fetchData's strdata branch never calls onSyncSuccess, so that
        // callback stays empty.
        fetchData(TYPE_STRING_DATA, "synSwitch", 0l, 0l, 0l, false, new SyncResultListener() {
            @Override
            public void onSyncSuccess(List<Schedule> schedules, List<Birthday> birthdayList) {

            }

            @Override
            public void onSyncFailed() {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onSyncComplete(boolean synSwitch) {
                if (listener != null) {
                    listener.onResult(synSwitch);
                }
            }
        });
    }


    /**
     * 上传生日
     */
    public void uploadBirthdays() {
        //判断是否登录
        account = accountManager.getAccount();
        // The checks run in this order so that account is tested for null before getSyncSetting is
        // called on it. Uploading needs a device ID of 0 or more, a logged-in account, and sync
        // turned on.
        if (preferences.getDeviceId() < 0
                || account == null
                || !account.getSyncSetting().isSyncOn()) {
            //未登录或未开启同步，或没有设备ID，不执行同步
            return;
        }
        List<Birthday> birthdayList = new ArrayList<>();

        // The shared service instance is used here, while the download and post-upload threads
        // create their own BirthdayService.
        BirthdayService service = BirthdayService.getInstance(context);

        List<Birthday> birthdays = service.getAllBirthdays();
        if (birthdays != null && birthdays.size() > 0) {
            for (int i = 0; i < birthdays.size(); i++) {
                Birthday birthday = birthdays.get(i);
                // Only items with a non-empty sync state ("u", "n" or "d") are local changes
                // waiting to be uploaded; synced items are skipped.
                if (StringUtil.isEmpty(birthday.getSyncState())) {
                    continue;
                }
                // A negative devId means the item has no owning device yet, so it is stamped with
                // this device's ID before it is sent.
                if (birthday.getDevId() < 0) {
                    birthday.setDevId(preferences.getDeviceId());
                }
                birthdayList.add(birthday);
            }
            //将剩余数据上传到服务器
            if (birthdayList.size() > 0) {
                // More than 100 items are split by partitionList with a part size of 100, and each
                // part is posted separately. For example, 150 items go through partitionList,
                // while 100 items go straight into one uploadList call.
                if (birthdayList.size() > 100) {
                    List<List<Birthday>> birthDayPartList = MyUtils.partitionList(birthdayList, 100);
                    // A new SyncManager is used for the batches, and its uploadList checks login
                    // and the switch again. Each batch posts on its own, so replies may arrive in
                    // any order.
                    SyncManager syncManager = new SyncManager(context);
                    for (int j = 0; j < birthDayPartList.size(); j++) {
                        syncManager.uploadList(birthDayPartList.get(j), TYPE_BIRTHDAY, KEY_CREATED_TIME);
                    }
                } else {
                    SyncManager syncManager = new SyncManager(context);
                    syncManager.uploadList(birthdayList, TYPE_BIRTHDAY, KEY_CREATED_TIME);

                }
            }
        }
    }

    /**
     * 上传倒数日
     */
    public void uploadCountdowns() {
        //判断是否登录
        account = accountManager.getAccount();
        // Same guard as the other uploads: a device ID must exist, the user must be logged in, and
        // sync must be on.
        if (preferences.getDeviceId() < 0
                || account == null
                || !account.getSyncSetting().isSyncOn()) {
            //未登录或未开启同步，或没有设备ID，不执行同步
            return;
        }
        List<Schedule> scheduleList = new ArrayList<>();
        CalendarManager calendarManager = new CalendarManager(context);
        // Countdowns are read through getUnsyncedBackwardSchedules. Records use the forward list,
        // but both are Schedule rows.
        List<Schedule> schedules = calendarManager.getUnsyncedBackwardSchedules();
        if (schedules != null && schedules.size() > 0) {
            for (int i = 0; i < schedules.size(); i++) {
                Schedule schedule = schedules.get(i);
                if (StringUtil.isEmpty(schedule.getSyncState())) {
                    continue;
                }
                if (schedule.getDevId() < 0) {
                    schedule.setDevId(preferences.getDeviceId());
                }
                // A schedule without a UUID gets a random one, which is saved locally before
                // upload. The server copy and the local row then share the UUID that updateByUuid
                // and deleteByUuid use after a successful upload and during downloads.
                if (StringUtil.isEmpty(schedule.getUuid())) {
                    schedule.setUuid(UUID.randomUUID().toString());
                    calendarManager.updateAndNotify(schedule);
                }
                scheduleList.add(schedule);
            }
            //将剩余数据上传到服务器
            if (scheduleList.size() > 0) {
                // Batching works as for birthdays: more than 100 are split into parts of 100, and
                // each part is sent with type calcountdown.
                if (scheduleList.size() > 100) {
                    List<List<Schedule>> schedulePartList = MyUtils.partitionList(scheduleList, 100);
                    SyncManager syncManager = new SyncManager(context);
                    for (int j = 0; j < schedulePartList.size(); j++) {
                        syncManager.uploadList(schedulePartList.get(j), TYPE_COUNTDOWN, KEY_CREATED_SCHEDULE);
                    }
                } else {
                    SyncManager syncManager = new SyncManager(context);
                    syncManager.uploadList(scheduleList, TYPE_COUNTDOWN, KEY_CREATED_SCHEDULE);
                }

            }
        }
    }

    /**
     * 上传日程
     */
    public void uploadRecords() {
        //判断是否登录
        account = accountManager.getAccount();
        // Mirrors uploadCountdowns, but reads forward schedules and posts them with type
        // calrecord.
        if (preferences.getDeviceId() < 0
                || account == null
                || !account.getSyncSetting().isSyncOn()) {
            //未登录或未开启同步，或没有设备ID，不执行同步
            return;
        }
        List<Schedule> scheduleList = new ArrayList<>();
        CalendarManager calendarManager = new CalendarManager(context);
        List<Schedule> schedules = calendarManager.getUnsyncedForwardSchedules();
        if (schedules != null && schedules.size() > 0) {
            for (int i = 0; i < schedules.size(); i++) {
                Schedule schedule = schedules.get(i);
                if (StringUtil.isEmpty(schedule.getSyncState())) {
                    continue;
                }
                if (schedule.getDevId() < 0) {
                    schedule.setDevId(preferences.getDeviceId());
                }
                // Gives a random UUID, saved locally, to a record that has none, so the upload
                // success step can find the row by UUID.
                if (StringUtil.isEmpty(schedule.getUuid())) {
                    schedule.setUuid(UUID.randomUUID().toString());
                    calendarManager.updateAndNotify(schedule);
                }
                scheduleList.add(schedule);
            }
            //将剩余数据上传到服务器
            if (scheduleList.size() > 0) {
                // More than 100 records are split into parts of 100; each part is a separate
                // uploadList call.
                if (scheduleList.size() > 100) {
                    List<List<Schedule>> schedulePartList = MyUtils.partitionList(scheduleList, 100);
                    SyncManager syncManager = new SyncManager(context);
                    for (int j = 0; j < schedulePartList.size(); j++) {
                        syncManager.uploadList(schedulePartList.get(j), TYPE_SCHEDULE, KEY_CREATED_SCHEDULE);
                    }
                } else {
                    SyncManager syncManager = new SyncManager(context);
                    syncManager.uploadList(scheduleList, TYPE_SCHEDULE, KEY_CREATED_SCHEDULE);
                }

            }
        }
    }

    //拉取数据
    public void fetchData(final String type, String idKey, final long singleSyncTime, final long lastSyncTime, final long lastSyncId, final boolean lastOneData, final SyncResultListener listener) {

        //判断是否登录
        account = accountManager.getAccount();
        // Pulls one page of the given type and delivers it to the listener. With no account or an
        // empty token, the listener gets onSyncFailed at once and no request is made.
        if (account == null || StringUtil.isEmpty(account.getAccessToken())) {
            if (listener != null) {
                listener.onSyncFailed();
            }
            return;
        }
        String accessToken = account.getAccessToken();
        StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append("access_token=").append(accessToken);
        // Every pull sends the same fixed appId and asks for a page length of 200.
        paramsBuilder.append("&appId=").append(13);
        paramsBuilder.append("&type=").append(type);
        paramsBuilder.append("&idKey=").append(idKey);
        paramsBuilder.append("&length=").append(200);

        // The cursor is chosen here. With lastOneData true, lastSyncTime and lastSyncId are sent
        // only when both are positive; for example, 5000 and 42 add
        // "&lastSyncTime=5000&lastSyncId=42". Otherwise neither is sent. With lastOneData false,
        // singleSyncTime is sent as lastSyncTime when it is positive.
        if (lastOneData) {//如果是最后一个数据，拉取时带上 lastSyncTime  和  lastSyncId
            if (lastSyncTime > 0 && lastSyncId > 0) {
                paramsBuilder.append("&lastSyncTime=").append(lastSyncTime);
                paramsBuilder.append("&lastSyncId=").append(lastSyncId);
            }
        } else {//如果不是最后一个，只带 lastSyncTime
            if (singleSyncTime > 0) {
                paramsBuilder.append("&lastSyncTime=").append(singleSyncTime);
            }
        }

        GetAccountInfoTask.OnTaskListener taskListener = new GetAccountInfoTask.OnTaskListener() {
            @Override
            public void onSuccess(String result) {
                if (!StringUtil.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // A status other than 200 is reported as a failure right away.
                        if (object.has("status") && object.optInt("status") != 200) {
                            if (listener != null) {
                                listener.onSyncFailed();
                            }
                            return;
                        }

                        // Only code 0 is parsed. Any other code, or no code, falls through to
                        // onSyncFailed at the end.
                        if (object.has("code") && object.optInt("code") == 0) {
                            int total = 0;
                            if (object.has("total")) {
                                total = object.getInt("total");
                            }

                            // serverTimeMs is stored per account uid and per type as the next
                            // singleSyncTime. This happens before the data is parsed, so the time
                            // moves on even if parsing later fails. The strdata type stores no
                            // time.
                            if (object.has("serverTimeMs")) {
                                long serverTimeMs = object.getLong("serverTimeMs");
                                if (type.equals(TYPE_SCHEDULE)) {
                                    SyncTimeUtils.setScheduleSyncTime(context, account.getUid(), serverTimeMs);
                                } else if (type.equals(TYPE_COUNTDOWN)) {
                                    SyncTimeUtils.setCountdownSyncTime(context, account.getUid(), serverTimeMs);
                                } else if (type.equals(TYPE_BIRTHDAY)) {
                                    SyncTimeUtils.setBirthdaySyncTime(context, account.getUid(), serverTimeMs);
                                }
                            }

                            // Gson is built with a Date adapter so that Date fields inside the
                            // data array deserialize.
                            GsonBuilder gsonBuilder = new GsonBuilder();

                            String data = object.optString("data");

                            Gson gson = gsonBuilder.enableComplexMapKeySerialization()
                                    .disableHtmlEscaping()
                                    .registerTypeAdapter(Date.class, new DateTypeAdapter())
                                    .create();

                            // The last-one sync time is reset to 0 before parsing. It is set again
                            // only when another page is pending, so an empty or final page leaves
                            // no time cursor, while the stored last sync id is kept.
                            if (type.equals(TYPE_SCHEDULE)) {
                                preferences.setSchedulePullLastOneSyncTime(0L);
                                List<Schedule> schedules = gson.fromJson(data, new TypeToken<List<Schedule>>() {
                                }.getType());
                                if (schedules != null) {
                                    //total 代表服务器端记录条数
                                    if (total > schedules.size()) {
                                        //total 大于当前拉取的数据长度，并且数据长度大于0
                                        if (schedules.size() > 0) {
                                            Schedule sc = schedules.get(schedules.size() - 1);
                                            long serverUpdateTime = sc.getServerUpdateTime();
                                            if (preferences.getSchedulePullLastSyncId() != sc.getCreated()) {
                                                preferences.setSchedulePullLastOneSyncTime(serverUpdateTime);
                                                preferences.setSchedulePullLastSyncId(sc.getCreated());
                                                //自动下载
                                                syncRecords(true);
                                            }
                                        }
                                    }
                                    // The page goes to the listener even when it is empty. When
                                    // Gson returns null, the branch is skipped and the code falls
                                    // through to onSyncFailed.
                                    if (listener != null) {
                                        listener.onSyncSuccess(schedules, null);
                                    }
                                    return;
                                }
                            } else if (type.equals(TYPE_COUNTDOWN)) {
                                // Countdowns follow the same paging rule as records, using the
                                // countdown cursor preferences and syncCountdowns(true) for the
                                // next page.
                                List<Schedule> countdowns = gson.fromJson(data, new TypeToken<List<Schedule>>() {
                                }.getType());
                                preferences.setCountdownPullLastOneSyncTime(0L);
                                if (countdowns != null) {
                                    if (total > countdowns.size()) {
                                        if (countdowns.size() > 0) {
                                            Schedule sc = countdowns.get(countdowns.size() - 1);
                                            // A new pull is started only when the last item's
                                            // created value differs from the stored countdown id,
                                            // so the same final item does not trigger an endless
                                            // series of pulls.
                                            if (preferences.getCountdownPullLastSyncId() != sc.getCreated()) {
                                                long serverUpdateTime = sc.getServerUpdateTime();
                                                preferences.setCountdownPullLastOneSyncTime(serverUpdateTime);
                                                preferences.setCountdownPullLastSyncId(sc.getCreated());
                                                syncCountdowns(true);
                                            }
                                        }
                                    }
                                    if (listener != null) {
                                        listener.onSyncSuccess(countdowns, null);
                                    }
                                    return;
                                }
                            } else if (type.equals(TYPE_BIRTHDAY)) {
                                // Birthdays page the same way, but use createdTime instead of
                                // created as the cursor id.
                                preferences.setBirthdayPullLastOneSyncTime(0L);
                                List<Birthday> birthdays = gson.fromJson(data, new TypeToken<List<Birthday>>() {
                                }.getType());
                                if (birthdays != null) {
                                    if (total > birthdays.size()) {
                                        if (birthdays.size() > 0) {
                                            Birthday birthday = birthdays.get(birthdays.size() - 1);
                                            // The birthday cursor id is compared with createdTime;
                                            // only a different value stores the cursor and starts
                                            // syncBirthdays(true).
                                            if (preferences.getBirthdayPullLastSyncId() != birthday.getCreatedTime()) {
                                                long serverUpdateTime = birthday.getServerUpdateTime();
                                                preferences.setBirthdayPullLastOneSyncTime(serverUpdateTime);
                                                preferences.setBirthdayPullLastSyncId(birthday.getCreatedTime());
                                                syncBirthdays(true);
                                            }
                                        }
                                    }
                                    if (listener != null) {
                                        listener.onSyncSuccess(null, birthdays);
                                    }
                                    return;
                                }
                            } else if (type.equals(TYPE_STRING_DATA)) {
                                // For strdata, the data text must be a JSON array. An empty array
                                // turns sync on for the account, saves the account, and reports
                                // true.
                                JSONArray jsonArray = new JSONArray(object.optString("data"));
                                if (jsonArray.length() <= 0) {
                                    //服务器无同步设置时默认开启同步
                                    account.getSyncSetting().setSyncOn(true);
                                    accountManager.updateAccount(account);
                                    if (listener != null) {
                                        listener.onSyncComplete(true);
                                    }
                                    return;
                                }
                                // Only the first element is read. If it has no synSwitchState key,
                                // the code falls through to onSyncFailed; otherwise the value is
                                // saved on the account and reported.
                                JSONObject obj = jsonArray.getJSONObject(0);
                                if (obj.has("synSwitchState") && account != null) {
                                    boolean synSwitchState = obj.getBoolean("synSwitchState");
                                    account.getSyncSetting().setSyncOn(synSwitchState);
                                    accountManager.updateAccount(account);
                                    if (listener != null) {
                                        listener.onSyncComplete(synSwitchState);
                                    }
                                    return;
                                }

                            }
                        }
                    } catch (JSONException e) {
                        // A JSON parsing error is printed and then reported through the
                        // onSyncFailed call below.
                        e.printStackTrace();
                    }
                }
                // Reached for an empty response, a non-zero code, a null parsed list, a strdata
                // entry without the switch key, or a JSON error.
                if (listener != null) {
                    listener.onSyncFailed();
                }
            }

            @Override
            public void onFailure() {
                // A transport failure from the task is passed on as onSyncFailed.
                if (listener != null) {
                    listener.onSyncFailed();
                }
            }
        };

        GetAccountInfoTask backupsTask = new GetAccountInfoTask(context, taskListener);
        // The pull request goes to the backups pull URL with the built parameter string, on a new
        // cached thread pool.
        backupsTask.executeOnExecutor(Executors.newCachedThreadPool(), GlobalAttributes.PULL_BACKUPS_URL, paramsBuilder.toString());

    }

    /**
     * 下载生日
     *
     * @param lastOneData 下载时是否是最后一个数据
     */
    public void syncBirthdays(final boolean lastOneData) {
        //判断是否登录
        account = accountManager.getAccount();
        // Downloads are refused when no one is logged in or sync is off. No device ID is needed;
        // the token is checked later by fetchData.
        if (account == null
                || !account.getSyncSetting().isSyncOn()) {
            //未登录或未开启同步，不执行同步
            return;
        }

        // lastSyncTime and lastSyncId are the paging cursor saved by fetchData. singleSyncTime is
        // the server time from this account's last successful birthday pull.
        final long lastSyncTime = preferences.getBirthdayPullLastOneSyncTime();

        final long lastSyncId = preferences.getBirthdayPullLastSyncId();

        long singleSyncTime = SyncTimeUtils.getBirthdaySyncTime(context, account.getUid());

        SyncResultListener listener = new SyncResultListener() {
            @Override
            public void onSyncSuccess(List<Schedule> records, final List<Birthday> birthdays) {
                // An empty or missing page needs no local changes.
                if (birthdays == null || birthdays.size() <= 0) {
                    return;
                }
                // Database writes and alarm updates run on a new thread, not in the request
                // callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        BirthdayService service = new BirthdayService(context);
                        //更新数据
                        for (int i = 0; i < birthdays.size(); i++) {
                            Birthday birthday = birthdays.get(i);
                            // A birthday marked deleted on the server is removed locally only if
                            // its UUID is present.
                            if (ACTION_DELETE.equals(birthday.getSyncState())) {
                                if (service.hasBirthday(birthday.getUuid())) {
                                    service.deleteBirthday(birthday.getUuid());
                                }
                            } else if (ACTION_UPDATE.equals(birthday.getSyncState()) || ACTION_NEW.equals(birthday.getSyncState())) {
                                // The sync state is cleared before saving, so uploadBirthdays,
                                // which skips empty states, will not send this server copy back.
                                birthday.setSyncState("");
                                // An item with no owning device gets this device's ID, but only
                                // when that stored ID is positive.
                                if (birthday.getDevId() < 0 && preferences.getDeviceId() > 0) {
                                    birthday.setDevId(preferences.getDeviceId());
                                }
                                // This is an upsert by UUID: an existing birthday is updated
                                // together with its alarms, and any other is inserted.
                                if (service.hasBirthday(birthday.getUuid())) {
                                    service.updateBirthdayAndAlarms(birthday);
                                } else {
                                    service.insertBirthday(birthday);
                                }
                            }
                        }
                        // After the whole page is applied, the next birthday alarms and the push
                        // alarm are rescheduled, and a birthday update broadcast is sent.
                        service.scheduleNextAlarms();
                        BirthdayPushAlarm birthdayPushAlarm = new BirthdayPushAlarm();
                        birthdayPushAlarm.rescheduleAlarm(context);

                        Intent intent = new Intent("com.taltedex.calendar.action.birthday.update");
                        context.sendBroadcast(intent);

                    }
                }).start();
            }

            // Failures and switch results are ignored during a birthday download.
            @Override
            public void onSyncFailed() {
            }

            @Override
            public void onSyncComplete(boolean synSwitch) {
            }
        };
        // The idKey is createdTime, matching the id used for the birthday paging cursor.
        fetchData(TYPE_BIRTHDAY, KEY_CREATED_TIME, singleSyncTime, lastSyncTime, lastSyncId,lastOneData, listener);
    }

    //下载倒数日
    public void syncCountdowns(final boolean lastOneData) {
        //判断是否登录
        account = accountManager.getAccount();
        // Same guard as syncBirthdays: the user must be logged in and sync must be on.
        if (account == null
                || !account.getSyncSetting().isSyncOn()) {
            //未登录或未开启同步，不执行同步
            return;
        }

        // The countdown paging cursor and the last server time for this account feed fetchData's
        // choice of parameters.
        final long lastSyncTime = preferences.getCountdownPullLastOneSyncTime();

        final long lastSyncId = preferences.getCountdownPullLastSyncId();

        long singleSyncTime = SyncTimeUtils.getCountdownSyncTime(context, account.getUid());

        SyncResultListener listener = new SyncResultListener() {
            @Override
            public void onSyncSuccess(final List<Schedule> countdowns, List<Birthday> birthdays) {
                if (countdowns != null && countdowns.size() > 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {


                            CalendarManager calendarManager = new CalendarManager(context);
                            ScheduleManager scheduleManager = new ScheduleManager();
                            //更新数据
                            for (int i = 0; i < countdowns.size(); i++) {
                                Schedule countdown = countdowns.get(i);
                                // A countdown deleted on the server is removed locally by UUID,
                                // together with its alarms.
                                if (ACTION_DELETE.equals(countdown.getSyncState())) {
                                    calendarManager.deleteByUuid(countdown);
                                    scheduleManager.deleteAlarmsByUuid(context, countdown.getUuid());
                                } else if (ACTION_UPDATE.equals(countdown.getSyncState()) || ACTION_NEW.equals(countdown.getSyncState())) {
                                    // The sync state is cleared so the saved copy does not look
                                    // like a pending local change.
                                    countdown.setSyncState("");
                                    if (countdown.getDevId() < 0 && preferences.getDeviceId() > 0) {
                                        countdown.setDevId(preferences.getDeviceId());
                                    }
                                    // A countdown with no UUID gets a new one. It is then matched
                                    // by scheduleId: an existing row is updated, and otherwise a
                                    // new row is inserted.
                                    if (StringUtil.isEmpty(countdown.getUuid())) {
                                        countdown.setUuid(UUID.randomUUID().toString());
                                        if (calendarManager.getScheduleById(countdown.getScheduleId()) != null) {
                                            calendarManager.updateAndNotify(countdown);
                                        } else {
                                            calendarManager.insertRecord(countdown);
                                        }
                                    } else {
                                        // A countdown with a UUID updates the local row that has
                                        // that UUID, or is inserted when no such row exists.
                                        if (calendarManager.getScheduleByUuid(countdown.getUuid()) != null) {
                                            calendarManager.updateByUuid(countdown);
                                        } else {
                                            calendarManager.insertRecord(countdown);
                                        }
                                    }
                                    //删除相关的闹钟
                                    scheduleManager.deleteAlarmsByUuid(context, countdown.getUuid());
                                    //设置闹钟
                                    Extension extension = countdown.getExtension();
                                    // Old alarms for the UUID are removed first, so re-adding does
                                    // not create duplicates. New alarms are added only when the
                                    // extension has a non-empty alarm list.
                                    if (extension != null && extension.getAlarmList() != null && extension.getAlarmList().size() > 0) {
                                        scheduleManager.addAlarms(context, countdown.getExtension().getAlarmList(), countdown);
                                    }
                                }
                            }
                            //更新今日闹钟
                            AlarmControl.setNextAlarm(context);

                            // Once the loop is done, the next alarm is set again and a schedule
                            // update broadcast is sent.
                            Intent intent = new Intent("com.taltedex.calendar.action.schedule.update");
                            context.sendBroadcast(intent);
                        }
                    }).start();
                }
            }

            @Override
            public void onSyncFailed() {
            }

            @Override
            public void onSyncComplete(boolean synSwitch) {
            }
        };
        fetchData(TYPE_COUNTDOWN, KEY_CREATED_SCHEDULE, singleSyncTime, lastSyncTime, lastSyncId, lastOneData,listener);
    }

    //下载日程
    public void syncRecords(final boolean lastOneData) {
        //判断是否登录
        account = accountManager.getAccount();
        // Same guard as the other downloads. This one works on calrecord data.
        if (account == null
                || !account.getSyncSetting().isSyncOn()) {
            //未登录或未开启同步，不执行同步
            return;
        }

        // The schedule paging cursor and the account's schedule sync time are read just before the
        // pull.
        final long lastSyncTime = preferences.getSchedulePullLastOneSyncTime();

        final long lastSyncId = preferences.getSchedulePullLastSyncId();

        long singleSyncTime = SyncTimeUtils.getScheduleSyncTime(context, account.getUid());

        SyncResultListener listener = new SyncResultListener() {
            @Override
            public void onSyncSuccess(final List<Schedule> schedules, List<Birthday> birthdays) {
                if (schedules != null && schedules.size() > 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CalendarManager calendarManager = new CalendarManager(context);
                            ScheduleManager scheduleManager = new ScheduleManager();
                            //更新数据
                            for (int i = 0; i < schedules.size(); i++) {
                                Schedule schedule = schedules.get(i);
                                // A record deleted on the server is removed locally by UUID, along
                                // with its alarms.
                                if (ACTION_DELETE.equals(schedule.getSyncState())) {
                                    calendarManager.deleteByUuid(schedule);
                                    scheduleManager.deleteAlarmsByUuid(context, schedule.getUuid());
                                } else if (ACTION_UPDATE.equals(schedule.getSyncState()) || ACTION_NEW.equals(schedule.getSyncState())) {
                                    // The sync state is cleared so that uploadRecords will skip
                                    // this downloaded copy.
                                    schedule.setSyncState("");
                                    if (schedule.getDevId() < 0 && preferences.getDeviceId() > 0) {
                                        schedule.setDevId(preferences.getDeviceId());
                                    }
                                    // A record with no UUID gets a new one and is matched by
                                    // scheduleId. A record with a UUID is matched by that UUID. In
                                    // both cases an existing row is updated and a missing one is
                                    // inserted.
                                    if (StringUtil.isEmpty(schedule.getUuid())) {
                                        schedule.setUuid(UUID.randomUUID().toString());
                                        if (calendarManager.getScheduleById(schedule.getScheduleId()) != null) {
                                            calendarManager.updateAndNotify(schedule);
                                        } else {
                                            calendarManager.insertRecord(schedule);
                                        }
                                    } else {
                                        if (calendarManager.getScheduleByUuid(schedule.getUuid()) != null) {
                                            calendarManager.updateByUuid(schedule);
                                        } else {
                                            calendarManager.insertRecord(schedule);
                                        }
                                    }
                                    //删除相关的闹钟
                                    scheduleManager.deleteAlarmsByUuid(context, schedule.getUuid());
                                    //设置闹钟
                                    Extension extension = schedule.getExtension();
                                    // Alarms for the UUID were removed just before this, and are
                                    // added back only when the extension lists at least one.
                                    if (extension != null && extension.getAlarmList() != null && extension.getAlarmList().size() > 0) {
                                        scheduleManager.addAlarms(context, extension.getAlarmList(), schedule);
                                    }
                                }
                            }
                            //更新今日闹钟
                            AlarmControl.setNextAlarm(context);

                            // After the page is applied, the next alarm is set and a schedule
                            // update broadcast is sent.
                            Intent intent = new Intent("com.taltedex.calendar.action.schedule.update");
                            context.sendBroadcast(intent);
                        }
                    }).start();
                }
            }

            @Override
            public void onSyncFailed() {
            }

            @Override
            public void onSyncComplete(boolean synSwitch) {
            }
        };
        // The idKey is "created", matching the created value used as the schedule paging cursor.
        fetchData(TYPE_SCHEDULE,
                KEY_CREATED_SCHEDULE,
                singleSyncTime,
                lastSyncTime,
                lastSyncId,
                lastOneData,
                listener);
    }

    //设置(修改)同步开关
    public void updateSynSwitch(final boolean isSyncOn, final SynSwitchResultListener listener) {
        // devID is sent as 0 unless a positive device ID is stored. The local account is not
        // changed here; the new value reaches the caller only through onResult after the server
        // accepts it.
        long devId = 0;
        if (preferences.getDeviceId() > 0) {
            devId = preferences.getDeviceId();
        }
        // The payload is a one-element array of devID, synSwitchState and a "synSwitch" tag. It is
        // posted as strdata under idKey "synSwitch", the same key querySynSwitch reads back.
        JSONArray jsArray = new JSONArray();
        try {
            JSONObject object = new JSONObject();
            object.put("devID", devId);
            object.put("synSwitchState", isSyncOn);
            object.put("synSwitch", "synSwitch");
            jsArray.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // postData on the new SyncManager reads the account again, and it fails when no device ID
        // has been stored yet.
        SyncManager syncManager = new SyncManager(context);
        syncManager.postData(jsArray, TYPE_STRING_DATA, "synSwitch", new ResultListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onResult(isSyncOn);
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * 发送数据
     *
     * @param data
     */
    public void postData(JSONArray data, String type, String idKey, final ResultListener listener) {
        //判断是否登录
        account = accountManager.getAccount();
        // Sending needs a logged-in account with a token, non-null data, and a device ID of 0 or
        // more. If any is missing, the listener gets onFailure and nothing is sent.
        if (account == null || StringUtil.isEmpty(account.getAccessToken()) || data == null) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        if (preferences.getDeviceId() < 0) {
            //未获取到设备Id
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }

        String accessToken = account.getAccessToken();
        StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append("access_token=").append(accessToken);
        // Same fixed appId as in fetchData. The type and idKey select where the server stores the
        // data.
        paramsBuilder.append("&appId=").append(13);
        paramsBuilder.append("&type=").append(type);
        paramsBuilder.append("&idKey=").append(idKey);
        try {
            // The JSON text is URL-encoded as UTF-8. Java platforms are required to support UTF-8,
            // so the raw fallback is not expected to run.
            paramsBuilder.append("&data=").append(URLEncoder.encode(data.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            paramsBuilder.append("&data=").append(data.toString());
        }

        GetAccountInfoTask.OnTaskListener taskListener = new GetAccountInfoTask.OnTaskListener() {
            @Override
            public void onSuccess(String result) {
                if (!StringUtil.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // A status other than 200 is reported as a failure.
                        if (object.has("status") && object.optInt("status") != 200) {
                            if (listener != null) {
                                listener.onFailure();
                            }
                            return;
                        }

                        // Code 0 or 304 counts as success. Any other code, a missing code, an
                        // empty result, or a parsing exception leads to onFailure below.
                        if (object.has("code")) {
                            int code = object.getInt("code");
                            if (code == 0 || code == 304) {
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        };
        GetAccountInfoTask putTask = new GetAccountInfoTask(context, taskListener);
        // The upload goes to the backups upload URL, on a new cached thread pool.
        putTask.executeOnExecutor(Executors.newCachedThreadPool(), GlobalAttributes.UPLOAD_BACKUPS_URL, paramsBuilder.toString());
    }

    /**
     * 上传数据
     *
     * @param items 需要上传的数据
     */
    public void uploadList(final List<T> items, final String type, final String idKey) {
        //判断是否登录
        account = accountManager.getAccount();
        // Uploading needs a logged-in account with sync on. Null or empty lists are ignored, and
        // no callback is given to the caller.
        if (account == null || !account.getSyncSetting().isSyncOn()) {
            return;
        }
        if (items == null || items.size() <= 0) {
            return;
        }
        try {

            JSONArray jArray = new JSONArray();
            for (int i = 0; i < items.size(); i++) {
                String itemStr = "";
                // The type string decides how each item is cast. For any other type, itemStr stays
                // empty, and parsing it throws a JSONException, which the catch at the end
                // handles, so nothing is posted.
                if (type.equals(TYPE_SCHEDULE) || type.equals(TYPE_COUNTDOWN)) {
                    Schedule schedule = (Schedule) items.get(i);
                    // Schedules are stamped with this device's ID here as well; birthdays are
                    // stamped earlier, in uploadBirthdays.
                    if (schedule.getDevId() < 0) {
                        schedule.setDevId(preferences.getDeviceId());
                    }
                    // Each item is serialized with a default Gson, then turned into a JSONObject
                    // so it can go into the array.
                    itemStr = new Gson().toJson(schedule);
                } else if (type.equals(TYPE_BIRTHDAY)) {
                    Birthday birthday = (Birthday) items.get(i);
                    itemStr = new Gson().toJson(birthday);
                }
                jArray.put(new JSONObject(itemStr));
            }
            //请求存储到云端
            postData(jArray, type, idKey, new ResultListener() {
                @Override
                public void onSuccess() {
                    // After a successful post, the same item objects are written back locally.
                    // Items marked "d" are deleted, and all others have their sync state cleared
                    // and are updated by UUID, so the next upload pass skips them.
                    if (type.equals(TYPE_SCHEDULE)) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                List<Schedule> schedules = (List<Schedule>) items;
                                CalendarManager calendarManager = new CalendarManager(context);
                                for (int i = 0; i < schedules.size(); i++) {
                                    Schedule schedule = schedules.get(i);
                                    if (ACTION_DELETE.equals(schedule.getSyncState())) {
                                        calendarManager.deleteByUuid(schedule);
                                    } else {
                                        schedule.setSyncState("");
                                        calendarManager.updateByUuid(schedule);
                                    }
                                }
                                Activity activity = (Activity) context;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                                // The update intent is broadcast once, then sent again aimed
                                // explicitly at the widget receiver component.
                                Intent intent = new Intent("com.taltedex.calendar.action.schedule.update");
                                context.sendBroadcast(intent);

                                intent.setComponent(new ComponentName(context, "com.taltedex.calendar.receiver.WidgetReceiver"));
                                context.sendBroadcast(intent);
                            }
                        }).start();
                    } else if (type.equals(TYPE_COUNTDOWN)) {
                        // Countdowns are finished the same way as records: deleted rows are
                        // removed, and all others are cleared and updated by UUID.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                List<Schedule> schedules = (List<Schedule>) items;
                                CalendarManager calendarManager = new CalendarManager(context);
                                for (int i = 0; i < schedules.size(); i++) {
                                    Schedule schedule = schedules.get(i);
                                    if (ACTION_DELETE.equals(schedule.getSyncState())) {
                                        calendarManager.deleteByUuid(schedule);
                                    } else {
                                        schedule.setSyncState("");
                                        calendarManager.updateByUuid(schedule);
                                    }
                                }
                                Activity activity = (Activity) context;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                                // Countdowns send the same schedule update broadcast and the same
                                // widget-targeted copy as records.
                                Intent intent = new Intent("com.taltedex.calendar.action.schedule.update");
                                context.sendBroadcast(intent);

                                intent.setComponent(new ComponentName(context, "com.taltedex.calendar.receiver.WidgetReceiver"));
                                context.sendBroadcast(intent);
                            }
                        }).start();
                    } else if (type.equals(TYPE_BIRTHDAY)) {
                        // For birthdays, those marked "d" are deleted by UUID, and the rest are
                        // cleared and saved together with their alarms.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<Birthday> birthdays = (List<Birthday>) items;
                                BirthdayService service = new BirthdayService(context);
                                for (int i = 0; i < birthdays.size(); i++) {
                                    Birthday birthday = birthdays.get(i);
                                    if (ACTION_DELETE.equals(birthday.getSyncState())) {
                                        service.deleteBirthday(birthday.getUuid());
                                    } else {
                                        birthday.setSyncState("");
                                        service.updateBirthdayAndAlarms(birthday);
                                    }
                                }
                                Activity activity = (Activity) context;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });

                                // Two birthday update intents are sent: one unaddressed, and one
                                // aimed at the widget receiver component.
                                Intent updateIntent = new Intent("com.taltedex.calendar.action.birthday.update");
                                context.sendBroadcast(updateIntent);

                                Intent intent = new Intent("com.taltedex.calendar.action.birthday.update");
                                intent.setComponent(new ComponentName(context, "com.taltedex.calendar.receiver.WidgetReceiver"));
                                context.sendBroadcast(intent);
                            }
                        }).start();
                    }

                }

                // On failure no local data changes, so the items keep their sync state and the
                // next upload pass picks them up again.
                public void onFailure() {
                    if (type.equals(TYPE_SCHEDULE)) {

                    } else if (type.equals(TYPE_COUNTDOWN)) {

                    } else if (type.equals(TYPE_BIRTHDAY)) {

                    }
                }
            });
        } catch (JSONException e) {
            // A JSON error while building the array stops the whole batch before anything is
            // posted.
            e.printStackTrace();
        }
    }

}
