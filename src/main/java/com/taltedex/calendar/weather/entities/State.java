/*
 * String constants for status results: missing user, wrong password, already existing, OK, login
 * required and unknown error, plus two short codes.
 */
package com.taltedex.calendar.weather.entities;

public interface State {

    String NO_USER = "nouser";

    String WRONG_PASSWORD = "wrongpass";

    String EXIST = "exist";

    String OK = "OK";

    String NEED_LOGIN = "needlogin";

    String UNKNOWN_ERROR = "unknownerror";

    String NO_USER_GOOGLE = "nousergoogle";

    String TE_CODE = "te";

    String GE_CODE = "ge";

}
