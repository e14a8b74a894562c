/*
 * Custom LinearLayout used as the topic list's header. It inflates topic_header into itself and
 * fills the cover, title and introduction from a TopicInfo. All three constructors chain to
 * initView, so the child views exist before setTopic can be called.
 */
package com.taldatec.readerclub.topic;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.TextHelper;
import com.taldatec.readerclub.R;

public class TopicHeader extends LinearLayout {

    private ImageView coverImage;
    private TextView titleText;
    private TextView describeText;
    private Context context;
    private View rootView;
    private TopicResult.TopicInfo topic;

    public TopicHeader(Context context) {
        this(context, null);
    }

    public TopicHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated with a null parent, then added with MATCH_PARENT for both sizes, so the
        // layout's own root parameters are replaced.
        rootView = View.inflate(this.context, R.layout.topic_header, null);
        coverImage = (ImageView) rootView.findViewById(R.id.iv_pic);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        describeText = (TextView) rootView.findViewById(R.id.tv_describe);
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setTopic(TopicResult.TopicInfo topic) {
        this.topic = topic;
        // A null topic is stored but changes nothing on screen; the previous image and text stay.
        if (topic == null) {
            return;
        }
        // An empty image URL leaves the current cover untouched rather than resetting it to the
        // default.
        if (!TextUtils.isEmpty(topic.getImg())) {
            ImageLoader.getInstance().displayImage(context, coverImage, topic.getImg(), R.drawable.default_categories);
        }
        titleText.setText(topic.getTitle());
        // The introduction passes through TextHelper.toDisplayText before HTML parsing.
        describeText.setText(Html.fromHtml(TextHelper.toDisplayText(topic.getIntroduction())));
    }
}
