/*
 * Adapts ImageModel to Glide's stream loading by turning each model into a GlideUrl and handing it
 * to a URL-to-stream loader. The Factory builds instances: build asks the GenericLoaderFactory for
 * that GlideUrl loader once, and every fetch from the instance reuses it.
 */
package com.zc.jxcrtech.android.config;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

/**
 * Streams an ImageModel from its URL.
 */
public class ImageModelLoader implements StreamModelLoader<ImageModel> {
    private final ModelLoader<GlideUrl, InputStream> urlLoader;

    ImageModelLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(ImageModel model, int width, int height) {
        // Width and height pass through untouched; an empty or null URL makes the GlideUrl
        // constructor throw IllegalArgumentException.
        return urlLoader.getResourceFetcher(new GlideUrl(model.getImageUrl()), width, height);
    }

    public static class Factory implements ModelLoaderFactory<ImageModel, InputStream> {
        @Override
        public ModelLoader<ImageModel, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new ImageModelLoader(factories.buildModelLoader(GlideUrl.class, InputStream.class));
        }

        /**
         * The loader holds no resources of its own, so there is nothing to release.
         */
        @Override
        public void teardown() {
        }
    }
}
