/*
 * Bitmap, resource and layout helpers built around one Context. getBitmapList splits a resource
 * image into two halves in random order, getDiffData loads rectangles from an XML resource scaled
 * by screen density, and the list form of getCombBitmap copies each rectangle from one bitmap onto
 * the other through getBitmapBlock and the single-rectangle getCombBitmap. getDumpAllResourceIDs
 * pairs static int fields of a class with same-named raw resources through getRawResId, and
 * getOval builds a colored marker view placed over one rectangle.
 */
package com.gw.find.it;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.synelor.find.diff.View.ImageViewOval;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class SysUtils {
	private Context mContext;
	/**
	 * Static, so every instance draws from the same generator.
	 */
	private static Random random=new Random();
	public SysUtils(Context context){
		mContext=context;
	}
	
	public Bitmap getBitmapBlock(Bitmap aBitmap,DiffData dd){
		Matrix matrix=new Matrix();
		// Width and height are clamped at the bitmap edge: with a 480-wide bitmap, dd.x 400 and
		// dd.width 100, the block is 80 wide.
		Bitmap bitmap=Bitmap.createBitmap(aBitmap, dd.x, dd.y,(dd.x+dd.width)>aBitmap.getWidth()?aBitmap.getWidth()-dd.x:dd.width,(dd.y+dd.height)>aBitmap.getHeight()?aBitmap.getHeight()-dd.y:dd.height, matrix, true);
		return bitmap;
	}
	public Bitmap getCombBitmap(Bitmap srcBitmap,Bitmap tarBitmap,List<DiffData> ddList){
		// Each pass cuts the rectangle out of tarBitmap and paints it at the same position on a
		// fresh copy of srcBitmap; an empty list returns srcBitmap itself.
		for (DiffData dd : ddList) {
			Bitmap bbm=getBitmapBlock(tarBitmap, dd);
			srcBitmap=getCombBitmap(srcBitmap, bbm, dd);
			
		}
		return srcBitmap;
	}

	public Bitmap[] getBitmapList(int resId){
		
		Bitmap srcBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
		// Top and bottom halves each take height/2 rows; for an odd height such as 801 both are
		// 400 rows and the last row is left out.
		Bitmap aBitmap=Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()/2);
		Bitmap bBitmap=Bitmap.createBitmap(srcBitmap, 0, srcBitmap.getHeight()/2,srcBitmap.getWidth(), srcBitmap.getHeight()/2);
		// The halves are separate bitmaps, so the full decoded image can be released here.
		srcBitmap.recycle();
		System.gc();
		// Random order decides which half comes first in the returned pair.
		if(random.nextBoolean()){
			return new Bitmap[]{aBitmap,bBitmap};
		}
		else{
			return new Bitmap[]{bBitmap,aBitmap};
		}
	}
	/**
	 * 合并两个图片
	 * @param srcBitmap
	 * @param wBitmap
	 * @param dd
	 * @return
	 */
	public Bitmap getCombBitmap(Bitmap srcBitmap,Bitmap wBitmap,DiffData dd){
		Bitmap nbm=null;
		// Returns null when srcBitmap is null; otherwise copies it into a new ARGB_8888 bitmap and
		// draws wBitmap over it at the rectangle's corner.
		if(srcBitmap!=null){
			nbm=Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas cv=new Canvas(nbm);
			cv.drawBitmap(srcBitmap, 0, 0, null);
			cv.drawBitmap(wBitmap, dd.x, dd.y, null);
			cv.save(Canvas.ALL_SAVE_FLAG);
			cv.restore();
		}

		return nbm;
	}
	

	/**
	 * 手机震动
	 * @param milliseconds
	 */
	public void playVibrator(long milliseconds){
		Vibrator aVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		aVibrator.vibrate(milliseconds);
	}
	
	/**
	 * 加载差异数据
	 * @param xmlID
	 * @param dm
	 * @return
	 */
	public List<DiffData> getDiffData(int xmlID,DisplayMetrics dm){
		List<DiffData> diffData=new Vector<DiffData>();
		int guid=0;
		Resources res=mContext.getResources();
		XmlResourceParser xml=res.getXml(xmlID);
		try{
			// Events not handled in the switch advance directly via continue; handled ones fall
			// through to the next() call after the switch.
			int eventType=xml.next();
			while(true){
				switch (eventType) {
				case XmlPullParser.START_TAG:
					switch (xml.getDepth()) {
					case 1:
						
						
						break;
					// Only elements at depth 2 become rectangles; deeper and root elements are
					// skipped.
					case 2:
						int x=Integer.parseInt(xml.getAttributeValue(null, "x")); 
			        	int y=Integer.parseInt(xml.getAttributeValue(null, "y"));
			        	int width=Integer.parseInt(xml.getAttributeValue(null, "width"));
			        	int height=Integer.parseInt(xml.getAttributeValue(null, "height"));
			        	DiffData aRect=new DiffData();
			        	
			        	// Values are scaled by display density: x 100 at density 1.5 becomes 150.
			        	aRect.width=(int)(width*dm.density);
			        	aRect.height=(int)(height*dm.density);
			        	aRect.x=(int)(x*dm.density);
			        	aRect.y=(int)(y*dm.density);
			        	
			        	// Guid numbers rectangles from 0 in document order.
			        	aRect.Guid=guid;
			        	guid++;
			        	diffData.add(aRect);
						break;
					case 3:
						break;
					default:
						break;
					}
					
					break;
				case XmlPullParser.END_TAG:
					
					break;
				case XmlPullParser.END_DOCUMENT:
					// Returning here still runs the finally block, so the parser is closed.
					return diffData;
				default:
					eventType=xml.next();
					continue;
				}
				eventType=xml.next();
			}
			
		}
		catch (Exception e) {
			// A missing attribute makes parseInt throw; the trace is printed and the rectangles
			// read so far are returned.
			e.printStackTrace();
		}
		finally {
			xml.close();
		}
		return diffData;
	}
	
	/**
	 * 根据图片名称 获取资源ID
	 * @param simpleName
	 * @return
	 */
	public int getRawResId(String simpleName){
		int fID=mContext.getResources().getIdentifier(simpleName, "raw", mContext.getPackageName());
		// getIdentifier gives 0 for an unknown name; anything not positive is reported as 0.
		if(fID<=0) fID=0;
		return fID;
	}
	
	/**
	 * 获取所有的资源ID
	 * @param classType
	 * @return
	 */
	public List<GameRes> getDumpAllResourceIDs(Class<?> classType){
		// Only public fields are seen; getInt(null) reads them as static ints, and fields that
		// can't be read that way throw and are skipped.
		Field[] fIDs=classType.getFields();
		List<GameRes> grList=new Vector<GameRes>();

		for(int i=0;i<fIDs.length;i++){
			Field fld=fIDs[i];
			try {
				int nID=fld.getInt(null);
				int fID=getRawResId(fld.getName());
				// A field is kept only when both its value and a raw resource of the same name are
				// positive ids.
				if(nID>0 && fID>0){
					GameRes gr=new GameRes();
					gr.firstRawResId=fID;
					gr.xmlResId=nID;
					gr.resName=fld.getName();
					grList.add(gr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return grList;
	}
	
	public static String join(List<? extends CharSequence> s, String delimiter) {
	    int capacity = 0;
	    int delimLength = delimiter.length();
	    Iterator<? extends CharSequence> iter;
	    
	    // Find the size of the string we're going to create.   
	    iter = s.iterator();
	    if (iter.hasNext()) {
	        // Only the first element and one delimiter are counted, giving an initial size; the
	        // builder grows past it as needed.
	        capacity += iter.next().length() + delimLength;
	    }
	    
	    StringBuilder buffer = new StringBuilder(capacity);
	    iter = s.iterator();
	    if (iter.hasNext()) {
	        buffer.append(iter.next());
	        while (iter.hasNext()) {
	            buffer.append(delimiter);
	            buffer.append(iter.next());
	        }
	    }
	    return buffer.toString();
	} 
	
	/**
	 * {1,2,3} with "," gives "1,2,3"; an empty array gives "".
	 */
	public static String join(int[] s, String delimiter) {

	    
	    StringBuilder buffer = new StringBuilder();
	    for(int i=0;i<s.length;i++){
	    	if(i==0)
	    		buffer.append(s[i]);
	    	else{
	    		buffer.append(delimiter);
	    		buffer.append(s[i]);
	    	}
	    }
	    return buffer.toString();
	}
	


	/**
	 * 获取不同点私有的图标
	 * @param status 0 红色   1 绿色   2 黄色
	 * @param dd     差异区域
	 * @return
	 */
	public ImageViewOval getOval(int status,DiffData dd){
		ImageViewOval iv=new ImageViewOval(mContext);
		// The view covers the rectangle exactly, positioned by margins inside a RelativeLayout.
		RelativeLayout.LayoutParams llp=new RelativeLayout.LayoutParams(dd.width, dd.height);
		llp.leftMargin=dd.x;
		llp.topMargin=dd.y;
		// Any status other than 0, 1 or 2 falls back to green.
		int color=Color.GREEN;
		switch(status){
			case 0: color=Color.RED;break;
			case 1: color=Color.GREEN;break;
			case 2: color=Color.YELLOW;break;
		}
		iv.setStrokeColor(color);
		iv.setImageResource(R.drawable.icon);
    	iv.setScaleType(ImageView.ScaleType.FIT_XY);
    	iv.setBackgroundColor(Color.TRANSPARENT);
    	iv.setLayoutParams(llp);
    	iv.bringToFront();
    	iv.setTag("oval");
    	return iv;
	}
}
