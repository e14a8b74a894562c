/*
 * Shows a limited-time free card: a header with title and more link, a countdown of hours, minutes
 * and seconds, and a row of up to three books. bindData seeds the three counter fields from the
 * card's remaining seconds and starts a CountDownThread. That thread wakes once a second and posts
 * a message to tickHandler, which decrements the fields through decrementCountDown and writes
 * them, zero-padded, into the three text views. The thread and the handler share the hours,
 * minutes and seconds fields. The thread stops when all three reach zero or when stopCountDown is
 * called.
 */
package com.taldatec.readerclub.card.holder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.TextHelper;
import com.solrovia.commonlib.utils.TimeFormatter;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.card.BaseCardHolder;
import com.taldatec.readerclub.card.model.BookListItem;
import com.taldatec.readerclub.card.model.SectionCard;
import com.taldatec.readerclub.util.UrlRouter;

public class TimeFreeHolder extends BaseCardHolder {
    private RelativeLayout timeFreeContainer;
    private LinearLayout countDownLayout;
    private LinearLayout titleLayout;
    private TextView dividerLine;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    private TextView titleText;
    private TextView moreText;
    /**
     * Created in initViews, and replaced by bindData when it is null or has finished after being
     * started.
     */
    private CountDownThread countDownThread;
    private long hours = 0;
    private long minutes = 0;
    private long seconds = 0;
    /**
     * Tells bindData whether the current countDownThread has already been started, so it is
     * neither started twice nor replaced while alive.
     */
    private boolean countDownStarted = false;
    /** The card the count was last seeded from. */
    private SectionCard countDownCard;
    private Activity activity;

    public TimeFreeHolder(View convertView, int viewType, Context context) {
        super(convertView, viewType);
        this.activity = (Activity) context;
    }

