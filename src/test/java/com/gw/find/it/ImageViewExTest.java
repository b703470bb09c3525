/*
 * Tests how taps on the two pictures are counted: finding every region through the bottom picture
 * finishes the level once, a region already found counts as a miss, and a finished level ignores
 * taps.
 */
package com.gw.find.it;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ImageViewExTest extends GameTestSupport {

	@Test
	public void aHitOnTheBottomPictureFinishesTheLevelOnce() throws Exception {
		ActivityMain game = newGame();
		// Each hit marks both pictures, so five hits on one picture fill both.
		findAll(game, game.ivbottom);
		// The level index moves on once, to 1, and finishLevels to 0.
		assertEquals(1, game.aScore.clevel);
		assertEquals(0, game.aScore.finishLevels);
		assertEquals(5, ovals(game.rltop));
		assertEquals(5, ovals(game.rlbottom));
		assertEquals(5 * Const.ClickCorrectScore + game.tvDownTimer.getRemainTimer() / 1000, game.aScore.score);
	}

	@Test
	public void aTapOnAFoundRegionCountsAsAMiss() throws Exception {
		ActivityMain game = newGame();
		DiffData first = regions(game).get(0);
		tap(game, game.ivtop, first);
		// The same region tapped on the other picture has already been found.
		tap(game, game.ivbottom, first);
		assertEquals(Const.FailVibratorMilliSeconds, vibrated(game));
		assertEquals(1, ovals(game.rlbottom));
		assertEquals("20", text(game, R.id.tvScore));
	}

	@Test
	public void finishedPicturesTakeNoTaps() throws Exception {
		ActivityMain game = newGame();
		DiffData first = regions(game).get(0);
		findAll(game, game.ivtop);
		String score = text(game, R.id.tvScore);
		tap(game, game.ivtop, first);
		// Even a tap outside every region is ignored, with no vibration.
		tap(game, game.ivbottom, 2, 2);
		assertEquals(0, vibrated(game));
		assertEquals(5, ovals(game.rltop));
		assertEquals(score, text(game, R.id.tvScore));
	}
}
