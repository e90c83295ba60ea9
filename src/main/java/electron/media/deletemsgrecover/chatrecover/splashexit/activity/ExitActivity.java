/*
 * Shows an exit screen with a four-column grid of promoted apps and Yes, No and Rate buttons.
 * showExitContent picks the data source: when online it shows the cached AdConfig.exitAppList at
 * once and asks SplashApi for a fresh list, which arrives in onResult; when offline it parses the
 * JSON cached under "exit_json" instead. Every path ends in showApps, which builds the adapter on
 * first use and only swaps its contents afterwards. Yes finishes with RESULT_OK and No finishes
 * without a result. A connectivity receiver is registered in onResume and unregistered in onPause.
 */
package electron.media.deletemsgrecover.chatrecover.splashexit.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import electron.media.deletemsgrecover.chatrecover.R;
import electron.media.deletemsgrecover.chatrecover.splashexit.adapter.AppListAdapter;
import electron.media.deletemsgrecover.chatrecover.splashexit.api.SplashApi;
import electron.media.deletemsgrecover.chatrecover.splashexit.model.AppItem;
import electron.media.deletemsgrecover.chatrecover.splashexit.reciever.NetworkChangeReceiver;
import electron.media.deletemsgrecover.chatrecover.splashexit.utils.AdConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener, SplashApi.LoadCallback {

    private RecyclerView recyclerView;
    private AppListAdapter appAdapter;
    /**
     * Four-column grid built in initViews; it is attached to the RecyclerView only when the first
     * adapter is created.
     */
    private GridLayoutManager gridLayoutManager;

    private SplashApi appLoader;
    private NetworkChangeReceiver networkReceiver;

    private TextView yesButton, noButton;
    private LinearLayout rateLayout;

    /**
     * showing apps in RecyclerView Grid
     *
     * @param arrayList list of apps to display
     */
    private void showApps(ArrayList<AppItem> arrayList) {
        // The grid is made visible on every call, even when the list is empty.
        recyclerView.setVisibility(View.VISIBLE);
        // The first call wraps the given list object itself in a new adapter. Later calls keep
        // that adapter and replace its contents through setApps, so the layout manager and adapter
        // are attached only once.
        if (appAdapter == null) {
            appAdapter = new AppListAdapter(this, arrayList, true);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(appAdapter);
            return;
        }
        appAdapter.setApps(arrayList);
    }

    private void loadAds(boolean isExit) {
        // This activity is passed as the SplashApi.LoadCallback, so the outcome is delivered to
        // onResult with the isExit flag.
        appLoader.fetchConfig(this, isExit);
    }

    /**
     * initiailze widgets
     */
    private void initViews() {
        // Must run after setContentView, because each findViewById call looks up views in the
        // inflated exit layout.
        appLoader = new SplashApi();
        recyclerView = findViewById(R.id.rvExitAppList);
        gridLayoutManager = new GridLayoutManager(this, 4);

        this.yesButton = findViewById(R.id.ivYes);
        yesButton.setOnClickListener(this);
        this.noButton = findViewById(R.id.ivNo);
        noButton.setOnClickListener(this);

        rateLayout = findViewById(R.id.ivRate);
        rateLayout.setOnClickListener(this);
    }

    private void loadAppsFromJson() {
        // Offline source. The cache must hold an object with an "app_list" array. A missing or
        // empty string, an empty array or malformed JSON leaves the grid as it was; malformed JSON
        // only prints a stack trace.
        String cachedJson = AdConfig.getString(this, "exit_json");
        if (!TextUtils.isEmpty(cachedJson)) {
            try {
                JSONArray appsArray = new JSONObject(cachedJson).getJSONArray("app_list");
                if (appsArray.length() != 0) {
                    ArrayList<AppItem> arrayList = new ArrayList<>();
                    showApps(appLoader.parseApps(appsArray));
                    return;
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        return;
    }

    /**
     * showing apps in list
     */
    @Override
    public void onResult(ArrayList<AppItem> arrayList, boolean isExit) {
        // An exit result is stored and shown. Null (a failed fetch) becomes an empty list so later
        // size() checks never throw, and leaves the grid as it was.
        if (isExit) {
            if (arrayList == null) {
                arrayList = new ArrayList<>();
            } else {
                showApps(arrayList);
            }
            AdConfig.exitAppList = arrayList;
            return;
        }
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        // A non-exit result is stored as splashAppList, but the grid shows exitAppList, not the list
        // just received.
        AdConfig.splashAppList = arrayList;
        showApps(AdConfig.exitAppList);
    }

    /**
     * showing exit screen contents
     */
    public void showExitContent() {
        // Online, a non-empty cached list is shown first so the grid is filled while the fetch
        // runs. The fetch then runs whether or not the cache had anything in it.
        if (AdConfig.isNetworkAvailable(this)) {
            if (AdConfig.exitAppList.size() > 0) {
                showApps(AdConfig.exitAppList);
            }
            loadAds(true);
            return;
        }
        loadAppsFromJson();
    }

    /**
     * opening the application on playstore for rating
     */
    public void rateApp() {

        // Builds the Play Store details page URL from this app's own package name.
        final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
        final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(rateAppIntent);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app can open the URL.
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onBackPressed() {
        // back is ignored; the screen is left through its buttons
    }

    @Override
    public void onClick(View view) {
        // Yes sets RESULT_OK so the launching screen can tell the exit was confirmed. No finishes
        // without setResult, so the caller gets the default RESULT_CANCELED. Rate keeps this
        // screen open.
        switch (view.getId()) {
            case R.id.ivYes:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.ivNo:
                finish();
                break;
            case R.id.ivRate:
                rateApp();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout has to be inflated before initViews looks up its views.
        setContentView(R.layout.activity_exit);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so each receiver is unregistered exactly once.
        unregisterReceiver(this.networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on each resume and is given this activity.
        this.networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(this.networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

}
