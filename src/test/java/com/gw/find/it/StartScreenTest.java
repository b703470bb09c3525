/*
 * Tests the start screen: where the menu sits, when Resume is enabled, starting a new game with or
 * without a saved one, and Back closing the app. Each test starts from launch in GameTestSupport,
 * and saveGame writes a save as the game screen would.
 */
package com.gw.find.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import com.google.ads.AdView;

public class StartScreenTest extends GameTestSupport {

	@Test
	public void menuIsPlacedAndResumeFollowsTheSavedGame() {
		StartActivity start = launch();
		int height = start.getResources().getDisplayMetrics().heightPixels;
		RelativeLayout.LayoutParams first = (RelativeLayout.LayoutParams) start.findViewById(R.id.imageButton1)
				.getLayoutParams();
		// The first button sits at 70% of the screen height, cut to an int, so 800 px gives 560.
		assertEquals((int) (height * 0.7f), first.topMargin);
		// No game is saved yet, so Resume is disabled.
		assertFalse(start.findViewById(R.id.imageButton2).isEnabled());
		assertEquals(View.GONE, start.findViewById(R.id.imageButton4).getVisibility());

		// This button starts no screen and opens no dialog.
		start.findViewById(R.id.imageButton3).performClick();
		idle();
		assertNull(shadowOf(start).getNextStartedActivity());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		saveGame(1, 0, 60, 3, 20000, new int[5]);
		// Resume becomes enabled only once the start screen resumes and checks the save again.
		startController.pause().resume();
		assertTrue(start.findViewById(R.id.imageButton2).isEnabled());
	}

	@Test
	public void newGameWritesAFreshOrderAndOpensTheFirstLevel() throws Exception {
		StartActivity start = launch();
		Intent intent = click(start, R.id.imageButton1);
		// GameType 0 marks a new game, and the save file with the level order already exists when
		// the game screen is started.
		assertEquals(0, intent.getIntExtra("GameType", -1));
		assertTrue(start.getFileStreamPath(Const.SAVE_FILE_NAME).exists());

		ActivityMain game = open(intent);
		assertEquals("1/3", text(game, R.id.tvLevelInfo));
		assertEquals("0", text(game, R.id.tvScore));
		assertEquals("x3", text(game, R.id.tvReminds));
		ViewGroup ads = game.findViewById(R.id.lladlayer);
		// The ad view is the first child of the ad layer.
		assertTrue(ads.getChildAt(0) instanceof AdView);
	}

	@Test
	public void newGameOverASavedGameAsksFirst() throws Exception {
		// With a game saved, New game asks before starting over.
		saveGame(2, 1, 300, 1, 9000, new int[] { 1, 0, 0, 0, 0 });
		StartActivity start = launch();

		start.findViewById(R.id.imageButton1).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(start.getString(R.string.newgamealert), shadowOf(ask).getMessage().toString());
		// Neutral dismisses the question and starts nothing.
		ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertNull(shadowOf(start).getNextStartedActivity());

		start.findViewById(R.id.imageButton1).performClick();
		// Positive starts the game from level one with no score and three hints; started waits for
		// the worker that writes the new data.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ActivityMain game = open(started(start));
		assertEquals("1/3", text(game, R.id.tvLevelInfo));
		assertEquals("0", text(game, R.id.tvScore));
		assertEquals("x3", text(game, R.id.tvReminds));
	}

	@Test
	public void backClosesTheApp() {
		StartActivity start = launch();
		back(start);
		assertTrue(start.isFinishing());
		// Back finishes the screen and kills the process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
