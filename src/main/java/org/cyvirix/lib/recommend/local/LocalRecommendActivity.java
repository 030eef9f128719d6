/*
 * Shows a recommendation list under a top bar colored by the topcolor extra. The list comes from
 * RecommendProvider, which is enabled or disabled by the isRecInstaSquare extra (default true),
 * and LocalRecommendAdapter draws it. The activity handles install-button clicks and launches the
 * chosen package and activity through AppLauncher.
 */
package org.cyvirix.lib.recommend.local;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ListView;

import common.base.lib.launch.AppLauncher;
import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import org.cyvirix.lib.activity.FragmentActivityTemplate;

public class LocalRecommendActivity extends FragmentActivityTemplate implements LocalRecommendAdapter.OnRecommendItemClickListener {

    ListView recommendList;
    LocalRecommendAdapter adapter;

    boolean isInstaSquareRec = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        Intent intent = getIntent();
        String topColorExtra = intent.getStringExtra("topcolor");
        isInstaSquareRec = intent.getBooleanExtra("isRecInstaSquare", true);
        // topcolor is required as signed decimal int text; parseInt throws NumberFormatException
        // on null or non-numeric input, and nothing here catches it.
        int topColor = Integer.parseInt(topColorExtra);
        FrameLayout topBar = (FrameLayout) findViewById(R.id.top_rec);
        topBar.setBackgroundColor(topColor);
        ((FrameLayout) findViewById(R.id.top_home)).setOnClickListener(new FinishClickListener());
        recommendList = (ListView) findViewById(R.id.recommendListView);
        // Must run after recommendList is found, because setupViews sets the adapter on it.
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles every bitmap the adapter bound and clears its list, then drops the reference.
        if (adapter != null) {
            adapter.releaseResources();
            adapter = null;
        }
    }

    @Override
    public void onRecommendItemClick(String packageName, String activityName) {
        AppLauncher.launch(this, packageName, activityName);
    }

    public void setupViews() {
        RecommendProvider recommendProvider = new RecommendProvider(this);
        recommendProvider.setEnabled(isInstaSquareRec);
        adapter = new LocalRecommendAdapter(this, recommendProvider.getRecommendList());
        adapter.setOnItemClickListener(this);
        recommendList.setAdapter(adapter);
    }
}
