/*
 * Hashes a string through Utils.Md5 and hex-encodes digest bytes for FileHashUtils.
 */
package com.zc.jxcrtech.android.utils;

import com.zc.jxcrtech.android.util.Utils;

/** MD5 of a string, as lowercase hex. */
public class Md5Util {

    public static String md5(String text) {
        return Utils.Md5(text);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes)
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
