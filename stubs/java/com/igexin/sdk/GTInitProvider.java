// Stand-in for the Getui SDK's start-up at process start (not served): the SDK's manifest part sets
// GTServiceManager.context before any screen runs; this provider does that here.
package com.igexin.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class GTInitProvider extends ContentProvider {
    @Override public boolean onCreate() { GTServiceManager.context = getContext().getApplicationContext(); return true; }
    @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
