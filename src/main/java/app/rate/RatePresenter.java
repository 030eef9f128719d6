/*
 * Coordinates the rating flow across a first dialog obtained through RateDialogProvider, a star
 * dialog (StarView) and a feedback dialog (RateDialogView). Outcomes go to a RateHelper acting as
 * DialogListener. onLoveIt replaces the first dialog with the star dialog, and onNoWay replaces it
 * with the feedback dialog. On the star path, five stars set the never-show flag and later open
 * the store listing. On the feedback path, ticked items gather in feedbackItems and are emailed.
 * hintAnimator is started by onStarsShown and cancelled by the rating and dismissal handlers.
 */
package app.rate;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.callscreen.util.ThemeConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class RatePresenter implements RatingCallback {
    /**
     * Frames of the hint animation in play order. onStarsShown picks them by animation fraction,
     * so changing the count changes how long each frame shows.
     */
    public static final int[] HINT_IMAGES = new int[] {
            R.drawable.ratehint1,
            R.drawable.ratehint2,
            R.drawable.ratehint3,
            R.drawable.ratehint4,
            R.drawable.ratehint5,
            R.drawable.ratehint6,
            R.drawable.ratehint7,
            R.drawable.ratehint8,
            R.drawable.ratehint9,
            R.drawable.ratehint10,
            R.drawable.ratehint11,
            R.drawable.ratehint12,
            R.drawable.ratehint13,
            R.drawable.ratehint14,
            R.drawable.ratehint15,
            R.drawable.ratehint16,
            R.drawable.ratehint17,
            R.drawable.ratehint18,
            R.drawable.ratehint19,
            R.drawable.ratehint20,
            R.drawable.ratehint21,
            R.drawable.ratehint22,
            R.drawable.ratehint23,
            R.drawable.ratehint24,
            R.drawable.ratehint25,
            R.drawable.ratehint26,
            R.drawable.ratehint27,
            R.drawable.ratehint28,
            R.drawable.ratehint29,
            R.drawable.ratehint30,
    };
    private RateDialogProvider host;
    private DialogListener rateActions;
    private RateDialogView feedbackDialog;
    private StarView rateView;
    /**
     * One slot per feedback option, indexed by option id minus 1, so ids must be 1 to 6. A
     * non-null slot means the option is ticked.
     */
    private String[] feedbackItems;
    private ValueAnimator hintAnimator;

    public RatePresenter(RateDialogProvider host) {
        this.host = host;
        rateActions = new RateHelper(this);
        feedbackItems = new String[6];
    }

    /**
     * Returns this so the presenter can be passed on as the view's callback.
     */
    public RatingCallback setRateView(StarView view) {
        rateView = view;
        return this;
    }

    @Override
    public void onLoveIt() {

        // Builds the star dialog with this presenter as its callback, shows it, logs the event,
        // then dismisses the first dialog and drops the host reference.
        rateView = host.createStarDialog(this);
        rateView.show(host.getFragmentManager());

        FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("rate_star_show" + RateUtils.getVariantSuffix(), null);

        host.dismiss();
        host = null;
    }

    @Override
    public void onRatingChanged(final int rating) {
        // Stops the looping hint so it cannot redraw the hint view after it is hidden.
        if (hintAnimator != null) {
            hintAnimator.cancel();
        }
        rateView.hideHint();
        rateView.resetStars();
        if (rating == 5) {
            // Five stars set the never-show flag at once and, if the percentage gate passes, show
            // a toast. The store listing opens only when the emission completes.
            rateActions.onConfirm();
            if (RateHelper.isToast5StarShow(BaseApplication.getAppContext())) {
                rateView.showToast("Please give us 5 stars in Google Play", Toast.LENGTH_LONG);
                FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("rate_5star_toast" + RateUtils.getVariantSuffix(), null);
            }

        } else {
            rateView.showToast("Thanks for your rate", Toast.LENGTH_SHORT);
        }

        // emit 1..rating on a background thread, then light up the stars one by one on the main thread
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws InterruptedException {
                // For rating 3, stars 1 to 3 animate. Values above 5 fall into the default case,
                // and a rating of 0 or below emits nothing; in both cases the dialog still closes
                // after the pause.
                for (int i = 1; i <= rating; i++) {
                    emitter.onNext(i);
                }
                // The sleep runs on the io thread and delays completion by about a second, so the
                // star animations play before the dialog closes.
                Thread.sleep(1000);
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        switch (integer) {
                            case 1:
                                rateView.animateStar1();
                                break;
                            case 2:
                                rateView.animateStar2();
                                break;
                            case 3:
                                rateView.animateStar3();
                                break;
                            case 4:
                                rateView.animateStar4();
                                break;
                            case 5:
                                rateView.animateStar5();
                                break;
                            default:
                                break;
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any error, including an interrupted sleep, just closes the star dialog
                        // without opening the store.
                        rateView.dismiss();
                    }
                },
                new Action() {
                    @Override
                    public void run() {
                        if (rating == 5) {
                            // onCancel on the helper opens the store listing for this app.
                            rateActions.onCancel();
                        }
                        rateView.dismiss();
                    }
                });
    }

    @Override
    public void onFeedbackSelected(int id, String feedback) {
        // Stores the label for option id. onClose reads the slots in index order, not in click
        // order.
        feedbackItems[id - 1] = feedback;
    }

    @Override
    public void onStarsShown() {
        // Plays the pick animation on every star once the views exist; each call also marks the
        // star selected.
        rateView.animateStar1();
        rateView.animateStar2();
        rateView.animateStar3();
        rateView.animateStar4();
        rateView.animateStar5();

        if (hintAnimator != null) {
            hintAnimator.cancel();
        }
        // The animated int values are ignored; the listener picks frames by fraction instead.
        hintAnimator = ValueAnimator.ofInt(HINT_IMAGES);
        hintAnimator.setDuration(1500);
        hintAnimator.setStartDelay(500);
        hintAnimator.setInterpolator(new LinearInterpolator());
        hintAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A fraction of 0.5 gives round(15.0) = 15, which is ratehint16. Fractions from
                // 29.5/30 upward round to 30 and are skipped, leaving the last frame shown until
                // the loop restarts.
                long fraction = Math.round(animation.getAnimatedFraction() * HINT_IMAGES.length);
                if (fraction < HINT_IMAGES.length) {
                    rateView.showHint(HINT_IMAGES[(int) fraction]);
                }
            }
        });
        // Loops until cancelled by onRatingChanged, onNoThanks or another onStarsShown call.
        hintAnimator.setRepeatCount(ValueAnimator.INFINITE);
        hintAnimator.setRepeatMode(ValueAnimator.RESTART);
        hintAnimator.start();
    }

    @Override
    public void onFeedbackDeselected(int id, String feedback) {
        feedbackItems[id - 1] = null;
    }

    @Override
    public void onLater() {
        // Closes the feedback dialog without sending anything and without setting the never-show
        // flag.
        feedbackDialog.dismiss();
    }

    @Override
    public void onClose() {

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < feedbackItems.length; i++) {
            String item = feedbackItems[i];
            if (item != null) {
                // Each ticked item adds a <br> followed by its text.
                builder.append("<br>");
                builder.append(item);

                // Logs one event per ticked option, labelled by slot: index 1 is the ads complaint
                // and index 5 is Other.
                Map<String, String> params = new HashMap<>();
                switch (i) {
                    case 0:
                        params.put("child", "Crash unexpected");
                        break;
                    case 1:
                        params.put("child", "Too much ads");
                        break;
                    case 2:
                        params.put("child", "Don't like call theme style");
                        break;
                    case 3:
                        params.put("child", "Poor design experience");
                        break;
                    case 4:
                        params.put("child", "Need more functions");
                        break;
                    case 5:
                        params.put("child", "Other");
                        break;
                }
                EventLogger.logFlurryEvent(BaseApplication.getAppContext(), "rate_sumbit" + RateUtils.getVariantSuffix(), params, 0);
            }
        }

        String data = builder.toString();

        // With nothing ticked, the dialog stays open and only a toast is shown.
        if (data.length() == 0) {
            feedbackDialog.showToast("Please select the question you want to feedback", Toast.LENGTH_SHORT);
            return;
        }
        data = "What issues," + "If any,are you having with Color Phone Flash?<br>" + data;
        // After the ticked items come the app version, phone model and OS release, each separated
        // by <br>.
        data += ("<br>App Version: " + ThemeConfig.getVersionName(BaseApplication.getAppContext()))
                + ("<br>Phone: " + Build.MODEL)
                + ("<br>System Version: " + Build.VERSION.RELEASE)
                + ("<br>");

        // Sends first, then sets the never-show flag, then closes, so submitting feedback also
        // stops future prompts.
        rateActions.onInput(data);
        rateActions.onConfirm();
        feedbackDialog.dismiss();
    }

    @Override
    public void onNoThanks() {
        if (hintAnimator != null) {
            hintAnimator.cancel();
        }
        // Hides the hint, then closes the star dialog without recording a rating or setting the
        // never-show flag.
        rateView.hideHint();
        rateView.dismiss();
    }

    @Override
    public void onNoWay() {
        // Shows the feedback dialog with this presenter as its callback, logs the event, then
        // dismisses the first dialog.
        feedbackDialog = host.createFeedbackDialog(this);
        feedbackDialog.show(host.getFragmentManager());

        FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("rate_feedback_show" + RateUtils.getVariantSuffix(), null);

        host.dismiss();
    }

}
