/*
 * A Serializable holder used in two ways: category entries fill typeName and typeId, while search
 * results fill title, dreamId and description. Because it is Serializable, a whole instance can
 * travel as the "newDream" intent extra that DreamDetailsActivity reads back.
 */
package com.taltedex.calendar.lifeServices;

import java.io.Serializable;

public class DreamInfo implements Serializable {
    private String typeName;  //周公解梦类型名称
    private int typeId;       //类型id

    private String title; //梦见的标题（梦见女人等）
    private String dreamId;//周公解梦详情id
    private String description;//梦的描述

    /**
     * Returns typeName; this getter is named differently from setTypeName.
     */
    public String getType() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDreamId() {
        return dreamId;
    }

    public void setDreamId(String dreamId) {
        this.dreamId = dreamId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
