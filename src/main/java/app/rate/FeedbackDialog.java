/*
 * Feedback step of the rating flow, with five checkboxes and a free-text field whose view tags
 * hold integer item ids. Each checkbox toggle is reported to the callback at once as selected or
 * deselected. Submit reports the text field's item, with its text or null, and then closes; Later
 * reports onLater. Button clicks and the Back log pass through ClickThrottle, keyed by view id.
 */
package app.rate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

public class FeedbackDialog extends BaseRateDialog implements RateDialogView {

    /**
     * Its tag must parse as an int, because Submit reads it as the custom item's id.
     */
    public TextView customFeedbackInput;

    public CheckBox feedback1;
    public CheckBox feedback2;
    public CheckBox feedback3;
    public CheckBox feedback4;
    public CheckBox feedback5;


    @Override
    protected boolean onBackPressed() {
        // The throttle is keyed by getId(), so this back press logs only once within the throttle
        // window.
        if (ClickThrottle.isValidClick(getId())) {
            logRateEvent("rate_feedback_back");
        }
        return super.onBackPressed();
    }



    public void onLaterClicked() {
        logRateEvent("rate_later");
        callback.onLater();
    }

    public void onSubmitClicked() {
        logRateEvent("rate_sumbit");
        // Empty text still reports the custom item, but with null instead of an empty string.
        if (customFeedbackInput.getText().length() > 0) {
            callback.onFeedbackSelected(Integer.parseInt(customFeedbackInput.getTag().toString()), customFeedbackInput.getText().toString());
        } else {
            callback.onFeedbackSelected(Integer.parseInt(customFeedbackInput.getTag().toString()), null);
        }
        callback.onClose();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflation runs after super.onCreateView has set up the window.
        View view = inflater.inflate(R.layout.layout_rate_feedback_dialog,container);

        feedback1 = view.findViewById(R.id.feedback1);
        feedback2 = view.findViewById(R.id.feedback2);
        feedback3 = view.findViewById(R.id.feedback3);
        feedback4 = view.findViewById(R.id.feedback4);
        feedback5 = view.findViewById(R.id.feedback5);
        customFeedbackInput = view.findViewById(R.id.feedback_custom);

        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps inside the throttle window are dropped, keyed by this button's id.
                if (ClickThrottle.isValidClick(R.id.submit)) {
                    onSubmitClicked();
                }
            }
        });
        view.findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isValidClick(R.id.later)) {
                    onLaterClicked();
                }
            }
        });

        // One listener serves all five boxes. The tag gives the item id and the box label gives
        // the feedback text, so a box tagged "2" sends item 2 with its label.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

                if (isChecked) {
                    callback.onFeedbackSelected(Integer.parseInt(buttonView.getTag().toString()), buttonView.getText().toString());
                } else {
                    callback.onFeedbackDeselected(Integer.parseInt(buttonView.getTag().toString()), buttonView.getText().toString());
                }
            }
        };
        feedback1.setOnCheckedChangeListener(listener);
        feedback2.setOnCheckedChangeListener(listener);
        feedback3.setOnCheckedChangeListener(listener);
        feedback4.setOnCheckedChangeListener(listener);
        feedback5.setOnCheckedChangeListener(listener);

        return view;
    }
}
