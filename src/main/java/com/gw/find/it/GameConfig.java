/*
 * Keeps the game's persistent state in three stores: a serialized level order in a private file,
 * progress in the "score" preferences, and sound and vibration switches in "user_settings".
 * CreateNewGameData shuffles the level list into the save file, and getResumeGameSort rebuilds the
 * list from it. An instance wraps a Context and holds progress fields that ReadGame loads and
 * SaveGame writes, with Score as the carrier. initialize must run before the static settings
 * methods, because it creates the preferences and editor they share.
 */
package com.gw.find.it;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * 游戏配置文件
 */
public class GameConfig {
	public final static String DBName = "GameConfig";

	private static final String TAG = "GameConfig";

	/**
	 * Reads the id from remote config parameters through MobclickAgent; a null, empty or failing
	 * lookup falls back to the fixed default string.
	 */
	public static String getAdmobId() {
		String admobId;
		try {
			admobId = MobclickAgent.getConfigParams(Const.getContext(),
					"admobId");
			if (admobId == null || admobId.equals("")) {
				admobId = "YOUR_ADMOB_PUBLISHER_ID";
			}
		} catch (Exception e) {
			e.printStackTrace();
			admobId = "YOUR_ADMOB_PUBLISHER_ID";
		}

		return admobId;
	}

