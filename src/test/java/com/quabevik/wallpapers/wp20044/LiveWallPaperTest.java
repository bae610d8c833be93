/*
 * Drives LiveWallPaper through its wallpaper service binder as a host would, paints the engine
 * into bitmaps and checks pixel colors. storeChoice writes the background index that the engine
 * and the settings list both read. attach binds the service, runs the looper so the engine exists,
 * takes the engine by reflection and reports its surface size. The tests cover the chosen and
 * out-of-range backgrounds, panning by offsets, picking up a new choice while animating, stopping
 * when hidden or destroyed, and choosing from the settings list.
 */
package com.quabevik.wallpapers.wp20044;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Looper;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallPaperTest {
	/**
	 * Set by the attachEngine callback. Each attach overwrites it, and the last test uses it to
	 * destroy the engine.
	 */
	IWallpaperEngine host;

	static void storeChoice(int number) {
		// commit() writes synchronously, so the value is stored before any engine or list reads
		// it.
		RuntimeEnvironment.getApplication().getSharedPreferences("LIVE_PREFS", Context.MODE_PRIVATE)
				.edit().putInt("NUMBER_PHOTO", number).commit();
	}

	/** Starts LiveWallPaper as the wallpaper host does, gives it a surface and returns its engine. */
	LiveWallPaper.WallPaperEngine attach(boolean preview, int width, int height) throws Exception {
		// Binding with the wallpaper service intent returns the service's binder, and asInterface
		// wraps it for direct calls.
		IWallpaperService service = IWallpaperService.Stub.asInterface(Robolectric.setupService(LiveWallPaper.class)
				.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)));
		service.attach(new IWallpaperConnection.Stub() {
			public void attachEngine(IWallpaperEngine engine, int displayId) { host = engine; }
			public void engineShown(IWallpaperEngine engine) {}
			public android.os.ParcelFileDescriptor setWallpaper(String name) { return null; }
			public void onWallpaperColorsChanged(android.app.WallpaperColors colors, int displayId) {}
			public void onLocalWallpaperColorsChanged(android.graphics.RectF area, android.app.WallpaperColors colors, int displayId) {}
		}, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview, width, height, new Rect(), 0, 1, null);
		// The service posts engine creation to the main looper. Without this idle, host stays null
		// and mEngine does not exist.
		shadowOf(Looper.getMainLooper()).idle();
		// mEngine is the engine held inside the host-side wrapper.
		LiveWallPaper.WallPaperEngine engine = ReflectionHelpers.getField(host, "mEngine");
		// In native graphics the host makes no surface, so the size it would report is given here.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
		return engine;
	}

	static Bitmap frame(LiveWallPaper.WallPaperEngine engine, int width, int height) {
		// The canvas may be larger than the surface, so the test can see where drawing stops.
		Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		engine.draw(new Canvas(screen));
		return screen;
	}

	@Test
	public void showsTheChosenBackground() throws Exception {
		storeChoice(1);
		// Twice the surface's width, and its height.
		Bitmap screen = frame(attach(false, 100, 200), 300, 300);
		assertEquals(Color.GREEN, screen.getPixel(199, 199));
		assertEquals(Color.TRANSPARENT, screen.getPixel(200, 100));
		assertEquals(Color.TRANSPARENT, screen.getPixel(100, 200));

		// In preview the drawing is only the surface's 100 columns wide, so column 100 is already
		// transparent.
		screen = frame(attach(true, 100, 200), 300, 300);
		assertEquals(Color.GREEN, screen.getPixel(99, 199));
		assertEquals(Color.TRANSPARENT, screen.getPixel(100, 100));

		// Choice 7 is outside 0-3, and the centre of the screen stays transparent.
		storeChoice(7);
		assertEquals(Color.TRANSPARENT, frame(attach(false, 100, 200), 100, 200).getPixel(50, 100));
	}

	@Test
	public void pansAcrossHomeScreens() throws Exception {
		LiveWallPaper.WallPaperEngine engine = attach(false, 100, 200);
		// xPixelOffset -50 shifts the 200-wide red background 50 px left. It therefore ends at
		// column 149, and column 150 is transparent.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -50, 0);
		Bitmap screen = frame(engine, 200, 200);
		assertEquals(Color.RED, screen.getPixel(149, 100));
		assertEquals(Color.TRANSPARENT, screen.getPixel(150, 100));
	}

	@Test
	public void followsANewChoiceWhileVisible() throws Exception {
		LiveWallPaper.WallPaperEngine engine = attach(false, 100, 200);
		// Robolectric's display never commits its "on" state, so the host's visibility report is made here.
		engine.onVisibilityChanged(true);
		storeChoice(3);
		// 26 frame delays, 1040 ms, give the running loop time to notice the new stored choice and
		// switch to yellow.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(26 * AnimationWallpaper.AnimationEngine.FRAME_DELAY));
		assertEquals(Color.YELLOW, frame(engine, 100, 200).getPixel(50, 100));

		engine.onVisibilityChanged(false);
		// Once hidden, the frame counter must not move during a further second, which shows the
		// loop stopped.
		int frames = engine._currentFrame;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(frames, engine._currentFrame);

		host.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// After the host destroys the engine, drawing leaves the centre transparent.
		assertEquals(Color.TRANSPARENT, frame(engine, 100, 200).getPixel(50, 100));
	}

	static boolean checked(ListView list, int row) {
		return ((CheckBox) list.getChildAt(row).findViewById(R.id.checkBox)).isChecked();
	}

	@Test
	public void choosesABackgroundOnTheSettingsScreen() throws Exception {
		storeChoice(2);
		LiveWallPaper.WallPaperEngine engine = attach(false, 100, 200);
		engine.onVisibilityChanged(true);
		ListView list = Robolectric.buildActivity(SettingsActivity.class).setup().get().getListView();
		// Four rows, labelled from 1, so row 3 reads "Background 4".
		assertEquals(4, list.getChildCount());
		assertEquals("Background 4", ((TextView) list.getChildAt(3).findViewById(R.id.item_title)).getText().toString());
		// Stored choice 2 checks only row 2.
		assertTrue(checked(list, 2));
		assertFalse(checked(list, 0) || checked(list, 1) || checked(list, 3));

		// Clicking row 0 stores choice 0. The visible engine switches to red within the idle
		// window, and row 2 unchecks.
		list.getChildAt(0).findViewById(R.id.checkBox).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(26 * AnimationWallpaper.AnimationEngine.FRAME_DELAY));
		assertTrue(checked(list, 0));
		assertFalse(checked(list, 2));
		assertEquals(0, engine.getPhotoNumber());
		assertEquals(Color.RED, frame(engine, 100, 200).getPixel(50, 100));

		// On a fresh screen a stored -1 shows row 0 as checked.
		storeChoice(-1);
		list = Robolectric.buildActivity(SettingsActivity.class).setup().get().getListView();
		assertTrue(checked(list, 0));
	}
}
