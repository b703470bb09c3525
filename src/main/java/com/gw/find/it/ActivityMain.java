/*
 * Runs a spot-the-difference level screen. The top view shows a source bitmap and the bottom view
 * shows a combined bitmap, and both views get the same difference regions. onCreate restores a
 * saved Score, then posts a task that rebuilds the level, its remaining time and the marks already
 * made. Misses, finds and level completion arrive as callbacks from the two views and update the
 * shared Score, which drives the score text, the hint counter and the level index into exGrList.
 * Finishing the last level opens a rate, retry or quit dialog, and Back saves the Score with the
 * timer's remaining time.
 */
package com.gw.find.it;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.synelor.find.diff.View.ImageViewEx;
import cn.synelor.find.diff.View.TimerView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobclick.android.MobclickAgent;

import java.util.List;
import java.util.Vector;

public class ActivityMain extends Activity {

	/**
	 * Difference regions of the current level, replaced on each startNewGameGate call and handed
	 * to both image views.
	 */
	private List<DiffData> diffGroup = new Vector<DiffData>();
	ImageViewEx ivtop;
	ImageViewEx ivbottom;
	private RelativeLayout rlPause;
	TimerView tvDownTimer;
	RelativeLayout rltop, rlbottom;

	private TextView tvScore;

	private ImageButton btnPause;

	/**
	 * Filled at the start of onCreate and passed to getDiffData for every level.
	 */
	DisplayMetrics dm = new DisplayMetrics();

	ImageButton btnNext;

	GameConfig gc;

	/**
	 * Single mutable progress record: level index, total and level score, hints, remaining time
	 * and clevelsGuidLis, where the code marks 1 for found and 2 for hinted. It is passed to
	 * ReadGame and SaveGame.
	 */
	Score aScore = new Score();

	/**
	 * Level order for this game; aScore.clevel indexes into it and its size is the level count.
	 */
	List<GameRes> exGrList;

	AdView ad;

	LinearLayout lladlayer, llRemind;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Metrics are read before any level is built, since startNewGameGate passes dm to
		// getDiffData.
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// requestWindowFeature has to be called before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main);

		GameConfig.initialize(this);
		this.exGrList = GameConfig.getResumeGameSort();

		ivtop = (ImageViewEx) this.findViewById(R.id.ivtop);
		ivbottom = (ImageViewEx) this.findViewById(R.id.ivbottom);
		ivtop.setOtherExObject(ivbottom);
		ivbottom.setOtherExObject(ivtop);

