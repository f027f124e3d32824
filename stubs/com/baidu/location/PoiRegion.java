// Stand-in for the Baidu location SDK's region around a fix.
package com.baidu.location;

public class PoiRegion {

    private final String name;

    PoiRegion(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
