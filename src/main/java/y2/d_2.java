package y2;

import android.graphics.Bitmap;

/**
 * A {@link c} implementation that keeps no bitmaps: each request creates a new one, a handed back one is recycled.
 */
public class d_2 implements c
{
	
	@Override
	public final void b()
	{
		// Do nothing.
	}
	
	@Override
	public final void a(int value)
	{
		// Do nothing.
	}
	
	@Override
	public final Bitmap c(int width, int height, Bitmap.Config config)
	{
		// A new bitmap every time, because nothing is kept for reuse.
		return Bitmap.createBitmap(width, height, config);
	}
	
	@Override
	public void d(Bitmap bitmap)
	{
		// Recycled right away, so the caller can't draw or read it afterwards.
		bitmap.recycle();
	}
	
	@Override
	public final Bitmap e(int width, int height, Bitmap.Config config)
	{
		return Bitmap.createBitmap(width, height, config);
	}
	
}
