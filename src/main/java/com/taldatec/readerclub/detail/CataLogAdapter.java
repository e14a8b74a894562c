/*
 * Shows a book's chapter list as rows, each with a title, a now-playing mark and a state icon that
 * reflects lock or download status. The hosting screen feeds rows through setItems, prependItems
 * or appendItems and gives the book through setCurrentAlbum. It can unlock chapters one at a time
 * or all at once, and every change redraws the whole list. When bound, each row holder reads the
 * player's current chapter and the stored voice record, and it listens for download events through
 * ActivityStack under a tag built from the adapter class name plus the row index. A tap on a row
 * requests playback or plays a local file; a tap on the icon starts a download unless one has
 * finished.
 */
package com.taldatec.readerclub.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solrovia.commonlib.db.DbManager;
import com.solrovia.commonlib.db.entity.VoiceRecord;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.voice.VoiceFileNames;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.taldatec.callback.CallbackListener;
import com.taldatec.download.task.ActivityStack;
import com.taldatec.download.task.DownloadEvent;
import com.taldatec.download.task.DownloadInfo;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.album.model.ChapterList;
import com.taldatec.readerclub.detail.model.BookInfo;
import com.taldatec.readerclub.voice.VoiceAction;
import com.taldatec.readerclub.voice.VoiceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录列表
 *
 */
