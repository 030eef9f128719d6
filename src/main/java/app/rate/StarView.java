package app.rate;

/**
 * The star step of the rating flow: five stars that light up one by one and a looping tap hint.
 */
public interface StarView extends DialogHost {
    /**
     * Each animateStar call lights one of the five stars; resetStars clears them.
     */
    void animateStar1();

    void animateStar2();

    void animateStar3();

    void animateStar4();

    void animateStar5();

    void hideHint();

    void resetStars();

    void showHint(int resId);
}
