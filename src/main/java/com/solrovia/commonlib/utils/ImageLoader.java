package com.solrovia.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.NotificationTarget;

/**
 * Image loading over Glide. Loads made with an Activity follow that screen's lifecycle.
 */
public class ImageLoader {
    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * The placeholder shows while loading and stays when the load fails.
     */
    public void displayImage(Context context, ImageView view, String url, int placeholderRes) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).into(view);
    }

    /**
     * With animate the GIF plays, otherwise its first frame is shown. url may be an asset
     * ("file:///android_asset/...").
     */
    public void loadGif(Context context, ImageView view, String url, boolean animate) {
        DrawableTypeRequest<String> request = Glide.with(context).load(url);
        if (animate) {
            request.asGif().into(view);
        } else {
            request.asBitmap().into(view);
        }
    }

    /**
     * Into a notification's RemoteViews; must be called on the main thread.
     */
    public void load(Context context, String url, NotificationTarget target) {
        Glide.with(context).load(url).asBitmap().into(target);
    }

    /**
     * As a Bitmap, so the listener gets the decoded bitmap. The listener's result decides, as in
     * Glide, whether the bitmap is still set into view.
     */
    public void displayWithListener(Context context, ImageView view, String url, int placeholderRes,
                                    RequestListener<String, Bitmap> listener) {
        Glide.with(context).load(url).asBitmap().placeholder(placeholderRes).error(placeholderRes)
                .listener(listener).into(view);
    }

    /**
     * Cancels the loads started with this context. A destroyed screen's loads are already
     * cancelled by Glide's own lifecycle hook, and Glide refuses to look a destroyed Activity up.
     */
    public void cancelRequests(Context context) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context).onDestroy();
    }
}
