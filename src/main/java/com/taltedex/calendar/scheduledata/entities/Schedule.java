/*
 * Models one schedule entry on top of BaseRepeatObject, which holds the start time, the duration
 * and the repeat fields that several accessors here reuse under other names. Gson maps the fields
 * through @SerializedName, and the Parcelable support writes the whole object as a Serializable.
 * Per-date bookkeeping lives in the Extension object: a countdown number, two lists of day offsets
 * from the start, and id, uuid, color and category values. computeStatus reads the repeat kind,
 * the completion flag and the countdown, and setCheckCompleted, setKind and setStartDate reset the
 * countdown, so these setters change what getStatus returns later.
 */
package com.taltedex.calendar.scheduledata.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltedex.calendar.scheduledata.BaseRepeatObject;
import com.taltedex.calendar.scheduledata.Extension;
import com.taltedex.calendar.scheduledata.ScheduleExcept;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.utils.GsonSingleInstance;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Schedule extends BaseRepeatObject implements Parcelable {

    /**
     * Status codes for computeStatus, which returns typeNone, typeTwo or typeThree and never
     * typeOne.
     */
    public static final int typeNone = 0;

    public static final int typeOne = 1;
    public static final int typeTwo = 2;
    public static final int typeThree = 3;
    public static final String categoryKey = "category";

    public static final int kindNone = 0;

    public static final int levelOne = 1;
    public static final int levelTwo = 2;
    public static final int levelThree = 3;
    /**
     * 公历
     */
    public static final String calendarTypeSolar = "S";
    /**
     * Alternative to the solar value that calendarType starts with.
     */
    public static final String calendarTypeLunar = "L";

    public static final String weekMonday = "MON";
    public static final String weekTuesday = "TUE";
    public static final String weekWednesday = "WED";
    public static final String weekThursday = "THU";
    public static final String weekFriday = "FRI";
    public static final String weekSaturday = "SAT";
    public static final String weekSunday = "SUN";

    public static final int modeZero = 0;
    public static final int modeOne = 1;
    public static final int modeTwo = 2;

    public static final int specialTypeNone = 0;
    public static final int specialTypeFirst = 91;
    public static final int specialTypeSecond = 92;
    public static final int specialTypeThird = 93;
    public static final int specialTypeFourth = 94;
    public static final int specialTypeFifth = 95;
    public static final int specialTypeSixth = 96;


    /**
     * Parcelling goes through Java serialization, so this id must match between the code that
     * writes a parcel and the code that reads it.
     */
    private static final long serialVersionUID = -850472324784623525L;

    @SerializedName("id")
    long scheduleId;

    /**
     * Stays 1 unless the Gson input or a caller sets another value.
     */
    @SerializedName("calendarId")
    long calendarId = 1;

    @SerializedName("calendarType")
    String calendarType = calendarTypeSolar;

    /**
     * Gson reads either "ownerId" or "owner" and writes "ownerId".
     */
    @SerializedName(value = "ownerId", alternate = {"owner"})
    long ownerId;

    @SerializedName("created")
    long created;
    @SerializedName("modified")
    long modified;

    @SerializedName("syncState")
    String syncState;

    /**
     * Gson reads this field from either "title" or "text".
     */
    @SerializedName(value = "title", alternate = {"text"})
    String title;
    @SerializedName("location")
    String location;
    @SerializedName("description")
    String description;
    @SerializedName("url")
    String url;
    @SerializedName("checkCompleted")
    boolean checkCompleted;

    /**
     * Zero means no end time was stored, and getEndTime then derives one. With no annotation, Gson
     * uses the field name.
     */
    long endTime;

    @SerializedName("allDayEvent")
    boolean allDayEvent;

    @SerializedName("accessType")
    int accessType;

    @SerializedName("statusBusy")
    boolean statusBusy;

    @SerializedName("uuid")
    String uuid;

    @SerializedName("eventId")
    long eventId;

    @SerializedName("needCheckedRepeat")
    boolean needCheckedRepeat;

    /**
     * Starts non-null, and every Extension wrapper below dereferences it directly, so any value
     * given to setExtension or setExtensionJson must not be null.
     */
    @SerializedName("extension")
    Extension extension = new Extension();


    @SerializedName("td")
    private String extraText = "";

    @SerializedName("fromType")
    int fromType = 0;

    @SerializedName("isCountBackwards")
    boolean countBackwards = false;

    @SerializedName("toTop")
    boolean toTop = false;

    /**
     * A value of -1 means no device id or server update time has been set.
     */
    @SerializedName("devID")
    public long devId = -1;

    @SerializedName("serverUpdateTime")
    public long serverUpdateTime = -1;


    public Schedule() {

    }

    /**
     * Zero and null map to each other: setStartTime(null) stores 0, and a stored 0 comes back as
     * null.
     */
    public Date getStartTime() {
        return startTime == 0 ? null : new Date(startTime);
    }

    public void setStartTime(Date startTime) {
        if (startTime != null) {
            this.startTime = startTime.getTime();
        } else {
            this.startTime = 0;
        }
    }

    /**
     * With no stored end, the end is start plus duration seconds. For a start of 1,000,000 ms and
     * a duration of 3600, the result is 1,000,000 + 3,600,000 = 4,600,000 ms. The 1000L makes the
     * multiplication use long, so large durations do not overflow int.
     */
    public Date getEndTime() {
        // 本地日程不存结束时间，由开始时间加时长得出
        if (endTime == 0) {
            return startTime == 0 ? null : new Date(startTime + duration * 1000L);
        }
        return new Date(endTime);
    }

    public void setEndTime(Date endTime) {
        if (endTime != null) {
            this.endTime = endTime.getTime();
        } else {
            this.endTime = 0;
        }
    }

    public boolean isAllDayEvent() {
        return allDayEvent;
    }

    public void setAllDayEvent(boolean allDayEvent) {
        this.allDayEvent = allDayEvent;
    }


    public int getAccessType() {
        return accessType;
    }

    public void setAccessType(int accessType) {
        this.accessType = accessType;
    }


    public long getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(long calendarId) {
        this.calendarId = calendarId;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(String calendarType) {
        this.calendarType = calendarType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isCheckCompleted() {
        return checkCompleted;
    }

    /**
     * Marking the schedule complete also resets the countdown to 0; clearing the flag leaves the
     * countdown as it was.
     */
    public void setCheckCompleted(boolean checkCompleted) {
        this.checkCompleted = checkCompleted;
        if (checkCompleted) {
            setExtensionNumber(0);
        }
    }

    /**
     * Completed dates are kept in the extension's delete list as day offsets, not in the
     * exceptions list.
     */
    public void clearCompletedDates() {
        getExtension().getDeleteList().clear();
    }

    public void addCompletedDate(Date date) {
        // The offset is CalendarUtils.daysBetween from the base class's start time to the date. An
        // offset already in the list is not added again, so the list holds no duplicates.
        int exceptDays = CalendarUtils.daysBetween(super.getStartTime(), date);
        if (!getExtension().getDeleteList().contains(exceptDays)) {
            getExtension().getDeleteList().add(exceptDays);
        }
    }

    public boolean hasCompletedDates() {
        return getExtension().getDeleteList().size() > 0;
    }

    public Extension getExtension() {
        return extension;
    }

    public void setExtension(Extension extension) {
        this.extension = extension;
    }

    /**
     * Empty JSON keeps the current extension. Otherwise the parsed object replaces the whole
     * extension, including both day-offset lists.
     */
    public void setExtensionJson(String json) {
        if (StringUtil.isEmpty(json)) {
            return;
        }
        extension = GsonSingleInstance.getInstance().fromJson(json, Extension.class);
    }

    public boolean isNeedCheckedRepeat() {
        return needCheckedRepeat;
    }

    public void setNeedCheckedRepeat(boolean needCheckedRepeat) {
        this.needCheckedRepeat = needCheckedRepeat;
    }

    public int getKind() {
        return repeatType;
    }

    /**
     * The kind is stored in the inherited repeatType, and any nonzero kind resets the countdown to
     * 0.
     */
    public void setKind(int kind) {
        this.repeatType = kind;
        if (kind != 0) {
            setExtensionNumber(0);
        }
    }


    public int getStatus() {
        // Compares the base class's start time with the current time.
        return computeStatus(super.getStartTime(), new Date());

    }


    public int computeStatus(Date dateTime, Date now) {
        // Repeating or completed schedules always report typeNone. Otherwise a negative
        // daysBetween result gives typeTwo when the countdown is 0 and typeThree when it is not.
        // For example, kind 0, not completed, daysBetween -1 and countdown 0 returns 2.
        if (getKind() != 0 || isCheckCompleted()) {
            return typeNone;
        }

        if (CalendarUtils.daysBetween(dateTime, now) < 0) {
            return getExtensionCount() == 0 ? typeTwo : typeThree;
        }
        return typeNone;
    }


    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public boolean isStatusBusy() {
        return statusBusy;
    }

    public void setStatusBusy(boolean statusBusy) {
        this.statusBusy = statusBusy;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    /**
     * Writes the countdown that getExtensionCount and computeStatus read.
     */
    public void setExtensionNumber(int number) {
        getExtension().setCountdown(number);
    }

    /**
     * These wrappers map onto Extension fields: id to cid, text to uuid, name to scheduleColor and
     * key to category.
     */
    public long getExtensionId() {
        return getExtension().getCid();
    }

    public void setExtensionId(long id) {
        getExtension().setCid(id);
    }

    public String getExtensionText() {
        return getExtension().getUuid();
    }

    public void setExtensionText(String text) {
        getExtension().setUuid(text);
    }

    public int getExtensionCount() {
        return getExtension().getCountdown();
    }

    public String getExtensionName() {
        return getExtension().getScheduleColor();
    }

    public void setExtensionName(String name) {
        getExtension().setScheduleColor(name);
    }

    public String getExtensionKey() {
        return getExtension().getCategory();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the whole object as a Serializable, so every field reachable from it, including
        // extension and exceptions, must be serializable or parcelling fails.
        parcel.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Schedule> CREATOR = new Parcelable.Creator<Schedule>() {
        public Schedule createFromParcel(Parcel in) {
            // The cast assumes the parcel was written by writeToParcel above.
            return (Schedule) in.readSerializable();
        }

        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public String getSyncState() {
        return syncState;
    }

    public void setSyncState(String syncState) {
        this.syncState = syncState;
    }

    public long getDevId() {
        return devId;
    }

    public void setDevId(long devId) {
        this.devId = devId;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public long getServerUpdateTime() {
        return serverUpdateTime;
    }

    public void setServerUpdateTime(long serverUpdateTime) {
        this.serverUpdateTime = serverUpdateTime;
    }

    public boolean isCountBackwards() {
        return countBackwards;
    }

    public void setCountBackwards(boolean countBackwards) {
        this.countBackwards = countBackwards;
    }

    public boolean isToTop() {
        return toTop;
    }

    public void setToTop(boolean toTop) {
        this.toTop = toTop;
    }

    /**
     * Key, label, priority, tag, name and place reuse inherited repeat fields: repeatDay,
     * repeatMonthDay, repeatCount, repeatWeekNumber, repeatMonth and repeatYearDay.
     */
    public void setKey(String key) {
        this.repeatDay = key;
    }

    public String getKey() {
        return repeatDay;
    }

    public void setLabel(String label) {

        this.repeatMonthDay = label;
    }

    public String getLabel() {
        return repeatMonthDay;
    }

    public String getTimeZone() {
        return getTimezone();
    }

    public void setTimeZone(String timeZone) {
        this.timezone = timeZone;
    }

    public void setStartDate(Date startDate) {
        // The status is computed from the old start time before the new one is stored, and a
        // typeNone result resets the countdown to 0. This calls the base class setter, not this
        // class's setStartTime.
        if (getStatus() == 0) {
            setExtensionNumber(0);
        }
        super.setStartTime(startDate);
    }

    public boolean isVisible() {
        // Visibility is kept in the inherited repeatFinished flag.
        return repeatFinished;
    }

    public void setVisible(boolean visible) {
        this.repeatFinished = visible;
    }

    @Override
    public void setExceptions(List<ScheduleExcept> exceptions) {
        // Stores the given list itself. getExceptDates reads from it, while the except-date
        // methods below use the extension's done list instead.
        this.exceptions = exceptions;

    }

    @Override
    public List<ScheduleExcept> getExceptions() {
        return exceptions;
    }


    public void setPriority(int priority) {
        this.repeatCount = priority;
    }

    public int getPriority() {
        return repeatCount;
    }


    public void setTag(String tag) {
        this.repeatWeekNumber = tag;
    }


    public String getTag() {
        return repeatWeekNumber;
    }

    public String getName() {
        return repeatMonth;
    }

    public void setName(String name) {
        this.repeatMonth = name;
    }

    /**
     * 日程持续的秒数（duration 列）
     */
    public int getCount() {
        return duration;
    }

    public void setCount(int count) {
        // Negative counts are clamped to 0, so -5 stores 0; setDuration stores any value
        // unchanged.
        this.duration = count < 0 ? 0 : count;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public void addExceptDate(Date date) {
        // Stores the day offset from the base start time in the done list and skips duplicates.
        int exceptDays = CalendarUtils.daysBetween(super.getStartTime(), date);
        if (!getExtension().getDoneList().contains(exceptDays)) {
            getExtension().getDoneList().add(exceptDays);
        }
    }

    public void removeExceptDate(Date date) {
        int exceptDays = CalendarUtils.daysBetween(super.getStartTime(), date);
        if (getExtension().getDoneList().contains(exceptDays)) {
            // indexOf gives the position, so remove deletes by index instead of treating the day
            // offset itself as an index.
            getExtension().getDoneList().remove(getExtension().getDoneList().indexOf(exceptDays));
        }
    }

    public void clearExceptDates() {
        getExtension().getDoneList().clear();
    }

    public boolean hasExceptDates() {
        return getExtension().getDoneList().size() > 0;
    }

    public boolean isExceptDate(Date date) {
        int exceptDays = CalendarUtils.daysBetween(super.getStartTime(), date);
        return getExtension().getDoneList().contains(exceptDays);
    }

    @Override
    public List<Date> getExceptDates() {
        // Returns a new list holding each exception's date in order; a null exceptions list gives
        // an empty result.
        List<Date> result = new ArrayList<Date>();
        if (exceptions != null) {
            for (ScheduleExcept scheduleExcept : exceptions) {
                result.add(scheduleExcept.getExceptDate());
            }
        }
        return result;
    }

    public String getPlace() {
        return repeatYearDay;
    }

    public void setPlace(String place) {
        this.repeatYearDay = place;
    }
}
