/*
 * Plays the game screen as GameTestSupport drives it: resuming a saved level, hits and misses,
 * finishing a level and the last level, hints, the pause overlay, Back, and the end of the
 * countdown thread. regions(game) reads the current level's differences each time, so the tap
 * helpers aim at the right places after a level change. Where a score depends on time, the timer
 * is paused first so the whole seconds added as a bonus can be computed exactly.
 */
package com.gw.find.it;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import java.time.Duration;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class GameScreenTest extends GameTestSupport {
	/**
	 * The remaining time in ms when finishAllLevels paused the timer, read by the last-level score
	 * checks.
	 */
	long left;

	@Test
	public void resumeRestoresLevelScoreHintsTimeAndMarks() throws Exception {
		// Level index 1, no level finished yet, 40 points, 2 hints, 12000 ms left and two marks
		// set.
		saveGame(1, 0, 40, 2, 12000, new int[] { 1, 0, 2, 0, 0 });
		ActivityMain game = resumeGame();
		// The level shown is the index plus one over the level count, so index 1 of three reads
		// "2/3".
		assertEquals("2/3", text(game, R.id.tvLevelInfo));
		assertEquals("40", text(game, R.id.tvScore));
		assertEquals("x2", text(game, R.id.tvReminds));
		long remain = game.tvDownTimer.getRemainTimer();
		// The countdown runs while the screen opens, so up to two seconds may be gone from the
		// saved 12000.
		assertTrue(remain + " ms left", remain <= 12000 && remain > 10000);
		// Both non-zero marks, a 1 and a 2, are drawn as an oval on each picture.
		assertEquals(2, ovals(game.rltop));
		assertEquals(2, ovals(game.rlbottom));
	}

	@Test
	public void aHitMarksBothPicturesAndAMissCostsTime() throws Exception {
		ActivityMain game = newGame();
		// A hit on either picture marks both and adds one find's points, here 20.
		tap(game, game.ivbottom, regions(game).get(0));
		assertEquals(1, ovals(game.rltop));
		assertEquals(1, ovals(game.rlbottom));
		assertEquals("20", text(game, R.id.tvScore));

		long before = game.tvDownTimer.getRemainTimer();
		// The point (2, 2) lies outside the first level's regions, so this tap is a miss.
		tap(game, game.ivtop, 2, 2);
		long lost = before - game.tvDownTimer.getRemainTimer();
		// A miss takes Const.FailSubMilliSeconds off the timer; the extra second allows for the
		// countdown running meanwhile.
		assertTrue(lost + " ms lost", lost >= Const.FailSubMilliSeconds && lost < Const.FailSubMilliSeconds + 1000);
		assertEquals(Const.FailVibratorMilliSeconds, vibrated(game));
		assertEquals(1, ovals(game.rltop));
		assertEquals("20", text(game, R.id.tvScore));
	}

	@Test
	public void theFifthFindEndsTheLevelAndNextOpensTheFollowingOne() throws Exception {
		ActivityMain game = newGame();
		// With the timer paused the time bonus is fixed: the finishing score is five finds plus
		// the whole seconds left, so 27500 ms left adds 27.
		game.tvDownTimer.pause();
		long left = game.tvDownTimer.getRemainTimer();
		findAll(game, game.ivtop);
		assertEquals(String.valueOf(5 * Const.ClickCorrectScore + left / 1000), text(game, R.id.tvScore));
		assertEquals(View.INVISIBLE, game.btnNext.getVisibility());
		// Next appears only after a delay, within half a second of looper time.
		shadowOf(game.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, game.btnNext.getVisibility());

		game.btnNext.performClick();
		assertEquals("2/3", text(game, R.id.tvLevelInfo));
		assertEquals(0, ovals(game.rltop));
		assertEquals(0, ovals(game.rlbottom));
		assertEquals(View.INVISIBLE, game.btnNext.getVisibility());
		// regions(game) now reads level two's differences, so this hit shows the new level takes
		// taps.
		tap(game, game.ivtop, regions(game).get(0));
		assertEquals(1, ovals(game.rltop));
	}

	@Test
	public void hintsRevealTheFirstUnfoundDifferenceUntilNoneAreLeft() throws Exception {
		ActivityMain game = newGame();
		// One difference is found by tap (mark 1); a new game has three hints, so three of the
		// four hint taps reveal the next unfound differences in order (mark 2) and the fourth does
		// nothing.
		tap(game, game.ivtop, regions(game).get(0));
		ImageButton hint = game.findViewById(R.id.ibremind);
		for (int i = 0; i < 4; i++)
			tap(game, hint);
		assertEquals("x0", text(game, R.id.tvReminds));
		assertEquals(4, ovals(game.rltop));
		assertEquals(4, ovals(game.rlbottom));
		assertArrayEquals(new int[] { 1, 2, 2, 2, 0 }, game.aScore.clevelsGuidLis);
		// With no hints left the button shows the off image.
		assertEquals(R.drawable.btn_remind_off, shadowOf(hint.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void thePauseOverlayKeepsTapsFromThePictures() throws Exception {
		// The pause overlay is left up, as a new game opens with it.
		ActivityMain game = open(click(launch(), R.id.imageButton1));
		View pause = game.findViewById(R.id.rlPause);
		assertEquals(View.VISIBLE, pause.getVisibility());
		// Taps on the pictures under the overlay neither mark nor vibrate.
		tap(game, game.ivtop, regions(game).get(0));
		assertEquals(0, ovals(game.rltop));
		assertEquals(0, vibrated(game));

		game.findViewById(R.id.btnPause).performClick();
		assertEquals(View.GONE, pause.getVisibility());
		tap(game, game.ivtop, regions(game).get(0));
		assertEquals(1, ovals(game.rltop));
	}

	@Test
	public void backSavesTheGameAndEnablesResume() throws Exception {
		ActivityMain game = newGame();
		// Finishing level one moves the game to level index 1 before Back saves it.
		findAll(game, game.ivtop);
		back(game);
		assertTrue(game.isFinishing());

		Score saved = new Score();
		new GameConfig(game).ReadGame(saved);
		assertEquals(0, saved.finishLevels);
		assertEquals(1, saved.clevel);
		assertEquals(text(game, R.id.tvScore), String.valueOf(saved.score));
		assertEquals(game.tvDownTimer.getRemainTimer(), saved.clevelsRemain);
		// The start screen checks for a saved game when it resumes, so Resume becomes enabled.
		startController.pause().resume();
		assertTrue(startController.get().findViewById(R.id.imageButton2).isEnabled());
	}

	@Test
	public void closingTheGameScreenEndsItsCountdownThread() throws Exception {
		Intent intent = click(launch(), R.id.imageButton1);
		// Threads running before the screen opens, so the one java.util.Timer starts for the
		// countdown, named "Timer-" plus a number, can be told apart.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<ActivityMain> screen = Robolectric.buildActivity(ActivityMain.class, intent).setup();
		Thread countdown = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
		// After destroy the thread must end within the two-second join.
		screen.pause().stop().destroy();
		countdown.join(2000);
		assertFalse(countdown.isAlive());
	}

	/** Resumes the last level with 500 points and finds its differences. */
	private AlertDialog finishAllLevels(ActivityMain[] gameOut) throws Exception {
		// Level index 2 is the last of three; with 500 points, three hints, 30000 ms and no marks,
		// finding all five differences ends the game.
		saveGame(2, 1, 500, 3, 30000, new int[5]);
		ActivityMain game = resumeGame();
		// Pausing fixes left, and with it the final score.
		game.tvDownTimer.pause();
		left = game.tvDownTimer.getRemainTimer();
		findAll(game, game.ivtop);
		gameOut[0] = game;
		// Returns the end-of-game dialog; the activity goes out through the one-element array.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void finishingTheLastLevelOffersRateRetryAndQuit() throws Exception {
		ActivityMain[] game = new ActivityMain[1];
		AlertDialog done = finishAllLevels(game);
		// The saved 500 plus five finds plus the whole seconds left.
		String score = String.valueOf(500 + 5 * Const.ClickCorrectScore + left / 1000);
		assertEquals(score, text(game[0], R.id.tvScore));
		assertEquals(game[0].getString(R.string.finishAllLevelsAlertTitle), shadowOf(done).getTitle().toString());
		assertEquals(game[0].getString(R.string.finishAllLevelsAlertMessage) + score,
				shadowOf(done).getMessage().toString());
		// Ending the game has already reset the stored game: finishLevels -1 and score 0.
		Score saved = new Score();
		new GameConfig(game[0]).ReadGame(saved);
		assertEquals(-1, saved.finishLevels);
		assertEquals(0, saved.score);

		// Neutral opens the app's market page; negative then closes the game screen.
		done.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		Intent rate = shadowOf(game[0]).getNextStartedActivity();
		assertEquals("market://details?id=com.gw.find.it", rate.getDataString());
		done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(game[0].isFinishing());
	}

	@Test
	public void retryAfterTheLastLevelStartsOverInANewOrder() throws Exception {
		ActivityMain[] game = new ActivityMain[1];
		finishAllLevels(game).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1/3", text(game[0], R.id.tvLevelInfo));
		assertEquals("0", text(game[0], R.id.tvScore));
		assertEquals("x3", text(game[0], R.id.tvReminds));
		// Retry writes a new order, and the screen plays the order now in the save file.
		assertEquals(GameConfig.getResumeGameSort(), game[0].exGrList);
		tap(game[0], game[0].ivtop, regions(game[0]).get(0));
		assertEquals("20", text(game[0], R.id.tvScore));
	}

	@Test
	public void everyTwoHundredPointsEarnAHint() throws Exception {
		// 180 points and one hint: the first hit reaches 200 and earns a hint, the second reaches
		// 220 and earns none.
		saveGame(0, 0, 180, 1, 30000, new int[5]);
		ActivityMain game = resumeGame();
		List<DiffData> regions = regions(game);
		tap(game, game.ivtop, regions.get(0));
		assertEquals("x2", text(game, R.id.tvReminds));
		tap(game, game.ivtop, regions.get(1));
		assertEquals("220", text(game, R.id.tvScore));
		assertEquals("x2", text(game, R.id.tvReminds));
	}
}
