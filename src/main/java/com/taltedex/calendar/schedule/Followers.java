/*
 * Holds a follower list read from a JSON reply. load fills the array and a count, the index-based
 * getters read one entry's "head", "n" or "u" field, delete drops one entry, and toJson writes
 * count and array back out. The count is the reply's value until delete sets it to the array
 * length.
 */
package com.taltedex.calendar.schedule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Followers {

    int count = 0;

    JSONArray followers;

    int size = 0;

    public int getCount() {
        return count;
    }

    /**
     * size is refreshed only while followers is set, so it stays 0 until load succeeds.
     */
    public int getSize() {

        if(followers != null ) {
            size = followers.length();
        }

        return size;
    }

    /**
     * If the entry at index can't be read as an object, the exception is swallowed and "" is
     * returned. getName and getUid follow the same rule, and getUid returns 0.
     */
    public String getHead(int index) {
        if(followers == null ) return "";
        String head = "";
        try {
            JSONObject json = followers.getJSONObject(index);
            head = json.optString("head");
        } catch (JSONException e) {
        }
        return head;
    }


    public String getName(int index) {
        if(followers == null ) return "";
        String name = "";
        try {
            JSONObject json = followers.getJSONObject(index);
            name = json.optString("n");
        } catch (JSONException e) {
        }
        return name;
    }

    /**
     * Rebuilds the array without the entry at index. An out-of-range index copies every entry, but
     * count still becomes the new length.
     */
    public void delete(int index) {
        if(followers == null ) return;

        JSONArray tmp = new JSONArray();

        for(int i = 0; i < followers.length(); i++) {
            if(i == index) continue;
            try {
                tmp.put(followers.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        followers = tmp;

        count = followers.length();

    }

    public long getUid(int index) {
        if(followers == null ) return 0;

        long uid = 0;

        try {
            JSONObject json = followers.getJSONObject(index);
            uid = json.optLong("u");
        } catch (JSONException e) {
        }

        return uid;
    }

    public void load(String respond) {
        try {
            // On a JSON error the previous array and count are kept.
            JSONObject json = new JSONObject(respond);
            followers = json.getJSONArray("followers");
            count = json.optInt("count");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("count", count);
            json.put("followers", followers);
        } catch (JSONException e) {
        }
        return json.toString();
    }
}
