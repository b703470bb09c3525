/*
 * Hit-tests taps against difference rectangles given in bitmap pixels, scaled to the view's
 * current size, and marks a hit by adding an oval view to the parent RelativeLayout. A hit is
 * reported to the listener, then marked here and on the paired view, while a tap hitting no
 * unfound rectangle is reported as a plain click. Each DiffData's isFinish holds the mark, 0
 * meaning unfound, and doubles as the oval's color. Call setImageBitmap and setDiffData before any
 * tap or hint.
 */
package cn.synelor.find.diff.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gw.find.it.DiffData;
import com.gw.find.it.R;
import com.gw.find.it.SysUtils;

import java.util.List;

public class ImageViewEx extends ImageView {
    private List<DiffData> ddList;
    /**
     * Bitmap size used as the divisor when scaling rectangles; zero until setImageBitmap runs.
     */
    private int srcWidth, srcHeight;
    private boolean isFinish = false;

    public interface OnClickOneListener {
        void OnClickOne();

        void OnFinish();

        void OnFindDiffOne(int index);
    }

    private OnClickOneListener onClickOneListener;
    ImageViewEx otherImageViewEx;

    public ImageViewEx(Context context) {
        this(context, null, 0);
    }

    public ImageViewEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        su = new SysUtils(context);
    }

    public void setOtherExObject(ImageViewEx other) {
        otherImageViewEx = other;
    }

    public void setEnable() {
        isFinish = false;
    }

    public void setDisable() {
        isFinish = true;
    }

    public void setDiffData(List<DiffData> ddList) {
        this.ddList = ddList;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        srcWidth = bm.getWidth();
        srcHeight = bm.getHeight();
    }

    SysUtils su;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isFinish) {
            return false;
        }
        // Only ACTION_DOWN is handled, and returning false means the rest of the gesture is not
        // delivered here.
        if (event.getAction() == MotionEvent.ACTION_DOWN && ddList != null
                && getUnFinishDiffSize() != 0) {
            for (int i = 0; i < ddList.size(); i++) {
                DiffData dd = ddList.get(i);
                DiffData cc = toImageDiffData(dd);
                // Bounds are strict, so an edge tap misses; a tap inside an already-found
                // rectangle keeps scanning and, if nothing else matches, counts as a plain click.
                if (event.getX() > cc.x && event.getX() < cc.x + cc.width
                        && event.getY() > cc.y && event.getY() < cc.y + cc.height) {
                    if (dd.isFinish == 0) {
                        // Reported before the marks, which may finish the level.
                        if (onClickOneListener != null) {
                            onClickOneListener.OnFindDiffOne(i);
                        }
                        setFindDiff(i);
                        if (otherImageViewEx != null) {
                            otherImageViewEx.setFindDiff(i);
                        }
                        return false;
                    }
                }
            }
            if (onClickOneListener != null) {
                onClickOneListener.OnClickOne();
            }
            return false;
        }
        return false;
    }

    public void setOnClickOneListener(OnClickOneListener onClickOneListener) {
        this.onClickOneListener = onClickOneListener;
    }

    /**
     * Counts entries whose isFinish is 0; ddList must be set, since an empty list gives 0 and a
     * null one throws.
     */
    public int getUnFinishDiffSize() {
        int size = ddList.size();
        for (DiffData dd : ddList) {
            if (dd.isFinish != 0) {
                size--;
            }
        }
        return size;
    }

    public void setRemindFindDiff(int index) {
        addOvalView(index, 2);
    }

    /**
     * 提示找不同
     */
    public int setRemindFindDiff() {

        // Marks only the first unfound difference with value 2 on both views and returns its
        // index, or -1 when all are found; if it was the last one the level finishes.
        int index = -1;
        for (int i = 0; i < ddList.size(); i++) {
            final DiffData dd = ddList.get(i);
            if (dd.isFinish == 0) {
                index = i;
                addOvalView(i, 2);
                if (otherImageViewEx != null) {
                    otherImageViewEx.setRemindFindDiff(i);
                }
                if (getUnFinishDiffSize() == 0) {// 成功
                    if (onClickOneListener != null) {
                        onClickOneListener.OnFinish();
                    }

                }
                break;
            }
        }
        return index;
    }

    /**
     * 给界面上加一个圆圈
     */
    private void addOvalView(int i, int color) {
        ddList.get(i).isFinish = color;
        DiffData cc = toImageDiffData(ddList.get(i));
        ImageViewOval oval = su.getOval(color, cc);
        RelativeLayout rlParent = (RelativeLayout) this.getParent();

        rlParent.addView(oval);
    }

    public void setFindDiff(int index) {
        addOvalView(index, 1);
        // Only the view whose id is ivtop reports OnFinish, so marking both views of a pair gives
        // one finish call.
        if (this.getId() == R.id.ivtop && getUnFinishDiffSize() == 0) {
            if (onClickOneListener != null) {
                onClickOneListener.OnFinish();
            }
        }

    }

    /**
     * 恢复初始化
     */
    public void recoverInit(int[] clevelsGuidLis) {
        // Array index i maps to difference i and a positive entry is redrawn with that value as
        // its mark; entries of 0 are left unfound.
        for (int i = 0; i < clevelsGuidLis.length; i++) {
            if (clevelsGuidLis[i] > 0) {
                addOvalView(i, clevelsGuidLis[i]);
            }
        }
    }


    /**
     * 把真实图片上的坐标转换成在该控件上的坐标
     */
    public DiffData toImageDiffData(DiffData dd) {
        // Example: an 800x600 bitmap in a 400x300 view gives rates 0.5, so a rectangle at (100,60)
        // sized 50x40 becomes (50,30) sized 25x20; fractions are truncated.
        float rwrate = (float) getWidth() / (float) srcWidth;
        float rhrate = (float) getHeight() / (float) srcHeight;
        float nx = dd.x * rwrate;
        float ny = dd.y * rhrate;
        float nw = (dd.width) * rwrate;
        float nh = (dd.height) * rhrate;

        DiffData cc = new DiffData();
        cc.x = (int) nx;
        cc.y = (int) ny;
        cc.width = (int) nw;
        cc.height = (int) nh;
        return cc;
    }

    /**
     * 清除圆圈
     */
    public void cleanOval() {
        RelativeLayout rlParent = (RelativeLayout) this.getParent();
        // Walks children from the end so removing one does not shift the ones still to visit;
        // isFinish values are not reset.
        for (int i = rlParent.getChildCount() - 1; i >= 0; i--) {
            if (rlParent.getChildAt(i).getTag() != null
                    && rlParent.getChildAt(i).getTag().toString().equals("oval")) {
                rlParent.removeViewAt(i);
            }
        }
    }

    /**
     * 把剩下的圆圈加上
     */
    public void setTimeUpRemainOval() {
        for (int i = 0; i < ddList.size(); i++) {
            DiffData dd = ddList.get(i);
            if (dd.isFinish == 0) {
                // Time-up ovals use value 0, so these differences still count as unfound
                // afterwards.
                addOvalView(i, 0);
            }
        }
    }
}
