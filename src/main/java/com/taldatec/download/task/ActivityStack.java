package com.taldatec.download.task;

import com.solrovia.commonlib.db.DbManager;
import com.taldatec.callback.CallbackListener;
import com.taldatec.util.TaskScheduler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Download listeners by download key. Under a key each tag holds one listener and the activity
 * class that owns it, so everything a page registered is dropped when it finishes.
 */
public class ActivityStack {

    private static final Map<String, Map<String, Entry>> entries = new HashMap<>();

    private static class Entry {
        private final Class<?> owner;
        private final CallbackListener listener;

        private Entry(Class<?> owner, CallbackListener listener) {
            this.owner = owner;
            this.listener = listener;
        }
    }

    /**
     * Replaces what tag held under key.
     */
    public static synchronized void register(String key, String tag, Class<?> owner, CallbackListener listener) {
        Map<String, Entry> tags = entries.get(key);
        if (tags == null) {
            tags = new LinkedHashMap<>();
            entries.put(key, tags);
        }
        tags.put(tag, new Entry(owner, listener));
    }

    /**
     * Registers tag under key without a listener, which drops the one it had.
     */
    public static void push(String key, String tag, Class<?> owner) {
        register(key, tag, owner, null);
    }

    /**
     * A copy, so listeners may register or finish while it is walked.
     */
    public static synchronized Collection<CallbackListener> getListeners(String key) {
        List<CallbackListener> list = new ArrayList<>();
        Map<String, Entry> tags = entries.get(key);
        if (tags != null) {
            for (Entry entry : tags.values()) {
                if (entry.listener != null) {
                    list.add(entry.listener);
                }
            }
        }
        return list;
    }

    public static synchronized void onActivityFinished(Class<?> owner) {
        Iterator<Map<String, Entry>> keys = entries.values().iterator();
        while (keys.hasNext()) {
            Map<String, Entry> tags = keys.next();
            Iterator<Entry> ite = tags.values().iterator();
            while (ite.hasNext()) {
                if (ite.next().owner == owner) {
                    ite.remove();
                }
            }
            if (tags.isEmpty()) {
                keys.remove();
            }
        }
    }

    /**
     * Sets and saves the state, then tells the key's listeners through onInfo on the main thread.
     */
    public static void setState(final DownloadInfo info, final DownloadEvent state) {
        info.setState(state);
        DbManager.getInstance().saveDownloadInfo(info);
        TaskScheduler.postRunnable(new Runnable() {
            @Override
            public void run() {
                for (CallbackListener listener : getListeners(info.getKey())) {
                    listener.onInfo(state);
                }
            }
        });
    }
}
