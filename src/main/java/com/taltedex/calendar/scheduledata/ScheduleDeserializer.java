/*
 * Builds a Schedule from JSON: Gson reads the ordinary fields, then the "extend" member, which is
 * a string, is passed as is to setExtensionJson.
 */
package com.taltedex.calendar.scheduledata;

import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ScheduleDeserializer implements JsonDeserializer<Schedule> {

    @Override
    public Schedule deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // A fresh Gson without this adapter reads the plain fields; deserializing through the
        // context with the same type would call this method again.
        Gson gson = new Gson();
        Schedule schedule = gson.fromJson(jsonElement, Schedule.class);
        JsonElement extension = jsonElement.getAsJsonObject().get("extend");
        // When "extend" is JSON null, the extension is left as Gson set it.
        if (extension != null && extension.isJsonNull() == false) {
            schedule.setExtensionJson(extension.getAsString());
        }
        return schedule;
    }
}
