package com.x91tec.appshelf.components.launch;

import android.content.Context;
import android.content.ServiceConnection;
import android.util.SparseArray;

/**
 * Stand-in for the maker's base framework (com.x91tec.appshelf, not published): keeps the service
 * connections it bound under an id, so that they can be unbound by that id.
 */
public class AppLaunchManager {
    private static final SparseArray<ServiceConnection> CONNECTIONS = new SparseArray<>();

    public static void bindService(int id, ServiceConnection connection) {
        CONNECTIONS.put(id, connection);
    }

    public static void unbindService(Context context, int id) {
        ServiceConnection connection = CONNECTIONS.get(id);
        if (connection != null) {
            CONNECTIONS.remove(id);
            context.unbindService(connection);
        }
    }
}
