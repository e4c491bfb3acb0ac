/*
 * Implementations supply the URL string that ImageModelLoader wraps in a GlideUrl.
 */
package com.zc.jxcrtech.android.config;

/**
 * An image on the server that Glide loads through ImageModelLoader.
 */
public interface ImageModel {
    String getImageUrl();
}
