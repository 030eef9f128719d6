/*
 * Entry point and first step of the rating flow. showRateDialog checks the RateHelper gates and
 * shows either this like-or-dislike dialog or a star dialog directly, logging a show event. When a
 * gate says no, it calls the given listener at once so the caller can carry on. This dialog builds
 * its own RatePresenter as its callback. As a RateDialogProvider it creates the star and feedback
 * dialogs with itself as their dismiss listener, and passes their dismissal on once to the outer
 * listener.
 */
package app.rate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

public class LoveItDialog extends BaseRateDialog implements RateDialogProvider, BaseRateDialog.DismissListener {

    public LoveItDialog() {
        RatePresenter presenter = new RatePresenter(this);
        // Passes this dialog to the presenter, which also becomes the callback for the Love it and
        // No way buttons.
        callback = presenter;
    }

    public static void showRateDialog(FragmentActivity context, DismissListener dismissListener) {
        if (RateHelper.isLikeShow(context)) {
            if (!RateHelper.shouldShowRate(context)) {
                // Skipping still calls onDismiss, so dismissListener must not be null.
                dismissListener.onDismiss();
                return;
            }
            FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("rate_like_show" + RateUtils.getVariantSuffix(), null);
            new LoveItDialog().setDismissListener(dismissListener).show(context.getSupportFragmentManager());
        } else {
            if (!RateHelper.isRateNewShow(context) || !RateHelper.shouldShowRate(context)) {
                dismissListener.onDismiss();
                return;
            }
            RateStarDialog starDialog = new RateStarDialog();
            FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("rate_star_show" + RateUtils.getVariantSuffix(), null);
            BaseRateDialog dialog = starDialog.setDismissListener(dismissListener);
            // The star path builds a presenter with no provider and gives it the star dialog
            // directly as its view.
            RatePresenter callback = new RatePresenter(null);
            callback.setRateView(starDialog);
            dialog.setCallback(callback).show(context.getSupportFragmentManager());
        }
    }

    @Override
    protected boolean onBackPressed() {
        FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("rate_like_back" + RateUtils.getVariantSuffix(), null);
        return super.onBackPressed();
    }

    public void onLoveItClicked() {
        FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("rate_like_love" + RateUtils.getVariantSuffix(), null);
        callback.onLoveIt();
    }

    public void onNowayClicked() {
        FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("rate_like_noway" + RateUtils.getVariantSuffix(), null);
        callback.onNoWay();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.layout_rate_loveit_dialog, container);
        view.findViewById(R.id.love_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoveItClicked();
            }
        });
        view.findViewById(R.id.noway).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNowayClicked();
            }
        });

        return view;
    }

    @Override
    public StarView createStarDialog(RatingCallback callback) {
        // setCallback returns DialogHost, hence the cast. This dialog becomes the child's dismiss
        // listener.
        return (StarView) new RateStarDialog().setDismissListener(this).setCallback(callback);
    }

    @Override
    public RateDialogView createFeedbackDialog(RatingCallback callback) {
        return (RateDialogView) new FeedbackDialog().setDismissListener(this).setCallback(callback);
    }


    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        // Clearing the listener after forwarding turns any later child dismissal into a no-op.
        dismissListener = null;
    }
}
