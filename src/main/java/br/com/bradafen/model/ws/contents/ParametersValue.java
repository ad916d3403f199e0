/*
 * Process-wide parameter store kept entirely in static fields, so any code can write a value and
 * any later code can read it without holding an instance; the class is abstract and declares no
 * instance members. clear() resets every field: the strings and the FormAnswers list to null,
 * isScreenRotation and openInsideApp to false, and screenSwipeRefresh to true. That last value
 * differs from its implicit initial value of false before the first clear.
 */
package br.com.bradafen.model.ws.contents;

import java.io.Serializable;
import java.util.List;

public abstract class ParametersValue implements Serializable {

    public static String queryString;
    public static String text;
    public static String initialSearchForm;
    public static String formParameters;
    public static String actionConfirmation;
    public static String url;
    public static String userDefaultSearch;
    public static String screenRotation;
    public static String checkin;
    public static boolean screenSwipeRefresh;
    public static boolean isScreenRotation = false;
    public static String userAgent;
    public static List<FormAnswers> FormAnswers;
    public static boolean openInsideApp = false;

    public static String conferenceToken;
    public static String conferenceSessionId;
    public static String syncScreenTitle;

    public static void clear() {
        text = null;
        queryString = null;
        initialSearchForm = null;
        formParameters = null;
        actionConfirmation = null;
        url = null;
        userDefaultSearch = null;
        screenRotation = null;
        checkin = null;
        screenSwipeRefresh = true;
        isScreenRotation = false;
        userAgent = null;
        FormAnswers = null;
        syncScreenTitle = null;
        conferenceToken = null;
        conferenceSessionId = null;
        openInsideApp = false;
    }
}
