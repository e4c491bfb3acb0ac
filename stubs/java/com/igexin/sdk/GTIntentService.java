// Stand-in for Getui's GTIntentService (not served): dispatches a delivered message to the app's callbacks.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {
    static final String EXTRA_MESSAGE = "gt_message";

    public GTIntentService() { super("GTIntentService"); }

    @Override
    protected void onHandleIntent(Intent intent) {
        Object msg = intent == null ? null : intent.getSerializableExtra(EXTRA_MESSAGE);
        if (msg instanceof GTTransmitMessage) onReceiveMessageData(this, (GTTransmitMessage) msg);
        else if (msg instanceof GTCmdMessage) onReceiveCommandResult(this, (GTCmdMessage) msg);
    }

    /**
     * The real SDK calls this, onReceiveClientId and onReceiveOnlineState as its service reports
     * them; this stub never calls any of them.
     */
    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage msg);
}
