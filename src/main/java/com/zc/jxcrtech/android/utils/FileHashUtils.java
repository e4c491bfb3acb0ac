/*
 * Hashes files with MD5 and turns byte counts and download counts into display text. The size
 * formatters share one unit table and divide by 1024 until the value fits, with formatProgressSize
 * picking the unit from the total so that both numbers of a progress text agree.
 */
package com.zc.jxcrtech.android.utils;

import android.content.Context;
import android.text.format.Formatter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/** File hashes and the size/count texts the screens show. */
public class FileHashUtils {
    /** Format of a download speed: one decimal. */
    public static final String SPEED_FORMAT = "%.1f";
    /**
     * Two decimals for sizes, e.g. "1.50MB".
     */
    private static final String SIZE_FORMAT = "%.2f";
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** Hex MD5 of a file's bytes, or null when it can't be read. */
    public static String getFileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the file, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; )
                digest.update(buf, 0, n);
            return Md5Util.hex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            // An unreadable or missing file gives null, so callers must check before comparing
            // hashes.
            return null;
        }
    }

    public static String getFileHash(String path) {
        return getFileMd5(path);
    }

    public static String formatSize(long size, boolean withUnit) {
        return formatSize(size, withUnit, SIZE_FORMAT);
    }

    /** size in bytes scaled to the largest unit that keeps it at or above 1. */
    public static String formatSize(long size, boolean withUnit, String format) {
        double value = size;
        int unit = 0;
        // Example: 1536 bytes divides once to 1.5, giving "1.50KB". Division stops at TB, and
        // values below 1024, including negatives, stay in bytes.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot whatever the device language.
        return String.format(Locale.US, format, value) + (withUnit ? UNITS[unit] : "");
    }

    public static String formatFileSize(long size, boolean withUnit) {
        return formatSize(size, withUnit);
    }

    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /** current in the unit of total, so "1.50/3.00MB" reads right. */
    public static String formatProgressSize(long current, long total, boolean withUnit) {
        double value = current;
        int unit = 0;
        // The loop divides total but only counts the steps; current gets the same number of
        // divisions. Example: 1572864 of 3145728 bytes divides twice, giving "1.50MB".
        for (double t = total; t >= 1024 && unit < UNITS.length - 1; t /= 1024, unit++)
            value /= 1024;
        return String.format(Locale.US, SIZE_FORMAT, value) + (withUnit ? UNITS[unit] : "");
    }

    /** A download count: as is below 10 000, else in ten-thousands ("1.2万"). */
    public static String formatCount(int count) {
        // Example: 12345 gives 1.2345, printed as "1.2万".
        return count < 10000 ? String.valueOf(count) : String.format(Locale.US, "%.1f万", count / 10000f);
    }
}
