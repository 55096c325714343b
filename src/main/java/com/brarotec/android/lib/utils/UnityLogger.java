/*
 * Writes messages to logcat and mirrors each one to Unity through SendUnity under the keys
 * "InfoLog", "ErrorLog" or "RemoteLog", each prefixed with the logger tag. The shorter overloads
 * fill in defaults, with isLocalDebug set to true.
 */
package com.brarotec.android.lib.utils;

import android.util.Log;

import com.brarotec.android.lib.UnityAndroidBase;

public class UnityLogger {
    private static final String LOG_TAG = "BrarotecUnityLogger";
    private static final String UNITY_LOG_PREFIX = "[" + LOG_TAG + "] ";

    public static void TestInfo() {
        Info(LOG_TAG + "::TestInfo");
    }

    public static void TestError() {
        Error(LOG_TAG + "::TestError");
    }

    public static void Info(String text) {
        Info(text, true);
    }

    /**
     * isLocalDebug only controls the logcat copy; the Unity copy is sent every time.
     */
    public static void Info(String text, boolean isLocalDebug) {
        if (isLocalDebug) {
            Log.d(LOG_TAG, text);
        }

        UnityAndroidBase.SendUnity("InfoLog", UNITY_LOG_PREFIX + text);
    }

    public static void Error(String text) {
        Error(text, true);
    }

    public static void Error(String text, boolean isLocalDebug) {
        if (isLocalDebug) {
            Log.e(LOG_TAG, text);
        }

        UnityAndroidBase.SendUnity("ErrorLog", UNITY_LOG_PREFIX + text);
    }

    public static void Remote(String text) {
        Remote(text, null);
    }

    public static void Remote(String text, Exception e) {
        Remote(text, e, true);
    }

    /**
     * Sends a stack trace before the text: with no exception, a new Exception captures the
     * caller's stack and goes out as info; with one, its own trace goes out as an error.
     */
    public static void Remote(String text, Exception e, boolean isLocalDebug) {
        if (null == e) {
            UnityAndroidBase.SendUnity("InfoLog", UNITY_LOG_PREFIX + "Java Callstack:\n" + Log.getStackTraceString(new Exception()));
        }
        else {
            UnityAndroidBase.SendUnity("ErrorLog", UNITY_LOG_PREFIX + "Java Callstack:\n" + Log.getStackTraceString(e));
        }

        UnityAndroidBase.SendUnity("RemoteLog", UNITY_LOG_PREFIX + text);
    }
}
