/*
 * Dialog host that builds the star and feedback follow-up dialogs for a given callback.
 */
package app.rate;

public interface RateDialogProvider extends DialogHost {
    StarView createStarDialog(RatingCallback callback);
    RateDialogView createFeedbackDialog(RatingCallback ratingCallback);
}
