/*
 * Animates a live wallpaper engine with a self-scheduling loop on the main thread. Each run of the
 * frame runnable calls iteration(), which posts that runnable again FRAME_DELAY ms later, and then
 * drawFrame(). Becoming visible runs a frame at once and so starts the loop. Hiding the engine,
 * destroying its surface or destroying the engine removes the pending post, which stops it.
 * Surface size and offset changes each draw one extra frame outside the loop.
 */
package com.quabevik.wallpapers.wp20044;

import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Runs an engine's frames on the main thread while it is visible: iteration(), then drawFrame().
 */
public abstract class AnimationWallpaper extends WallpaperService {

	protected abstract class AnimationEngine extends Engine {
		// 40 ms a frame, 25 frames a second.
		static final long FRAME_DELAY = 40;
		private final Handler handler = new Handler();
		private final Runnable frame = new Runnable() {
			@Override
			public void run() {
				// iteration() runs first, so the next frame is already queued while this one
				// draws.
				iteration();
				drawFrame();
			}
		};

		@Override
		public void onDestroy() {
			// The pending frame is removed before the engine tears down, so no queued frame runs
			// on a destroyed engine.
			handler.removeCallbacks(frame);
			super.onDestroy();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Showing the engine runs a frame at once. Because iteration() clears any pending post
			// first, a second show does not start a second loop.
			if (visible)
				frame.run();
			else
				handler.removeCallbacks(frame);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			drawFrame();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			handler.removeCallbacks(frame);
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			drawFrame();
		}

		protected abstract void drawFrame();

		// Schedules the next frame. Hiding the engine removes it, which ends the loop.
		protected void iteration() {
			// Clearing before posting keeps at most one frame queued, so the loop never runs at
			// double rate.
			handler.removeCallbacks(frame);
			handler.postDelayed(frame, FRAME_DELAY);
		}
	}
}
