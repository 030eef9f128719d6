/*
 * Shows a summary screen after a call ends, using the launching intent's extras: the caller's
 * number, an optional photo, whether the call was answered or missed, and the call's time and
 * length. BaseActivity's onCreate calls initViews first, which binds the views and wires the close
 * icon, then initData, which fills the views through showCallInfo. onNewIntent stores the new
 * intent and runs showCallInfo again, so the same instance can be refreshed with a later call's
 * extras.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import app.theme.flow.WeakHolder;

import java.util.Calendar;

public class BackActivity extends BaseActivity<BackActivity, WeakHolder> {

    @BindView(R.id.head)
    ImageView head;
    @BindView(R.id.state)
    TextView state;
    @BindView(R.id.number)
    TextView number;
    @BindView(R.id.detail)
    TextView detail;
    @BindView(R.id.button)
    Button button;
    @BindView(R.id.downloadImgVew)
    ImageView downImage;
    @BindView(R.id.close)
    ImageView close;

    private Bitmap phonePhoto;
    private long endCallTime;
    private long firstCallTime;
    private long answerCallTime;
    private boolean isAcceptCall;
    private String phoneNumber;


    @Override
    public  WeakHolder getPresenter(){
        return  new WeakHolder<BackActivity>();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because showCallInfo reads getIntent(); without it the screen would
        // keep showing the extras of the intent that first created the activity.
        setIntent(intent);
        showCallInfo();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showCallInfo();
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_back;
    }

    /**
     * Each time-stamp extra falls back to the current time when it is absent, so a missing extra
     * gives a duration near zero rather than a failure.
     */
    private void showCallInfo() {
        Intent intent = getIntent();
        isAcceptCall = intent.getBooleanExtra("isAcceptCall", false);

        firstCallTime = intent.getLongExtra("mFirstCallTime", System.currentTimeMillis());
        answerCallTime = intent.getLongExtra("mAnswerCallTime", System.currentTimeMillis());
        endCallTime = intent.getLongExtra("mEndCallTime", System.currentTimeMillis());

        phonePhoto = intent.getParcelableExtra("phonePhoto");
        phoneNumber = intent.getStringExtra("phoneNum");

        number.setText(phoneNumber);
        downImage.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.ccf_about));
        // The button opens the contacts list and closes this screen; each run of showCallInfo
        // replaces the listener set by an earlier run.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(ContactsContract.Contacts.CONTENT_URI);
                startActivity(intent);
                finish();
            }
        });
        if (phonePhoto != null) {
            head.setImageBitmap(phonePhoto);
        }
        if (isAcceptCall){
            state.setText("Accepted call");

            Calendar answerDate = Calendar.getInstance();
            answerDate.setTimeInMillis(answerCallTime);
            // Calendar.HOUR runs 0 to 11, AM_PM is 0 for AM, and the duration uses integer
            // division, so a call answered at 14:05 and ended 65,400 ms later reads "2:5
            // PM,Calling 65 seconds".
            detail.setText(String.format("%d:%d %s,Calling %d seconds", answerDate.get(Calendar.HOUR), answerDate.get(Calendar.MINUTE), answerDate.get(Calendar.AM_PM) == 0 ? "AM" : "PM", (endCallTime - answerCallTime) / 1000));

        }else {
            state.setText("Missed call");
            Calendar firstDate = Calendar.getInstance();
            firstDate.setTimeInMillis(firstCallTime);
            detail.setText(String.format("%d:%d %s,Ring %d seconds", firstDate.get(Calendar.HOUR), firstDate.get(Calendar.MINUTE), firstDate.get(Calendar.AM_PM) == 0 ? "AM" : "PM", (endCallTime - firstCallTime) / 1000));
        }
    }

}
