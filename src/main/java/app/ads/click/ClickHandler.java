package app.ads.click;

/**
 * Opens what a clicked ad points at.
 */
public interface ClickHandler {
    /**
     * adTarget is a web address or an app's package name.
     */
    void handle(String adTarget);
}
