/*
 * Plugs custom settings into Glide: registerComponents lets it load ImageModel and ImageSource
 * values as InputStreams through their loader factories, and applyOptions sets the view tag id,
 * the decode format and both cache sizes from CacheConfig while Glide is being built.
 */
package com.zc.jxcrtech.android.config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.zc.jxcrtech.android.R;

import java.io.InputStream;

public class ImageLoadingConfiguration implements GlideModule {

    @Override
    public void registerComponents(Context context, Glide registry) {
        registry.register(ImageModel.class, InputStream.class,
                new ImageModelLoader.Factory());
        registry.register(ImageSource.class, InputStream.class,
                new ImageSourceLoader.Factory());
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Glide then keeps its request on views under this id, which leaves the view's plain
        // setTag free for other use.
        ViewTarget.setTagId(R.id.tag_image);
        //设置解码格式
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        //内存缓存
        builder.setMemoryCache(new LruResourceCache(CacheConfig.memoryCacheSize()));
        //磁盘缓存
        builder.setDiskCache(new DiskLruCacheFactory(CacheConfig.cacheDir(2), (int) CacheConfig.cacheSize(2)));
    }
}
