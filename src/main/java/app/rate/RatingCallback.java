/*
 * Receives each user action from the rating dialogs: like choice, star count, feedback items and
 * closing actions.
 */
package app.rate;

public interface RatingCallback {
    void onNoWay();
    void onStarsShown();
    void onLoveIt();
    void onRatingChanged(int stars);
    void onFeedbackSelected(int item, String feedback);
    void onFeedbackDeselected(int item, String feedback);
    void onNoThanks();
    void onClose();
    void onLater();
}
