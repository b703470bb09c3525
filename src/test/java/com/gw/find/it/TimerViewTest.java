/*
 * Tests TimerView alone: subTimer takes a miss's time off and fires the time-over listener, and
 * the bar's colour changes with the remaining time. idle runs the work the view posts to the main
 * looper before each check.
 */
package com.gw.find.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.synelor.find.diff.View.TimerView;

@RunWith(RobolectricTestRunner.class)
public class TimerViewTest {

	@Test
	public void aMissTakesTimeOffAndBelowZeroTheTimeIsOver() {
		TimerView timer = new TimerView(RuntimeEnvironment.getApplication());
		int[] over = new int[1];
		timer.setOnTimeOverLisenter(() -> over[0]++);
		timer.setRemainTimer(10000);
		// One miss from 10000 leaves 10000 - Const.FailSubMilliSeconds, and the time is not yet
		// over.
		timer.subTimer();
		GameTestSupport.idle();
		assertEquals(10000 - Const.FailSubMilliSeconds, timer.getRemainTimer());
		assertEquals(0, over[0]);

		// The second miss runs the time out: the listener fires once and the time is reset to
		// Const.CountMilliSeconds + 100.
		timer.subTimer();
		GameTestSupport.idle();
		assertEquals(1, over[0]);
		assertEquals(Const.CountMilliSeconds + 100, timer.getRemainTimer());
	}

	@Test
	public void theBarTakesAVisibleColourForEachThirdOfTheTime() {
		TimerView timer = new TimerView(RuntimeEnvironment.getApplication());
		timer.start();
		GameTestSupport.idle();
		int full = barColour(timer);
		// The time is set so one miss leaves exactly 15000 ms, and a second miss leaves less.
		timer.setRemainTimer(15000 + Const.FailSubMilliSeconds);
		timer.subTimer();
		GameTestSupport.idle();
		int half = barColour(timer);
		timer.subTimer();
		GameTestSupport.idle();
		int low = barColour(timer);
		for (int colour : new int[] { full, half, low })
			assertEquals(0xff, colour >>> 24);
		assertNotEquals(full, half);
		assertNotEquals(half, low);
		assertNotEquals(full, low);
	}

	/**
	 * The bar is the view's first child, coloured by a ColorDrawable.
	 */
	private static int barColour(TimerView timer) {
		return ((ColorDrawable) timer.getChildAt(0).getBackground()).getColor();
	}
}
