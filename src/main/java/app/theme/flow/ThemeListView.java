/*
 * View that receives the loaded theme list from MainPresenter through showThemes.
 */
package app.theme.flow;

import java.util.List;

public interface ThemeListView {
    void showThemes(List themes);

}
