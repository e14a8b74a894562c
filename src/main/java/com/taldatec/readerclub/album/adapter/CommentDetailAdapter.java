/*
 * Shows one comment followed by its replies in a single RecyclerView: row 0 is the comment and row
 * n is reply n-1. It drives the like and reply actions of its CommentDetailActivity. Tapping a
 * row's text stores whom to reply to in replyHint and replyToId, which the activity can read
 * through the getters, and calls prepareReply with a hint. addReply puts a new reply first, raises
 * the comment's reply count, clears that target and posts a ReplyEvent. A successful like posts a
 * PraiseEvent. These two events are how AlbumCommentAdapter learns of changes, since this adapter
 * only posts and never subscribes.
 */
package com.taldatec.readerclub.album.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.event.PraiseEvent;
import com.solrovia.commonlib.event.ReplyEvent;
import com.solrovia.commonlib.utils.ImageLoader;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.album.CommentDetailActivity;
import com.taldatec.readerclub.album.model.CommentItem;
import com.taldatec.readerclub.album.model.CommentPage;
import com.taldatec.readerclub.album.request.CommentStateRequest;
import com.taldatec.readerclub.protocol.Responses;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setDetail receives a page with a comment. While it is null, togglePrise and
     * addReply do nothing and row 0 binds nothing.
     */
    private CommentItem comment;
    /**
     * Newest-first after addReply; paged replies from appendReplies go at the end.
     */
    private List<CommentItem.ReplyItem> replies = new ArrayList<CommentItem.ReplyItem>();
    private CommentDetailActivity activity;
    private String replyHint = "";
    /**
     * Reply target: -1 at start and after addReply, 0 after tapping the comment itself, or the
     * tapped reply's id.
     */
    private long replyToId = -1;

    public CommentDetailAdapter(Activity activity) {
        // The cast fails with ClassCastException for any Activity that is not a
        // CommentDetailActivity.
        this.activity = (CommentDetailActivity)activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_comment_detail_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DetailViewHolder viewHolder = (DetailViewHolder) holder;
        viewHolder.bind(position);
    }

    /**
     * Sends the comment's current like state, 1 if liked and 0 if not, and flips it locally only
     * on success. For example, 2 likes and not liked sends 0, shows 3, and then posts
     * PraiseEvent(commentId, true).
     */
    private void togglePrise(final long commentId, final ImageView priseIcon, final TextView priseCount, final LinearLayout priseLayout) {
        if (comment != null) {
            // Stays unclickable until the request succeeds or fails, so taps during a pending
            // request send nothing.
            priseLayout.setClickable(false);
            int state = 0;
            if (comment.isHasSupport()) {
                state = 1;
            }
            new CommentStateRequest(commentId, state).execute(new JsonResponseCallback() {
                @Override
                public void onResult(Object o) {
                    onSuccess((Responses.CommentStateResponse) o);
                }

                public void onSuccess(Responses.CommentStateResponse rsp) {
                    priseLayout.setClickable(true);
                    if (comment != null) {
                        int count = comment.getSupportNum();
                        if (!comment.isHasSupport()) {
                            priseCount.setTextColor(activity.getResources().getColor(R.color.catalog_play));
                            priseIcon.setImageResource(R.drawable.icono_album_prise);
                            count++;
                            priseCount.setText(String.valueOf(count));
                            comment.setSupportNum(count);
                            comment.setHasSupport(true);
                        } else {
                            priseIcon.setImageResource(R.drawable.icon_comment_unprise);
                            priseCount.setTextColor(activity.getResources().getColor(R.color.color_bbbbbb));
                            count--;
                            priseCount.setText(String.valueOf(count));
                            comment.setSupportNum(count);
                            comment.setHasSupport(false);
                        }
                        // Posted after the flip so the event carries the new state.
                        // AlbumCommentAdapter then applies the same +1 or -1 to its own copy of
                        // this comment.
                        EventBus.getDefault().post(new PraiseEvent(commentId, comment.isHasSupport()));
                    }
                }

                @Override
                public void onFailure(RequestError error) {
                    priseLayout.setClickable(true);
                    showError(activity, error);
                }
            });
        }
    }

    /**
     * The comment is replaced whenever the page has one. Replies are replaced only when the page
     * has a non-empty list, so a page with no replies keeps the earlier ones. A null page, or a
     * page without a comment, is ignored.
     */
    public void setDetail(CommentPage page) {
        if (page != null && page.getComment() != null) {
            this.comment = page.getComment();
            if (page.getReplyList() != null && page.getReplyList().size() > 0) {
                this.replies.clear();
                notifyDataSetChanged();
                this.replies.addAll(page.getReplyList());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Adds a further page of replies at the end. Null or empty pages are ignored.
     */
    public void appendReplies(CommentPage page) {
        if (page != null && page.getReplyList() != null && page.getReplyList().size() > 0) {
            this.replies.addAll(page.getReplyList());
            notifyDataSetChanged();
        }
    }

    /**
     * Ignored until a comment has been loaded. The reply lands at list index 0, which is adapter
     * row 1, directly under the comment.
     */
    public void addReply(CommentItem.ReplyItem item) {
        if (item != null) {
            if (comment != null) {
                replies.add(0, item);
                // This count is what row 0 shows through the comment_count string after the rebind
                // below.
                int count = comment.getCommentNum();
                count++;
                comment.setCommentNum(count);

                // Clears the target so the next reply does not go to the person just answered.
                replyHint = "";
                replyToId = -1;

                notifyDataSetChanged();


                //新建回复，通知评论列表界面
                ReplyEvent event = new ReplyEvent();
                // The parent comment's id is what AlbumCommentAdapter matches to raise that
                // comment's reply count. The remaining fields copy the new reply.
                event.commentId = comment.getCommentId();
                event.replyId = item.getRepyId();
                event.senderId = item.getSenderId();
                event.headUrl = item.getHeadUrl();
                event.replyTime = item.getReplyTime();
                event.senderName = item.getSenderName();
                event.toName = item.getToName();
                event.content = item.getContent();
                EventBus.getDefault().post(event);
            }
        }
    }

    public String getReplyHint() {
        return replyHint;
    }

    public void setReplyHint(String replyHint) {
        this.replyHint = replyHint;
    }

    public long getReplyToId() {
        return replyToId;
    }

    public void setReplyToId(long replyToId) {
        this.replyToId = replyToId;
    }

    /**
     * Row 0 is counted even when comment is still null; it then stays blank. For example, 3
     * replies gives 4 rows.
     */
    @Override
    public int getItemCount() {
        //第一项为评论本身
        return replies != null ? replies.size() + 1 : 1;
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView nickname;
        TextView content;
        TextView time;
        LinearLayout priseLayout;
        ImageView priseIcon;
        TextView priseCount;
        TextView replyCount;
        LinearLayout wonderfulReplyLayout;
        TextView divider;

        public DetailViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_header);
            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            priseLayout = (LinearLayout) itemView.findViewById(R.id.ll_prise);
            priseIcon = (ImageView) itemView.findViewById(R.id.iv_prise);
            priseCount = (TextView) itemView.findViewById(R.id.tv_prise);
            replyCount = (TextView) itemView.findViewById(R.id.tv_comment_count);
            wonderfulReplyLayout = (LinearLayout) itemView.findViewById(R.id.ll_wonderful_reply);
            divider = (TextView) itemView.findViewById(R.id.tv_divider);
        }

        public void bind(final int position) {
            // One view type serves both kinds of row, so each branch sets the visibility of the
            // like layout, the wonderful-reply layout and the divider again.
            if (position == 0) {
                if (comment != null) {
                    wonderfulReplyLayout.setVisibility(View.VISIBLE);
                    priseLayout.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(activity, avatar, comment.getHeadUrl(), R.drawable.default_header);
                    nickname.setText(comment.getSenderName());
                    content.setText(comment.getContent());
                    time.setText(comment.getSendTime());
                    if (comment.isHasSupport()) {
                        priseIcon.setImageResource(R.drawable.icono_album_prise);
                        priseCount.setTextColor(activity.getResources().getColor(R.color.catalog_play));
                    } else {
                        priseIcon.setImageResource(R.drawable.icon_comment_unprise);
                        priseCount.setTextColor(activity.getResources().getColor(R.color.color_bbbbbb));
                    }
                    priseCount.setText(String.valueOf(comment.getSupportNum()));
                    priseLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The comment's id is read at click time from the field, so a later
                            // setDetail changes which comment the tap targets.
                            togglePrise(comment.getCommentId(), priseIcon, priseCount, priseLayout);
                        }
                    });
                    // Formats the reply count as a string into the comment_count resource.
                    replyCount.setText(String.format(activity.getResources().getString(R.string.comment_count), String.valueOf(comment.getCommentNum())));
                    content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(activity!=null) {
                                replyHint = "";
                                // 0 marks a reply to the comment itself, with an empty replyHint.
                                // The hint shown is reply_comment_hint followed by the comment
                                // author's name.
                                replyToId = 0;
                                String hint = activity.getResources().getString(R.string.reply_comment_hint) + comment.getSenderName();
                                activity.prepareReply(hint);
                            }
                        }
                    });
                }
            } else {
                wonderfulReplyLayout.setVisibility(View.GONE);
                priseLayout.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
                // Shifted by one because row 0 is the comment.
                final CommentItem.ReplyItem reply = replies.get(position - 1);
                if (reply != null) {
                    ImageLoader.getInstance().displayImage(activity, avatar, reply.getHeadUrl(), R.drawable.default_header);
                    nickname.setText(reply.getSenderName());
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // When the reply names a recipient, the prefix is reply_comment_hint, then the
                    // name, then ": ". The prefix is coloured grey from index 0 to its end. For
                    // example, a reply to "Ann" saying "ok" gets a grey hint plus "Ann: ", then
                    // "ok".
                    if (!TextUtils.isEmpty(reply.getToName())) {
                        builder.append(activity.getResources().getString(R.string.reply_comment_hint));
                        builder.append(reply.getToName());
                        builder.append(": ");
                        builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_a2a2a2)), 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    if (!TextUtils.isEmpty(reply.getContent())) {
                        // startIndex is 0 when there is no recipient prefix, so the content colour
                        // then covers the whole text.
                        int startIndex = builder.length();
                        builder.append(reply.getContent());
                        builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.main_app_name)), startIndex, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    content.setText(builder);
                    content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(activity!=null){
                                // replyHint is built from the reply_content format with the reply
                                // author's name, while the hint passed to prepareReply is built
                                // from reply_comment_hint, so the two strings can differ.
                                replyHint = String.format(activity.getResources().getString(R.string.reply_content), reply.getSenderName());
                                replyToId = reply.getRepyId();
                                String hint = activity.getResources().getString(R.string.reply_comment_hint) + reply.getSenderName();
                                activity.prepareReply(hint);
                            }
                        }
                    });
                    time.setText(reply.getReplyTime());
                }
            }
        }
    }
}