    public static TimeFreeHolder create(Context context, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.card_time_free_layout, parent, false);
        return new TimeFreeHolder(view, viewType, context);
    }

    @Override
    public void initViews(View view) {
        // One running thread per holder; bindData starts it, and starts a new one after
        // stopCountDown nulls it.
        countDownThread = new CountDownThread();
        countDownLayout = (LinearLayout) view.findViewById(R.id.ll_count_down);
        titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
        dividerLine = (TextView) view.findViewById(R.id.tv_line);
        hourText = (TextView) view.findViewById(R.id.tv_hour);
        minuteText = (TextView) view.findViewById(R.id.tv_minute);
        secondText = (TextView) view.findViewById(R.id.tv_second);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        moreText = (TextView) view.findViewById(R.id.tv_more);
        timeFreeContainer = (RelativeLayout) view.findViewById(R.id.rl_time_free);
    }

    @Override
    public void bindData(Context context, final SectionCard card, int position) {
        dividerLine.setVisibility(View.GONE);
        // Only the first position of a card shows the header.
        if (position != 0) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }
        if (card != null) {
            titleText.setText(TextHelper.toDisplayText(card.getTitle()));
            moreText.setVisibility(card.isShowMore() ? View.VISIBLE : View.GONE);
            moreText.setText(TextHelper.toDisplayText(card.getMoreText()));
            // An empty value hides the countdown area but keeps its space. Any other value must
            // parse as an integer for the seeding below, or Integer.valueOf throws.
            if (TextUtils.isEmpty(card.getLeftSeconds())
                    && !TextUtils.equals("0", card.getLeftSeconds())) {
                countDownLayout.setVisibility(View.INVISIBLE);
            } else {
                countDownLayout.setVisibility(View.VISIBLE);
                // The countdown is seeded from a card the first time this holder is bound to it.
                // Binding the same card again keeps the count already running.
                if (countDownCard != card) {
                    // time[0], time[1] and time[2] are read as hours, minutes and seconds. The
                    // text views show these strings as returned, while later ticks pad values
                    // below ten with a leading zero.
                    String[] time = TimeFormatter.splitDuration(Integer.valueOf(card.getLeftSeconds()));
                    hours = Long.valueOf(time[0]);
                    hourText.setText(time[0]);
                    minutes = Long.valueOf(time[1]);
                    minuteText.setText(time[1]);
                    seconds = Long.valueOf(time[2]);
                    secondText.setText(time[2]);
                    countDownCard = card;
                }
                // A Thread starts only once, so a stopped or finished one is replaced.
                if (countDownThread == null || countDownStarted && !countDownThread.isAlive()) {
                    countDownThread = new CountDownThread();
                    countDownStarted = false;
                }
                if (!countDownStarted) {
                    countDownThread.start();
                    countDownStarted = true;
                }
            }
            if (card.getData() != null && card.getData().size() > 0) {
                timeFreeContainer.removeAllViews();
                // The row takes entries from position up to position + 2 and places them left,
                // centre and right. The divider appears when the row includes the card's last
                // entry, for example with three entries at position 0.
                for (int i = position; i < card.getData().size() && i < position + 3; i++) {
                    if(i==card.getData().size()-1){
                        dividerLine.setVisibility(View.VISIBLE);
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    final BookListItem book = card.getData().get(i);
                    switch (i - position) {
                        case 0:
                            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            break;
                        case 1:
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            break;
                        case 2:
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            break;
                    }
                    // Items are inflated without a parent, so the params built above supply their
                    // layout.
                    View item = activity.getLayoutInflater().inflate(
                            R.layout.item_time_free_layout, null);
                    RelativeLayout picLayout = (RelativeLayout) item
                            .findViewById(R.id.rl_pic);
                    ImageView bookCover = (ImageView) item
                            .findViewById(R.id.iv_book);
                    ImageView bookTypeIcon = (ImageView)item.findViewById(R.id.icon_booktype);
                    // With an empty image URL, the newly inflated cover keeps the layout's own
                    // image.
                    if (!TextUtils.isEmpty(book.getImg())) {
                        ImageLoader.getInstance().displayImage(activity, bookCover,
                                book.getImg(),R.drawable.default_book);
                    }
                    TextView nameText = (TextView) item.findViewById(R.id.tv_name);
                    nameText.setText(TextHelper.toDisplayText(book.getName()));
                    if (book.isReadBook()) {
                        bookTypeIcon.setVisibility(View.VISIBLE);
                    } else {
                        bookTypeIcon.setVisibility(View.GONE);
                    }
                    picLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UrlRouter.startByUrl(activity, book.getUrl());
                        }
                    });
                    item.setLayoutParams(params);
                    timeFreeContainer.addView(item);
                }
            }
            // The more listener captures this bind's card and is set whether or not the more link
            // is visible.
            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.startByUrl(activity, card.getMoreUrl());
                }
            });
        }
    }

    /**
     * Sleeps one second, then stops if the count has reached zero and otherwise posts a tick. So
     * the last tick shown is 00:00:00, and the thread ends on the wake after it. Example: from
     * 0:00:02 the ticks show 00:00:01 and then 00:00:00, and then the loop breaks.
     */
    class CountDownThread extends Thread {
        /**
         * stopCountDown sets this to false, and the loop checks it before each sleep. When an
         * interrupt cuts the sleep short, the catch below returns control to that check, so the
         * loop exits.
         */
        boolean running = true;
        public void run() {
            while (running) {
                try {
                    Thread.sleep(1000);// 线程暂停1秒，单位毫秒
                    Message message = Message.obtain();
                    // tickHandler acts only on messages whose what equals 1.
                    message.what = 1;
                    if (hours ==0 && minutes == 0 && seconds == 0) {
                        break;
                    }
                    tickHandler.sendMessage(message);// 发送消息
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Borrows from the next larger unit when a field drops below zero. For example, 1:00:00
     * becomes 0:59:59: seconds go to -1, wrap to 59 and take a minute; minutes then go to -1, wrap
     * to 59 and take an hour.
     */
    private void decrementCountDown() {
        seconds--;
        if (seconds < 0) {
            minutes--;
            seconds = 59;
            if (minutes < 0) {
                minutes = 59;
                hours--;
            }
        }
    }

    /**
     * Built with the no-argument constructor, the handler runs handleMessage on the looper of the
     * thread that constructs the holder, so the text views are updated there and not on
     * CountDownThread.
     */
    private Handler tickHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                decrementCountDown();
                // Values below ten get a leading zero, for example 7 shows as "07".
                if (hours < 10) {
                    hourText.setText("0" + hours);
                } else {
                    hourText.setText(String.valueOf(hours));
                }
                if (minutes < 10) {
                    minuteText.setText("0" + minutes);
                } else {
                    minuteText.setText(String.valueOf(minutes));
                }
                if (seconds < 10) {
                    secondText.setText("0" + seconds);
                } else {
                    secondText.setText(String.valueOf(seconds));
                }
            }
        }
    };
    @Override
    public void clear() {

    }
    /**
     * Interrupting wakes the thread from its sleep, so it exits without waiting out the current
     * second. A later bind starts a new thread, counting on from the time shown.
     */
    public void stopCountDown(){
        if(countDownThread != null){
            countDownThread.running = false;
            countDownThread.interrupt();
            countDownThread = null;
            countDownStarted = false;
        }
    }
}
