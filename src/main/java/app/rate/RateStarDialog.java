/*
 * Star-rating dialog built on BaseRateDialog and implementing StarView. It inflates its layout,
 * binds the five star images and the hint image, and routes clicks on the stars, the five-star
 * button and the no-thanks button through ClickThrottle to the inherited callback. Once the views
 * exist, it calls callback.onStarsShown. From then on, the presenter drives the stars and the hint
 * through the StarView methods.
 */
package app.rate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

public class RateStarDialog extends BaseRateDialog implements StarView {

    public ImageView starImage1;
    public ImageView starImage2;
    public ImageView starImage3;
    public ImageView starImage4;
    public ImageView starImage5;
    public ImageView hintImage;

    @Override
    protected boolean onBackPressed() {
        // The back event is logged only when the throttle accepts it, but the back press is always
        // passed to the superclass.
        if (ClickThrottle.isValidClick(getId())) {
            FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("rate_star_back" + RateUtils.getVariantSuffix(), null);
        }
        return super.onBackPressed();
    }

    public void onFiveStarClick() {
        logRateEvent("rate_star_5star_button");
        // Same rating path as tapping the fifth star, but logged under a different event name.
        callback.onRatingChanged(5);
    }

    public void onNoThanksClick() {
        logRateEvent("rate_star_onthanks");
        callback.onNoThanks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.layout_rate_star_dialog, container);
        starImage1 = view.findViewById(R.id.star_dialog_star1);
        starImage2 = view.findViewById(R.id.star_dialog_star2);
        starImage3 = view.findViewById(R.id.star_dialog_star3);
        starImage4 = view.findViewById(R.id.star_dialog_star4);
        starImage5 = view.findViewById(R.id.star_dialog_star5);

        hintImage = view.findViewById(R.id.star_dialog_hint);

        View.OnClickListener starClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The throttle keys on the view id, so a quick second tap on the same star is
                // dropped while a different star still registers.
                if(ClickThrottle.isValidClick(v.getId()))
                    onStarClick(v);
            }
        };
        starImage1.setOnClickListener(starClick);
        starImage2.setOnClickListener(starClick);
        starImage3.setOnClickListener(starClick);
        starImage4.setOnClickListener(starClick);
        starImage5.setOnClickListener(starClick);

        view.findViewById(R.id.five_star).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickThrottle.isValidClick(v.getId()))
                    onFiveStarClick();
            }
        });

        view.findViewById(R.id.nothanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickThrottle.isValidClick(v.getId()))
                    onNoThanksClick();
            }
        });

        // Must follow the bindings above, since the presenter immediately animates all five star
        // images and sets the hint.
        callback.onStarsShown();

        return view;
    }

    @Override
    public void showHint(int resId) {
        // Re-shows the hint on each frame because hideHint sets it to GONE.
        hintImage.setVisibility(View.VISIBLE);
        hintImage.setImageResource(resId);
    }

    public void onStarClick(View view) {
        // Each star's tag must hold its rating as text. A tag of "3" logs "rate_star_3star" and
        // reports rating 3; a non-numeric tag would throw from parseInt.
        logRateEvent("rate_star_" + view.getTag() + "star");
        callback.onRatingChanged(Integer.parseInt(view.getTag().toString()));
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Clears any running pick animations once the dialog is dismissed.
        starImage1.clearAnimation();
        starImage2.clearAnimation();
        starImage3.clearAnimation();
        starImage4.clearAnimation();
        starImage5.clearAnimation();
    }

    @Override
    public void resetStars() {
        starImage1.setSelected(false);
        starImage2.setSelected(false);
        starImage3.setSelected(false);
        starImage4.setSelected(false);
        starImage5.setSelected(false);
    }

    private void animatePick(View idleStar) {
        // The selected state is what remains after the animation ends, until resetStars clears it.
        idleStar.setSelected(true);
        AnimationSet animationSet = new AnimationSet(false);
        // Shrinks from 110% to full size about the star's centre while fading in from 20% opacity,
        // both over 500 ms. The false argument lets each child keep its own interpolator.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1f);
        alphaAnimation.setDuration(500);
        animationSet.addAnimation(alphaAnimation);

        // Sets the view's own pivot to its centre, separately from the animation's relative pivot.
        idleStar.setPivotX(idleStar.getWidth() / 2f);
        idleStar.setPivotY(idleStar.getHeight() / 2f);
        idleStar.startAnimation(animationSet);
    }

    @Override
    public void animateStar1() {
        animatePick(starImage1);
    }

    @Override
    public void animateStar2() {
        animatePick(starImage2);
    }

    @Override
    public void animateStar3() {
        animatePick(starImage3);
    }

    @Override
    public void animateStar4() {
        animatePick(starImage4);
    }

    @Override
    public void animateStar5() {
        animatePick(starImage5);
    }

    @Override
    public void hideHint() {
        hintImage.setVisibility(View.GONE);
    }
}
