/*
 * Loads themes and hands the list to a callback; ThemeListModel implements it and MainPresenter
 * calls it.
 */
package app.theme.flow;

import android.app.Activity;

public interface ThemeListLoader {
    void loadThemes(ThemeListModel.ThemeListCallback callback, Activity activity);
}
