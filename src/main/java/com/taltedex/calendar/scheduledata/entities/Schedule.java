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


    private static final long serialVersionUID = -850472324784623525L;

    @SerializedName("id")
    long scheduleId;

    @SerializedName("calendarId")
    long calendarId = 1;

    @SerializedName("calendarType")
    String calendarType = calendarTypeSolar;

    @SerializedName(value = "ownerId", alternate = {"owner"})
    long ownerId;

    @SerializedName("created")
    long created;
    @SerializedName("modified")
    long modified;

    @SerializedName("syncState")
    String syncState;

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

    long startTime;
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

    @SerializedName("devID")
    public long devId = -1;

    @SerializedName("serverUpdateTime")
    public long serverUpdateTime = -1;


    public Schedule() {

    }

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

    public Date getEndTime() {
        return endTime == 0 ? null : new Date(endTime);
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

    public void setCheckCompleted(boolean checkCompleted) {
        this.checkCompleted = checkCompleted;
        if (checkCompleted) {
            setExtensionNumber(0);
        }
    }

    public void clearCompletedDates() {
        getExtension().getCompletedDays().clear();
    }

    public void addCompletedDate(Date date) {
        int exceptDays = CalendarUtils.daysBetween(getStartDate(), date);
        if (!getExtension().getCompletedDays().contains(exceptDays)) {
            getExtension().getCompletedDays().add(exceptDays);
        }
    }

    public boolean hasCompletedDates() {
        return getExtension().getCompletedDays().size() > 0;
    }

    public Extension getExtension() {
        return extension;
    }

    public void setExtension(Extension extension) {
        this.extension = extension;
    }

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

    @Override
    public int getKind() {
        return kind;
    }

    @Override
    public void setKind(int kind) {
        this.kind = kind;
        if (kind != 0) {
            setExtensionNumber(0);
        }
    }


    public int getStatus() {
        return computeStatus(getStartDate(), new Date());

    }


    public int computeStatus(Date dateTime, Date now) {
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

    public void setExtensionNumber(int number) {
        getExtension().setNumber(number);
    }

    public long getExtensionId() {
        return getExtension().getId();
    }

    public void setExtensionId(long id) {
        getExtension().setId(id);
    }

    public String getExtensionText() {
        return getExtension().getText();
    }

    public void setExtensionText(String text) {
        getExtension().setText(text);
    }

    public int getExtensionCount() {
        return getExtension().getCount();
    }

    public String getExtensionName() {
        return getExtension().getName();
    }

    public void setExtensionName(String name) {
        getExtension().setName(name);
    }

    public String getExtensionKey() {
        return getExtension().getKey();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Schedule> CREATOR = new Parcelable.Creator<Schedule>() {
        public Schedule createFromParcel(Parcel in) {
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

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setLabel(String label) {

        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getTimeZone() {
        if (timeZone == null) {
            timeZone = "Asia/Shanghai";
        }
        return timeZone;
    }

    @Override
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public void setStartDate(Date startDate) {
        if (getStatus() == 0) {
            setExtensionNumber(0);
        }
        super.setStartDate(startDate);
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setExceptions(List<ScheduleExcept> exceptions) {
        this.exceptions = exceptions;

    }

    @Override
    public List<ScheduleExcept> getExceptions() {
        return exceptions;
    }


    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return priority;
    }


    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }


    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void setCount(int count) {
        this.count = count < 0 ? 0 : count;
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
        int exceptDays = CalendarUtils.daysBetween(getStartDate(), date);
        if (!getExtension().getExceptDays().contains(exceptDays)) {
            getExtension().getExceptDays().add(exceptDays);
        }
    }

    public void removeExceptDate(Date date) {
        int exceptDays = CalendarUtils.daysBetween(getStartDate(), date);
        if (getExtension().getExceptDays().contains(exceptDays)) {
            getExtension().getExceptDays().remove(getExtension().getExceptDays().indexOf(exceptDays));
        }
    }

    public void clearExceptDates() {
        getExtension().getExceptDays().clear();
    }

    public boolean hasExceptDates() {
        return getExtension().getExceptDays().size() > 0;
    }

    public boolean isExceptDate(Date date) {
        int exceptDays = CalendarUtils.daysBetween(getStartDate(), date);
        return getExtension().getExceptDays().contains(exceptDays);
    }

    @Override
    public List<Date> getExceptDates() {
        List<Date> result = new ArrayList<Date>();
        if (exceptions != null) {
            for (ScheduleExcept scheduleExcept : exceptions) {
                result.add(scheduleExcept.getExceptDate());
            }
        }
        return result;
    }

    @Override
    public String getPlace() {
        return place;
    }

    @Override
    public void setPlace(String place) {
        this.place = place;
    }
}
