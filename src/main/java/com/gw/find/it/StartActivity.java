/*
 * Shows a full-screen start menu whose image buttons are sized and placed from the screen's pixel
 * dimensions, then routes taps to new-game, resume or market actions. onCreate lays out the
 * buttons and attaches a click switch to each. initButton runs from onCreate and again on every
 * onResume, and enables the resume button only when saved progress exists. A new game asks for
 * confirmation when progress exists, then builds game data on a worker thread, and myHandler
 * clears scores and opens ActivityMain with GameType 0; resume opens it with GameType 1.
 */
package com.gw.find.it;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobclick.android.MobclickAgent;

public class StartActivity extends Activity{
	/**
	 * Button views in layout order; the loop in onCreate picks each button's size and margins by
	 * index, and initButton treats index 1 as the resume button.
	 */
	int[] btnIds={R.id.imageButton1,R.id.imageButton2,R.id.imageButton3,R.id.imageButton4};
	
	/**
	 * Set while the worker thread in startNewGame builds data; newGame and startNewGame return
	 * early while it is true, so a second tap cannot start another build.
	 */
	boolean caling=false;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN );
        setContentView(R.layout.start);
        
		GameConfig.initialize(this);
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setDebugMode(false);
		MobclickAgent.mUpdateOnlyWifi=true;
		MobclickAgent.update(this);
		
		initButton();
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Margins and sizes scale with the display; on a 480x800 screen top is (int)(800*0.7)=560
		// pixels and btnSplitH is (int)(800*0.0125)=10.
		int left=(int)(dm.widthPixels*0.12083333f);
		int top=(int)(dm.heightPixels*0.7f);
		int btnWidth=(int)(dm.widthPixels*0.53541666f);
		int btnHeight=(int)(dm.heightPixels*0.11875f);
		int btnSplitH=(int)(dm.heightPixels*0.0125f);
		int[][] btnSize=new int[2][2];
		btnSize[0]=new int[]{(int)(dm.widthPixels*0.75f),(int)(dm.heightPixels*0.1f)};
		btnSize[1]=new int[]{(int)(dm.widthPixels*0.5208333f),(int)(dm.heightPixels*0.0875f)};
		for(int i=0;i<btnIds.length;i++){
			ImageButton ib=(ImageButton)this.findViewById(btnIds[i]);
			RelativeLayout.LayoutParams rlp=(RelativeLayout.LayoutParams)ib.getLayoutParams();
			// Only the first button gets the absolute top margin and equal side margins; every
			// later button gets btnSplitH as its top margin instead.
			if(i==0){
				rlp.leftMargin=left;
				rlp.topMargin=top;
				rlp.rightMargin=rlp.leftMargin;
				
			}
			if(i==3)
				ib.setVisibility(View.GONE);
		    // The first two buttons take only a height from btnSize, with imageButton2 given its
		    // own side margins; buttons at index 2 and 3 get the fixed btnWidth and btnHeight.
		    if(i<2){
		    	//恢复,重新游戏
		    	rlp.height=btnSize[i][1];
		    	if(ib.getId()==R.id.imageButton2){
		    		rlp.leftMargin=(int)(dm.widthPixels*0.09583333f);
		    		rlp.rightMargin=rlp.leftMargin+left;
		    	}
		    }
		    else{
		    	rlp.width=btnWidth;
		    	rlp.height=btnHeight;
		    }
		    if(i!=0){
		    	rlp.topMargin=btnSplitH;
		    }
		    ib.setLayoutParams(rlp);
		    // Each button gets its own listener, but all dispatch on the view id, so one switch
		    // serves the whole set and unknown ids do nothing.
		    ib.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.imageButton1:
						newGame();
						break;
					case R.id.imageButton2:
						resumeGame();
						break;
					case R.id.imageButton4:
						try {
							// Opens this app's own market page; if startActivity throws, for
							// example because nothing handles the market scheme, the error is
							// printed and ignored.
							Uri uri = Uri.parse("market://details?id=" + getPackageName());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						} catch(Exception ex) {
							ex.printStackTrace();
						}
						break;
					default:
						break;
					}
				}
			});
		}
		
		ImageView img_eye=(ImageView)findViewById(R.id.img_eye);
		RelativeLayout.LayoutParams rlp=(RelativeLayout.LayoutParams)img_eye.getLayoutParams();
		// Values are given out of 800: on an 800-pixel-tall screen topMargin is 295, on a
		// 1280-pixel one (int)(1280*295.0f/800)=472.
		rlp.topMargin=(int)(dm.heightPixels*295.0f/800);
		rlp.leftMargin=(int)(dm.widthPixels*47.0f/800);
		rlp.height=(int)(dm.heightPixels*208.0f/800);
		rlp.rightMargin=rlp.leftMargin;
		img_eye.setLayoutParams(rlp);
    }

	private void resumeGame(){
		Intent itemintent = new Intent(StartActivity.this,ActivityMain.class);
	    itemintent.putExtra("GameType", 1);
	    startActivity(itemintent);
    }
	
	private void newGame() {
		if(caling)
   			return;
		GameConfig gc=new GameConfig(this);
	    gc.ReadGame();
	    // Any finished-level count of zero or more counts as saved progress, so overwriting it
	    // needs OK in the dialog; cancel does nothing.
	    if(gc.getFinishLevels()>=0){
	    	AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.newgamealert));
			builder.setIcon(R.drawable.icon);
			builder.setTitle(android.R.string.dialog_alert_title);
			builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startNewGame();
				}
				
			});
			builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}});
			builder.create().show();
	    }
	    else 
	    	startNewGame();
	}
	private void startNewGame(){
   		if(caling)
   			return;
   		caling=true;
   		(new Thread(new Runnable() {
			
			@Override
			public void run() {
				GameConfig.CreateNewGameData();
				myHandler.sendEmptyMessage(1);
				caling=false;
			}
		})).start();
	}
	
	/**
	 * Created with the no-argument constructor while the activity is built, so it runs messages on
	 * the main thread; what value 1 is the only message acted on.
	 */
	Handler myHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				GameConfig gc=new GameConfig(StartActivity.this);
				gc.CleanGameScore();
		        gc.CleanLevelScore();
		        
				Intent itemintent = new Intent(StartActivity.this,ActivityMain.class);
			    itemintent.putExtra("GameType", 0);
			    startActivity(itemintent);
				break;

			default:
				break;
			}
			
			super.handleMessage(msg);
		}
		
	};
	
	
	
	
	
	private void initButton(){
		ImageButton ib1=(ImageButton)this.findViewById(btnIds[1]);
		GameConfig gc=new GameConfig(this);
		gc.ReadGame();

		// A finished-level count of -1 means no saved game, so resume stays disabled; every other
		// value enables it.
		if(gc.getFinishLevels()==-1)
			ib1.setEnabled(false);
		else
			ib1.setEnabled(true);
	}
	
	
	
	
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Rechecked on each return to this screen so the resume button reflects progress saved
	    // while away.
	    initButton();
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean bolRet=false;
		// A first back press finishes the activity and kills the whole process; repeated presses
		// and other keys return false without calling super.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(event.getRepeatCount()==0){
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				bolRet=true;
			}
		}

		return bolRet;
	}
	
}
