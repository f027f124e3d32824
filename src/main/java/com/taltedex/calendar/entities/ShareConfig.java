/*
 * Share settings, disabled by default; only title has no default and starts null.
 */
package com.taltedex.calendar.entities;

public class ShareConfig {
    public boolean enabled = false;
    public String title;

    public String content = "";
    public String url = "";
    public String imageUrl = "";
}
