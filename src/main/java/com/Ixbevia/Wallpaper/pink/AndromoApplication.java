/*
 * Stores the application context in a static field as the process's Application is created, so
 * static helpers can reach resources and services; getAppContext() returns null until onCreate has
 * run.
 */
package com.Ixbevia.Wallpaper.pink;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has none of its own, such as the static checks and
 * the content provider's messages.
 */
public class AndromoApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
