/*
 * Holds fixed tuning values for level time, miss penalties, scoring and hints, plus a static
 * Context holder.
 */
package com.gw.find.it;

import android.content.Context;

public class Const {
	/**
	 * Each level gets 30 seconds; FindFinish resets clevelsRemain to this value.
	 */
	public final static long CountMilliSeconds = 30000;

	public final static long FailSubMilliSeconds = 6000;

	public final static long FailVibratorMilliSeconds = 50;

	public final static String AdmobId = "YOUR_ADMOB_ID";

	public final static String ADShow_Date = "2012-04-07";

	public final static String SAVE_FILE_NAME = "game.save";

	public final static int STARTACTIVITY_REQUESTCODE = 100;

	/**
	 * One hint is granted each time the total score crosses a multiple of this value.
	 */
	public final static int RemindNeedScore = 200;

	public final static int ClickCorrectScore = 20;

	public final static int ClickInCorrectScore = 0;

	/**
	 * Points for each whole second left when a level is finished.
	 */
	public final static int RemainSecondScore = 1;

	/**
	 * Null until setContext is called; getContext returns whatever was last set.
	 */
	private static Context _context;

	public static Context getContext() {
		return _context;
	}

	public static void setContext(Context paramContext) {
		_context = paramContext;
	}

	public static final String SoundModeName = "IsSound";

	public static final String VibrationModeName = "IsVibration";

	public static final int OvalSeccStrokeColor = android.graphics.Color.GREEN;

	public static final int OvalFailStrokeColor = android.graphics.Color.RED;

	public static final int OvalRemindStrokeColor = android.graphics.Color.YELLOW;
}
