/*
 * Adapts ImageSource to Glide's stream loading by handing each model's File to a file-to-stream
 * loader. The Factory builds instances: build asks the GenericLoaderFactory for that File loader
 * once, and every fetch from the instance reuses it.
 */
package com.zc.jxcrtech.android.config;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.File;
import java.io.InputStream;

/**
 * Streams an ImageSource from its local file.
 */
public class ImageSourceLoader implements StreamModelLoader<ImageSource> {
    private final ModelLoader<File, InputStream> fileLoader;

    ImageSourceLoader(ModelLoader<File, InputStream> fileLoader) {
        this.fileLoader = fileLoader;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(ImageSource model, int width, int height) {
        // The file returned by the model is passed on as it is, and the size hints pass through
        // untouched.
        return fileLoader.getResourceFetcher(model.getImageFile(), width, height);
    }

    public static class Factory implements ModelLoaderFactory<ImageSource, InputStream> {
        @Override
        public ModelLoader<ImageSource, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new ImageSourceLoader(factories.buildModelLoader(File.class, InputStream.class));
        }

        /**
         * The loader holds no resources of its own, so there is nothing to release.
         */
        @Override
        public void teardown() {
        }
    }
}
