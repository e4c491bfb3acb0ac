/*
 * A LayerDrawable that also declares Serializable; it passes the layer array straight to
 * LayerDrawable, which draws layers in array order.
 */
package com.zc.jxcrtech.android.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.io.Serializable;

/**    
 * <p>Title:MyLayerDrawable.java</p>  
 * <p>Title：图片层叠对象</p>   
 */
public class MyLayerDrawable extends LayerDrawable implements Serializable {
	private static final long serialVersionUID = -6017745097184186358L;

	public MyLayerDrawable(Drawable[] layers) {
		super(layers);
	}
}
