package com.cyteren.tchy.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Detects screenshots: watches the media store for a new image whose path names it a screenshot
 * and tells the registered listener. One registration at a time; a new one replaces the last.
 */
public class ScreenShot {

    /**
     * The path is lowercased before matching, so every entry here must be lowercase.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"
    };

    /**
     * DATA gives the file path tested against KEYWORDS. DATE_ADDED gives seconds since the epoch,
     * used for the age check.
     */
    private static final String[] MEDIA_PROJECTIONS = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED,
    };

    /**
     * A row added more than this long ago is an older picture, not the shot just taken.
     */
    private static final long MAX_AGE_MS = 10 * 1000;

    private static ScreenShot instance;

    private ContentResolver mResolver;
    private ContentObserver mInternalObserver;
    private ContentObserver mExternalObserver;
    private CallbackListener mCallbackListener;
    private String mLastPath;
    /**
     * Observers post to the main looper, so the query and onShot both run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface CallbackListener {
        void onShot(String imagePath);
    }

    private ScreenShot() {
    }

    public static ScreenShot getInstance() {
        if (instance == null) {
            synchronized (ScreenShot.class) {
                if (instance == null) {
                    instance = new ScreenShot();
                }
            }
        }
        return instance;
    }

    /**
     * Starts watching both media stores; listener.onShot runs on the main thread with the image's
     * path.
     */
    public void register(Context context, CallbackListener listener) {
        // Unregistering first keeps a second register from leaving the old observers attached.
        unregister();
        mCallbackListener = listener;
        mResolver = context.getContentResolver();
        mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // true also delivers changes to single-image URIs under the collection.
        mResolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
        mResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
    }

    /**
     * Stops watching and drops the listener; a screen that registered calls it when it is destroyed.
     */
    public void unregister() {
        // With nothing registered, this only clears the fields.
        if (mResolver != null) {
            mResolver.unregisterContentObserver(mInternalObserver);
            mResolver.unregisterContentObserver(mExternalObserver);
        }
        mResolver = null;
        mInternalObserver = null;
        mExternalObserver = null;
        mCallbackListener = null;
    }

    /**
     * Reads the newest image of the store and reports it when it is a fresh screenshot. The same
     * path is reported once, since a store sends several changes for one new image.
     */
    private void handleMediaContentChange(Uri contentUri) {
        if (mResolver == null) {
            return;
        }
        // Sorting by DATE_ADDED descending makes the first row the newest. try-with-resources
        // closes the cursor.
        try (Cursor cursor = mResolver.query(contentUri, MEDIA_PROJECTIONS, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
            // mLastPath survives unregister, so a path already reported is not reported again
            // after re-registering.
            if (path == null || path.equals(mLastPath)) {
                return;
            }
            // DATE_ADDED is in seconds.
            if (System.currentTimeMillis() - dateAdded * 1000 > MAX_AGE_MS) {
                // For example, a row added 11 s ago is 11000 ms old, past the 10000 ms limit, and
                // is skipped.
                return;
            }
            String lowerPath = path.toLowerCase();
            for (String keyword : KEYWORDS) {
                if (lowerPath.contains(keyword)) {
                    // The path is recorded only for reported shots, so an image that matched no
                    // keyword never blocks a later one.
                    mLastPath = path;
                    if (mCallbackListener != null) {
                        mCallbackListener.onShot(path);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // The store may refuse the query without the storage permission; no shot is reported.
            e.printStackTrace();
        }
    }

    private class MediaContentObserver extends ContentObserver {
        private final Uri mContentUri;

        MediaContentObserver(Uri contentUri) {
            // The main-looper handler delivers onChange on the main thread.
            super(mHandler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // selfChange is ignored; every change queries the store again.
            handleMediaContentChange(mContentUri);
        }
    }
}
