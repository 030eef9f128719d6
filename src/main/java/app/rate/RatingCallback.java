package app.rate;

/**
 * Every user action across the love-it, star and feedback steps goes to one handler.
 */
public interface RatingCallback {
    void onNoWay();
    void onCancel();
    void onLoveIt();
    void onRatingChanged(int stars);
    void onFeedbackSelected(int stars, String feedback);
    void onFeedbackDeselected(int stars, String feedback);
    void onRateStore();
    void onClose();
    void onLater();
}
