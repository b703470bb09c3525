package com.gw.find.it;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.synelor.find.diff.View.ImageViewEx;

/**
 * Drives the app as a player does: the start screen's buttons, taps on the pictures, the Back key.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {
	ActivityController<StartActivity> startController;

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	StartActivity launch() {
		startController = Robolectric.buildActivity(StartActivity.class).setup();
		return startController.get();
	}

	/** Clicks a start-screen button and returns the intent it starts. */
	static Intent click(StartActivity start, int buttonId) throws InterruptedException {
		start.findViewById(buttonId).performClick();
		return started(start);
	}

	/** Waits for the start screen to start the game screen, a new game's worker included. */
	static Intent started(StartActivity start) throws InterruptedException {
		Intent intent = null;
		for (int i = 0; i < 500 && intent == null; i++) {
			idle();
			intent = shadowOf(start).getNextStartedActivity();
			if (intent == null)
				Thread.sleep(10);
		}
		assertNotNull("no game screen started", intent);
		return intent;
	}

	static ActivityMain open(Intent intent) {
		ActivityMain game = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
		idle();
		return game;
	}

	/** A new game from the start screen, with the pause overlay dismissed. */
	ActivityMain newGame() throws InterruptedException {
		ActivityMain game = open(click(launch(), R.id.imageButton1));
		game.findViewById(R.id.btnPause).performClick();
		return game;
	}

	/** Saves a game through GameConfig, as Back on the game screen does, with a fresh level order. */
	static void saveGame(int clevel, int finishLevels, int score, int reminds, long remain, int[] marks) {
		Context context = RuntimeEnvironment.getApplication();
		GameConfig.initialize(context);
		GameConfig.CreateNewGameData();
		Score saved = new Score();
		saved.clevel = clevel;
		saved.finishLevels = finishLevels;
		saved.score = score;
		saved.reminds = reminds;
		saved.clevelsRemain = remain;
		saved.clevelsGuidLis = marks;
		new GameConfig(context).SaveGame(saved);
	}

	/** The resumed game screen, with the pause overlay dismissed. */
	ActivityMain resumeGame() throws InterruptedException {
		ActivityMain game = open(click(launch(), R.id.imageButton2));
		game.findViewById(R.id.btnPause).performClick();
		return game;
	}

	static List<DiffData> regions(ActivityMain game) {
		return new SysUtils(game).getDiffData(game.exGrList.get(game.aScore.clevel).xmlResId, game.dm);
	}

	/** Taps the window at a point of a view given in the view's own pixels. */
	static void tap(ActivityMain game, View view, float x, float y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0);
		game.dispatchTouchEvent(down);
		game.dispatchTouchEvent(up);
		idle();
	}

	/** Taps the middle of a difference region as the picture shows it. */
	static void tap(ActivityMain game, ImageViewEx picture, DiffData region) {
		DiffData shown = picture.toImageDiffData(region);
		tap(game, picture, shown.x + shown.width / 2f, shown.y + shown.height / 2f);
	}

	static void tap(ActivityMain game, View view) {
		tap(game, view, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	static void findAll(ActivityMain game, ImageViewEx picture) {
		for (DiffData region : regions(game))
			tap(game, picture, region);
	}

	static int ovals(View parent) {
		int count = 0;
		ViewGroup group = (ViewGroup) parent;
		for (int i = 0; i < group.getChildCount(); i++)
			if ("oval".equals(group.getChildAt(i).getTag()))
				count++;
		return count;
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static long vibrated(Context context) {
		return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	static void back(android.app.Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}
}
