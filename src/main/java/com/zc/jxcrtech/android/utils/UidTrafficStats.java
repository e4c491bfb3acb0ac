/*
 * Counts network bytes for one uid, or for the device's mobile data. Both queries try
 * NetworkStatsManager first and add received and sent bytes. They fall back to TrafficStats when
 * the manager is missing, throws, or reports zero. The mobile queries pass the SIM's IMSI from
 * PhoneUtils as the subscriber id, or null when none can be read. The single shared instance holds
 * no state.
 */
package com.zc.jxcrtech.android.utils;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.text.TextUtils;

import com.x91tec.appshelf.components.InstalledAppsProvider;

/**
 * Traffic counts from the system: NetworkStatsManager from Android 6 (needs usage access), else,
 * or when it gives nothing, TrafficStats.
 */
public class UidTrafficStats {
    private static final UidTrafficStats INSTANCE = new UidTrafficStats();

    public static UidTrafficStats getInstance() {
        return INSTANCE;
    }

    /** Bytes received and sent by one uid over mobile and Wi-Fi, as counted so far. */
    public long getUidTraffic(int uid) {
        // The context comes from InstalledAppsProvider, not from the caller.
        Context context = InstalledAppsProvider.getAppContext();
        NetworkStatsManager manager = statsManager(context);
        if (manager != null) {
            try {
                // Both queries cover the time from 0 to now, so every bucket the system still
                // keeps is counted; the Wi-Fi query passes "" as the subscriber id.
                long total = sum(manager.queryDetailsForUid(ConnectivityManager.TYPE_MOBILE, subscriberId(context), 0, System.currentTimeMillis(), uid))
                        + sum(manager.queryDetailsForUid(ConnectivityManager.TYPE_WIFI, "", 0, System.currentTimeMillis(), uid));
                // A total of 0 is treated as no data, so a uid that truly sent nothing also falls
                // through to TrafficStats.
                if (total > 0)
                    return total;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // TrafficStats reports a negative value when it can't count; positive() turns that into 0,
        // so the result is never negative.
        return positive(TrafficStats.getUidRxBytes(uid)) + positive(TrafficStats.getUidTxBytes(uid));
    }

    /** The device's mobile bytes since start (TrafficStats: since boot). */
    public long getMobileTraffic(Context context, long start) {
        NetworkStatsManager manager = statsManager(context);
        if (manager != null) {
            try {
                NetworkStats.Bucket bucket = manager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE,
                        subscriberId(context), start, System.currentTimeMillis());
                // If the bucket is null or its bytes add up to 0, the code falls back to
                // TrafficStats, which ignores start and counts from boot.
                if (bucket != null && bucket.getRxBytes() + bucket.getTxBytes() > 0)
                    return bucket.getRxBytes() + bucket.getTxBytes();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return positive(TrafficStats.getMobileRxBytes()) + positive(TrafficStats.getMobileTxBytes());
    }

    /** The system's per-network counts (Android 6 on), null where there are none. */
    private static NetworkStatsManager statsManager(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE) : null;
    }

    private static long sum(NetworkStats stats) {
        long total = 0;
        if (stats == null)
            return 0;
        // A single Bucket is refilled by each getNextBucket call, so its bytes must be added
        // before the next call.
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        while (stats.hasNextBucket()) {
            stats.getNextBucket(bucket);
            total += bucket.getRxBytes() + bucket.getTxBytes();
        }
        // The stats are closed once every bucket has been read; the null case returns early and
        // has nothing to close.
        stats.close();
        return total;
    }

    private static String subscriberId(Context context) {
        String imsi = PhoneUtils.getImsi(context);
        // An empty IMSI becomes null, so the query gets no subscriber id instead of an empty one.
        return TextUtils.isEmpty(imsi) ? null : imsi;
    }

    private static long positive(long bytes) {
        return Math.max(0, bytes);
    }
}
