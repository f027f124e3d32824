/*
 * Callback for a life-services load: success gives all service items plus child titles, and
 * failure carries no detail.
 */
package com.taltedex.calendar.lifeServices.listener;

import com.taltedex.calendar.lifeServices.entities.LifeServicesItem;

import java.util.List;

public interface LIfeResultListener {
    void onSuccess(List<LifeServicesItem> allServices, List<String> childTitles);

    void onFailure();
}
