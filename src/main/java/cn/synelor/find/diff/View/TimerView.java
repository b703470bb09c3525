/*
 * Shows a countdown as a colored bar whose width is the remaining share of the full count. A
 * java.util.Timer thread ticks every period and, unless stopped, subtracts the period and posts a
 * message; the Handler then redraws the bar on the thread that created the view and, once the
 * count reaches zero or below, refills it, stops and calls OnTimeOver. The count is written under
 * the view's lock by ticks, start, subTimer and setRemainTimer.
 */
package cn.synelor.find.diff.View;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.gw.find.it.Const;

import java.util.Timer;
import java.util.TimerTask;

public class TimerView extends RelativeLayout {
    private RelativeLayout rlBar;
    private Timer mTimer;
    private MyTimerTask mTimerTask;
    private Context mContext;

    private int bgColor = Color.GREEN, bgColorStart = Color.GREEN, bgColorMiddle = Color.YELLOW, bgColorOver = Color.RED;
    private long countTimer = Const.CountMilliSeconds;
    /**
     * Milliseconds left; volatile so the Handler and getRemainTimer see values written by the
     * timer thread.
     */
    private volatile long currentTimer = 0;
    private long period = 100;
    private long failSubTimer = Const.FailSubMilliSeconds;
    private boolean isStop = true;

    public interface OnTimeOverLisenter {
        void OnTimeOver();
    }

    private OnTimeOverLisenter onTimeOverLisenter;

    public TimerView(Context context) {
        this(context, null, 0);
    }

    public TimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        rlBar = new RelativeLayout(mContext);
        rlBar.setBackgroundColor(bgColor);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // -1 is RelativeLayout.TRUE; anchoring left makes the bar shrink from the right.
        llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        rlBar.setLayoutParams(llp);
        addView(rlBar);

        // The timer runs from construction until the view is detached. isStop only decides whether
        // a tick takes time off the count.
        mTimer = new Timer();
        mTimerTask = new MyTimerTask();
        mTimer.schedule(mTimerTask, period, period);
    }

    Handler handlerUpdateUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {//计时啊
            /*倒计时结束的时间*/
            if (currentTimer <= 0) {
                synchronized (TimerView.this) {
                    // After time-up the count is refilled, so the code below draws a full bar in
                    // the start color.
                    currentTimer = countTimer + period;
                }
                cancel();
                if (onTimeOverLisenter != null) {
                    onTimeOverLisenter.OnTimeOver();
                }
            }

            int parentWidth = getWidth();//获取布局的总长度
            // E.g. at half the count the rate is 0.5: yellow, bar half the parent's width; above
            // two thirds it is the start color, at a third or less the over color.
            float currentRate = (float) currentTimer / countTimer;
            if (currentRate > 0.667) {
                rlBar.setBackgroundColor(bgColorStart);
            } else if (currentRate <= 0.667 && currentRate > 0.333) {
                rlBar.setBackgroundColor(bgColorMiddle);
            } else {
                rlBar.setBackgroundColor(bgColorOver);
            }
            RelativeLayout.LayoutParams llp;
            llp = (RelativeLayout.LayoutParams) rlBar.getLayoutParams();
            llp.width = (int) (parentWidth * currentRate);
            rlBar.setLayoutParams(llp);

        }
    };

    public synchronized void start() {
        // The extra period is taken off by the first tick, so the count then equals countTimer
        // exactly.
        currentTimer = countTimer + period;
        rlBar.setBackgroundColor(bgColorStart);
        handlerUpdateUI.sendEmptyMessage(0);//进入计时
        isStop = false;
    }

    public void pause() {
        isStop = true;
    }

    public void restart() {
        isStop = false;
    }

    public void cancel() {
        isStop = true;
    }

    public synchronized void subTimer() {
        // The penalty is shown at once and may bring the count to zero, which ends the countdown.
        currentTimer -= failSubTimer;
        handlerUpdateUI.sendEmptyMessage(0);
    }

    public long getRemainTimer() {
        return currentTimer;
    }

    public synchronized void setRemainTimer(long remainTimer) {
        // The bar is not redrawn until the next tick or message.
        this.currentTimer = remainTimer;
    }

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (!isStop) {
                synchronized (TimerView.this) {
                    currentTimer = currentTimer - period;
                }
                handlerUpdateUI.sendEmptyMessage(0);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the timer thread; init does not run again, so no later tick changes the count.
        mTimer.cancel();
    }

    public void setOnTimeOverLisenter(OnTimeOverLisenter onTimeOverLisenter) {
        this.onTimeOverLisenter = onTimeOverLisenter;
    }
}
