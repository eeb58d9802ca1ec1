/*
 * Draws the image clipped to a circle in the view's top-left corner, with a diameter equal to the
 * shorter side of the view, for bitmap and solid-color drawables. Other drawables fall back to
 * ImageView's normal drawing.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView
{
	private BitmapShader shader;
	private Matrix m;
	private Paint p;
	private Bitmap bitmap;
	
	public RoundCornerImageView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		m = new Matrix();
		p = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * Bitmap drawables yield their own bitmap, and color drawables are painted into a new bitmap
	 * the size of their bounds; null and any other type give null.
	 */
	private Bitmap toBitmap(Drawable drawable) 
	{
		if (drawable == null) 
		{
            return null;
        }
		else if (drawable instanceof BitmapDrawable) 
		{
            return ((BitmapDrawable) drawable).getBitmap();
        } 
		else if(drawable instanceof ColorDrawable)
		{
			Rect bounds=drawable.getBounds();
			int width = bounds.right - bounds.left;
			int height = bounds.bottom - bounds.top;
			int color=((ColorDrawable)drawable).getColor();
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas=new Canvas(bitmap);
			canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
			return bitmap;
		}
		else 
		{
			return null;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
	    Bitmap bitmap = toBitmap(getDrawable());
	    if (bitmap != null) 
	    {
	        int width = Math.min(getWidth(), getHeight());
	        // A new shader is built only on the first draw, or when the drawable's bitmap is no
	        // longer equal to the cached one.
	        if(null==shader||!bitmap.equals(this.bitmap))
	        {
		        this.bitmap=bitmap;
		        shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
	        }
	        if(null!=shader)
	        {
		        // Scaling is done per axis, so the image is stretched, not cropped: a 200x100 view
		        // with a 50x80 bitmap gives width 100, scaleX 2 and scaleY 1.25, filling a circle
		        // centered at (50, 50) with radius 50.
		        float scaleX = width * 1.0f / bitmap.getWidth();
		        float scaleY = width * 1.0f / bitmap.getHeight();
		    	m.setScale(scaleX, scaleY);
		    	shader.setLocalMatrix(m);
	        }
	        p.setShader(shader);
	 
	         float cx = width / 2.0f;
	         canvas.drawCircle(cx, cx, cx, p);
	     } 
	     else 
	     {
	         super.onDraw(canvas);
	     }
	}
}