	/**
	 * Reads UMENG_CHANNEL from the manifest metadata, lowercased and trimmed; if the metadata or
	 * key is absent, the resulting exception is caught and "androidmarket" is returned.
	 */
	public static String getUMENG_CHANNEL() {

		String str = "androidmarket";
		try {
			ApplicationInfo appInfo = Const
					.getContext()
					.getPackageManager()
					.getApplicationInfo(Const.getContext().getPackageName(),
							PackageManager.GET_META_DATA);
			str = appInfo.metaData.getString("UMENG_CHANNEL").toLowerCase()
					.trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;

	}

	public static boolean isSamSungChannel() {

		return getUMENG_CHANNEL().equalsIgnoreCase("samsung");
	}

	/**
	 * Ads show on every channel except the one isSamSungChannel matches, where they stay hidden
	 * while today is before the fixed end date.
	 */
	public static boolean isADShow() {
		boolean result = true;
		if (isSamSungChannel()) {
			Date nowdate = new Date();
			String end = "2012-04-07";
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String now = format.format(nowdate);

			// Comparing yyyy-MM-dd strings works because zero-padded fields make text order match
			// date order; on the end day itself compareTo returns 0, so ads show.
			if (end.compareTo(now) > 0) {
				result = false;
			}
		}
		return result;
	}

	public static void CreateNewGameData() {
		SysUtils su = new SysUtils(Const.getContext());
		List<GameRes> grList = su.getDumpAllResourceIDs(R.xml.class);

		List<GameRes> rndGrList = new Vector<GameRes>();
		// Each pick is removed from grList, so every level appears exactly once. An empty grList
		// makes nextInt throw.
		while (true) {
			Random rdm = new Random();
			int index = rdm.nextInt(grList.size());
			rndGrList.add(grList.get(index));
			grList.remove(index);
			if (grList.size() <= 0)
				break;
		}

		// A failed write deletes the file so that getResumeGameSort falls back to resource order
		// instead of reading a partial list.
		File saveFile = Const.getContext().getFileStreamPath(Const.SAVE_FILE_NAME);
		try {
			if (!saveFile.exists()) {
				saveFile.createNewFile();
			}
			try (FileOutputStream fos = new FileOutputStream(saveFile);
					ObjectOutputStream oos = new ObjectOutputStream(fos)) {
				oos.writeObject(rndGrList);
				oos.flush();
			}
		} catch (IOException e) {
			Log.e(TAG, "when try to save game status", e);
			saveFile.delete();
		}

	}

	/**
	 * Returns the saved order with any level missing from it appended in resource order: saved [b,
	 * a] and resources [a, b, c] give [b, a, c]. A missing file gives plain resource order, and an
	 * unreadable file is deleted first.
	 */
	public static List<GameRes> getResumeGameSort() {
		SysUtils su = new SysUtils(Const.getContext());
		List<GameRes> allGrList = su.getDumpAllResourceIDs(R.xml.class);

		List<GameRes> grList = new Vector<GameRes>();
		File saveFile = Const.getContext().getFileStreamPath(Const.SAVE_FILE_NAME);
		if (saveFile.exists()) {
			try (FileInputStream fis = new FileInputStream(saveFile);
					ObjectInputStream ois = new ObjectInputStream(fis)) {
				grList = (Vector<GameRes>) ois.readObject();
			} catch (Exception e) {
				Log.e(TAG, "when try to resume game", e);
				saveFile.delete();
				grList = new Vector<GameRes>();
			}
		}

		for (int i = 0; i < allGrList.size(); i++) {
			// contains relies on GameRes.equals, which compares only resName, so saved entries
			// still match when their resource ids differ.
			if (!grList.contains(allGrList.get(i))) {
				grList.add(allGrList.get(i));
			}
		}
		return grList;
	}

	/**
	 * Name of the preferences file that holds progress, separate from the static user_settings
	 * store.
	 */
	private final String configName = "score";
	private int finishLevels = -1;// 已经完成的
	private int reminds = 3;// 剩余提示次数
	private int score = 0;// 分数

	// 这里添加要保存的变量
	private int clevelsScore = 0;// 当前获得的关卡分数
	private long clevelsRemain = Const.CountMilliSeconds;// 当前剩余时间
	private int[] clevelsGuidList = new int[5];// 当前关卡剩余的5个图片
	private int clevel = 0;
	private Context mContext;

	// 获取游戏等级
	public int getCLevel() {
		return clevel;
	}

	// 设置游戏等级
	public void setCLevel(int clevel) {
		this.clevel = clevel;
	}

	// 获取已经通过的关卡数
	public int getFinishLevels() {
		return finishLevels;
	}

	// 获取剩余提示次数
	public int getReminds() {
		return reminds;
	}

	// 获取分数
	public int getScore() {
		return score;
	}

	// 设置已经通过的关卡数
	public void setFinishLevels(int finishLevels) {
		this.finishLevels = finishLevels;
	}

	// 设置剩余提示次数
	public void setReminds(int reminds) {
		this.reminds = reminds;
	}

	// 设置分数
	public void setScore(int score) {
		this.score = score;
	}

	// 这里添加要保存的变量
	// 获取当前关卡的分数
	public int getLevelScore() {
		return clevelsScore;
	}

	// 设置当前关卡的分数
	public void setLevelScore(int clevelsScore) {
		this.clevelsScore = clevelsScore;
	}

	/**
	 * Boxed as Long; setLevelRemainer unboxes into the long field, so a null argument throws
	 * NullPointerException.
	 */
	public Long getLevelRemainer() {
		return clevelsRemain;
	}

	// 设置当前关卡的剩余时间
	public void setLevelRemainer(Long clevelsRemain) {
		this.clevelsRemain = clevelsRemain;
	}

	// 获取当前关卡的未完成图片
	public int[] getLevelGuidList() {
		return clevelsGuidList;
	}

	// 设置当前关卡的未完成图片
	public void setLevelGuidList(int[] clevelsGuidList) {
		this.clevelsGuidList = clevelsGuidList;
	}

	// 读取游戏并且返回数据到Score中
	public void ReadGame(Score score) {
		ReadGame();
		// The array is shared by reference, so a later ReadGame() that parses into clevelsGuidList
		// also changes the Score's array.
		score.clevelsGuidLis = getLevelGuidList();
		score.clevelsRemain = getLevelRemainer();
		score.clevelsScore = getLevelScore();
		score.finishLevels = getFinishLevels();
		score.reminds = getReminds();
		score.score = getScore();
		score.clevel = getCLevel();
	}

	// 把Score保存到游戏配置文件
	public void SaveGame(Score score) {
		setCLevel(score.clevel);
		setFinishLevels(score.finishLevels);
		setLevelRemainer(score.clevelsRemain);
		setLevelScore(score.clevelsScore);
		setReminds(score.reminds);
		setScore(score.score);
		setLevelGuidList(score.clevelsGuidLis);
		SaveGame();
	}

	// 读取游戏
	public void ReadGame() {
		// The defaults match the field initializers, so a fresh install reads the same state that
		// a new instance starts with.
		SharedPreferences settings = mContext.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		finishLevels = settings.getInt("finishLevels", -1);
		reminds = settings.getInt("remind", 3);
		score = settings.getInt("score", 0);
		clevel = settings.getInt("clevel", 0);

		clevelsScore = settings.getInt("clevelsScore", 0);
		clevelsRemain = settings.getLong("clevelsRemain", Const.CountMilliSeconds);

		// The list is stored as a comma-joined string, so {4,2,0,0,0} becomes "4,2,0,0,0", and it
		// is parsed back in place into the existing array.
		String[] t = settings.getString("clevelsGuidList", "0,0,0,0,0").split(
				",");
		for (int i = 0; i < t.length; i++) {
			clevelsGuidList[i] = Integer.parseInt(t[i]);
		}
	}

	// 保存游戏
	public void SaveGame() {
		SharedPreferences settings = mContext.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		settings.edit().putInt("finishLevels", finishLevels).commit();
		settings.edit().putInt("remind", reminds).commit();
		settings.edit().putInt("score", score).commit();
		settings.edit().putInt("clevel", clevel).commit();

		settings.edit().putInt("clevelsScore", clevelsScore).commit();
		settings.edit().putLong("clevelsRemain", clevelsRemain).commit();

		settings.edit()
				.putString("clevelsGuidList",
						SysUtils.join(clevelsGuidList, ",")).commit();
	}

	// 清理游戏进度
	public void CleanGameScore() {
		// Resets only the stored preferences, not this instance's fields, which keep their values
		// until ReadGame runs; the level keys are left for CleanLevelScore.
		SharedPreferences settings = mContext.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		settings.edit().putInt("finishLevels", -1).commit();
		settings.edit().putInt("remind", 3).commit();
		settings.edit().putInt("score", 0).commit();
		settings.edit().putInt("clevel", 0).commit();
	}

	// 清理关卡成绩
	public void CleanLevelScore() {
		SharedPreferences settings = mContext.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		settings.edit().putInt("clevelsScore", 0).commit();
		settings.edit().putLong("clevelsRemain", Const.CountMilliSeconds).commit();
		settings.edit().putString("clevelsGuidList", "0,0,0,0,0").commit();
	}

	public GameConfig(Context mContext) {
		this.mContext = mContext;
	}

	private static SharedPreferences _pref = null;
	private static SharedPreferences.Editor _editor = null;

	/**
	 * Passes the context to Const.setContext and opens user_settings once; the single editor it
	 * creates is reused by every setter below.
	 */
	public static void initialize(Context context) {
		Const.setContext(context);
		_pref = Const.getContext().getSharedPreferences("user_settings",
				Context.MODE_PRIVATE);
		_editor = _pref.edit();
	}

	public static void setSoundMode(boolean isSound) {
		_editor.putBoolean(Const.SoundModeName, isSound);
		_editor.commit();
	}

	/**
	 * Sound and vibration both default to on when they have never been set.
	 */
	public static boolean getSoundMode() {
		return _pref.getBoolean(Const.SoundModeName, true);
	}

	public static void setVibrationMode(boolean isVibration) {
		_editor.putBoolean(Const.VibrationModeName, isVibration);
		_editor.commit();
	}

	public static boolean getVibrationMode() {
		return _pref.getBoolean(Const.VibrationModeName, true);
	}
}
