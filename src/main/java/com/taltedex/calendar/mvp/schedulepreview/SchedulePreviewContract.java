/*
 * Declares the contract between the preview screen and its logic. View holds display and
 * navigation calls, Presenter holds user-action and result callbacks, and Model holds schedule
 * load, save, query and delete requests. Model methods return nothing and report back through an
 * OnLoadDataListener, so callers continue in onSuccess or onFailure. SchedulePreviewActivity
 * implements View and forwards taps, activity results and update broadcasts to the Presenter
 * callbacks.
 */
package com.taltedex.calendar.mvp.schedulepreview;

import android.content.Intent;

import com.taltedex.calendar.schedule.Followers;
import com.taltedex.calendar.scheduledata.ScheduleAlarm;
import com.taltedex.calendar.scheduledata.entities.Schedule;

import java.util.List;

/**
 * 日程预览页 MVP 契约接口。
 *
 * 该契约定义了 Model、View、Presenter 三层之间的交互接口。
 * - Model：数据层。
 * - View：UI 层，负责展示和用户交互。
 * - Presenter：协调层，负责业务逻辑和 Model/View 之间的通信。
 */
public interface SchedulePreviewContract {

    /**
     * Most rows have a show method that takes the text to display and a hide method with no
     * arguments. The three countdown show methods select a visual state rather than visibility.
     */
    interface View {
        void setPresenter(Presenter presenter);

        // 标题栏
        void setHeaderTitle(String title);
        void showTitleRightButton();
        void hideTitleRightButton();

        // 描述内容区
        void setContentText(String text);
        void showDescText(String desc);
        void hideDesc();
        void hideImage();

        // 各项展示
        void showDetail(String url);
        void hideDetail();
        void showTypeText(String typeName);
        void hideType();
        void setTimeText(String time);
        void hideRepeat();
        void showRepeatText(String text);
        void showAlarms(List<ScheduleAlarmText> alarms);
        void hideLocation();
        void showLocation(String locationName);
        void hideFollowers();
        void refreshFollowers();
        void showShare(String channelName);
        void hideShare();

        // 完成状态
        void showCompleteChecked();
        void showCompleteUnchecked();
        void hideComplete();
        void hideBottomSpace();

        // 倒计时
        void showCountdownActive();
        void showCountdownDisabled();
        void showCountdownEnabled();
        void hideCountdown();
        void showCountdownArrow();
        void hideCountdownArrow();

        // 删除
        void showDelete();
        void hideDelete();

        // 导航
        void launchIntent(Intent intent, int requestCode, boolean forResult);
        /**
         * This has the same signature as Activity.finish, so an activity implementing View
         * satisfies it without extra code.
         */
        void finish();
        void setResultCode(int resultCode, Intent data);
        void showToast(String message);
        void showError(String message);
        void dismissDialog();
        void showMessageDialog(String title, String message);

        // 对话框
        void showAlarmDialog(String title, String message, String[] items, int selection);
        void showRepeatDialog(String[] items, int selection);

        // 跳转
        void openFollowerPicker(Intent intent);
        void openRepeatEditor(Intent intent);
        void openAlarmEditor(Intent intent);
        void showNotice(String message);
        /**
         * Parameter names take no part in Java overriding, so an implementation may name these
         * differently.
         */
        void showFollowerItem(Followers follower, long canClickTipMinTime, boolean canRefresh);
        void onFollowersCleared();
        void openFollowerEditor(Intent intent);
        void openDetailEditor(Intent intent);
        void openTypeEditor(Intent intent);
        void openTimeEditor(Intent intent);
        void openLocationEditor(Intent intent);
        void openShareEditor(Intent intent);
        void openScheduleEditor(Intent intent);
    }

    /**
     * Click and dialog callbacks arrive from the View. onAlarmChosen receives -1 when the alarm
     * dialog was shown with no items.
     */
    interface Presenter {
        void start();
        void stop();
        void onDataLoaded();
        void onEmpty();
        void onRefresh();

        // 标题栏
        void onTitleRightClick();

        // URL 跳转
        void onDetailClick();

        // 倒计时
        void onCountdownClick();

        // 地点点击
        void onLocationClick();


        // 参会者
        void onFollowersClick();

        // 删除
        void onDeleteClick();

        // 标记完成
        void onCompleteClick();

        // 倒计时
        void onCountdownArrowClick();

        // 分享
        void onShareClick();

        // 事件结果处理
        void onScheduleUpdated(Intent data);
        /**
         * The Activity result callbacks below carry no data; only update broadcasts and this
         * method pass an Intent.
         */
        void onIntentResult(Intent data);

        // 对话框选择回调
        void onAlarmChosen(int which);
        void onRepeatSelected(int which);
        void onRepeatResultOk();

        // Activity 结果回调
        void onAlarmResultOk();
        void onEditResultOk();
        void onActivityRefresh();

        void onResumed();
        void onFollowerChosen(int position);
    }

    /**
     * Model 层接口，处理数据请求。
     */
    interface Model {
        /**
         * Each request delivers its outcome only through the listener argument, not a return
         * value.
         */
        void loadSchedule(OnLoadDataListener listener);

        void saveSchedule(Schedule schedule, OnLoadDataListener listener);

        void saveScheduleWithAlarms(Schedule schedule, List<ScheduleAlarm> alarms,
                                    OnLoadDataListener listener);

        /**
         * Followers are passed as one String, not a list.
         */
        void queryRepeatSchedules(long startTime, long endTime, String followers,
                                   OnLoadDataListener listener);

        void deleteSchedule(long scheduleId, OnLoadDataListener listener);
    }

    /**
     * onSuccess hands over an untyped Object that the receiver must cast. onFailure gives both the
     * error code and the message as Strings.
     */
    interface OnLoadDataListener {
        void onSuccess(Object data);
        void onFailure(String code, String msg);
    }
}
