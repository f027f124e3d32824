// Stand-in for the Baidu location SDK's fix: built from the calendar.location setting (see LocationClient).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a fix parsed from a comma-separated setting, while the SDK's fix comes from the device's
 * satellite, cell or Wi-Fi positioning and its location server.
 */
public class BDLocation {

    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;
    private String street;
    private final List<Poi> poiList = new ArrayList<>();

    BDLocation() {
    }

    /**
     * Reads "lat,lon,province,city,district[,street[,poi]]"; a missing or unreadable setting gives
     * a fix at 0,0 with no address.
     */
    static BDLocation read(String setting, LocationClientOption option) {
        BDLocation location = new BDLocation();
        if (setting == null) {
            return location;
        }
        String[] parts = setting.split(",", -1);
        if (parts.length < 2) {
            return location;
        }
        try {
            location.latitude = Double.parseDouble(parts[0].trim());
            location.longitude = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            location.latitude = 0;
            location.longitude = 0;
            return location;
        }
        if (option.needAddress) {
            location.province = part(parts, 2);
            location.city = part(parts, 3);
            location.district = part(parts, 4);
            location.street = part(parts, 5);
        }
        String poi = part(parts, 6);
        // The list gets at most one name, taken from the setting, while the SDK can list several
        // nearby points.
        if (option.needPoiList && poi != null) {
            location.poiList.add(new Poi(poi));
        }
        return location;
    }

    private static String part(String[] parts, int index) {
        if (index >= parts.length || parts[index].trim().isEmpty()) {
            return null;
        }
        return parts[index].trim();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    /**
     * The setting names no surrounding region, so there is none.
     */
    public PoiRegion getPoiRegion() {
        return null;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
