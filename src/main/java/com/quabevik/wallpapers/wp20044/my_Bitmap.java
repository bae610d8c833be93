/*
 * Decodes a drawable resource into a bitmap that exactly fills a target size by cropping the
 * centre. The constructor first reads only the image bounds and picks a power-of-two sample size
 * with calculateInSampleSize, using the target size and the estimated free heap. It then decodes,
 * and createScaledBitmap cuts out the central region with the target's aspect ratio and scales it.
 * free recycles the result.
 */
package com.quabevik.wallpapers.wp20044;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class my_Bitmap {
	
	int maxWidth = 0;
	int maxHeight = 0;
	Bitmap bitmap = null;
	private Context context;
	
	my_Bitmap(Context _context, int _resId, int _maxWidth, int _maxHeight) {
		context = _context;
		maxWidth = _maxWidth;
		maxHeight = _maxHeight;
		
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		
		// RGB_565 stores 2 bytes per pixel, which is the factor of 2 in the memory estimates
		// below.
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		BitmapFactory.decodeResource(context.getResources(), _resId, options);

		// Calculate inSampleSize
		options.inSampleSize = my_Bitmap.calculateInSampleSize(options, maxWidth, maxHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		final Bitmap tbitmap = BitmapFactory.decodeResource(context.getResources(), _resId, options);
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();

		// Continuing that example, the 2000x1500 decode has a wider ratio than 1440x1280, so the
		// else branch scales by 1280/1500 ≈ 0.853 and crops 1687x1500 starting at x = 156.
		bitmap = createScaledBitmap(tbitmap, maxWidth, maxHeight);

		// createBitmap can return its source unchanged, so only a separate intermediate bitmap is
		// recycled.
		if (tbitmap != bitmap)
			tbitmap.recycle();
		System.gc();
	}
	
	public static int calculateInSampleSize(BitmapFactory.Options options, int _maxWidth, int _maxHeight) {

	    // Density-scaled height and width of image
	    final int height;
	    final int width;
	    
	    // Resource decoding scales by target over source density; a 160-dpi drawable on a 320-dpi
	    // screen has a factor of 2.
	    final float densityKoeff = (float) options.inTargetDensity / (float) options.inDensity;
	    
	    height = (int) (options.outHeight * densityKoeff);
	    width = (int) (options.outWidth * densityKoeff);

	    int inSampleSize = 1;
	    
	    if ((height > _maxHeight) || (width > _maxWidth)) {
	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;
	        
			Runtime rt = Runtime.getRuntime();
			long totalMemory = rt.totalMemory();
			long freeMemory = rt.freeMemory();
			long maxMemory = rt.maxMemory();

			// Heap still available: the maximum heap minus what is in use (total minus free).
			long result = maxMemory - totalMemory + freeMemory;
			// The final bitmap needs, for 1440x1280 at 2 bytes, 3,686,400 bytes; half of what then
			// remains is allowed for the decode.
			long deltaForResultBitmap = _maxWidth * _maxHeight * 2; 
			long maxAvailableMemory = (result - deltaForResultBitmap)/2;

			long memoryFact = (height * width)/(long) Math.pow(inSampleSize, 2) * 2;
			// Doubles the sample size while the decode would not fit, or while half the sampled
			// image still exceeds both targets. For 4000x3000 against 1440x1280 the size becomes 2
			// and stops there, since 750 is not above 1280.
			while ((memoryFact > maxAvailableMemory) || 
					(((halfHeight / inSampleSize) > _maxHeight) && 
					((halfWidth / inSampleSize) > _maxWidth))){
				inSampleSize *= 2;
				memoryFact = (height * width)/(long) Math.pow(inSampleSize, 2) * 2;
			}
	    }
	    return inSampleSize;
	}
	
	public static Bitmap createScaledBitmap(Bitmap _bitmap, int _maxWidth, int _maxHeight) {

		if (_bitmap == null) 
			return null;
		int _currentWidth = _bitmap.getWidth();
		int _currentHeight = _bitmap.getHeight();
		
		
		int _newWidth, _newHeight;
		float _scale;
		
		float _currentRatio = (float) _currentWidth/ (float) _currentHeight;
		float _displayRatio = (float) _maxWidth / (float) _maxHeight;
		
		int _deltaX = 0;
		int _deltaY = 0;
		if (_currentRatio < _displayRatio) {
			_scale= (float) _maxWidth /(float) _currentWidth;		
			_newWidth = _currentWidth;
			_newHeight = (int) (_maxHeight / _scale);
			_deltaY = (_currentHeight - _newHeight)/2; 
		} else {
			_scale = (float) _maxHeight /(float) _currentHeight; 
			_newWidth = (int) (_maxWidth / _scale);
			_newHeight = _currentHeight;
			_deltaX = (_currentWidth - _newWidth)/2;
		}
		
		Matrix _matrix = new Matrix();
		_matrix.postScale(_scale, _scale);
		
		// to prevent negative offset
		if (_deltaX < 0) 
			_deltaX = 0;
		if (_deltaY < 0) 
			_deltaY = 0;
		
		// The crop rectangle is clamped so it never extends past the source bitmap.
		if ((_deltaX + _newWidth) > _bitmap.getWidth()) 
			_newWidth = _bitmap.getWidth() - _deltaX;
		if ((_deltaY + _newHeight )> _bitmap.getHeight()) 
			_newHeight = _bitmap.getHeight() - _deltaY;

		// filter = true
		return Bitmap.createBitmap(_bitmap, _deltaX, _deltaY, _newWidth, _newHeight, _matrix, true);
	}

	public int getWidth() {
		// Gives 0 when there is no usable bitmap, whether never made or already freed.
		return ((bitmap == null) || (bitmap.isRecycled())) ? 0 : bitmap.getWidth();
	}

	public int getHeight() {
		return ((bitmap == null) || (bitmap.isRecycled())) ? 0 : bitmap.getHeight();
	}
	
	public void free() {
		if ((bitmap != null) && !(bitmap.isRecycled())) {
			bitmap.recycle();
		}
		// Clearing the field makes later calls and the wallpaper's draw check treat this object as
		// empty.
		bitmap = null;
		System.gc();
	}
}
