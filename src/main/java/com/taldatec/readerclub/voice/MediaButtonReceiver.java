/*
 * Turns media-button releases into play/pause, next or previous by counting presses within one
 * second. The first release schedules a ClickTimerTask on a daemon Timer. When the task fires it
 * reports one or two presses through the Handler, while a third release cancels it and calls
 * onPrevious at once. The press count and pending task are static, so every receiver instance
 * shares them.
 */
package com.taldatec.readerclub.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import java.util.Timer;
import java.util.TimerTask;

public class MediaButtonReceiver extends BroadcastReceiver {
	private static int pressCount = 0; // 按下次数
	private static ClickTimerTask clickTask = null; // 做Click事件的任务
	private Timer timer = null;
	private MediaButtonManager.MediaButtonCallback listener = null;
	/**
	 * Created without a looper argument, so it uses the looper of the constructing thread; timer
	 * results are handed back to that thread instead of running on the Timer thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				listener.onPlayPause();
			} else if (msg.what == 2) {
				listener.onNext();
			} else if (msg.what == 3) {
				listener.onPrevious();
			}
		}
	};

	public MediaButtonReceiver() {
		timer = new Timer(true);
		// Copied once, so a callback registered after this instance exists never reaches it.
		listener = MediaButtonManager.getInstance().getListener();

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			KeyEvent keyEvent = (KeyEvent) intent
					.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if (listener != null) {
				try {
					switch (keyEvent.getAction()) {
					case KeyEvent.ACTION_DOWN:
						break;
					case KeyEvent.ACTION_UP:
						// 一次按键：播放/暂停，两次：下一首，三次：上一首
						if (pressCount == 0) {
							++pressCount;
							clickTask = new ClickTimerTask();
							// Example: releases at 0 ms and 400 ms leave pressCount at 2, so the
							// task firing at 1000 ms sends message 2 and onNext runs.
							timer.schedule(clickTask, 1000);
						} else if (pressCount == 1) {
							++pressCount;

						} else if (pressCount == 2) {
							pressCount = 0;
							clickTask.cancel();
							listener.onPrevious();
						}
						break;
					}

				} catch (Exception e) {
				}
			}
		}

		abortBroadcast();
	}

	class ClickTimerTask extends TimerTask {

		public void run() {
			try {

				if (pressCount == 1) {
					handler.sendEmptyMessage(1);
				} else if (pressCount == 2) {
					handler.sendEmptyMessage(2);
				}
				// Resetting here lets the next release start a new one-second window.
				pressCount = 0; // 记得重置这个值
			} catch (Exception e) {
			}
		}
	}
}
