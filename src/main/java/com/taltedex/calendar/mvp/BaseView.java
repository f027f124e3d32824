/*
 * Generic view contract through which a view is handed its presenter of type T.
 */
package com.taltedex.calendar.mvp;

public interface BaseView<T> {

    /**
     * 添加presenter
     */
    void setPresenter(T presenter);


}
