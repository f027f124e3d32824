/*
 * Declares one no-argument start hook for presenters to implement.
 */
package com.taltedex.calendar.mvp;

public interface BasePresenter {
    void start();
}
