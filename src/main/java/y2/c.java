package y2;

import android.graphics.Bitmap;

/**
 * Source of bitmaps of a given size and configuration, to which bitmaps no longer needed are handed back.
 */
public interface c
{
	
	void a(int value);
	
	void b();
	
	Bitmap c(int width, int height, Bitmap.Config config);
	
	/**
	 * A caller must not use the bitmap after passing it here.
	 */
	void d(Bitmap bitmap);
	
	Bitmap e(int width, int height, Bitmap.Config config);
	
}
