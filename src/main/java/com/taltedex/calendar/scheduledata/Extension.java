/*
 * Carries a schedule's extra data: category, identifiers, colour, countdown value, picture list,
 * and index lists for deleted, done and alarm entries, serialized by Gson under the annotated
 * names. Parceling writes the whole object with Java serialization and reads it back the same way.
 * toJsonString builds the JSON form and drops "sCID" when it is 0.
 */
package com.taltedex.calendar.scheduledata;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltedex.calendar.utils.GsonSingleInstance;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Extension implements Parcelable,Serializable {
    @SerializedName(value = "category")
    String category; // 分类
    @SerializedName(value = "sUUID")
    String uuid;
    @SerializedName(value = "sCID")
    long cid;

    @SerializedName(value = "scheduleColor")
    String scheduleColor = null;
    @SerializedName(value = "countdown")
    int countdown = 0; //倒数日
    /**
     * The lists start empty rather than null; setters store the list they are given, so later
     * changes by the caller show up here.
     */
    @SerializedName(value = "pics")
    List<String> pics = new ArrayList<>(); //图片
    @SerializedName(value = "delete")
    List<Integer> deleteList = new ArrayList<Integer>(); // 删除的
    @SerializedName(value = "done")
    List<Integer> doneList = new ArrayList<Integer>(); //完成日程

    @SerializedName(value = "alarmList")
    public List<Integer> alarmList = new ArrayList<>();

    public List<Integer> getAlarmList() {
        return alarmList;
    }

    public String getCategory() {
        return category;
    }

    public int getCountdown() {
        return countdown;
    }

    public List<Integer> getDeleteList() {
        return deleteList;
    }


    public List<Integer> getDoneList() {
        return doneList;
    }

    public List<String> getPics() {
        return pics;
    }

    public String getScheduleColor() {
        return scheduleColor;
    }

    public long getCid() {
        return cid;
    }

    public String getUuid() {
        return uuid;
    }


    public void setAlarmList(List<Integer> alarmList) {
        this.alarmList = alarmList;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setDeleteList(List<Integer> deleteList) {
        this.deleteList = deleteList;
    }

    public void setDoneList(List<Integer> doneList) {
        this.doneList = doneList;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setScheduleColor(String scheduleColor) {
        this.scheduleColor = scheduleColor;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the whole object as one Serializable and ignores the flags argument;
        // createFromParcel must read it back with readSerializable in the same way.
        parcel.writeSerializable(this);
    }

    public static final Creator<Extension> CREATOR = new Creator<Extension>() {
        @Override
        public Extension createFromParcel(Parcel parcel) {
            return (Extension) parcel.readSerializable();
        }

        @Override
        public Extension[] newArray(int i) {
            return new Extension[i];
        }
    };

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String toJsonString() {
        Gson gson = GsonSingleInstance.getGson();
        JsonElement jobj = gson.toJsonTree(this);

        // cid is a primitive long, so the tree always has an "sCID" number; 0 is treated as unset
        // and removed, so cid 0 gives JSON without sCID while cid 42 keeps it.
        JsonElement dr = jobj.getAsJsonObject().get("sCID");
        if (dr.getAsLong() == 0) {
            jobj.getAsJsonObject().remove("sCID");
        }

        return jobj.toString();
    }

}
