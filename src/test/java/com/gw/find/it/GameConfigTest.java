/*
 * Checks GameConfig's storage of a game against Robolectric's application context: a Score saved
 * through one instance reads back through another, the two clean calls reset separate groups of
 * fields, and CreateNewGameData and getResumeGameSort write and read the level-order file. Each
 * test starts from setUp, which initializes GameConfig before any instance is built and lists
 * every level from R.xml as the reference order.
 */
package com.gw.find.it;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameConfigTest {
	private Context context;
	private GameConfig gc;
	private List<GameRes> levels;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		GameConfig.initialize(context);
		gc = new GameConfig(context);
		// The levels in the order the xml resources are listed; the new-game and resume tests
		// compare against this list, and one test expects three entries.
		levels = new SysUtils(context).getDumpAllResourceIDs(R.xml.class);
	}

	/**
	 * Fixes every field but the score and the marks, so a test can tell which fields a clean call
	 * touched by whether they still hold these values.
	 */
	private Score saved(int score, int[] marks) {
		Score s = new Score();
		s.clevel = 2;
		s.finishLevels = 1;
		s.score = score;
		s.reminds = 4;
		s.clevelsScore = 60;
		s.clevelsRemain = 12345;
		s.clevelsGuidLis = marks;
		return s;
	}

	@Test
	public void aSavedGameReadsBackUnderItsKeys() {
		gc.SaveGame(saved(420, new int[] { 1, 0, 2, 0, 0 }));
		Score read = new Score();
		// A fresh GameConfig reads the data, so the values come from storage and not from the
		// saving instance's fields.
		new GameConfig(context).ReadGame(read);
		assertEquals(2, read.clevel);
		assertEquals(1, read.finishLevels);
		assertEquals(420, read.score);
		assertEquals(4, read.reminds);
		assertEquals(60, read.clevelsScore);
		assertEquals(12345, read.clevelsRemain);
		assertArrayEquals(new int[] { 1, 0, 2, 0, 0 }, read.clevelsGuidLis);

		// The hints and marks land in the "score" preferences as an int and as the marks joined
		// with commas, so five marks read "1,0,2,0,0".
		SharedPreferences prefs = context.getSharedPreferences("score", Context.MODE_PRIVATE);
		assertEquals(4, prefs.getInt("remind", -1));
		assertEquals("1,0,2,0,0", prefs.getString("clevelsGuidList", null));
	}

	@Test
	public void cleaningResetsTheGameAndTheLevelSeparately() {
		gc.SaveGame(saved(420, new int[] { 1, 1, 2, 0, 0 }));
		// CleanGameScore resets the game fields (finishLevels -1, three hints, score and level 0)
		// but keeps the level's remaining time, which still reads 12345.
		gc.CleanGameScore();
		Score read = new Score();
		gc.ReadGame(read);
		assertEquals(-1, read.finishLevels);
		assertEquals(3, read.reminds);
		assertEquals(0, read.score);
		assertEquals(0, read.clevel);
		assertEquals(12345, read.clevelsRemain);

		// CleanLevelScore resets the other group: the level score goes to 0, the time back to
		// Const.CountMilliSeconds and the marks to five zeros.
		gc.CleanLevelScore();
		gc.ReadGame(read);
		assertEquals(0, read.clevelsScore);
		assertEquals(Const.CountMilliSeconds, read.clevelsRemain);
		assertArrayEquals(new int[5], read.clevelsGuidLis);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aNewGameHoldsEachLevelOnce() throws Exception {
		GameConfig.CreateNewGameData();
		try (ObjectInputStream in = new ObjectInputStream(
				new FileInputStream(context.getFileStreamPath(Const.SAVE_FILE_NAME)))) {
			List<GameRes> order = (List<GameRes>) in.readObject();
			assertEquals(levels.size(), order.size());
			// Same size and same set means each level appears exactly once, in whatever order the
			// new game chose.
			assertEquals(new HashSet<>(levels), new HashSet<>(order));
		}
		assertEquals(3, levels.size());
	}

	@Test
	public void resumeAppendsMissingLevelsAndFallsBackWhenTheSaveIsUnreadable() throws Exception {
		// A save holding only the third level: resuming keeps it first and appends the two missing
		// levels in resource order, giving level 2, level 0, level 1.
		File save = context.getFileStreamPath(Const.SAVE_FILE_NAME);
		Vector<GameRes> partial = new Vector<>();
		partial.add(levels.get(2));
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(save))) {
			out.writeObject(partial);
		}
		List<GameRes> expected = new Vector<>(levels);
		expected.remove(2);
		expected.add(0, levels.get(2));
		assertEquals(expected, GameConfig.getResumeGameSort());

		// Bytes that are not a serialized object make the read fail; getResumeGameSort then
		// returns the resource order and deletes the file.
		try (FileOutputStream out = new FileOutputStream(save)) {
			out.write("not a save".getBytes("UTF-8"));
		}
		assertEquals(levels, GameConfig.getResumeGameSort());
		assertFalse(save.exists());
	}
}
