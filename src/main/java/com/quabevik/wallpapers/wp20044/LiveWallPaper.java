/*
 * Shows a chosen background image as a live wallpaper that pans sideways with the home screen's
 * scroll offset. onSurfaceChanged works out a drawing width wider than the screen (except in
 * preview), reads the selected image index from the "LIVE_PREFS" preferences, and loads a scaled
 * bitmap through my_Bitmap. drawFrame locks the canvas and draw shifts that bitmap left by
 * deltaWidth times the latest x offset. iteration counts calls and, on every 26th, rereads the
 * preference, rebuilding the bitmap through onSurfaceChanged when the index has changed;
 * my_Adapter writes that index.
 */
package com.quabevik.wallpapers.wp20044;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class LiveWallPaper extends AnimationWallpaper {	
	@Override
    public Engine onCreateEngine() {
        return new WallPaperEngine();
    }
	
	class WallPaperEngine extends AnimationEngine {

		int _currentFrame = 0;
		/**
		 * iteration rechecks the preference once _currentFrame passes this value, so every 26
		 * calls.
		 */
		int _refreshCounter = 25;
		int _currentImage = 0;
		private int _currentWidth;
		private int _currentHeight;
		private int _currentFormat;
		private SurfaceHolder _currentSurfaceHolder;
		private my_Bitmap _bitmap = null;
		
		final String prefName = "LIVE_PREFS";
		
		
        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
        	super.onCreate(surfaceHolder);
        	setTouchEventsEnabled(true);
        }
        
		@Override
		public void onDestroy() {
			if (_bitmap != null)
				_bitmap.free();
			super.onDestroy();
		}
		
		int deltaWidth;
		int width;
		int height;
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {

			_currentSurfaceHolder = holder;
			_currentFormat = format;
			_currentWidth = width;
			_currentHeight = height;
			
			deltaWidth = 0;
			this.height = height;
			 
			if (isPreview()) {
				this.width = width;
			} else {
				// Portrait doubles the width, so 720x1280 gives a 1440-pixel bitmap that can slide
				// 720 pixels. Landscape widens by half, so 1280x720 gives 1920 pixels and a
				// 640-pixel slide.
				if (height > width) {
					this.width = 2 * width;
					deltaWidth = width;
				} else {
					this.width = (int) (1.5 * width);
					deltaWidth = width / 2; 
				}
			}
		
			
			// The old bitmap is released before the new one is decoded, so both are never held at
			// once.
			if (_bitmap != null)
				_bitmap.free();
			
			int _bRes = 0;
			
			int _bNum = getPhotoNumber();
			_currentImage = _bNum;
			
			// An index outside 0..3 leaves _bRes at 0, so no bitmap is loaded. The freed one has
			// already cleared its bitmap, so draw paints nothing.
			switch (_bNum) {
			case 0: _bRes = R.drawable.background1; break;
			case 1: _bRes = R.drawable.background2; break;
			case 2: _bRes = R.drawable.background3;	break;
			case 3: _bRes = R.drawable.background4;	break;
			}
			
			if (_bRes  > 0)
				_bitmap = new my_Bitmap(LiveWallPaper.this.getApplicationContext(), _bRes, this.width,  this.height);
							
			super.onSurfaceChanged(holder, format, width, height);			
		}
		


        float offsetX;
        float offsetY;
        
        /**
         * Only the x offset is used later, by draw; it runs from 0 at the leftmost page to 1 at
         * the rightmost.
         */
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {

        	offsetX = xOffset;
        	offsetY = yOffset;
        	super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);        
        }
		
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            if (WallpaperManager.COMMAND_TAP.equals(action)) {
            }
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }		
		
		@Override
		protected void drawFrame() {
	        SurfaceHolder holder = getSurfaceHolder();
	        
			Canvas c = null;
		    try {
		        c = holder.lockCanvas();
		        if (c != null) {
		        	draw(c);
		        }
		    } finally {
		    	//do this in a finally so that if an exception is thrown
		    	// during the above, we don't leave the Surface in an
		    	// inconsistent state
		        if (c != null) {
		        	// The canvas must be posted back whenever it was locked, even if draw throws.
		        	holder.unlockCanvasAndPost(c);
		        }
		    }
		}		

		void draw(Canvas c) {
			
			if (_bitmap != null && _bitmap.bitmap != null && !_bitmap.bitmap.isRecycled()) { 
				
				c.save();
				
				Paint paint = new Paint();
	
				// With deltaWidth 720 and offsetX 0.5, the bitmap starts at x = -360, showing its
				// middle.
				int _offsetXPixel = - (int) (deltaWidth * offsetX);
				
				c.drawBitmap(_bitmap.bitmap, _offsetXPixel, 0, paint);
	
				c.restore();
			}			
		}
		
		@Override 
		protected void iteration() {
			_currentFrame += 1;
			if (_currentFrame > _refreshCounter) {
				
				if (_currentImage != getPhotoNumber()) {
					// Rebuilds the bitmap with the surface values captured by the last
					// onSurfaceChanged, since iteration receives none of its own.
					onSurfaceChanged(_currentSurfaceHolder, _currentFormat, _currentWidth, _currentHeight);
				}
				_currentFrame = 0;
			}		
			super.iteration();
		}

        /**
         * Reads the same key that my_Adapter.savePref writes, with 0 when nothing has been saved
         * yet.
         */
        protected int getPhotoNumber() {
            SharedPreferences mPrefs = getApplicationContext().getSharedPreferences(prefName, MODE_PRIVATE);
            return mPrefs.getInt("NUMBER_PHOTO", 0);
        }
	}
}
