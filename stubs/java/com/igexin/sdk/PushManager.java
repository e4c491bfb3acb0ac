// Stand-in for Getui's PushManager (not served): no push server; keeps the registered services and hands
// a message given to deliver() to the registered GTIntentService.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import java.io.Serializable;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<? extends Service> serviceClass;
    private Class<? extends GTIntentService> intentServiceClass;

    public static PushManager getInstance() { return INSTANCE; }

    public void initialize(Context context, Class<? extends Service> service) {
        GTServiceManager.context = context.getApplicationContext();
        serviceClass = service;
        context.startService(new Intent(context, service));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentServiceClass = service;
    }

    /**
     * Nothing is sent here. The result is true only after initialize has run and when both ids are
     * non-null, whereas the real SDK reports the action to its server.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return serviceClass != null && taskId != null && messageId != null;
    }

    /** Hands a message (GTTransmitMessage or GTCmdMessage) to the registered intent service; false if none. */
    public boolean deliver(Context context, Serializable message) {
        if (intentServiceClass == null) return false;
        context.startService(new Intent(context, intentServiceClass).putExtra(GTIntentService.EXTRA_MESSAGE, message));
        return true;
    }
}
