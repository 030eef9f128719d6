/*
 * Shows recommended apps as a list of cards. The colors for the top bar and its text come from
 * string extras parsed as integers, RecommendItemBuilder builds the item maps, and
 * CardRecommendAdapter draws them. The activity registers itself as the adapter's click listener,
 * so a card's install label ends in AppLauncher.launch with that item's package and activity name.
 * onDestroy has the adapter recycle its bitmaps and clear the data it was given.
 */
package org.cyvirix.lib.recommend.local;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import common.base.lib.launch.AppLauncher;
import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import org.cyvirix.lib.activity.FragmentActivityTemplate;

public class CardRecommendActivity extends FragmentActivityTemplate implements CardRecommendAdapter.OnCardItemClickListener {
    ListView recommendList;
    CardRecommendAdapter adapter;
    /**
     * Same list object that the adapter receives, so the adapter's releaseResources empties it as
     * well.
     */
    private List<Map<String, String>> items;
    RecommendItemBuilder loader;
    private int topColor;
    private int textColor;
    /**
     * True only after a non-empty textcolor extra parses; otherwise setupViews leaves the layout's
     * own text colors alone.
     */
    private boolean hasTextColor;

    /**
     * Defaults are a black top bar and white text, but the white is applied only if hasTextColor
     * later becomes true.
     */
    public CardRecommendActivity() {
        topColor = Color.BLACK;
        textColor = Color.WHITE;
        hasTextColor = false;
    }

    @Override
    public void onRecommendItemClick(int type, String packageName, String activityName) {
        AppLauncher.launch(this, packageName, activityName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_recommend);
        try {
            Intent intent = this.getIntent();
            String topColorExtra = intent.getStringExtra("topcolor");
            // A missing or non-numeric "topcolor" keeps the default; "textcolor" is still read.
            try {
                // parseInt takes signed decimal text, so an ARGB color must be sent as its signed
                // int value; for example, opaque red 0xFFFF0000 arrives as "-65536".
                this.topColor = Integer.parseInt(topColorExtra);
            } catch (Exception e) {
                ;
            }
            String textColorExtra = intent.getStringExtra("textcolor");
            // An empty or absent extra is skipped here; non-numeric text is caught below and
            // leaves hasTextColor false.
            if(textColorExtra != null && textColorExtra.length() > 0) {
                try {
                    this.textColor = Integer.parseInt(textColorExtra);
                    this.hasTextColor = true;
                } catch (Exception e) {
                    ;
                }
            }

            intent.getStringExtra("nativeAdId");
        } catch (Exception e) {
            ;
        }

        // Runs after the extras are parsed so the top bar and the text views pick up the parsed
        // colors.
        this.setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing recycles every bitmap the adapter created and clears the shared item list; the
        // field is then nulled so nothing touches the released adapter.
        if(this.adapter != null) {
            this.adapter.releaseResources();
            this.adapter = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false still lets the framework process the key after finish().
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }

        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void setupViews() {
        // top_home acts as the back control: a tap on it finishes the activity, like the back key.
        FrameLayout topLayout = (FrameLayout)this.findViewById(R.id.top_home);
        View.OnClickListener backClickListener = new BackClickListener();
        topLayout.setOnClickListener(backClickListener);
        FrameLayout topBar = (FrameLayout)this.findViewById(R.id.top_relative_temp);
        topBar.setBackgroundColor(this.topColor);
        TextView titleTextView = (TextView)this.findViewById(R.id.top_title_id);
        TextView backTextView = (TextView)this.findViewById(R.id.txtBack_id);
        if(this.hasTextColor) {
            titleTextView.setTextColor(this.textColor);
            backTextView.setTextColor(this.textColor);
        }

        this.recommendList = (ListView)this.findViewById(R.id.recommendListView);
        this.loader = new RecommendItemBuilder(this);
        // loadItems returns null when no recommended package remains; the adapter treats a null
        // list as zero rows.
        this.items = this.loader.loadItems();
        this.adapter = new CardRecommendAdapter(this, this.items);
        // Install-label clicks come back to onRecommendItemClick, which launches the chosen app.
        this.adapter.setOnItemClickListener(this);
        this.recommendList.setAdapter(this.adapter);
    }

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        public void onClick(View view) {
            CardRecommendActivity.this.finish();
        }
    }
}
