package app.video;

import android.app.Activity;
import android.content.Context;

import app.callscreen.util.PathUtils;
import app.callscreen.util.ThemeItem;
import app.theme.flow.ThemeListModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The themes the screen after a call offers: all of the theme list when online, and those whose
 * video is on the device when offline.
 */
public class VideoManager {
    /**
     * One instance for the whole app; getInstance is synchronized so two threads cannot each
     * create one.
     */
    private static VideoManager instance;
    private final List<ThemeItem> displayVideos = new ArrayList<>();
    private final List<ThemeItem> pendingVideos = new ArrayList<>();

    public static synchronized VideoManager getInstance() {
        if (instance == null) {
            instance = new VideoManager();
        }
        return instance;
    }

    /** Reads the theme list as the themes tab last loaded it; context is the screen asking. */
    public void loadVideos(Context context) {
        // Both lists are emptied first so repeated loads never pile up duplicates. They stay empty
        // until the callback below fills them.
        displayVideos.clear();
        pendingVideos.clear();
        // context must be an Activity, or the cast below throws ClassCastException.
        new ThemeListModel().loadThemes(new ThemeListModel.ThemeListCallback() {
            @Override
            public void onThemesLoaded(List themes) {
                for (Object theme : themes) {
                    ThemeItem item = (ThemeItem) theme;
                    pendingVideos.add(item);
                    // Only themes whose local file exists are added, so within one load
                    // displayVideos is a subset of pendingVideos.
                    if (new File(PathUtils.getLocalPath(item.getUri())).exists()) {
                        displayVideos.add(item);
                    }
                }
            }
        }, (Activity) context);
    }

    /** The themes whose video is on the device. */
    public List<ThemeItem> getDisplayVideos() {
        // The field itself, not a copy; the next loadVideos clears it.
        return displayVideos;
    }

    /** All the themes of the list. */
    public List<ThemeItem> getPendingVideos() {
        return pendingVideos;
    }

    /** Some theme of the list still has to be downloaded. */
    public boolean hasPendingVideoItems() {
        // Counts stand in for membership: this holds only because displayVideos is a subset of
        // pendingVideos.
        return pendingVideos.size() > displayVideos.size();
    }

    public boolean hasPendingItems() {
        return !pendingVideos.isEmpty();
    }
}
