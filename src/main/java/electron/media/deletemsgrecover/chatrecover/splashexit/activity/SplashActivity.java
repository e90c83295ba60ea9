/*
 * Runs the launch screen. It loads a native ad and two interstitials, shows a grid of promoted
 * apps, and routes the start, privacy and more buttons. onCreate sets up both interstitials and
 * the views, may show a brand-specific auto-start dialog, and requests runtime permissions. The
 * public refreshContent picks between two paths: online, it loads ads and starts a SplashApi fetch
 * whose lists come back through onResult; offline, it parses the stored splash_json. Interstitials
 * are shown only while AdConfig.isApproved is true, and loadSplashData sets that flag from the
 * stored JSON.
 */
package electron.media.deletemsgrecover.chatrecover.splashexit.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.u.securekeys.SecureEnvironment;

import electron.media.deletemsgrecover.chatrecover.FragmentoPrincipal;
import electron.media.deletemsgrecover.chatrecover.Instalacion;
import electron.media.deletemsgrecover.chatrecover.PrefsHelper;
import electron.media.deletemsgrecover.chatrecover.R;
import electron.media.deletemsgrecover.chatrecover.splashexit.adapter.AppListAdapter;
import electron.media.deletemsgrecover.chatrecover.splashexit.model.AppItem;
import electron.media.deletemsgrecover.chatrecover.splashexit.api.SplashApi;
import electron.media.deletemsgrecover.chatrecover.splashexit.utils.AdConfig;
import electron.media.deletemsgrecover.chatrecover.splashexit.gcm.RegistrationIntentService;
import electron.media.deletemsgrecover.chatrecover.splashexit.reciever.NetworkChangeReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener, SplashApi.LoadCallback {

    private TextView animatedText;
    private Animation zoomInAnimation, zoomOutAnimation;
    /**
     * Tracks the ad network interstitial: -1 means not created or the last load failed, 0 means
     * ready for a load, and 1 means a load has been started. loadFbInterstitial only loads at 0
     * and then moves to 1, so a request in flight is not repeated. onError drops back to -1, which
     * makes refreshContent rebuild the ad.
     */
    private int fbInterstitialState = -1;
    private LinearLayout nativeAdContainer;
    private RecyclerView appListView;
    private LinearLayout startButton, privacyButton, moreButton;

    private AppListAdapter appListAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Four columns scrolling vertically; this is the layout manager showAppList attaches to the
     * RecyclerView.
     */
    private GridLayoutManager gridLayoutManager;

    private SplashApi appListLoader;

    private NativeAd nativeAd;
    private LinearLayout nativeAdView;

    private final int permissionRequestCode = 1025;

    /**
     * Request code used by onCreate for the full permission set; onClick also passes 1 for its
     * single storage request.
     */
    int permissionRequestId = 1;

    /**
     * Checked as a whole by hasPermissions in onCreate, so one missing permission causes the whole
     * set to be requested again.
     */
    String[] requiredPermissions = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * The first call builds the adapter and attaches the grid layout. Later calls only hand the
     * new list to the existing adapter through setApps, so the adapter and layout manager are
     * kept. Needs initViews to have run, because appListView and gridLayoutManager are set there.
     */
    private void showAppList(ArrayList<AppItem> appList) {
        appListView.setVisibility(View.VISIBLE);
        if (appListAdapter == null) {
            appListAdapter = new AppListAdapter(this, appList, false);
            appListView.setLayoutManager(gridLayoutManager);
            appListView.setAdapter(appListAdapter);
        } else {
            appListAdapter.setApps(appList);
        }
    }

    /**
     * Returns false at the first permission that is not granted. A null context, a null array or
     * an empty array all give true, so the caller then requests nothing.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Passes this activity as the SplashApi.LoadCallback. Results arrive in onResult, whose
     * isExitList flag picks which AdConfig list is filled.
     */
    private void loadAppList(boolean isExitList) {
        appListLoader.fetchConfig(this, isExitList);
    }

    /**
     * Builds a full-screen, translucent dialog with no title that cannot be cancelled, so only the
     * OK control closes it. The text pulses once: zoom-in, then zoom-out started when zoom-in
     * ends. The zoom-out listener does nothing, so the pulse does not loop.
     */
    private void showPermissionDialog(final SplashActivity act) {
        final Dialog dialog = new Dialog(act, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_permission);
        dialog.setCancelable(false);
        TextView txtdescription2 = (TextView) dialog.findViewById(R.id.txtDescription2);
        zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomout);
        animatedText = (TextView) dialog.findViewById(R.id.textView);
        animatedText.startAnimation(zoomInAnimation);
        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animatedText.startAnimation(zoomOutAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The description2 string is used as a format pattern with the app name as its single
        // argument.
        txtdescription2.setText(String.format(getString(R.string.description2), getString(R.string.app_name)));
        ((TextView) dialog.findViewById(R.id.txtOk)).setOnClickListener(new View.OnClickListener() {

            // Opens the manufacturer's auto-start settings screen, trying known components in turn.
            @Override
            public void onClick(View v) {
                // The first three branches compare Build.BRAND, the rest compare
                // Build.MANUFACTURER, and the last one uses a case-sensitive contains. A missing
                // component makes startActivity throw. The first three branches have no fallback,
                // so that exception reaches the outer catch and is logged. In the two nested
                // branches, each failure tries the next component, and a failure of the last one
                // is swallowed.
                try {
                    if (Build.BRAND.equalsIgnoreCase("xiaomi")) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.miui.securitycenter",
                                "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                        act.startActivity(intent);
                    } else if (Build.BRAND.equalsIgnoreCase("Letv")) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.letv.android.letvsafe",
                                "com.letv.android.letvsafe.AutobootManageActivity"));
                        act.startActivity(intent);
                    } else if (Build.BRAND.equalsIgnoreCase("Honor")) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                                "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                        act.startActivity(intent);
                    } else if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
                        try {
                            Intent intent = new Intent();
                            intent.setClassName("com.coloros.safecenter",
                                    "com.coloros.safecenter.permission.startup.StartupAppListActivity");
                            act.startActivity(intent);
                        } catch (Exception e) {
                            try {
                                Intent intent = new Intent();
                                intent.setClassName("com.oppo.safe",
                                        "com.oppo.safe.permission.startup.StartupAppListActivity");
                                act.startActivity(intent);
                            } catch (Exception ex) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setClassName("com.coloros.safecenter",
                                            "com.coloros.safecenter.startupapp.StartupAppListActivity");
                                    act.startActivity(intent);
                                } catch (Exception exx) {

                                }
                            }
                        }
                    } else if (Build.MANUFACTURER.contains("vivo")) {
                        try {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.iqoo.secure",
                                    "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
                            act.startActivity(intent);
                        } catch (Exception e) {
                            try {
                                Intent intent = new Intent();
                                intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                                act.startActivity(intent);
                            } catch (Exception ex) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setClassName("com.iqoo.secure",
                                            "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                                    act.startActivity(intent);
                                } catch (Exception exx) {

                                    ex.printStackTrace();

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(" ", "Failed to launch AutoStart Screen ", e);
                } finally {
                    dialog.dismiss();
                    AdConfig.putBoolean(SplashActivity.this, "isPermission", true);
                }
            }
        });

        dialog.show();
    }

    /**
     * Must run before refreshContent or onResult, which use appListLoader, nativeAdContainer,
     * appListView and gridLayoutManager set here. Registers this activity as the click listener
     * for the three buttons handled in onClick.
     */
    private void initViews() {
        appListLoader = new SplashApi();
        nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
        appListView = (RecyclerView) findViewById(R.id.rvSpalshAppList);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        startButton = (LinearLayout) findViewById(R.id.ivStart);
        startButton.setOnClickListener(this);
        privacyButton = (LinearLayout) findViewById(R.id.ivPrivacy);
        privacyButton.setOnClickListener(this);
        moreButton = (LinearLayout) findViewById(R.id.ivMore);
        moreButton.setOnClickListener(this);
    }

    /**
     * The placement id is read from the value loadSplashData stored in AdConfig under a key
     * resolved through SecureEnvironment.a. Each call replaces the nativeAd field with a new
     * instance, and loadAd returns at once. The container is filled later in onAdLoaded.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(SplashActivity.this, AdConfig.getString(SplashActivity.this,
                SecureEnvironment.a("fb_native")));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                nativeAdContainer.setVisibility(View.VISIBLE);

                if (nativeAd != null) {
                    // Clears any earlier view registration before the fresh
                    // registerViewForInteraction at the end of this callback.
                    nativeAd.unregisterView();
                }

                // Add the Ad view into the ad container.
                LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);
                // Inflate the Ad view.
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);

                if (nativeAdContainer != null) {
                    // Both refreshContent and onResult call loadNativeAd, so clearing the
                    // container makes a new ad replace the previous unit instead of adding to it.
                    nativeAdContainer.removeAllViews();
                }
                nativeAdContainer.addView(nativeAdView);

                ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                nativeAdMedia.setNativeAd(nativeAd);

                // findViewById on the activity also searches the ad unit that was just added to
                // nativeAdContainer.
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(SplashActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Only the title and the call-to-action button are passed as clickable views,
                // while the registration covers the whole container.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                if (nativeAd != null && nativeAdContainer != null)
                    nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        nativeAd.loadAd();
    }

    /**
     * Offline path. It reads cached JSON stored under splash_json, which should hold an app_data
     * object and an app_list array. Empty or null data returns at once and leaves AdConfig
     * unchanged. A missing key makes getJSONObject, getString or getJSONArray throw JSONException,
     * caught below. Steps already done stay applied, so with app_data present but app_list
     * missing, the ad ids are saved but no list is shown.
     */
    private void loadSplashData() {
        String splashData = AdConfig.getString(SplashActivity.this, "splash_json");

        if (TextUtils.isEmpty(splashData)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(splashData);
            JSONObject dataObject = jsonObject.getJSONObject("app_data");
            if (dataObject != null) {
                AdConfig.privacyUrl = dataObject.getString(SecureEnvironment.a("privacy"));
                AdConfig.accountUrl = dataObject.getString(SecureEnvironment.a("account"));
                // Approval is true only when the value is exactly "1"; for example "0" or "" sets
                // isApproved to false, which blocks both interstitials.
                if (dataObject.getString(SecureEnvironment.a("approve")) != null && !dataObject.getString(SecureEnvironment.a("approve")).equals("") && dataObject.getString(SecureEnvironment.a("approve")).equals("1")) {
                    AdConfig.isApproved = true;
                } else {
                    AdConfig.isApproved = false;
                }
                // Saves each ad unit id into AdConfig under the same resolved key. loadNativeAd
                // and the two interstitial setup methods read them from there.
                AdConfig.putString(SplashActivity.this, SecureEnvironment.a("fb_banner"), dataObject.getString(SecureEnvironment.a("fb_banner")));
                AdConfig.putString(SplashActivity.this, SecureEnvironment.a("fb_inter"), dataObject.getString(SecureEnvironment.a("fb_inter")));
                AdConfig.putString(SplashActivity.this, SecureEnvironment.a("fb_native"), dataObject.getString(SecureEnvironment.a("fb_native")));
                AdConfig.putString(SplashActivity.this, SecureEnvironment.a("admob_inter"), dataObject.getString(SecureEnvironment.a("admob_inter")));
                AdConfig.putString(SplashActivity.this, SecureEnvironment.a("admob_native"), dataObject.getString(SecureEnvironment.a("admob_native")));
                AdConfig.putString(SplashActivity.this, SecureEnvironment.a("admob_banner"), dataObject.getString(SecureEnvironment.a("admob_banner")));
                AdConfig.putString(SplashActivity.this, SecureEnvironment.a("admob_video"), dataObject.getString(SecureEnvironment.a("admob_video")));
                }
                JSONArray appList = jsonObject.getJSONArray("app_list");
                // An empty app_list leaves the grid as it was; otherwise SplashApi.parseApps
                // converts the array and the grid is refreshed.
                if (appList.length() != 0) {
                    ArrayList<AppItem> appItems = new ArrayList<>();

                    showAppList(appListLoader.parseApps(appList));
                }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An INSTALACION value above 0 opens FragmentoPrincipal; the default 0 opens Instalacion. The
     * interstitial call afterwards shows an ad only when it is approved and already loaded.
     */
    private void openNextScreen() {

        int insta = PrefsHelper.getIntPref("INSTALACION", 0, this);
        Intent offIntent = insta > 0 ? new Intent(SplashActivity.this, FragmentoPrincipal.class) : new Intent(SplashActivity.this, Instalacion.class);
        startActivity(offIntent);

        showFbInterstitial();
    }

    /**
     * accountUrl comes from loadSplashData. Any exception while parsing or launching the URI, such
     * as no app to handle it, is turned into a toast.
     */
    private void openGooglePlay() {
        try {
            Uri uri = Uri.parse(AdConfig.accountUrl);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            Toast.makeText(SplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Online, the native ad is reloaded and the interstitial is rebuilt only when its state is -1.
     * loadFbInterstitial then does nothing unless the state is 0. A cached splash list is shown at
     * once, then a fresh one is requested. The exit list is requested too, but only when the
     * cached splash list is still empty at this point. Offline, the ad area is hidden and the
     * stored JSON is used instead.
     */
    public void refreshContent() {
        if (AdConfig.isNetworkAvailable(this)) {
            loadNativeAd();
            if (fbInterstitialState == -1) {
                initFbInterstitial();
            }
            loadFbInterstitial();
            if (AdConfig.splashAppList.size() > 0) {
                showAppList(AdConfig.splashAppList);
            }
            loadAppList(false);
            if (AdConfig.splashAppList.size() <= 0) {
                loadAppList(true);
            }
        } else {
            nativeAdContainer.setVisibility(View.GONE);
            loadSplashData();
        }
    }

    private InterstitialAd adMobInterstitial;

    /**
     * The ad unit id comes from the value stored by loadSplashData. onAdClosed requests a new ad
     * so that one can be ready for the next back press. The other overrides only pass through to
     * super or do nothing.
     */
    private void initAdMobInterstitial() {
        adMobInterstitial = new InterstitialAd(this);
        adMobInterstitial.setAdUnitId(AdConfig.getString(this, SecureEnvironment.a("admob_inter")));
        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                loadAdMobInterstitial();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    private void loadAdMobInterstitial() {
        // Asks for a new ad only when one is not already in place according to isLoaded().
        if (adMobInterstitial != null && !adMobInterstitial.isLoaded()) {
            adMobInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows nothing when the app is not approved or no ad has finished loading; the back press has
     * then already opened ExitActivity.
     */
    private void showAdMobInterstitial() {
        if (!AdConfig.isApproved) {
            return;
        }
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        }
    }

    private com.facebook.ads.InterstitialAd fbInterstitial;

    /**
     * Sets the state to 0 before creating the ad so the next loadFbInterstitial call goes ahead.
     * Each call replaces fbInterstitial and its listener. onCreate calls it once, and
     * refreshContent calls it again after a failure.
     */
    private void initFbInterstitial() {
        fbInterstitialState = 0;
        fbInterstitial = new com.facebook.ads.InterstitialAd(this, AdConfig.getString(this, SecureEnvironment.a("fb_inter")));
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Returning to -1 blocks loadFbInterstitial until refreshContent creates a new
                // instance.
                fbInterstitialState = -1;

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Back to 0 so the reload right after passes the state check and moves the state
                // to 1.
                fbInterstitialState = 0;

                loadFbInterstitial();
            }
        });
    }

    /**
     * onAdLoaded leaves the state at 1, so after a successful load it is isAdLoaded, not the
     * state, that stops a second request.
     */
    private void loadFbInterstitial() {
        if (fbInterstitial != null && !fbInterstitial.isAdLoaded() && fbInterstitialState == 0) {
            fbInterstitial.loadAd();
            fbInterstitialState = 1;
        }
    }

    /**
     * Skipped silently when the app is not approved or the ad is not loaded yet, so the next
     * screen still opens without an ad.
     */
    private void showFbInterstitial() {

        if (!AdConfig.isApproved) {
            return;
        }
        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            fbInterstitial.show();
        }
    }

    /**
     * A null list becomes an empty list, so the AdConfig lists set here are never null and later
     * size checks in refreshContent work. An exit list is only stored. A splash list is shown, and
     * a new native ad is then loaded.
     */
    @Override
    public void onResult(ArrayList<AppItem> appList, boolean isExitList) {
        if (isExitList) {
            AdConfig.exitAppList = appList == null ? (new ArrayList<AppItem>()) : appList;
        } else {
            AdConfig.splashAppList = appList == null ? (new ArrayList<AppItem>()) : appList;
            showAppList(AdConfig.splashAppList);
            loadNativeAd();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1010) {
            finish();
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 102:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never closes the screen directly. It opens ExitActivity and
        // then tries the AdMob interstitial.
        startActivityForResult(new Intent(SplashActivity.this, ExitActivity.class), 1010);
        showAdMobInterstitial();
    }

    public void openPrivacyPolicy() {
        Intent offIntent = new Intent(SplashActivity.this, PrivacyPolicyActivity.class);
        startActivity(offIntent);
    }

    @Override
    public void onClick(View v) {
        // On API 23 and above, Start checks only READ_EXTERNAL_STORAGE. If it is missing, it
        // requests that permission with code 1 and does not continue. There is no permission
        // result handler here, so the user must tap again after granting. Below API 23,
        // permissions are granted at install, so the next screen opens at once.
        switch (v.getId()) {
            case R.id.ivStart:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } else {
                        openNextScreen();
                    }
                } else {
                    openNextScreen();
                }
                break;
            case R.id.ivPrivacy:
                openPrivacyPolicy();
                break;
            case R.id.ivMore:
                openGooglePlay();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both interstitials are created and loaded before the views. Their ad unit ids are the
        // values stored by an earlier loadSplashData run. Registration runs until isToken becomes
        // true. The auto-start dialog appears only for the six listed manufacturers and only until
        // isPermission is stored. The full permission set is then requested if any of it is
        // missing.
        setContentView(R.layout.activity_splash);
        super.onCreate(savedInstanceState);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        initFbInterstitial();
        loadFbInterstitial();
        initAdMobInterstitial();
        loadAdMobInterstitial();
        initViews();

        if (!AdConfig.getBoolean(SplashActivity.this, "isToken")) {
            startService(new Intent(this, RegistrationIntentService.class));
        }

        if (!AdConfig.getBoolean(SplashActivity.this, "isPermission")) {
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi") ||
                    Build.MANUFACTURER.equalsIgnoreCase("Letv") ||
                    Build.MANUFACTURER.equalsIgnoreCase("oppo") ||
                    Build.MANUFACTURER.equalsIgnoreCase("vivo") ||
                    Build.MANUFACTURER.equalsIgnoreCase("huawei") ||
                    Build.MANUFACTURER.equalsIgnoreCase("Honor")) {
                showPermissionDialog(this);
            }

        }
        if (!hasPermissions(this, requiredPermissions)) {
            ActivityCompat.requestPermissions(this, requiredPermissions, permissionRequestId);
        }
    }

    /**
     * A new receiver is created and registered in each onResume and unregistered in onPause, so
     * one registration is active only while the screen is in the foreground.
     */
    private NetworkChangeReceiver networkReceiver;

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built with this activity, and registered for connectivity changes, before
        // unregisterReceiver in onPause can use it.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
