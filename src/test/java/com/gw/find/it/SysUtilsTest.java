/*
 * Tests SysUtils against the app's resources: difference regions read from a level xml and scaled
 * to the display, the picture built from two halves with the regions copied from the second, and
 * join.
 */
package com.gw.find.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SysUtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SysUtils su = new SysUtils(context);

	@Test
	@Config(qualifiers = "hdpi")
	public void diffDataIsScaledByDensity() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		List<DiffData> regions = su.getDiffData(R.xml.pic001, dm);
		assertEquals(5, regions.size());
		DiffData second = regions.get(1);
		assertEquals(1, second.Guid);
		assertEquals(180, second.x);
		assertEquals(45, second.y);
		assertEquals(90, second.width);
		assertEquals(75, second.height);
	}

	@Test
	public void theCombinedPictureShowsTheOtherHalfInEachRegion() {
		// The two halves of raw pic002; the checks compare against each half's top-left pixel, so
		// they rely on those colours at the checked points.
		Bitmap[] halves = su.getBitmapList(R.raw.pic002);
		List<DiffData> regions = su.getDiffData(R.xml.pic002, context.getResources().getDisplayMetrics());
		Bitmap combined = su.getCombBitmap(halves[0], halves[1], regions);
		int original = halves[0].getPixel(0, 0);
		int other = halves[1].getPixel(0, 0);
		assertNotEquals(original, other);
		for (DiffData dd : regions) {
			// The first and last pixel inside a region come from the second half.
			assertEquals(other, combined.getPixel(dd.x, dd.y));
			assertEquals(other, combined.getPixel(dd.x + dd.width - 1, dd.y + dd.height - 1));
			// The pixel just past the bottom-right corner is the first half's again, so a region
			// ends before x + width and y + height.
			assertEquals(original, combined.getPixel(dd.x + dd.width, dd.y + dd.height));
		}
		// (0, 0) lies in no region, so it keeps the first half's pixel.
		assertEquals(original, combined.getPixel(0, 0));
	}

	@Test
	public void joinPutsTheDelimiterBetweenItems() {
		assertEquals("1,0,2", SysUtils.join(new int[] { 1, 0, 2 }, ","));
		// An empty input gives an empty string, with no delimiter.
		assertEquals("", SysUtils.join(new int[0], ","));
		assertEquals("a;b", SysUtils.join(Arrays.asList("a", "b"), ";"));
		assertEquals("", SysUtils.join(Collections.<String>emptyList(), ";"));
	}
}