public class CataLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty so that getItemCount and appendItems work before any data arrives.
     */
    private List<ChapterList.ChapterFile> items = new ArrayList<>();
    private Context context;
    private BookInfo currentAlbum;
    private boolean allUnlocked;
    private String albumId;
    private int placeId;
    /**
     * Animated icon from the app's assets, shown while a chapter is downloading or waiting.
     */
    private String downloadingGifUrl = "file:///android_asset/catalog_downloading.gif";
    /**
     * Set once setItems has run; it is passed to playLocalChapter when a downloaded chapter is
     * tapped.
     */
    private boolean dataLoaded;

    public CataLogAdapter(Context context, String albumId, int placeId) {
        this.context = context;
        this.albumId = albumId;
        this.placeId = placeId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CatalogViewHolder(LayoutInflater.from(context).inflate(R.layout.item_catalog_list, parent, false));
    }

    /**
     * Lets the holder undo its per-row registration before the holder is reused; any error is only
     * printed, so recycling always reaches the base call.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        try {
            if (holder instanceof CatalogViewHolder) {
                ((CatalogViewHolder) holder).unbind();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CatalogViewHolder) holder).bind(position);
    }


    /**
     * Takes the given list itself, not a copy, so later prepend or append calls modify the
     * caller's list too.
     */
    public void setItems(List<ChapterList.ChapterFile> items) {
        dataLoaded = true;
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Puts the new page in front: the page's own list receives the current rows at its end and
     * then becomes the backing list. For example, current rows [5,6] and a page [3,4] give
     * [3,4,5,6]. A null page is ignored.
     */
    public void prependItems(ChapterList list) {
        if (list != null) {
            List<ChapterList.ChapterFile> temps = list.getItems();
            temps.addAll(items);
            this.items = temps;
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the page's rows after the current ones; a null page is ignored.
     */
    public void appendItems(ChapterList list) {
        if (list != null) {
            items.addAll(list.getItems());
            notifyDataSetChanged();
        }
    }

    /**
     * Only stored here; rows read it when next bound, to colour the book's current chapter and to
     * supply the name and cover for local playback.
     */
    public void setCurrentAlbum(BookInfo album) {
        this.currentAlbum = album;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * From then on, every row bound with license "1" is switched to "2" and shown unlocked;
     * nothing resets the flag.
     */
    public void setAllUnlocked() {
        allUnlocked = true;
        notifyDataSetChanged();
    }

    /**
     * Unlocks only the first row whose chapter id matches and whose license is "1", then redraws.
     * An id of 0, no match, or a row that is already unlocked leaves the list unchanged.
     */
    public void markChapterUnlocked(long chapterId) {
        if (chapterId == 0 || items == null) return;
        for (ChapterList.ChapterFile temp : items) {
            if (temp != null && chapterId == temp.getChapterId() && "1".equals(temp.getLicense())) {
                temp.setLicense("2");
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * One catalog row. position holds the adapter index from the last bind, which unbind uses to
     * rebuild the same file name and tag.
     */
    class CatalogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout itemLayout;
        ImageView noteIcon;
        TextView titleView;
        ImageView stateIcon;
        private boolean locked;
        private int position;

        public CatalogViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_catalog);
            noteIcon = (ImageView) view.findViewById(R.id.iv_note);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            stateIcon = (ImageView) view.findViewById(R.id.iv_state);
        }


        /**
         * Every view state is rebuilt on each bind because the holder may have shown another row
         * before: locked is reset and the icon is set to the default download image before license
         * and download state are applied.
         */
        public void bind(int index) {
            this.position = index;
            this.locked = false;
            ChapterList.ChapterFile dbObj = items.get(index);
            itemLayout.setOnClickListener(this);
            stateIcon.setOnClickListener(this);
            itemLayout.setTag(index);

            titleView.setText(dbObj.getName());
            // The player's current chapter gets the note icon and the play colour; a row that only
            // matches the book's stored chapter id gets the colour but no icon.
            boolean isCurrent = VoicePlayer.getInstance().isCurrent(albumId, dbObj.getChapterId());
            if (isCurrent) {
                noteIcon.setVisibility(View.VISIBLE);
                titleView.setTextColor(context.getResources().getColor(R.color.catalog_play));
            } else {
                noteIcon.setVisibility(View.GONE);
                titleView.setTextColor(context.getResources().getColor(R.color.tag_noselected));
            }
            if (currentAlbum != null) {
                if (currentAlbum.getChapterId() != 0 && currentAlbum.getChapterId() == dbObj.getChapterId()) {
                    titleView.setTextColor(context.getResources().getColor(R.color.catalog_play));
                }
            }

            stateIcon.setImageResource(R.drawable.catalog_download);
            // A license of "1" marks a locked row. It is changed to "2" on the data object if the
            // chapter is playing now or all chapters are unlocked, so later binds see it unlocked;
            // otherwise the row shows the lock icon and stays locked for this bind.
            String license = dbObj.getLicense();
            if (!TextUtils.isEmpty(license)) {
                if (license.equals("1")) {
                    if (isCurrent) {
                        dbObj.setLicense("2");
                    } else if (allUnlocked) {
                        dbObj.setLicense("2");
                    } else {
                        stateIcon.setImageResource(R.drawable.icon_album_unlock);
                        locked = true;
                    }
                }
            }
            // A chapter with a download shows its state, and follows it while the row is bound;
            // unbind drops the listener again. The state icon is visible only for such rows and
            // locked ones.
            String filename = VoiceFileNames.buildFileName(albumId, dbObj.getChapterId());
            VoiceRecord voiceRecord = DbManager.getInstance().loadVoiceRecord(filename);
            // Locked rows never show download state, even if a record exists for the chapter.
            boolean hasDownload = !locked && voiceRecord != null && voiceRecord.getDownloadInfo() != null;
            if (hasDownload) {
                updateDownloadState(voiceRecord.getDownloadInfo().getState());
            }
            // The listener is registered for every row, not only for rows with a download, so a
            // download started later can still update and reveal the icon.
            ActivityStack.register(filename, CataLogAdapter.class.getName() + index, DetailActivity.class, new CallbackListener() {
                @Override
                public void onInfo(DownloadEvent state) {
                    updateDownloadState(state);
                    stateIcon.setVisibility(View.VISIBLE);
                }
            });
            stateIcon.setVisibility(locked || hasDownload ? View.VISIBLE : View.GONE);
        }

        /**
         * Rebuilds the file name and tag from the stored position, as at bind; if the list has
         * shrunk below that position, nothing is done.
         */
        public void unbind() {
            if (position < items.size()) {
                ChapterList.ChapterFile dbObj = items.get(position);
                if (dbObj != null) {
                    String filename = VoiceFileNames.buildFileName(albumId, dbObj.getChapterId());
                    String tag = CataLogAdapter.class.getName() + position;
                    ActivityStack.push(filename, tag, DetailActivity.class);
                }
            }
        }

        /**
         * Maps a download event to the icon. FINISH, ERROR and any other event first clear a
         * running Glide load, so a pending GIF cannot overwrite the static image afterwards; DOWN
         * and WAIT load the animated GIF.
         */
        public void updateDownloadState(DownloadEvent state) {
            switch (state) {
                case FINISH:
                    Glide.clear(stateIcon);
                    stateIcon.setImageResource(R.drawable.catalog_downloaded);
                    break;
                case DOWN:
                case WAIT:
                    ImageLoader.getInstance().loadGif(context, stateIcon, downloadingGifUrl, true);
                    break;
                case ERROR:
                    Glide.clear(stateIcon);
                    stateIcon.setImageResource(R.drawable.catalog_download_error);
                    break;
                default:
                    Glide.clear(stateIcon);
                    stateIcon.setImageResource(R.drawable.catalog_download);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_catalog:
                    // The index comes from the tag set in bind, so it points at the row currently
                    // shown in this holder.
                    int realPos = (Integer) itemLayout.getTag();
                    ChapterList.ChapterFile dbObj = items.get(realPos);
                    // A locked chapter, or one with no local file, goes through
                    // requestChapterAction with PLAY. Only an unlocked chapter whose file exists
                    // is played locally, with an empty name and cover if no book has been set.
                    if ("1".equals(dbObj.getLicense())
                            || !VoiceFileNames.fileExists(albumId, dbObj.getChapterId())) {
                        VoiceHelper.requestChapterAction(context, albumId, dbObj.getChapterId(), VoiceAction.PLAY, placeId, true);
                    } else {
                        String coverUrl = "";
                        String name = "";
                        if (currentAlbum != null) {
                            name = currentAlbum.getName();
                            coverUrl = currentAlbum.getCover();
                        }
                        VoiceHelper.playLocalChapter(albumId, dbObj.getChapterId(), name, dbObj.getName(), coverUrl, placeId, true, dataLoaded);
                    }

                    break;
                case R.id.iv_state:
                    int temp = (Integer) itemLayout.getTag();
                    ChapterList.ChapterFile chapterObj = items.get(temp);
                    String filename = VoiceFileNames.buildFileName(albumId, chapterObj.getChapterId());
                    VoiceRecord voiceRecord = DbManager.getInstance().loadVoiceRecord(filename);
                    // Only a record whose download state is FINISH counts as downloaded; any other
                    // state, including an error, requests the download again.
                    boolean downloaded = false;
                    if (voiceRecord != null) {
                        DownloadInfo downloadInfo = voiceRecord.getDownloadInfo();
                        if (downloadInfo != null && downloadInfo.getState() == DownloadEvent.FINISH) {
                            downloaded = true;
                        }
                    }
                    if (downloaded) {
                        Toast.makeText(context, R.string.download_downloaded, Toast.LENGTH_SHORT).show();
                    } else {
                        VoiceHelper.requestChapterAction(context, albumId, chapterObj.getChapterId(), VoiceAction.DOWNLOAD, placeId, true);
                    }


                    break;
                default:
                    break;
            }
        }

    }
}
