/*
 * Applies a theme and reports whether it is current; FlashApplyPresenter uses it.
 */
package app.theme.flow;

import app.callscreen.util.ThemeItem;

public interface ThemeApplyAction {
    void applyTheme();

    boolean isApplied();

    ThemeItem getTheme();
}
