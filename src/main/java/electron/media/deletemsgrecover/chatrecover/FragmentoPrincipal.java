/*
 * Runs the main screen of the app: a seven-page ViewPager with a strip of page indicators, banner
 * and interstitial ads, storage-permission prompts, a background self-check on later launches, and
 * a rating prompt. onCreate applies the theme preference, prepares the interstitial, starts
 * FileService, runs the launch checks, then wires the pager, its listener and the tab click
 * handlers. The scroll callbacks share selectedPage and targetPage to cross-fade indicators
 * between the settled page and the page a swipe is heading to. The ad callbacks and
 * requestInterstitialAd share interstitialState. The self-check thread, the permission dialogs and
 * the rating prompt coordinate only through PrefsHelper keys such as COMPROBACION,
 * getOtrosPermisos and ESTRELLAS.
 */
package electron.media.deletemsgrecover.chatrecover;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.u.securekeys.SecureEnvironment;

import java.util.List;

import electron.media.deletemsgrecover.chatrecover.splashexit.activity.SplashActivity;
import electron.media.deletemsgrecover.chatrecover.splashexit.utils.AdConfig;

/**
 * Activity that owns the pager, its indicator animation, and the ad and permission flows; most of
 * its state lives in the fields below and in shared preferences.
 */
public class FragmentoPrincipal extends AppCompatActivity {

    /**
     * Created in initInterstitialAd and null before then, so requestInterstitialAd and
     * showInterstitialAd both test for null before using it.
     */
    private com.facebook.ads.InterstitialAd interstitialAd;
    ViewPager pager;
    FragmentoPrincipal.MainPagerAdapter pagerAdapter;
    Context context;
    /**
     * Index of the page the pager last settled on, set when onPageScrolled reports an offset of 0;
     * the scroll code fades indicators away from this page. Starts at 0 to match the
     * setCurrentItem(0) at the end of onCreate.
     */
    public int selectedPage = 0;
    /**
     * Page the current swipe is heading to, or -1 while no direction has been chosen;
     * onPageScrolled resets it to -1 on each settle and picks a direction from the first non-zero
     * offset. Its starting value of 1 treats any scroll before the first settle as moving from
     * page 0 to page 1.
     */
    public int targetPage = 1;
    long adInterval = 10000;
    boolean pendingRequest = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Written by the interstitial listener callbacks and read by requestInterstitialAd; the
     * meaning of each value is listed on initInterstitialAd.
     */
    private int interstitialState = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // The theme has to be set before setContentView inflates the layout, or the inflated views
        // keep the default theme. TEMA defaults to false, so the dark theme applies only when it
        // was stored as true.
        if (PrefsHelper.getBooleanPref("TEMA", false, this)) {
            setTheme(R.style.AppTheme_Dark);
        }
        setContentView(R.layout.fragmento_principal);

        // initInterstitialAd must run first: it creates the ad object and moves interstitialState
        // from -1 to 0, and requestInterstitialAd loads nothing unless both have happened.
        initInterstitialAd();
        requestInterstitialAd();

        FileService.startServiceWithAlarm(this.getApplicationContext());

        // The check thread this may start builds its dialogs from the context field assigned just
        // below; it only gets there after sleeping at least 200 ms.
        runFirstRunChecks();

        // The pager listener and the permission dialogs read this field; it holds the activity
        // itself.
        context = this;

        final ImageView iconThree = (ImageView) findViewById(R.id.icono_tres);
        final ImageView iconFour = (ImageView) findViewById(R.id.icono_cuatro);
        final ImageView iconFive = (ImageView) findViewById(R.id.icono_cinco);
        final ImageView iconSix = (ImageView) findViewById(R.id.icono_seis);

        pager = (ViewPager) findViewById(R.id.pager);
        // The adapter is given the support fragment manager, so the pages are kept as fragments of
        // this activity.
        pagerAdapter = new FragmentoPrincipal.MainPagerAdapter(this, getSupportFragmentManager());


        pager.setAdapter(pagerAdapter);

        // Indicators 10 to 12 mark pages 0 to 2 and are switched by visibility; 13 to 16 mark
        // pages 3 to 6 and are scaled by size, so only those four can show partial states during a
        // swipe.
        final RelativeLayout icon10Layout = (RelativeLayout) findViewById(R.id.fondo_icon10);
        final RelativeLayout icon11Layout = (RelativeLayout) findViewById(R.id.fondo_icon11);
        final RelativeLayout icon12Layout = (RelativeLayout) findViewById(R.id.fondo_icon12);

