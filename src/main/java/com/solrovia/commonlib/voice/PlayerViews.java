package com.solrovia.commonlib.voice;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * One set of views bound to the player under a key; any of them may be null.
 */
class PlayerViews {

    final TextView currentTime;
    final TextView totalTime;
    final SeekBar seekBar;
    final View playButton;

    PlayerViews(TextView currentTime, TextView totalTime, SeekBar seekBar, View playButton) {
        this.currentTime = currentTime;
        this.totalTime = totalTime;
        this.seekBar = seekBar;
        this.playButton = playButton;
    }
}
