/*
 * Process-wide sleep timer for voice playback that ticks once a second on a java.util.Timer
 * thread. startTimer picks a mode, sets the countdown length and replaces any running Timer. Each
 * tick lowers remainingMillis in the countdown modes and refreshes a bound TextView through the UI
 * thread. When a countdown reaches zero, onTimerFinished pauses VoicePlayer, returns to mode 0,
 * stops the Timer and posts SleepTimerChangedEvent. mode and remainingMillis are shared between
 * the Timer thread and the UI thread.
 */
package com.solrovia.commonlib.voice;

import android.widget.TextView;

import com.solrovia.commonlib.event.SleepTimerChangedEvent;
import com.solrovia.commonlib.utils.CacheDirs;
import com.solrovia.commonlib.utils.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 睡眠定时器
 */
public class SleepTimer {

    /**
     * Marked volatile so that the double-checked locking in getInstance never hands out a partly
     * built object. release sets it back to null.
     */
    private static volatile SleepTimer instance = null;

    private TextView timeView;
    private Timer timer;
    private TimerTask timerTask;

    // 0: off, 1: show the remaining play time, 2-6: countdown of 10/20/30/60/90 minutes
    private int mode = 0;
    /**
     * Milliseconds left in a countdown mode. Each tick subtracts CacheDirs.SECOND, and the
     * countdown only finishes when this lands exactly on 0.
     */
    private long remainingMillis = 0;

    private SleepTimer(){

    }

    public static SleepTimer getInstance() {
        if (instance == null) {
            synchronized (SleepTimer.class) {
                if (instance == null) {
                    instance = new SleepTimer();
                }
            }
        }
        return instance;
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void reset() {
        setMode(0);
        release();
    }

    /**
     * Shows the current value at once instead of waiting up to a second for the next tick.
     */
    public void bindTimeView(TextView view) {
        timeView = view;
        updateTimeView();
    }

    public void startTimer(int mode) {
        // Choosing the running mode again keeps the countdown going instead of restarting it.
        if (this.mode == mode) {
            return;
        }
        // Mode 0 stops the timer through release, which also unbinds the view and drops the
        // singleton.
        if (mode == 0) {
            release();
            return;
        }
        //设置
        setMode(mode);
        // Mode 1 gets remainingMillis 0 and still schedules the timer. Its ticks refresh the
        // displayed remaining play time.
        switch (this.mode) {
            case 2:
                remainingMillis = 10L * CacheDirs.MINUTE;
                break;
            case 3:
                remainingMillis = 20L * CacheDirs.MINUTE;
                break;
            case 4:
                remainingMillis = 30L * CacheDirs.MINUTE;
                break;
            case 5:
                remainingMillis = 60L * CacheDirs.MINUTE;
                break;
            case 6:
                remainingMillis = 90L * CacheDirs.MINUTE;
                break;
            default:
                remainingMillis = 0;
        }
        //定时器
        cancelTimer();
        // The old Timer is cancelled first so that only one Timer ticks, and a mode switch doesn't
        // subtract twice per second.
        scheduleTimer();
    }

    private void updateTimeView() {
        if (timeView == null) {
            return;
        }
        // The text must be set on the UI thread, and this method is also called from the Timer
        // thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (mode) {
                    case 1:
                        if (timeView != null) {
                            // A negative remaining time from the player leaves the text unchanged.
                            // Formatting in GMT+0 turns a millisecond duration into clock time
                            // with no local offset, so 90 minutes shows as 01:30:00.
                            long time = VoicePlayer.getInstance().getRemainingTime();
                            if (time >= 0) {
                                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                                formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                                timeView.setText(formatter.format(new Date(time)));
                            }
                        }
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        if (timeView != null) {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                            timeView.setText(formatter.format(new Date(remainingMillis)));
                        }
                        break;
                    default:
                        // reset() may have released the view since this was posted.
                        if (timeView != null) {
                            timeView.setText(null);
                        }
                }
            }
        });
    }

    private void scheduleTimer() {
        // The first tick comes after one second, then one every second. A new Timer is made each
        // time because a cancelled Timer cannot schedule again.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                switch (mode) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        remainingMillis -= CacheDirs.SECOND;
                        if (remainingMillis == 0) {
                            // Finishing runs on the UI thread. The tick itself goes on to
                            // updateTimeView, whose Runnable reads mode as it stands when that
                            // Runnable runs.
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onTimerFinished();
                                }
                            });
                        }
                        break;
                }
                updateTimeView();
            }
        };
        timer.schedule(timerTask, CacheDirs.SECOND, CacheDirs.SECOND);
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Only the countdown modes pause playback. Every mode then ends at 0 and posts
     * SleepTimerChangedEvent.
     */
    public void onTimerFinished() {
        switch (mode) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                VoicePlayer.getInstance().pause();
                break;
            default:
                remainingMillis = 0;
        }
        // The mode is reset before the event is posted, so subscribers that call getMode see 0.
        setMode(0);
        cancelTimer();
        EventBus.getDefault().post(new SleepTimerChangedEvent());
    }

    public void release() {
        // Clearing the view makes pending UI updates find it null and skip it. Setting instance to
        // null makes the next getInstance build a fresh timer.
        timeView = null;
        remainingMillis = 0;
        cancelTimer();
        instance = null;
    }
}