        final RelativeLayout icon13Layout = (RelativeLayout) findViewById(R.id.fondo_icon13);
        final RelativeLayout icon14Layout = (RelativeLayout) findViewById(R.id.fondo_icon14);
        final RelativeLayout icon15Layout = (RelativeLayout) findViewById(R.id.fondo_icon15);
        final RelativeLayout icon16Layout = (RelativeLayout) findViewById(R.id.fondo_icon16);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {


                // Pages 3 to 6 hold the ImagesTab, VoiceNotesTab, VideosTab and AudioFragment
                // pages. Landing on one of them without both storage permissions asks for both
                // under request code 123. onRequestPermissionsResult then restarts the activity
                // when the first result is granted, whatever the request code.
                if (position > 2) {
                    if (!hasStoragePermission(context)) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE
                        }, 123);
                    }
                }

                // These locals shadow the final views captured in onCreate and look up the same
                // ids again on every selection.
                RelativeLayout icon10Layout = (RelativeLayout) findViewById(R.id.fondo_icon10);
                RelativeLayout icon11Layout = (RelativeLayout) findViewById(R.id.fondo_icon11);
                RelativeLayout icon12Layout = (RelativeLayout) findViewById(R.id.fondo_icon12);

                RelativeLayout icon13Layout = (RelativeLayout) findViewById(R.id.fondo_icon13);
                RelativeLayout icon14Layout = (RelativeLayout) findViewById(R.id.fondo_icon14);
                RelativeLayout icon15Layout = (RelativeLayout) findViewById(R.id.fondo_icon15);

                RelativeLayout icon16Layout = (RelativeLayout) findViewById(R.id.fondo_icon16);

                // All seven indicators are cleared first so that exactly one ends up shown, even
                // if a scroll left a partial size on another one.
                setLayoutVisibility(icon10Layout, 0);
                setLayoutVisibility(icon11Layout, 0);
                setLayoutVisibility(icon12Layout, 0);

                setLayoutSize(icon13Layout, 0);
                setLayoutSize(icon14Layout, 0);
                setLayoutSize(icon15Layout, 0);
                setLayoutSize(icon16Layout, 0);

                // Positions 0 to 2 show a visibility indicator and positions 3 to 6 set a size
                // indicator to its full 40 dp; any other position leaves them all cleared.
                if (position == 0) {
                    setLayoutVisibility(icon10Layout, 1);
                }

                if (position == 1) {
                    setLayoutVisibility(icon11Layout, 1);
                }

                if (position == 2) {
                    setLayoutVisibility(icon12Layout, 1);
                }

                if (position == 3) {
                    setLayoutSize(icon13Layout, 1);
                }

                if (position == 4) {
                    setLayoutSize(icon14Layout, 1);
                }

                if (position == 5) {
                    setLayoutSize(icon15Layout, 1);
                }

                if (position == 6) {
                    setLayoutSize(icon16Layout, 1);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of exactly 0 means the pager has settled on that position. This records
                // that page, clears targetPage so the next swipe picks a new one, and leaves only that
                // page's indicator shown.
                if (positionOffset == 0) {
                    selectedPage = position;
                    targetPage = -1;
                    setLayoutVisibility(icon10Layout, 0);
                    setLayoutVisibility(icon11Layout, 0);
                    setLayoutVisibility(icon12Layout, 0);

                    setLayoutSize(icon13Layout, 0);
                    setLayoutSize(icon14Layout, 0);
                    setLayoutSize(icon15Layout, 0);
                    setLayoutSize(icon16Layout, 0);

                    if (selectedPage == 0) {
                        setLayoutVisibility(icon10Layout, 1);
                    }

                    if (selectedPage == 1) {
                        setLayoutVisibility(icon11Layout, 1);
                    }

                    if (selectedPage == 2) {
                        setLayoutVisibility(icon12Layout, 1);
                    }

                    if (selectedPage == 3) {
                        setLayoutSize(icon13Layout, 1);
                    }

                    if (selectedPage == 4) {
                        setLayoutSize(icon14Layout, 1);
                    }

                    if (selectedPage == 5) {
                        setLayoutSize(icon15Layout, 1);
                    }

                    if (selectedPage == 6) {
                        setLayoutSize(icon16Layout, 1);
                    }
                } else {

                    // Once a direction is chosen, the target indicator grows with the swipe and
                    // the source indicator shrinks. ViewPager reports the left-hand page and the
                    // fraction past it, so the offset rises from 0 when moving right and falls
                    // from 1 when moving left. The target therefore uses offset going right and 1
                    // - offset going left. Example: selectedPage 2, targetPage 3, offset 0.25 sets
                    // icon13 to 0.25 × 40 = 10 dp. icon12 receives 0.75, which setLayoutVisibility
                    // ignores, so it stays visible until the settle.
                    if (targetPage >= 0) {
                        if (targetPage == 0) {
                            if (targetPage > selectedPage) {
                                setLayoutVisibility(icon10Layout, positionOffset);
                            } else {
                                setLayoutVisibility(icon10Layout, 1 - positionOffset);
                            }
                        }
                        if (targetPage == 1) {
                            if (targetPage > selectedPage) {
                                setLayoutVisibility(icon11Layout, positionOffset);
                            } else {
                                setLayoutVisibility(icon11Layout, 1 - positionOffset);
                            }
                        }
                        if (targetPage == 2) {
                            if (targetPage > selectedPage) {
                                setLayoutVisibility(icon12Layout, positionOffset);
                            } else {
                                setLayoutVisibility(icon12Layout, 1 - positionOffset);
                            }
                        }
                        if (targetPage == 3) {
                            if (targetPage > selectedPage) {
                                setLayoutSize(icon13Layout, positionOffset);
                            } else {
                                setLayoutSize(icon13Layout, 1 - positionOffset);
                            }
                        }
                        if (targetPage == 4) {
                            if (targetPage > selectedPage) {
                                setLayoutSize(icon14Layout, positionOffset);
                            } else {
                                setLayoutSize(icon14Layout, 1 - positionOffset);
                            }
                        }
                        if (targetPage == 5) {
                            if (targetPage > selectedPage) {
                                setLayoutSize(icon15Layout, positionOffset);
                            } else {
                                setLayoutSize(icon15Layout, 1 - positionOffset);
                            }
                        }
                        if (targetPage == 6) {
                            if (targetPage > selectedPage) {
                                setLayoutSize(icon16Layout, positionOffset);
                            } else {
                                setLayoutSize(icon16Layout, 1 - positionOffset);
                            }
                        }

                        // The source page's indicator gets the complement of the target's value,
                        // so the two size indicators always add up to 1. Example: selectedPage 4,
                        // swiping left to 3 at offset 0.75, sets icon13 to 1 - 0.75 = 0.25 (10 dp)
                        // and icon14 to 0.75 (30 dp).
                        if (selectedPage == 0) {
                            if (targetPage > selectedPage) {
                                setLayoutVisibility(icon10Layout, 1 - positionOffset);
                            } else {
                                setLayoutVisibility(icon10Layout, positionOffset);
                            }
                        }
                        if (selectedPage == 1) {
                            if (targetPage > selectedPage) {
                                setLayoutVisibility(icon11Layout, 1 - positionOffset);
                            } else {
                                setLayoutVisibility(icon11Layout, positionOffset);
                            }
                        }
                        if (selectedPage == 2) {
                            if (targetPage > selectedPage) {
                                setLayoutVisibility(icon12Layout, 1 - positionOffset);
                            } else {
                                setLayoutVisibility(icon12Layout, positionOffset);
                            }
                        }
                        if (selectedPage == 3) {
                            if (targetPage > selectedPage) {
                                setLayoutSize(icon13Layout, 1 - positionOffset);
                            } else {
                                setLayoutSize(icon13Layout, positionOffset);
                            }
                        }
                        if (selectedPage == 4) {
                            if (targetPage > selectedPage) {
                                setLayoutSize(icon14Layout, 1 - positionOffset);
                            } else {
                                setLayoutSize(icon14Layout, positionOffset);
                            }
                        }
                        if (selectedPage == 5) {
                            if (targetPage > selectedPage) {
                                setLayoutSize(icon15Layout, 1 - positionOffset);
                            } else {
                                setLayoutSize(icon15Layout, positionOffset);
                            }
                        }
                        if (selectedPage == 6) {
                            if (targetPage > selectedPage) {
                                setLayoutSize(icon16Layout, 1 - positionOffset);
                            } else {
                                setLayoutSize(icon16Layout, positionOffset);
                            }
                        }

                    } else if (positionOffset >= 0.5) {
                        // This branch runs once per swipe, on the first non-zero offset while
                        // targetPage is -1, and only picks the direction without resizing
                        // anything. A left swipe reports the page to the left with an offset near
                        // 1, so an offset of 0.5 or more means selectedPage - 1 and a smaller one
                        // means selectedPage + 1. Example: settled on page 3, the first callback
                        // has offset 0.93, so targetPage becomes 2.
                        targetPage = selectedPage - 1;
                    } else {
                        targetPage = selectedPage + 1;
                    }


                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // Pages 3 to 6 are reached by tapping these containers, and pages 0 to 2 by tapping the
        // name text views below.
        final RelativeLayout tab3Layout = (RelativeLayout) findViewById(R.id.b3);
        final RelativeLayout tab4Layout = (RelativeLayout) findViewById(R.id.b4);
        final RelativeLayout tab5Layout = (RelativeLayout) findViewById(R.id.b5);
        final RelativeLayout tab6Layout = (RelativeLayout) findViewById(R.id.b6);

        final TextView name1View = (TextView) findViewById(R.id.nombre1);
        final TextView name2View = (TextView) findViewById(R.id.nombre2);

        TextView name0View = (TextView) findViewById(R.id.nombre0);
        // Each tap handler clears every indicator before asking the pager to move. The listener
        // callbacks then show the destination's indicator once the pager reports the new page.
        name0View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLayoutVisibility(icon10Layout, 0);
                setLayoutVisibility(icon11Layout, 0);
                setLayoutVisibility(icon12Layout, 0);

                setLayoutSize(icon13Layout, 0);
                setLayoutSize(icon14Layout, 0);
                setLayoutSize(icon15Layout, 0);
                setLayoutSize(icon16Layout, 0);

                pager.setCurrentItem(0);
            }
        });

        name1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLayoutVisibility(icon10Layout, 0);
                setLayoutVisibility(icon11Layout, 0);
                setLayoutVisibility(icon12Layout, 0);

                setLayoutSize(icon13Layout, 0);
                setLayoutSize(icon14Layout, 0);
                setLayoutSize(icon15Layout, 0);
                setLayoutSize(icon16Layout, 0);

                pager.setCurrentItem(1);
            }
        });

        name2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLayoutVisibility(icon10Layout, 0);
                setLayoutVisibility(icon11Layout, 0);
                setLayoutVisibility(icon12Layout, 0);

                setLayoutSize(icon13Layout, 0);
                setLayoutSize(icon14Layout, 0);
                setLayoutSize(icon15Layout, 0);
                setLayoutSize(icon16Layout, 0);

                pager.setCurrentItem(2);
            }
        });

        tab3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLayoutVisibility(icon10Layout, 0);
                setLayoutVisibility(icon11Layout, 0);
                setLayoutVisibility(icon12Layout, 0);

                setLayoutSize(icon13Layout, 0);
                setLayoutSize(icon14Layout, 0);
                setLayoutSize(icon15Layout, 0);
                setLayoutSize(icon16Layout, 0);

                pager.setCurrentItem(3);
            }
        });

        tab4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLayoutVisibility(icon10Layout, 0);
                setLayoutVisibility(icon11Layout, 0);
                setLayoutVisibility(icon12Layout, 0);

                setLayoutSize(icon13Layout, 0);
                setLayoutSize(icon14Layout, 0);
                setLayoutSize(icon15Layout, 0);
                setLayoutSize(icon16Layout, 0);

                pager.setCurrentItem(4);
            }
        });

        tab5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLayoutVisibility(icon10Layout, 0);
                setLayoutVisibility(icon11Layout, 0);
                setLayoutVisibility(icon12Layout, 0);

                setLayoutSize(icon13Layout, 0);
                setLayoutSize(icon14Layout, 0);
                setLayoutSize(icon15Layout, 0);
                setLayoutSize(icon16Layout, 0);

                pager.setCurrentItem(5);
            }
        });

        tab6Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLayoutVisibility(icon10Layout, 0);
                setLayoutVisibility(icon11Layout, 0);
                setLayoutVisibility(icon12Layout, 0);

                setLayoutSize(icon13Layout, 0);
                setLayoutSize(icon14Layout, 0);
                setLayoutSize(icon15Layout, 0);
                setLayoutSize(icon16Layout, 0);

                pager.setCurrentItem(6);
            }
        });

        // The starting indicator state matches selectedPage 0 and the setCurrentItem(0) below:
        // only the first indicator is shown and all size indicators are at 0 dp.
        setLayoutVisibility(icon10Layout, 1);
        setLayoutVisibility(icon11Layout, 0);
        setLayoutVisibility(icon12Layout, 0);

        setLayoutSize(icon13Layout, 0);
        setLayoutSize(icon14Layout, 0);
        setLayoutSize(icon15Layout, 0);
        setLayoutSize(icon16Layout, 0);

        pager.setCurrentItem(0);

        // The banner is added to the banner container, so it must load after setContentView has
        // inflated that container.
        loadBannerAd();
    }

    /**
     * Posts a notification that opens SplashActivity. Releases before O have no channels, so there
     * it is posted without one.
     */
    static void showNotification(String title, Context c) {

        Intent openIntent = new Intent(c, SplashActivity.class);
        // The request code is the current time truncated to int, so separate calls normally get
        // separate PendingIntents instead of reusing one.
        PendingIntent contentIntent = PendingIntent.getActivity(c, (int) System.currentTimeMillis(), openIntent, 0);

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            ((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).notify(111111, new Notification.Builder(c.getApplicationContext())
                    .setContentTitle(title).setAutoCancel(true).setSmallIcon(R.drawable.notificacion).setContentIntent(contentIntent).build());
            return;
        }
        String NOTIFICATION_CHANNEL_ID = "coordevcom.NOTIFICACION.test";


        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel is created on every call; creating one whose id already exists keeps any
        // settings the user changed for it.
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Canal de Notificaciones TEST", NotificationManager.IMPORTANCE_DEFAULT);

        // Lights, vibration and the launcher badge are all off; the green light colour only
        // matters if lights are turned on later.
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);
        notificationChannel.setShowBadge(false);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(notificationChannel);

        // From O onwards the builder takes the channel id, and setWhen stamps the notification
        // with the current time.
        Notification.Builder builder = new Notification.Builder(c.getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.notificacion)
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        // runFirstRunChecks cancels this same id, so the values must stay equal.
        notificationManager.notify(111111, notification);
    }

    /**
     * Both permissions are required; if only one is granted the result is still false, and the
     * pager listener asks again.
     */
    public static boolean hasStoragePermission(Context main) {
        // Runtime permissions only exist from Android M onwards
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // return true if we have both read and write permission
            return (main.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && main.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }

        return true;
    }

    /**
     * Supplies seven fixed pages. FragmentPagerAdapter only calls getItem when the fragment
     * manager holds no fragment for that position, so each call here creates a fresh instance.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        final FragmentoPrincipal activity;

        public MainPagerAdapter(FragmentoPrincipal activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 both get a ContactsFragment.
            if (position == 0) {
                return new ContactsFragment();
            } else if (position == 1) {
                return new ContactsFragment();
            } else if (position == 2) {
                return new SettingsFragment();
            } else if (position == 3) {
                return new ImagesTab();
            } else if (position == 4) {
                return new VoiceNotesTab();
            } else if (position == 5) {
                return new VideosTab();
            } else if (position == 6) {
                return new AudioFragment();
            }
            // The pager only asks for positions 0 to 6 while getCount returns 7; any other
            // position falls back to ContactsFragment.
            return new ContactsFragment();
        }

        @Override
        public int getCount() {
            // Must stay at 7, because the indicator code and the tab handlers address pages 0 to 6
            // directly.
            return 7;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // An IllegalStateException from the superclass is printed and swallowed instead of
            // propagating out of the pager's teardown.
            try {
                super.destroyItem(container, position, object);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns true when at least one activity resolves for the intent under the default-category
     * filter, so a dialog is offered only when its target screen exists.
     */
    private boolean canHandleIntent(Intent intent) {
        List list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless AdConfig.isApproved is set. The ad unit id comes from AdConfig.getString
     * applied to what SecureEnvironment.a returns for the key shown, and SMART_BANNER sizes the
     * banner to the screen width.
     */
    private void loadBannerAd() {
        if (!AdConfig.isApproved) {
            return;
        }
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AdConfig.getString(this, SecureEnvironment.a("admob_banner")));
        AdRequest.Builder builder = new AdRequest.Builder();
        adView.loadAd(builder.build());
        ((ViewGroup) findViewById(R.id.banner)).addView(adView);
    }

    /**
     * interstitialState is -1 before init or after a load error, 0 when idle and ready to load,
     * and 1 once a load has been requested. After an error nothing loads again, because only the
     * onInterstitialDismissed callback returns the state to 0.
     */
    private void initInterstitialAd() {
        //// facebook
        interstitialState = 0;

        // The placement id is read the same way as the banner's, through SecureEnvironment.a and
        // AdConfig.getString. The listener is attached before any loadAd call, so errors and
        // dismissals reach interstitialState.
        interstitialAd = new com.facebook.ads.InterstitialAd(this, AdConfig.getString(this, SecureEnvironment.a("fb_inter")));
        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            // A successful load leaves interstitialState at 1. requestInterstitialAd also skips
            // while isAdLoaded() is true, so no second load starts until the ad is dismissed.
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                interstitialState = -1;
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
                interstitialState = 0;
                // Preloads the next interstitial straight after dismissal; the state is set to 0
                // first because requestInterstitialAd only loads from 0.
                requestInterstitialAd();
            }
        });
    }

    /**
     * Loads only from state 0 and only while isAdLoaded() reports false. Setting the state to 1 stops a
     * second call from loading again before a callback resets it.
     */
    private void requestInterstitialAd() {
        // The null check covers calls made before initInterstitialAd.
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            if (interstitialState == 0) {
                interstitialAd.loadAd();
                interstitialState = 1;
            }
        }
    }

    /**
     * Scales an indicator to a square of x × 40 dp, so x runs from 0 (no size) to 1 (full). The dp
     * value is converted to pixels with the display density and truncated. For example, x = 0.5
     * gives 20 dp, which is 40 px at density 2.0; x = 0.33 gives 13.2 dp, which is 19.8 px at
     * density 1.5 and is stored as 19. Any exception, such as from a view with no layout params,
     * is swallowed and the size stays as it was.
     */
    void setLayoutSize(RelativeLayout p, float x) {
        try {
            ViewGroup.LayoutParams params = p.getLayoutParams();
            float xsize = x * 40;

            int pixels = (int) (TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    xsize,
                    this.getResources()
                            .getDisplayMetrics()));
            params.width = pixels;
            params.height = pixels;
            // setLayoutParams is what makes the new width and height trigger a relayout; editing
            // the params object alone would not.
            p.setLayoutParams(params);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both storage permissions are requested together, but only the first result,
        // WRITE_EXTERNAL_STORAGE, is checked. An empty result array, as from an interrupted
        // request, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("value", "Permission Granted, Now you can use local drive .");
            // On a grant the file service is started again and the activity is recreated through
            // restartActivity, so onCreate runs once more with the permission in place.
            FileService.startServiceWithAlarm(this.getApplicationContext());
            restartActivity();
        } else {
            Log.e("value", "Permission Denied, You cannot use local drive .");
        }
    }

    /**
     * Values strictly between 0 and 1 are ignored, so indicators 10 to 12 snap on or off at the
     * settle while 13 to 16 scale smoothly.
     */
    void setLayoutVisibility(RelativeLayout p, float y) {

        // Only the fully shown (1) and fully hidden (0) states change the visibility
        if (y == 1 || y == 0) {
            // A hidden indicator is GONE, so it takes no layout space.
            int visibility = View.VISIBLE;

            if (y == 0) {
                visibility = View.GONE;
            }

            try {
                p.setVisibility(visibility);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts a new instance of this activity in a new task and finishes the current one. The new
     * instance repeats all of onCreate, including the ad setup and runFirstRunChecks.
     */
    void restartActivity() {
        Intent intent = new Intent(this, FragmentoPrincipal.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        FragmentoPrincipal.this.finish();
    }

    /**
     * PRIMERFUNCIONAMIENTO defaults to true, so the very first launch only flips it to false and
     * does nothing else. On later launches the check thread starts only when Instalacion.isReady
     * and Instalacion.isInstalled both return true.
     */
    void runFirstRunChecks() {

        if (PrefsHelper.getBooleanPref("PRIMERFUNCIONAMIENTO", true, this)) {
            PrefsHelper.putBooleanPref("PRIMERFUNCIONAMIENTO", false, this);
        } else if (Instalacion.isReady(this) && Instalacion
                .isInstalled(this)) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // COMPROBACION is cleared before the notification is posted, so only a true
                    // written after this point ends the wait early.
                    PrefsHelper.putBooleanPref("COMPROBACION", false, FragmentoPrincipal.this);

                    // Posted from this worker thread under the fixed id 111111; the cancel after
                    // the loop removes it whatever the outcome.
                    showNotification(getResources().getString(R.string.comprobando_funcionamiento), FragmentoPrincipal.this);


                    // Wait up to 4 seconds for the notification listener to respond, polling 20 times.
                    boolean success = false;

                    // Each pass sleeps and then rereads the preference. A true value ends the loop
                    // early; otherwise it stops after the 20th pass.
                    for (int i = 0; i < 20 && !success; i++) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            // Restoring the interrupt flag makes every later sleep throw at once,
                            // so an interrupted wait runs its remaining passes without further
                            // delay.
                            Thread.currentThread().interrupt();
                        }
                        success = PrefsHelper.getBooleanPref("COMPROBACION", false, FragmentoPrincipal.this);
                    }

                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(111111);


                    NotificationListenerWhite.refresh(FragmentoPrincipal.this);

                    // Dialogs and views must be touched on the UI thread, so the outcome is posted
                    // there. A positive check leads to the rating prompt, and a negative one leads
                    // to the device-specific permission dialogs.
                    if (success) {
                        FragmentoPrincipal.this.runOnUiThread(new ShowRatingRunnable());
                    } else {
                        FragmentoPrincipal.this.runOnUiThread(new ShowPermissionsRunnable());
                    }
                }

                // Passes true so the dialogs appear whatever getOtrosPermisos holds.
                class ShowPermissionsRunnable implements Runnable {
                    @Override
                    public void run() {
                        showPermissionDialogs(true, FragmentoPrincipal.this);
                    }
                }

                class ShowRatingRunnable implements Runnable {
                    @Override
                    public void run() {
                        showRatingDialog();
                    }
                }
            }).start();
        }
    }

    /**
     * With esOpcion false, nothing is shown unless getOtrosPermisos is true, which is also its
     * default. The checks run on the UI thread and are independent of each other, so a device that
     * matches a brand test and also resolves the component checked at the end can see two dialogs.
     * An exception in any check is swallowed and skips all the checks after it.
     */
    public void showPermissionDialogs(boolean esOpcion, final Context context) {
        if (esOpcion || PrefsHelper.getBooleanPref("getOtrosPermisos", true, context)) {

            FragmentoPrincipal.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {


                        String manufacturer = Build.BRAND;
                        // BRAND is compared ignoring case here. Later tests use MANUFACTURER
                        // instead, and one of them uses a case-sensitive contains.
                        if (manufacturer.equalsIgnoreCase("xiaomi")) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(FragmentoPrincipal.this.context);
                            builder.setTitle(R.string.alerta)
                                    .setMessage(R.string.es_posible_que_necesitemos_mas_permisos)
                                    .setPositiveButton(R.string.yes, new OpenMiuiAutostartListener())
                                    .setNegativeButton(R.string.no, new MiuiDismissListener());
                            builder.create();
                            builder.show();
                        }

                        if (manufacturer.equalsIgnoreCase("Letv")) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(FragmentoPrincipal.this.context);
                            builder.setTitle(R.string.alerta)
                                    .setMessage(R.string.es_posible_que_necesitemos_mas_permisos)
                                    .setPositiveButton(R.string.yes, new OpenLetvAutobootListener())
                                    .setNegativeButton(R.string.no, new LetvDismissListener());
                            builder.create();
                            builder.show();
                        }

                        if (manufacturer.equalsIgnoreCase("Honor")) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(FragmentoPrincipal.this.context);
                            builder.setTitle(R.string.alerta)
                                    .setMessage(R.string.es_posible_que_necesitemos_mas_permisos)
                                    .setPositiveButton(R.string.yes, new HonorOpenListener())
                                    .setNegativeButton(R.string.no, new HonorDismissListener());
                            builder.create();
                            builder.show();
                        }

                        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("oppo")) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(FragmentoPrincipal.this.context);
                            builder.setTitle(R.string.alerta)
                                    .setMessage(R.string.es_posible_que_necesitemos_mas_permisos)
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {


                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Every button of every dialog writes getOtrosPermisos
                                            // as true, which is the same value as the preference
                                            // default.
                                            PrefsHelper.putBooleanPref("getOtrosPermisos", true, context);

                                            // If the first settings screen cannot be started, the
                                            // second class name in the same package is tried.
                                            try {
                                                Intent intent = new Intent();
                                                intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                Intent intent = new Intent();
                                                intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
                                                startActivity(intent);
                                            }
                                        }

                                    })
                                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {


                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PrefsHelper.putBooleanPref("getOtrosPermisos", true, context);

                                        }

                                    });
                            builder.create();
                            builder.show();
                        }

                        // Unlike the other tests, this one is a case-sensitive substring match on
                        // MANUFACTURER.
                        if (android.os.Build.MANUFACTURER.contains("vivo")) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(FragmentoPrincipal.this.context);
                            builder.setTitle(R.string.alerta)
                                    .setMessage(R.string.es_posible_que_necesitemos_mas_permisos)
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {


                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PrefsHelper.putBooleanPref("getOtrosPermisos", true, context);

                                            try {
                                                Intent intent = new Intent();
                                                String packName = "com.iqoo.secure";
                                                String activityName = "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity";

                                                intent.setComponent(new ComponentName(packName, activityName));

                                                // Any exception from starting the screen is
                                                // swallowed, so a missing screen just closes the
                                                // dialog.
                                                startActivity(intent);
                                            } catch (Exception e) {
                                            }

                                        }

                                    })
                                    .setNegativeButton(R.string.no, new VivoDismissListener());
                            builder.create();
                            builder.show();
                        }

                        // This dialog depends on the package manager resolving this exact
                        // component, not on the brand.
                        final Intent huaweiIntent = new Intent();
                        huaweiIntent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");

                        if (canHandleIntent(huaweiIntent)) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(FragmentoPrincipal.this.context);
                            builder.setTitle(R.string.alerta)
                                    .setMessage(R.string.es_posible_que_necesitemos_mas_permisos)
                                    .setPositiveButton(R.string.yes, new HuaweiOpenListener())
                                    .setNegativeButton(R.string.no, new HuaweiDismissListener());
                            builder.create();
                            builder.show();


                        }
                    } catch (Exception e) {

                    }
                }

                // The named listeners are local classes of this Runnable and capture the method's
                // final context parameter for their preference writes.
                class VivoDismissListener implements DialogInterface.OnClickListener {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsHelper.putBooleanPref("getOtrosPermisos", true, context);

                    }

                }

                // Opens the same component that canHandleIntent confirmed before this dialog was
                // offered.
                class HuaweiOpenListener implements DialogInterface.OnClickListener {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsHelper.putBooleanPref("getOtrosPermisos", true, context);

                        try {
                            final Intent huaweiIntent = new Intent();
                            huaweiIntent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                            startActivity(huaweiIntent);
                        } catch (Exception e) {
                        }
                    }

                }

                class HuaweiDismissListener implements DialogInterface.OnClickListener {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsHelper.putBooleanPref("getOtrosPermisos", true, context);

                    }

                }

                class MiuiDismissListener implements DialogInterface.OnClickListener {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsHelper.putBooleanPref("getOtrosPermisos", true, context);

                    }
                }

                class OpenMiuiAutostartListener implements DialogInterface.OnClickListener {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsHelper.putBooleanPref("getOtrosPermisos", true, context);

                        try {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                            startActivity(intent);
                        } catch (Exception e) {

                        }
                    }
                }

                class OpenLetvAutobootListener implements DialogInterface.OnClickListener {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsHelper.putBooleanPref("getOtrosPermisos", true, context);

                        try {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
                            startActivity(intent);
                        } catch (Exception e) {

                        }
                    }
                }

                // Opens the same component as the listener of the component-check dialog; if the
                // component is missing, the exception is caught and ignored.
                class HonorOpenListener implements DialogInterface.OnClickListener {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsHelper.putBooleanPref("getOtrosPermisos", true, context);

                        try {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                            startActivity(intent);
                        } catch (Exception e) {

                        }
                    }

                }

                class HonorDismissListener implements DialogInterface.OnClickListener {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsHelper.putBooleanPref("getOtrosPermisos", true, context);

                    }

                }

                class LetvDismissListener implements DialogInterface.OnClickListener {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsHelper.putBooleanPref("getOtrosPermisos", true, context);

                    }

                }
            });

        }
    }

    /**
     * Called only after a positive self-check. The ESTRELLAS preference works as a counter: 0
     * means the prompt is due, -1 means the user chose to rate, and a positive value is the number
     * of checks still to skip.
     */
    void showRatingDialog() {
        //Rating
        if (PrefsHelper.getIntPref("ESTRELLAS", 0, FragmentoPrincipal.this) == 0) {
            //COMPROBACION POSITIVA
            try {
                // The prompt is wired only when ChatRecoverCounter reports at least one element
                // for the key MENSAJES_BORRADOS_V2, and any exception from counting or wiring is
                // swallowed. The method only sets listeners on buttons already in the layout and
                // changes no visibility.
                int numElements = new ChatRecoverCounter(false, false, "MENSAJES_BORRADOS_V2", this).count();
                if (numElements > 0) {

                    final Button estrellaPosponer = (Button) findViewById(R.id.estrella_posponer);
                    Button estrellaOk = (Button) findViewById(R.id.estrella_ok);

                    estrellaOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //AbrirPlayStore
                            PrefsHelper.putIntPref("ESTRELLAS", -1, FragmentoPrincipal.this);
                            openStorePage();
                        }
                    });

                    estrellaPosponer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //Posponer el siguiente aviso
                            PrefsHelper.putIntPref("ESTRELLAS", 5, FragmentoPrincipal.this);

                        }
                    });


                }
            } catch (Exception e) {
            }
        } else {
            //COMPROBACION NEGATIVA - RESTAR SOLO SI ES MAYOR QUE CERO
            int intentos = PrefsHelper.getIntPref("ESTRELLAS", 0, FragmentoPrincipal.this);
            // A negative value is written back unchanged, so it never reaches 0 again.
            if (intentos > 0) {
                intentos--;
            }
            PrefsHelper.putIntPref("ESTRELLAS", intentos, FragmentoPrincipal.this);

        }
    }

    private Intent buildStoreIntent(String prefix) {

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("%s?id=%s", prefix, getPackageName())));

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        return intent;
    }

    public void openStorePage() {
        try {
            // The market scheme is tried first; when no app handles it, ActivityNotFoundException
            // switches to the https address, which opens in a browser.
            startActivity(buildStoreIntent("market://details"));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(buildStoreIntent("https://play.google.com/store/apps/details"));
        }
    }

    /**
     * Shows only when ads are enabled and isAdLoaded() reports true.
     */
    public void showInterstitialAd() {
        if (!AdConfig.isApproved) {
            return;
        }

        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            // Showing the ad leaves interstitialState at 1; the dismissed callback resets it to 0
            // and requests the next ad.
            interstitialAd.show();
        }
    }

}
