/*
 * Draws a thin anti-aliased outline circle in the light_green resource colour on a white
 * background. The single Paint made in the constructor is set up again on every onDraw pass.
 * getMetrics reads the default display's metrics.
 */
package com.zc.jxcrtech.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.zc.jxcrtech.android.R;

/**    
 * <p>Title：圆</p>  
 */
public class CircleCustomView extends View {
    /**
     * Reused across draws so onDraw does not allocate a Paint on every frame.
     */
    private final   Paint  paint;


	@SuppressLint("WrongCall")
	@SuppressWarnings("deprecation")
	public CircleCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }



    @SuppressLint("DrawAllocation") 
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //设置背景色
        canvas.drawColor(Color.WHITE);
        paint.setAntiAlias(true);
        //设置画笔颜色 和属性
        paint.setColor(getResources().getColor(R.color.light_green));
        paint.setStyle(Style.STROKE);
        // The outline is one pixel wide. The drawCircle call that follows uses integer halves of
        // width and height as the centre and half the width as the radius. A 101×60 view gets
        // centre (50,30) and radius 50, so the circle is cut off at the top and bottom whenever
        // the height is less than the width.
        paint.setStrokeWidth(1);
        //画圆
        canvas.drawCircle(getWidth()/2,getHeight()/2,getWidth()/2,paint);
    }


    /**
     * Fills a new DisplayMetrics from the WindowManager's default display and returns it.
     */
    private DisplayMetrics getMetrics(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        return metric;
    }

}
