package com.x91tec.appshelf.components;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the maker's base framework (com.x91tec.appshelf, not published): holds the running
 * Application so that code without a Context can reach it.
 */
public class InstalledAppsProvider {
    private static final InstalledAppsProvider INSTANCE = new InstalledAppsProvider();
    private static Application application;

    public static InstalledAppsProvider getInstance() {
        return INSTANCE;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getAppContext() {
        return application == null ? null : application.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public void register(Application app) {
        application = app;
    }

    public void unregister(Application app) {
        if (application == app)
            application = null;
    }
}
