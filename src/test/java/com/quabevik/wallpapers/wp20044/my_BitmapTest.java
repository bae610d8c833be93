/*
 * Checks my_Bitmap's scaling under native graphics. createScaledBitmap must crop the middle of a
 * source to the exact target. The constructor must leave an image already at the target size
 * unchanged. calculateInSampleSize must double the sample size only while both halved sides still
 * reach the target.
 */
package com.quabevik.wallpapers.wp20044;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class my_BitmapTest {

	/** A red image with a green band. */
	static Bitmap banded(int width, int height, Rect band) {
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		Paint green = new Paint();
		green.setColor(Color.GREEN);
		// Only the middle of the image is green, so the result's corners are green only if the
		// crop kept the middle.
		new Canvas(image).drawRect(band, green);
		return image;
	}

	@Test
	public void cropsTheMiddleOfTheImageToTheTarget() {
		// Narrower than the target: the full width, the middle 100 rows. Wider: the full height, the middle 100 columns.
		for (Bitmap source : new Bitmap[] { banded(100, 400, new Rect(0, 140, 100, 260)), banded(400, 100, new Rect(140, 0, 260, 100)) }) {
			Bitmap result = my_Bitmap.createScaledBitmap(source, 200, 200);
			assertEquals(200, result.getWidth());
			assertEquals(200, result.getHeight());
			assertEquals(Color.GREEN, result.getPixel(0, 0));
			assertEquals(Color.GREEN, result.getPixel(199, 199));
		}
	}

	@Test
	public void keepsAnImageThatAlreadyHasTheTargetSize() {
		// The 60x100 placeholder needs no scale and no crop.
		my_Bitmap image = new my_Bitmap(RuntimeEnvironment.getApplication(), R.drawable.background1, 60, 100);
		assertEquals(60, image.getWidth());
		// The centre of the placeholder stays red, so the image was not cropped off-centre.
		assertEquals(Color.RED, image.bitmap.getPixel(30, 50));
	}

	@Test
	public void samplesDownOnlyWhileBothHalvesExceedTheTarget() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 3000;
		options.outHeight = 2000;
		options.inDensity = 160;
		options.inTargetDensity = 160;
		// Halves 1500x1000 exceed 900x600, giving 2. 1500/2 = 750 is below 900, so it stops at 2.
		assertEquals(2, my_Bitmap.calculateInSampleSize(options, 900, 600));
		// Decoding at three times the density triples both sides first.
		options.inTargetDensity = 480;
		// At 480 dpi the source counts as 9000x6000. With halves 4500x3000, the steps go 1→2→4→8,
		// and 4500/8 = 562 stops the loop.
		assertEquals(8, my_Bitmap.calculateInSampleSize(options, 900, 600));
		// Half of 9000 is under 9000, so no sampling happens.
		assertEquals(1, my_Bitmap.calculateInSampleSize(options, 9000, 6000));
	}
}
