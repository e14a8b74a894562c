/*
 * Lists an album's comments with avatar, text, time, like count and reply count, and lets the user
 * like or unlike a comment or open it in CommentDetailActivity. A like tap sends a
 * CommentStateRequest, and the row and its CommentItem change only after the request succeeds. Two
 * EventBus handlers keep this list in step with changes made on the detail screen: ReplyEvent adds
 * one to a comment's reply count, and PraiseEvent applies a like or unlike. The constructor
 * registers with EventBus, and release unregisters. Data comes in through setComments,
 * appendComments and addComment.
 */
package com.taldatec.readerclub.album.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.commonlib.event.PraiseEvent;
import com.solrovia.commonlib.event.ReplyEvent;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.TextHelper;
import com.solrovia.commonlib.utils.emoji.EmojiTextView;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.album.CommentDetailActivity;
import com.taldatec.readerclub.album.model.CommentItem;
import com.taldatec.readerclub.album.request.CommentStateRequest;
import com.taldatec.readerclub.protocol.Responses;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    private List<CommentItem> comments = new ArrayList<CommentItem>();
    private Context context;
    /**
     * Passed as the "BOOK_ID" extra when a comment's detail screen is opened.
     */
    private String bookId;

    public AlbumCommentAdapter(Context context) {
        EventBus.getDefault().register(this);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_album_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder viewHolder = (CommentViewHolder) holder;
        viewHolder.bind(position);
    }

    /**
     * The request carries the item's current like state: 1 if already liked, 0 if not. On success
     * the local state is flipped. For example, 5 likes and not liked sends 0, then shows 6 in the
     * liked colour. Tapping again sends 1 and goes back to 5.
     */
    private void togglePrise(long commentId, final LinearLayout priseLayout, final ImageView priseIcon, final TextView priseCount, final CommentItem item) {
        // Blocks a second tap from sending another request while one is pending. Both the success
        // path and the failure path turn clicking back on.
        priseLayout.setClickable(false);
        int state = 0;
        if (item.isHasSupport()) {
            state = 1;
        }
        new CommentStateRequest(commentId, state).execute(new JsonResponseCallback() {
            @Override
            public void onResult(Object o) {
                // The response is only cast and passed on; onSuccess reads none of its fields.
                onSuccess((Responses.CommentStateResponse) o);
            }

            public void onSuccess(Responses.CommentStateResponse rsp) {
                priseLayout.setClickable(true);
                if (item != null) {
                    // The new count and flag are written back into the CommentItem so that a later
                    // rebind shows the same values as these views.
                    int count = item.getSupportNum();
                    if (!item.isHasSupport()) {
                        priseCount.setTextColor(context.getResources().getColor(R.color.catalog_play));
                        priseIcon.setImageResource(R.drawable.icono_album_prise);
                        count++;
                        priseCount.setText(String.valueOf(count));
                        item.setSupportNum(count);
                        item.setHasSupport(true);
                    } else {
                        priseIcon.setImageResource(R.drawable.icon_comment_unprise);
                        priseCount.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
                        count--;
                        priseCount.setText(String.valueOf(count));
                        item.setSupportNum(count);
                        item.setHasSupport(false);
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure the item and the row keep their old state; only clickability is
                // restored.
                priseLayout.setClickable(true);
                showError(context, error);
            }
        });
    }

    /**
     * A null or empty list is ignored, so an empty page never clears comments already shown.
     */
    public void setComments(List<CommentItem> comments) {
        if (comments != null && comments.size() > 0) {
            this.comments.clear();
            notifyDataSetChanged();
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends with no duplicate check. Empty or null lists are ignored.
     */
    public void appendComments(List<CommentItem> comments) {
        if (comments != null && comments.size() > 0) {
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }
    }

    /**
     * Puts the new comment at the top, which shifts every existing row down by one.
     */
    public void addComment(CommentItem item) {
        if (item != null) {
            comments.add(0, item);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemCount() {
        return comments != null ? comments.size() : 0;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Finds the first comment whose id matches and adds one to its reply count.
     * CommentDetailAdapter.addReply posts this event after a new reply. The list is rebound even
     * when no comment matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplySucessEvent(ReplyEvent event) {
        if (event != null) {
            for (int i = 0; i < comments.size(); i++) {
                CommentItem item = comments.get(i);
                if (event.commentId == item.getCommentId().longValue()) {
                    item.setCommentNum(item.getCommentNum() + 1);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Adds one when the event says liked and subtracts one otherwise, then copies the flag. For
     * example, 3 likes with hasSupport true becomes 4. This adapter's own togglePrise posts no
     * PraiseEvent, so these events come from other senders such as
     * CommentDetailAdapter.togglePrise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPriseSucessEvent(PraiseEvent event) {
        if (event != null) {
            for (int i = 0; i < comments.size(); i++) {
                CommentItem item = comments.get(i);
                if (event.commentId == item.getCommentId().longValue()) {
                    int count = item.getSupportNum();
                    if (event.hasSupport) {
                        count++;
                    } else {
                        count--;
                    }
                    item.setSupportNum(count);
                    item.setHasSupport(event.hasSupport);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Must be called when the list is discarded, because the constructor's EventBus registration
     * lasts until then.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout root;
        private CircleImageView avatar;
        private TextView nickname;
        private EmojiTextView content;
        private TextView time;
        private LinearLayout priseLayout;
        private ImageView priseIcon;
        private TextView priseCount;
        private LinearLayout commentLayout;
        private ImageView commentIcon;
        private TextView commentCount;

        public CommentViewHolder(View view) {
            super(view);
            root = (RelativeLayout) view.findViewById(R.id.rl_comment);
            avatar = (CircleImageView) view.findViewById(R.id.iv_header);
            nickname = (TextView) view.findViewById(R.id.tv_nickname);
            content = (EmojiTextView) view.findViewById(R.id.tv_content);
            time = (TextView) view.findViewById(R.id.tv_time);
            priseLayout = (LinearLayout) view.findViewById(R.id.ll_prise);
            priseIcon = (ImageView) view.findViewById(R.id.iv_prise);
            priseCount = (TextView) view.findViewById(R.id.tv_prise);
            commentLayout = (LinearLayout) view.findViewById(R.id.ll_comment);
            commentIcon = (ImageView) view.findViewById(R.id.iv_comment);
            commentCount = (TextView) view.findViewById(R.id.tv_comment);
        }

        public void bind(int position) {
            final CommentItem item = comments.get(position);
            if (item != null) {
                ImageLoader.getInstance().displayImage(context, avatar, item.getHeadUrl(), R.drawable.default_header);
                nickname.setText(item.getSenderName());
                content.setText(TextHelper.parseEmoji(item.getContent()));
                time.setText(item.getSendTime());
                // Icon and colour are set on every bind, in both branches, because recycled
                // holders keep the previous row's look.
                if (item.isHasSupport()) {
                    priseIcon.setImageResource(R.drawable.icono_album_prise);
                    priseCount.setTextColor(context.getResources().getColor(R.color.catalog_play));
                } else {
                    priseIcon.setImageResource(R.drawable.icon_comment_unprise);
                    priseCount.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
                }
                priseCount.setText(String.valueOf(item.getSupportNum()));
                // The item and views captured here are the ones togglePrise updates when its
                // request finishes.
                priseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togglePrise(item.getCommentId(), priseLayout, priseIcon, priseCount, item);
                    }
                });
                commentCount.setText(String.valueOf(item.getCommentNum()));

                // The whole row opens the detail screen with the book id and this comment's id as
                // extras.
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CommentDetailActivity.class);
                        intent.putExtra("BOOK_ID", bookId);
                        intent.putExtra("COMMENT_ID", item.getCommentId());
                        context.startActivity(intent);
                    }
                });
            }
        }
    }
}