		rlPause = (RelativeLayout) this.findViewById(R.id.rlPause);
		// An empty listener still makes the pause layer clickable, so taps on it are consumed
		// instead of reaching the views beneath.
		rlPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		btnPause = (ImageButton) rlPause.findViewById(R.id.btnPause);
		btnPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlPause.setVisibility(View.GONE);
			}
		});
		tvDownTimer = (TimerView) this.findViewById(R.id.tvDownTimer);
		// Kept invisible, but its remaining time is still read for the time bonus and for the save
		// on Back.
		tvDownTimer.setVisibility(View.INVISIBLE);
		rltop = (RelativeLayout) this.findViewById(R.id.rltop);
		rlbottom = (RelativeLayout) this.findViewById(R.id.rlbottom);

		tvScore = (TextView) this.findViewById(R.id.tvScore);

		lladlayer = (LinearLayout) findViewById(R.id.lladlayer);

		llRemind = (LinearLayout) findViewById(R.id.llRemind);

		// The banner is created and loaded only when GameConfig allows ads; otherwise ad stays
		// null.
		if (GameConfig.isADShow()) {
			ad = new AdView(this, AdSize.BANNER, GameConfig
					.getAdmobId());
			lladlayer.addView(ad);
			AdRequest request = new AdRequest();
			ad.loadAd(request);
		}

		btnNext = (ImageButton) this.findViewById(R.id.btnNext);

		gc = new GameConfig(this);
		// Progress is read into aScore before the score text and the first level depend on it.
		gc.ReadGame(aScore);

		displayScore();

		// Posted so level setup runs on the UI thread after onCreate returns. startNewGameGate
		// starts the timer first, so the saved remaining time is applied after it, and recoverInit
		// then replays the found and hinted marks. aScore.clevel must be a valid index into
		// exGrList here.
		ivtop.post(new Runnable() {
			@Override
			public void run() {
				startNewGameGate(exGrList.get(aScore.clevel));
				tvDownTimer.setRemainTimer(aScore.clevelsRemain);
				ivtop.recoverInit(aScore.clevelsGuidLis);
				ivbottom.recoverInit(aScore.clevelsGuidLis);

				ImageButton ibremind = (ImageButton) llRemind
						.findViewById(R.id.ibremind);
				TextView tvReminds = (TextView) llRemind
						.findViewById(R.id.tvReminds);
				// With no hints left the icon shows its off state; the counter text is always set,
				// for example "x0".
				if (aScore.reminds <= 0) {
					ibremind.setImageResource(R.drawable.btn_remind_off);
				}
				tvReminds.setText("x" + aScore.reminds);
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clears the last level's marks. clevel was already advanced by FindFinish, so
				// this opens the next level, and the size check keeps the index in range after the
				// last one.
				for (int i = 0; i < aScore.clevelsGuidLis.length; i++) {
					aScore.clevelsGuidLis[i] = 0;
				}
				if (aScore.clevel < exGrList.size())
					startNewGameGate(exGrList.get(aScore.clevel));
			}
		});

		llRemind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remindMethod();
			}
		});

	}

	private void remindMethod() {
		// Hints are spent only while both views are enabled, and levelOver disables them when a
		// level ends.
		if (aScore.reminds > 0 && ivtop.isEnabled() && ivbottom.isEnabled()) {
			// -1 means nothing was revealed, and then no hint is used up.
			int index = ivtop.setRemindFindDiff();
			if (index != -1) {
				// 2 marks a difference revealed by a hint
				aScore.clevelsGuidLis[index] = 2;
				subReminds();
			}
		}
	}

	private void addScore(int score) {
		// 每得到200分，增加提示撒币
		aScore.clevelsScore += score;
		// Compares the 200-point bucket before and after the add. Score 180 plus 20 moves from
		// bucket 0 to bucket 1 and grants a hint. A jump over several buckets at once, such as 190
		// plus 430, still grants only one.
		if (aScore.score / Const.RemindNeedScore < (aScore.score + score) / Const.RemindNeedScore)
			addReminds();
		// score changes only after the check, which needs the old value.
		aScore.score += score;
		displayScore();
	}

	private void addReminds() {
		aScore.reminds++;
		ImageButton ibremind = (ImageButton) llRemind
				.findViewById(R.id.ibremind);
		TextView tvReminds = (TextView) llRemind.findViewById(R.id.tvReminds);
		tvReminds.setText("x" + aScore.reminds);
		if (aScore.reminds > 0) {
			ibremind.setImageResource(R.drawable.btn_remind_on);
		}
	}

	/**
	 * Called only after a hint was actually used, and remindMethod requires a positive count, so
	 * the count does not drop below zero.
	 */
	private void subReminds() {
		aScore.reminds--;
		ImageButton ibremind = (ImageButton) llRemind
				.findViewById(R.id.ibremind);
		TextView tvReminds = (TextView) llRemind.findViewById(R.id.tvReminds);
		if (aScore.reminds <= 0) {
			ibremind.setImageResource(R.drawable.btn_remind_off);
		}
		tvReminds.setText("x" + aScore.reminds);
	}

	private void displayScore() {
		tvScore.setText(aScore.score + "");
	}

	/**
	 * Builds and starts one level from a GameRes. The difference data comes from xmlResId and two
	 * bitmaps come from firstRawResId. Index 0 goes on top unchanged, and the bottom shows what
	 * getCombBitmap returns for both bitmaps and the regions.
	 */
	private void startNewGameGate(GameRes gr) {
		TextView tvLevelInfo = (TextView) this.findViewById(R.id.tvLevelInfo);
		// One-based position; clevel 0 with 10 levels gives "1/10".
		tvLevelInfo.setText((aScore.clevel + 1) + "/" + exGrList.size());
		// Next stays hidden until levelOver reveals it after the level ends.
		btnNext.setVisibility(View.INVISIBLE);

		SysUtils su = new SysUtils(this);
		diffGroup = su.getDiffData(gr.xmlResId, dm);
		// Re-enables both views and clears their ovals, undoing levelOver's disable and the
		// previous level's marks.
		ivtop.setEnable();
		ivbottom.setEnable();
		ivtop.cleanOval();
		ivbottom.cleanOval();
		Bitmap[] bList = su.getBitmapList(gr.firstRawResId);
		Bitmap srcBitmap = bList[0];
		Bitmap waterBitmap = bList[1];
		Bitmap tBitmap = su.getCombBitmap(srcBitmap, waterBitmap, diffGroup);
		ivtop.setDiffData(diffGroup);
		ivbottom.setDiffData(diffGroup);
		ivtop.setImageBitmap(srcBitmap);
		ivbottom.setImageBitmap(tBitmap);

		// Listeners are set again for every level, and both views send misses, finds and
		// completion to the same handlers.
		ivtop.setOnClickOneListener(new ImageViewEx.OnClickOneListener() {
			@Override
			public void OnClickOne() {
				FindError();
			}

			@Override
			public void OnFinish() {
				FindFinish();
			}

			@Override
			public void OnFindDiffOne(int index) {
				FindOne(index);
			}
		});
		ivbottom.setOnClickOneListener(new ImageViewEx.OnClickOneListener() {
			@Override
			public void OnClickOne() {
				FindError();
			}

			@Override
			public void OnFinish() {
				FindFinish();
			}

			@Override
			public void OnFindDiffOne(int index) {
				FindOne(index);
			}
		});

		tvDownTimer.setOnTimeOverLisenter(new TimerView.OnTimeOverLisenter() {
			@Override
			public void OnTimeOver() {
			}
		});
		tvDownTimer.start();
	}

	@Override
	protected void onDestroy() {
		// setImageBitmap wraps the bitmap in a BitmapDrawable, which this cast relies on; each
		// shown bitmap is recycled before the activity is destroyed.
		Drawable toRecycleTop = ivtop.getDrawable();
		if (toRecycleTop != null) {
			BitmapDrawable bmpDraw = (BitmapDrawable) ivtop.getDrawable();
			Bitmap bmp = bmpDraw.getBitmap();
			bmp.recycle();
		}
		Drawable toRecycleBottom = ivbottom.getDrawable();
		if (toRecycleBottom != null) {
			BitmapDrawable bmpDraw = (BitmapDrawable) ivbottom.getDrawable();
			Bitmap bmp = bmpDraw.getBitmap();
			bmp.recycle();
		}
		System.gc(); // 提醒系统及时回收
		super.onDestroy();
	}

	private void FindError() {
		new SysUtils(this)
				.playVibrator(Const.FailVibratorMilliSeconds);
		tvDownTimer.subTimer();
	}

	/**
	 * Each find adds ClickCorrectScore (20).
	 */
	private void FindOne(int index) {
		// 1 marks a difference found by the player
		aScore.clevelsGuidLis[index] = 1;
		this.addScore(Const.ClickCorrectScore);
	}

	private void FindFinish() {
		// clevel is advanced first, so levelOver's comparison with exGrList.size() sees the next
		// level.
		aScore.clevel++;
		aScore.finishLevels++;
		// Time bonus is whole seconds left times RemainSecondScore: 12,345 ms left gives 12345 /
		// 1000 = 12 points, because long division drops the fraction.
		addScore((int) (tvDownTimer.getRemainTimer() / 1000 * Const.RemainSecondScore));
		// 清空本级信息
		aScore.clevelsGuidLis = new int[5];
		aScore.clevelsRemain = Const.CountMilliSeconds;
		// The stopped timer takes the next level's time too, so Back before Next saves that.
		tvDownTimer.setRemainTimer(aScore.clevelsRemain);
		levelOver();
	}

	private void finishNextAnim() {
		// Shows Next half a second after the level ends.
		btnNext.postDelayed(new Runnable() {
			@Override
			public void run() {
				btnNext.setVisibility(View.VISIBLE);
			}
		}, 500);
	}

	/**
	 * Game-over dialog with rate, retry and quit. Here rate also finishes the activity, and the
	 * dialog is not reopened.
	 */
	private void TimeIsUp() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so Back cannot dismiss it and a button must be chosen.
		builder.setCancelable(false);
		builder.setMessage(new StringBuilder(
				getString(R.string.finishAllLevelsAlertMessage)).append(
				aScore.score).toString());
		builder.setIcon(R.drawable.icon);
		builder.setTitle(R.string.gameOversAlertTitle);
		builder.setNeutralButton(R.string.finishAllLevelsRateMe,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Uri uri = Uri.parse("market://details?id="
									+ getPackageName());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
							ActivityMain.this.finish();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
		builder.setPositiveButton(R.string.finishAllLevelsRetry,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Retry builds new game data, clears both scores, rereads aScore and the
						// level order, then starts the level that clevel points at.
						GameConfig.CreateNewGameData();
						GameConfig gc = new GameConfig(ActivityMain.this);
						gc.CleanGameScore();
						gc.CleanLevelScore();
						gc.ReadGame(aScore);
						exGrList = GameConfig.getResumeGameSort();
						startNewGameGate(exGrList.get(aScore.clevel));
						tvDownTimer.setRemainTimer(aScore.clevelsRemain);

						ImageButton ibremind = (ImageButton) llRemind
								.findViewById(R.id.ibremind);
						TextView tvReminds = (TextView) llRemind
								.findViewById(R.id.tvReminds);
						if (aScore.reminds <= 0) {
							ibremind.setImageResource(R.drawable.btn_remind_off);
						} else {
							ibremind.setImageResource(R.drawable.btn_remind_on);
						}
						tvReminds.setText("x" + aScore.reminds);

						displayScore();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.quitTitle,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ActivityMain.this.finish();
					}
				});
		builder.create().show();

		// show() returns at once, so these run before any button is pressed; the message already
		// holds the final score.
		gc.CleanGameScore();
		gc.CleanLevelScore();
		gc.ReadGame(aScore);

	}

	private void levelOver() {

		// Cancels the countdown and disables both views, which also blocks hints until the next
		// level starts.
		tvDownTimer.cancel();
		ivtop.setDisable();
		ivbottom.setDisable();

		// If levels remain, Next is revealed. Otherwise clevel equals the level count and the
		// final dialog opens.
		if (aScore.clevel < exGrList.size()) {
			finishNextAnim();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setMessage(new StringBuilder(
					getString(R.string.finishAllLevelsAlertMessage)).append(
					aScore.score).toString());
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.finishAllLevelsAlertTitle);
			builder.setNeutralButton(R.string.finishAllLevelsRateMe,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Uri uri = Uri.parse("market://details?id="
										+ getPackageName());
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri);
								startActivity(intent);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							// Any button closes the dialog; it opens again after that so retry or
							// quit stays reachable.
							ivtop.post(new Runnable() {
								@Override
								public void run() {
									((AlertDialog) dialog).show();
								}
							});
						}
					});
			builder.setPositiveButton(R.string.finishAllLevelsRetry,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Same reset as the retry in TimeIsUp. startNewGameGate runs before
							// setRemainTimer so that the reloaded time is the one kept.
							GameConfig.CreateNewGameData();
							GameConfig gc = new GameConfig(ActivityMain.this);
							gc.CleanGameScore();
							gc.CleanLevelScore();
							gc.ReadGame(aScore);
							exGrList = GameConfig.getResumeGameSort();
							startNewGameGate(exGrList.get(aScore.clevel));
							tvDownTimer.setRemainTimer(aScore.clevelsRemain);

							ImageButton ibremind = (ImageButton) llRemind
									.findViewById(R.id.ibremind);
							TextView tvReminds = (TextView) llRemind
									.findViewById(R.id.tvReminds);
							if (aScore.reminds <= 0) {
								ibremind.setImageResource(R.drawable.btn_remind_off);
							} else {
								ibremind.setImageResource(R.drawable.btn_remind_on);
							}
							tvReminds.setText("x" + aScore.reminds);

							displayScore();
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.quitTitle,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ActivityMain.this.finish();
						}
					});
			builder.create().show();

			// These run while the dialog is still open, because show() does not block.
			gc.CleanGameScore();
			gc.CleanLevelScore();
			gc.ReadGame(aScore);

		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// After a stop, onRestart and onResume both run, so restart is called twice in that case.
		tvDownTimer.restart();
	}

	@Override
	public void onResume() {
		super.onResume();
		tvDownTimer.restart();
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		// The countdown pauses whenever the activity leaves the foreground.
		tvDownTimer.pause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event saves, not auto-repeats. The remaining time goes into aScore
		// before SaveGame, and the default handling then finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			aScore.clevelsRemain = tvDownTimer.getRemainTimer();
			gc.SaveGame(aScore);
		}
		return super.onKeyDown(keyCode, event);
	}
}
