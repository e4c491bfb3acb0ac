/*
 * Glide bitmap transformation that draws the source at its own size as a rounded rectangle onto a
 * pooled or new ARGB_8888 bitmap. The corner radius is converted from dp to pixels once, in the
 * constructor. The cache id carries that pixel value, so different radii are cached separately.
 * outWidth and outHeight are ignored.
 */
package com.zc.jxcrtech.android.view.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Rounds an image's corners by a radius in dp. */
public class CornerTransformation extends BitmapTransformation {
    private final float radius;

    public CornerTransformation(Context context, int radiusDp) {
        super(context);
        // Pixels are dp times the screen density: 8 dp on a density-3 screen gives 24 px.
        radius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null)
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // The rectangle covers the whole bitmap from 0,0, so the shader maps source pixels one to
        // one; only the areas outside the rounded corners are left unpainted.
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // For example "CornerTransformation24.0" for 24 px, so the same dp value on screens of
        // different density produces different ids.
        return "CornerTransformation" + radius;
    }
}
