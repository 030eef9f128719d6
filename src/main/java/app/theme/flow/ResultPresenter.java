/*
 * Result-screen operations: apply, download or cancel a theme; query its applied, downloaded and
 * preset state; and handle analytics and ads for the apply and download results.
 */
package app.theme.flow;

import app.callscreen.util.ThemeItem;

/**
 * 结果屏代理接口
 */
public interface ResultPresenter {
    void applyTheme();

    void startDownload(ResultPresenterImpl.ResultCallback callback);

    boolean canApply();

    ThemeItem getTheme();

    int getIndex();

    void cancelDownload();

    boolean isInApp();

    boolean isThemeDownloaded();

    void showApplyResult();

    void showDownloadResult();

    boolean isPresetTheme();

}
