package com.zc.jxcrtech.android.config;

import java.io.File;

/**
 * An image in a local file that Glide loads through ImageSourceLoader.
 */
public interface ImageSource {
    File getImageFile();
}
