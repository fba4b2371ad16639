/*
 * Drives the main screen of a place finder: it fixes a search location, asks the place API for
 * nearby places and shows them either as a full-screen pager fragment or as a list fragment.
 * onCreate runs the setup steps in a fixed order. A deeplink location, a manual pick or the first
 * sensor fix then leads to getPlaceResults, which starts a GetResults task. That task fills the
 * static places list, and displayResults swaps in the matching fragment. Many members share
 * mutable state: displayType, mode, isFavoritesOrHistory, currentFragment, currentSetLocation and
 * the static places and position. The navigation drawer, the toolbar search, the filter popup and
 * activity results all feed back into the same fetch and display path.
 */
package com.ixvevo.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.ixvevo.App;
import com.ixvevo.GlobalSettings;
import com.ixvevo.MyImageButton;
import com.ixvevo.R;
import com.ixvevo.adapters.NavDrawerListAdapter;
import com.ixvevo.animations.AnimationsFactory;
import com.ixvevo.api.UserApi;
import com.ixvevo.entities.Action;
import com.ixvevo.entities.Location;
import com.ixvevo.entities.Messaging;
import com.ixvevo.entities.Place;
import com.ixvevo.entities.Token;
import com.ixvevo.entities.User;
import com.ixvevo.entities.UserPlaceAction;
import com.ixvevo.factories.ApiFactory;
import com.ixvevo.fragments.FullPagerContainerFragment;
import com.ixvevo.fragments.RestaurantListFragment;
import com.ixvevo.helpers.CategoriesHelper;
import com.ixvevo.helpers.FeedbackHelper;
import com.ixvevo.helpers.LocationHelper;
import com.ixvevo.helpers.NativeGeofenceHelper;
import com.ixvevo.helpers.OverlayHelper;
import com.ixvevo.helpers.PlaceSorter;
import com.ixvevo.helpers.SettingsHelper;
import com.ixvevo.helpers.TokenHelper;
import com.ixvevo.interfaces.SimpleCallbackInterface;
import com.ixvevo.items.NavDrawerItem;
import com.ixvevo.services.BackgroundService;
import com.ixvevo.services.ServiceManager;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuCustomItem;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.DroppyMenuSeparator;
import com.shehabic.scrollviewzoomer.ScrollViewZoomer;
import com.squareup.picasso.Picasso;
import com.tobishiba.snappingseekbar.library.views.SnappingSeekBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.codechimp.apprater.AppRater;

public class MainActivity extends FoodActivity {
    /**
     * Upper bound for the alpha given to the toolbar and status bar backgrounds. Drawable alpha
     * runs from 0, fully transparent, to 255, fully opaque.
     */
    public static final int MAX_ALPHA_VALUE = 255;

    public NativeGeofenceHelper geofenceHelper;
    public OverlayHelper overlayHelper;
    public LocationHelper locationHelper;
    public FeedbackHelper feedbackHelper;
    public CategoriesHelper categoriesHelper;
    public SettingsHelper settingsHelper;

    protected ImageView outerLoader, innerLoader;
    @Inject
    public User user;
    @Inject
    public ApiFactory apiFactory;

    public DrawerLayout mDrawerLayout;
    public View mSideDrawerView;
    public ListView mDrawerList;
    public ActionBarDrawerToggle mDrawerToggle;

    boolean searchIsOpen = false;
    /**
     * Index of the current place in places. It is static, so every instance shares it. GetResults
     * resets it to 0 on each new result set, and it is read before indexing places.
     */
    public static int position;
    /**
     * Holds MODE_HISTORY or MODE_FAVORITES while such a list is shown, or MODE_SEARCH_TEXT_VIEW
     * after a toolbar search. showSearchErrorDialog retries by it.
     */
    protected int mode = MODE_SEARCH_RESULTS;
    /**
     * Set true whenever GetResults runs with a parameter (history, favorites or toolbar search)
     * and false for a plain location search. It decides whether the drawer selection is kept,
     * whether geofences are added, and how the error dialog retries or cancels.
     */
    public boolean isFavoritesOrHistory = false;
    /**
     * Holds the search text or the history/favorites title set by GetResults. The error dialog
     * puts it back into the search field when a toolbar search is retried.
     */
    public String toolbarLabel = "";

    public static final int DISPLAY_TYPE_FULL = 1;
    public static final int DISPLAY_TYPE_LIST = 2;

    /**
     * Positions in the drawer list, whose rows are built in order from the nav_drawer_items array.
     * SlideMenuClickListener passes the tapped row position straight to displayView, so these
     * values must follow that array's order.
     */
    public static final int MENU_ITEM_LOCATION = 0;
    public static final int MENU_ITEM_HISTORY = 1;
    public static final int MENU_ITEM_FAVORITES = 2;
    public static final int MENU_ITEM_SETTINGS = 3;
    public static final int MENU_ITEM_FEEDBACK = 4;
    public static final int MENU_ITEM_ABOUT = 5;
    public static final int MENU_ITEM_PRIVACY = 6;


    /**
     * GetResults receives these as params[0]. MODE_HISTORY and MODE_FAVORITES share their values
     * with the matching MENU_ITEM_* constants, which the error dialog depends on.
     */
    static final int MODE_SEARCH_RESULTS = 0;
    static final int MODE_HISTORY = 1;
    static final int MODE_FAVORITES = 2;
    static final int MODE_SEARCH_TEXT_VIEW = 3;

    private final PlaceSorter sorter = new PlaceSorter();

    /**
     * 0 means no view has been chosen yet. With 0, the filter popup returns without showing
     * anything and displayResults builds the full pager, which sets DISPLAY_TYPE_FULL.
     */
    public int displayType = 0;

    /**
     * Cached display width in pixels. 0 means it has not been measured yet; see getScreenWidth.
     */
    protected int screenWidth = 0;
    protected SystemBarTintManager tintManager;
    public boolean fullViewInitialized = false;
    protected boolean drawerOpen = false;
    protected boolean paused = false;

    /**
     * Connection to BackgroundService. It is started in initBgService and started again in
     * onResume after a pause.
     */
    public ServiceManager bgService;

    /**
     * Location passed to every place API call. It is set from a deeplink, the manual location
     * picker or each detected location update. When it is null, the search methods build it from
     * sensorLocation.
     */
    public Location currentSetLocation;

    /**
     * Place ids from a notification intent or an id deeplink. While non-null, a plain search
     * fetches those places instead of searching around the location.
     */
    protected String ids;
    protected String source;

    public android.location.Location sensorLocation;

    /**
     * LocationHelper type of currentSetLocation. Geofences are only added when it equals
     * LOCATION_TYPE_DETECTED.
     */
    public String currentSetLocationType = "";

    public Fragment currentFragment;

    /**
     * Set by getPlaceResults. Once true, showMyLocation ignores later sensor fixes, so only the
     * first fix triggers a fetch.
     */
    public boolean grabbedResults = false;

    public final static int REQUEST_CODE_MANUAL_LOCATION = 1;
    public final static int REQUEST_CODE_AUTOMATIC_LOCATION = 2;
    public final static int REQUEST_CODE_NETWORK_SETTINGS = 3;
    public final static int REQUEST_CODE_SOCIAL_LOGIN = 4;
    public final static int REQUEST_CODE_SOCIAL_LOGOUT = 5;
    public final static int REQUEST_CODE_SOCIAL_PROFILE = 6;

    /**
     * Current result list, static and shared with the fragments. onPostExecute replaces it, and
     * the filter menu sorts it in place before rebuilding the view.
     */
    public static ArrayList<Place> places = new ArrayList<>();
    public Toolbar toolbar;


    View searchContainer;
    public TextView actionBarRestaurantLabel;
    ImageView searchClearButton;
    AutoCompleteTextView toolbarSearchView;

    RelativeLayout foodLoader, foodLoader2;
    public ImageView loader;
    boolean loaderShown = false;
    public int initialHeight = -1;

    /**
     * True for 4 seconds after a back press that showed the exit warning; a second back press
     * inside that window finishes the activity.
     */
    public boolean backClicked = false;

    protected AnimationsFactory animFactory;

    public static final String RADIUS_INDICATOR_INDEX = "radius_indicator_index";

    private enum ActionDrawableState {
        BURGER, ARROW
    }

    boolean triedRating = false;

    protected boolean generatedGeofences = true;

    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    boolean toolbarHomeButtonAnimating = false;

    /**
     * The setup order matters. initInstances creates settingsHelper before initDeeplinks saves a
     * location with it. Injection supplies user and apiFactory before initNetwork reads them.
     * initActionBar sets toolbar before initDrawer attaches listeners to it. initAnimationFactory
     * runs before initLoader, whose rotateLoaders needs animFactory. initNetwork comes last
     * because it may start a fetch that uses the views and the loader.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initInstances();
        initSource(getIntent());
        initDeeplinks(getIntent());
        ((App) (getApplication())).changeLang(this, getSavedLanguage());
        ((App) getApplication()).getObjectGraph().inject(this);
        setContentView(R.layout.main);
        initAnimationFactory();
        initActionBar();
        initBgService();
        initStatusBar();
        initDrawer();
        initLoader();
        initFilterButton();
        initCrashlyticsData();
        initNetwork();
    }


    ///////////// INITIALIZATION ///////////////////

    private void initInstances() {
        // Crashlytics is started before any helper is built, so later logException and setString
        // calls in this class go to a started instance.
        Crashlytics.start(this);
        geofenceHelper = new NativeGeofenceHelper(this);
        overlayHelper = new OverlayHelper(this);
        locationHelper = new LocationHelper(this);
        feedbackHelper = new FeedbackHelper(this);
        settingsHelper = new SettingsHelper(this);
        categoriesHelper = new CategoriesHelper(this);
    }

    /**
     * Without a network, only the dialog is shown, and its settings round trip calls back here
     * through onActivityResult. With a network and no deeplink location, location services start
     * and results arrive later through onLocationChanged. Otherwise the deeplink location is
     * searched at once. Categories are synced here only if a token already exists; when
     * ensureTokenExists later creates one, it syncs them itself.
     */
    private void initNetwork() {
        if (!isNetworkAvailable()) {
            alertAboutNetworkConnection();
        } else {
            if (currentSetLocation == null) {
                initSearchOrDemo();
            } else {
                getPlaceResults();
            }
            if (userExistsWithToken())
                categoriesHelper.syncCategories();
        }
    }

    /**
     * Checks each link of the chain user, token and token string, so a missing part yields false
     * instead of a NullPointerException.
     */
    protected boolean userExistsWithToken() {
        return user != null && user.getToken() != null && user.getToken().token != null;
    }

    /**
     * The ids extra is read only when the source extra is exactly "notification"; any other or
     * missing source leaves ids untouched.
     */
    protected void initSource(Intent sender) {
        String source = sender.getStringExtra("source");

        if (source != null && source.equals("notification")) {
            ids = sender.getStringExtra("ids");
        }
    }

    /**
     * An id query parameter wins over ll; with both present only ids is set. Because this runs
     * after initSource, an id deeplink replaces ids taken from a notification. An ll value becomes
     * a manual location, is saved through settingsHelper and resets displayType to 0, so the first
     * results open in the full pager.
     */
    protected void initDeeplinks(Intent sender) {
        Uri data = sender.getData();
        if (data != null && data.toString().length() > 0) {
            if (data.getQueryParameter("id") != null) {
                ids = data.getQueryParameter("id");
            } else if (data.getQueryParameter("ll") != null) {
                Log.d("LL", data.getQueryParameter("ll"));
                currentSetLocation = new Location(data.getQueryParameter("ll"));
                currentSetLocationType = LocationHelper.LOCATION_TYPE_MANUAL;
                LocationHelper.saveLocation(settingsHelper, currentSetLocation, LocationHelper.LOCATION_TYPE_MANUAL);
                displayType = 0;
            }
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside or pressing back. Exit finishes the
     * activity. The other button opens Wi-Fi settings, and onActivityResult checks the network
     * again on return and shows this dialog again if it is still down.
     */
    protected void alertAboutNetworkConnection() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("Network connection needed")
                .content("Network connection is required to find restaurant")
                .positiveText("Enable network connection")
                .negativeText(R.string.exit)
                .cancelable(false)
                .icon(R.drawable.ic_launcher);
        builder.callback(new MaterialDialog.Callback() {
            @Override
            public void onNegative(MaterialDialog materialDialog) {
                finish();
            }

            @Override
            public void onPositive(MaterialDialog materialDialog) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivityForResult(intent, REQUEST_CODE_NETWORK_SETTINGS);
            }
        });
        builder.show();
    }


    /**
     * When the help flag has not been stored yet, location services start through a 10 ms delayed
     * post instead of at once; otherwise they start directly.
     */
    public void initSearchOrDemo() {
        if (!settingsHelper.getBoolean(GlobalSettings.helpShownKey)) {
            // help not shown yet: start location services after a short delay
            runDelayedOnUiThread(new SimpleCallbackInterface() {
                @Override
                public void call() {
                    locationHelper.initLocationServices();
                }
            }, 10);
        } else {
            locationHelper.initLocationServices();
        }
    }

    protected void initAnimationFactory() {
        animFactory = new AnimationsFactory(this);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and places no call. Any failure to
     * start it, such as a missing dialer app, is logged to Crashlytics instead of crashing.
     */
    public void dialNumber(String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Opens the url inside the app's WebViewActivity, passing it as the "url" extra; startup
     * failures are only logged.
     */
    public void openInBrowser(String url) {
        try {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Hands the url to any app that handles ACTION_VIEW. Uri.parse does not validate it, so a bad
     * url fails only when the activity starts, and that failure is logged.
     */
    public void openInExternalBrowser(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Measures the default display once and caches the width; later calls return the cached value
     * without measuring again.
     */
    public int getScreenWidth() {
        if (screenWidth == 0) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            screenWidth = displaymetrics.widthPixels;
        }
        return screenWidth;
    }

    /**
     * Attaches the current token, location, place id and view type as Crashlytics keys. The
     * position < size check keeps places.get inside range after the list shrinks. It runs at
     * creation and again after every displayResults, so the keys follow the latest results.
     */
    protected void initCrashlyticsData() {
        try {
            if (user != null && user.getToken() != null && user.getToken().token != null && user.getToken().token.length() > 0) {
                Crashlytics.setString("token", user.getToken().token);
            }
            if (currentSetLocation != null) {
                Crashlytics.setString("loc", currentSetLocation.toString());
            }
            if (places != null && places.size() > 0 && position < places.size()) {
                Crashlytics.setString("pid", places.get(position).getId().toString());
            }

            if (displayType == DISPLAY_TYPE_FULL) {
                Crashlytics.setString("Display", "full");
            } else if (displayType == DISPLAY_TYPE_LIST) {
                Crashlytics.setString("Display", "list");
            } else {
                Crashlytics.setString("Display", "not-set");
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * The popup is built anew on every tap, so it always reflects the current displayType and
     * stored radius index. Sort entries reorder the shared places list in place, and every entry
     * ends in refreshList, which rebuilds the current fragment from that list.
     */
    protected void initFilterButton() {
        final MyImageButton filter = (MyImageButton) findViewById(R.id.filter_menu);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DroppyMenuPopup.Builder builder = new DroppyMenuPopup.Builder(MainActivity.this, filter);
                // The popup is not opened by the library's own anchor handling; menu.show() at the
                // end of this handler opens it.
                builder.triggerOnAnchorClick(false);
                builder.setOnClick(new DroppyClickCallbackInterface() {
                    @Override
                    public void call(View v, int id) {
                        switch (id) {
                            case R.id.order_distance:
                                sorter.sortByDistance(places);
                                setToolbarLabel(getString(R.string.best_nearby));
                                break;
                            case R.id.order_yelp:
                                sorter.sortByYelpRating(places);
                                setToolbarLabel(getString(R.string.best_of_yelp));
                                break;
                            case R.id.order_foursquare:
                                sorter.sortByFourSquareRating(places);
                                setToolbarLabel(getString(R.string.best_of_foursquare));
                                break;
                            case R.id.show_full:
                                displayType = DISPLAY_TYPE_FULL;
                                break;
                            case R.id.show_as_list:
                                displayType = DISPLAY_TYPE_LIST;
                                break;
                        }
                        refreshList();
                    }
                });
                View seekbarContainer = getLayoutInflater().inflate(R.layout.radius_selector, null);
                final SnappingSeekBar seekbar = (SnappingSeekBar) seekbarContainer.findViewById(R.id.radius_seekbar);
                // The seek bar starts at the radius index saved by an earlier selection, so the
                // popup shows the radius in use.
                seekbar.setProgressToIndex(settingsHelper.getInt(RADIUS_INDICATOR_INDEX));
                final DroppyMenuCustomItem customMenuItem = new DroppyMenuCustomItem(seekbarContainer);
                builder.addMenuItem(customMenuItem);
                builder.addMenuItem(new DroppyMenuSeparator());
                // Only the full and list views have a menu resource. While displayType is still 0,
                // nothing is shown and the tap has no effect.
                switch (displayType) {
                    case DISPLAY_TYPE_FULL:
                        builder.fromMenu(R.menu.full_view_drop_down_menu);
                        break;
                    case DISPLAY_TYPE_LIST:
                        builder.fromMenu(R.menu.list_view_drop_down_menu);
                        break;
                    default:
                        return;
                }


                // Built after fromMenu has added the menu entries, so the popup holds the radius
                // selector, a separator and the view-specific items.
                final DroppyMenuPopup menu = builder.build();

                seekbar.setOnItemSelectionListener(new SnappingSeekBar.OnItemSelectionListener() {
                    @Override
                    public void onItemSelected(int itemIndex, String itemString) {
                        settingsHelper.setInt(RADIUS_INDICATOR_INDEX, itemIndex);
                        // Snap index to radius in metres: 0 gives 500, 1 gives 1000, 2 gives 2000,
                        // 3 gives 5000. For example, index 2 stores radius 2000 and shows "2km".
                        // An index outside 0..3 keeps the 500 default. The index and the radius
                        // are stored under separate keys.
                        int radius = 500;
                        String searchMessage = "500m";
                        switch (itemIndex) {
                            case 0:
                                radius = 500;
                                searchMessage = "500m";
                                break;
                            case 1:
                                radius = 1000;
                                searchMessage = "1km";
                                break;
                            case 2:
                                radius = 2000;
                                searchMessage = "2km";
                                break;
                            case 3:
                                radius = 5000;
                                searchMessage = "5km";
                                break;
                        }
                        settingsHelper.setInt("radius", radius);


                        showMessage(getString(R.string.search_radius_set_to) + searchMessage);

                        // After 100 ms the popup is dismissed and a new fetch runs through
                        // getPlaceResults, which clears the current fragment and shows the loader.
                        runDelayedOnUiThread(new SimpleCallbackInterface() {
                            @Override
                            public void call() {
                                menu.dismiss();
                                getPlaceResults();
                            }
                        }, 100);
                    }
                });

                menu.show();
            }
        });
    }

    /**
     * Enables tinting of both system bars. setStatusBarColorDrawable later sets the status bar
     * drawable and keeps the navigation bar tint at alpha 0.
     */
    protected void initStatusBar() {
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
    }

    protected void initBgService() {

        // Replies of type WHAT_CHECK_NOTIFICATIONS are consumed with no action; every other
        // message falls through to the default Handler handling.
        bgService = new ServiceManager(this, BackgroundService.class, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case BackgroundService.WHAT_CHECK_NOTIFICATIONS:
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        });
        // The service is started first, and sendToBgService queues its first message one second
        // later.
        bgService.start();
        sendToBgService();
    }

    public void releaseService() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Errors while unsubscribing location updates are swallowed so that teardown always
            // reaches releaseService.
            locationHelper.unSubscribe();
        } catch (Exception e) {

        }
        releaseService();
    }


    /**
     * The Handler is bound to the calling thread's Looper, so this must run on a thread that has
     * one, such as the UI thread. After 1000 ms it sends a WHAT_CHECK_NOTIFICATIONS message; a
     * RemoteException is logged.
     */
    public void sendToBgService() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    bgService.send(Message.obtain(null, BackgroundService.WHAT_CHECK_NOTIFICATIONS, 0, 0));
                } catch (RemoteException e1) {
                    Crashlytics.logException(e1);
                }
            }
        }, 1000);
    }


    /**
     * Drawer rows come from two parallel resource arrays. The loop counts the icons, so the title
     * array needs at least as many entries or indexing it throws. The TypedArray is recycled once
     * the resource ids have been read. The toggle keeps drawerOpen current and recomputes the
     * toolbar alpha whenever the drawer opens or closes.
     */
    protected void initDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        mSideDrawerView = findViewById(R.id.side_drawer);
        final ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<>();
        final String[] navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        final TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        for (int i = 0; i < navMenuIcons.length(); i++) {
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1)));
        }
        navMenuIcons.recycle();
        mDrawerList.setOnItemClickListener(new MainActivity.SlideMenuClickListener());
        NavDrawerListAdapter adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
        mDrawerList.setAdapter(adapter);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_navigation_drawer, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
                drawerOpen = false;
                // In the pager the alpha follows the scroll offset; in the list the bar is set
                // fully opaque. With displayType 0, or when getScroller returns null, the
                // background is left as it is.
                if (displayType == DISPLAY_TYPE_FULL && getScroller() != null) {
                    updateActionBarBackground(getScroller().getScrollY(), getScroller().initialScroll);
                } else if (displayType == DISPLAY_TYPE_LIST) {
                    updateActionBarBackgroundForList();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
                drawerOpen = true;
                if (displayType == DISPLAY_TYPE_FULL && getScroller() != null) {
                    updateActionBarBackground(getScroller().getScrollY(), getScroller().initialScroll);
                } else if (displayType == DISPLAY_TYPE_LIST) {
                    updateActionBarBackgroundForList();
                }
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        mDrawerToggle.syncState();

        // Any toolbar menu item opens the drawer; the item is not checked.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mDrawerLayout.openDrawer(Gravity.START);
                return true;
            }
        });

        // Same priority as the back key in onKeyDown: an open search closes first, then a history
        // or favorites list returns to the search results, and only otherwise does the drawer
        // open.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (searchIsOpen) {
                    displaySearchView(false);
                } else {
                    if (shouldGoBack) {
                        goBackToSearchResults();
                    } else {
                        mDrawerLayout.openDrawer(Gravity.START);
                    }
                }

            }
        });

        initDrawerSocialUser();

    }


    /**
     * With a stored social user, the header shows the name, email, profile image and cover image,
     * and tapping the cover opens the profile screen. Without one, the texts are cleared,
     * placeholder images are loaded and tapping the cover starts the login. It runs again when the
     * login and profile screens return, so the header follows the stored user.
     */
    protected void initDrawerSocialUser() {
        final User user = getSocialUser();
        final ImageView profileImage = (ImageView) mDrawerLayout.findViewById(R.id.profileImage);
        final ImageView coverImage = (ImageView) mDrawerLayout.findViewById(R.id.coverImage);
        final TextView displayName = (TextView) mDrawerLayout.findViewById(R.id.displayName);
        final TextView userEmail = (TextView) mDrawerLayout.findViewById(R.id.userEmail);

        if (user != null) {
            displayName.setText(user.getDisplayName());
            userEmail.setText(user.getEmail());
            Picasso.with(this).load(user.getImage()).into(profileImage);
            Picasso.with(this).load(user.getCoverImage()).into(coverImage);
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSocialProfile();
                }
            });
        } else {
            displayName.setText("");
            userEmail.setText("");
            Picasso.with(this).load(R.drawable.ic_user).into(profileImage);
            Picasso.with(this).load(R.drawable.drawer_header_bg).into(coverImage);
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSocialLogin();
                }
            });
        }
    }

    /**
     * Returns null unless the full pager is shown. A toolbar search sets DISPLAY_TYPE_FULL before
     * its pager replaces the list, so the fragment's type is checked too.
     */
    protected ScrollViewZoomer getScroller() {
        if (displayType == DISPLAY_TYPE_FULL && currentFragment instanceof FullPagerContainerFragment) {
            FullPagerContainerFragment frag = (FullPagerContainerFragment) currentFragment;
            if (frag != null) return frag.getScroller();
        }
        return null;
    }

    /**
     * Undoes the history or favorites state: the back flag, the icon, the mode and the drawer
     * highlight. It then forces the full pager and runs a fresh plain search.
     */
    protected void goBackToSearchResults() {
        shouldGoBack = false;
        toggleActionBarIcon(ICON_TYPE_NORMAL);
        mode = MODE_SEARCH_RESULTS;
        clearDrawerSelection();
        displayType = DISPLAY_TYPE_FULL;
        getPlaceResults();
    }

    /**
     * The toggle is synced again after the activity has restored its state, so the drawer icon
     * matches the drawer's restored open or closed state.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Wraps the action in a Messaging.WHAT_USER_ACTION message for the background service; a
     * failed send is logged and the action is dropped.
     */
    public void sendUserPlaceAction(UserPlaceAction userPlaceAction) {
        Message msg = new Message();
        msg.what = Messaging.WHAT_USER_ACTION;
        msg.obj = userPlaceAction;
        try {
            bgService.send(msg);
        } catch (RemoteException e) {
            Crashlytics.logException(e);
        }
    }


    /**
     * Handles each screen this activity starts for a result. A manual location with RESULT_OK
     * reads the "latlng" extra, saves it as manual and fetches again with displayType reset to 0.
     * Returning from location settings restarts location services only if location is now on.
     * Returning from network settings repeats the network check. Login refreshes the drawer header
     * and forces a new token on a background thread, and profile refreshes the header.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        switch (requestCode) {
            case REQUEST_CODE_MANUAL_LOCATION:
                if (resultCode == RESULT_OK) {
                    String result = resultIntent.getStringExtra("latlng");
                    currentSetLocation = new Location(result);
                    currentSetLocationType = LocationHelper.LOCATION_TYPE_MANUAL;
                    LocationHelper.saveLocation(settingsHelper, currentSetLocation, LocationHelper.LOCATION_TYPE_MANUAL);
                    displayType = 0;
                    getPlaceResults();
                } else {
                    locationHelper.isLocationEnabled();
                }
                Crashlytics.setBool("Manual_Location", true);
                break;
            case REQUEST_CODE_AUTOMATIC_LOCATION:
                if (locationHelper.isLocationEnabled()) {
                    locationHelper.initLocationServices();
                }
                break;
            case REQUEST_CODE_NETWORK_SETTINGS:
                if (!isNetworkAvailable()) {
                    alertAboutNetworkConnection();
                } else {
                    initSearchOrDemo();
                }
                break;
            case REQUEST_CODE_SOCIAL_LOGIN:
                initDrawerSocialUser();
                new ForceGenerateToken().execute(1);
                break;
            case REQUEST_CODE_SOCIAL_LOGOUT:

                break;
            case REQUEST_CODE_SOCIAL_PROFILE:
                initDrawerSocialUser();
                break;
        }

        // The drawer highlight is kept only while a history or favorites list is shown; in every
        // other state the selection is cleared.
        if (!isFavoritesOrHistory) {
            clearDrawerSelection();
        }
    }

    /**
     * Gives 0 unless the pager fragment is current and places is not empty; otherwise it derives
     * the alpha from the pager's scroll offset.
     */
    protected int calculateAlpha() {
        int alpha = 0;
        if (currentFragment instanceof FullPagerContainerFragment) {
            if (places != null && places.size() > 0) {
                ScrollViewZoomer mScroller = ((FullPagerContainerFragment) currentFragment).getScroller();
                alpha = calculateAlpha(mScroller.getScrollY(), mScroller.initialScroll);
            }
        }
        return alpha;
    }

    /**
     * Maps scroll distance past the resting point to 0..255. For example, scrollY 1500 with
     * initialScroll 1000 gives (1500 - 1000) / 1000 = 0.5, and round(127.5) = 128. A scrollY below
     * initialScroll gives 0, and an initialScroll of 0 divides by zero in float.
     */
    protected int calculateAlpha(int scrollY, int initialScroll) {
        //first shift the start to 0;
        //eg scrollY=2000; initialScroll = 1000. So result should be 1000, and denominator should be 1000;
        float alphaRatio = ((scrollY * 1f) - (initialScroll * 1f)) / (initialScroll * 1f);
        return Math.max(0, Math.min(Math.round(alphaRatio * MAX_ALPHA_VALUE), MAX_ALPHA_VALUE));
    }

    /**
     * Tints the status bar with the action bar background drawable at the given alpha, and sets
     * the navigation bar tint alpha to 0.
     */
    protected void setStatusBarColorDrawable(int alpha) {
        @SuppressWarnings("deprecation") Drawable bg = getResources().getDrawable(R.drawable.actionbar_background);
        @SuppressWarnings("deprecation") Drawable bgStatus = getResources().getDrawable(R.drawable.statusbar_background);
        bg.setAlpha(alpha);
        bgStatus.setAlpha(alpha);
        tintManager.setStatusBarTintDrawable(bg);
        tintManager.setNavigationBarAlpha(0f);
    }

    /**
     * Sets the toolbar to the medium_red color and then sets the alpha on that background.
     */
    protected void setToolbarColorDrawable(int toolBarAlpha) {
        toolbar.setBackgroundColor(getResources().getColor(R.color.medium_red));
        toolbar.getBackground().setAlpha(toolBarAlpha);
    }

    public void updateActionBarBackground(int scrollY, int initialScroll) {
        // An open search forces full opacity, so scrolling the pager behind the search field never
        // fades the bar.
        int alpha = searchIsOpen?MAX_ALPHA_VALUE:calculateAlpha(scrollY, initialScroll);
        setStatusBarColorDrawable(alpha);
        setToolbarColorDrawable(alpha);
    }

    /**
     * When the bar is not fully opaque, it fades from the current alpha to 255. When it already
     * is, it is set opaque directly through updateActionBarBackgroundForList.
     */
    public void updateActionBarBackgroundToShowSearch(){
        int bgAlpha = calculateAlpha();
        if(bgAlpha<MAX_ALPHA_VALUE){
            animateToolbarBackgroundAlpha(bgAlpha, MAX_ALPHA_VALUE);
        }
        else{
            updateActionBarBackgroundForList();
        }
    }

    /**
     * Returns both bars to the alpha that the pager's scroll position gives, or 0 when no pager
     * with places is shown.
     */
    public void updateActionBarBackgroundToHideSearch(){
        int bgAlpha = calculateAlpha();
        setStatusBarColorDrawable(bgAlpha);
        setToolbarColorDrawable(bgAlpha);
    }

    protected void animateToolbarBackgroundAlpha(int fromAlpha, int toAlpha){
        // fade the toolbar's red (0xCC, 0, 0) background from one alpha to the other
        ColorDrawable[] color = {new ColorDrawable(Color.argb(fromAlpha, 204, 0, 0)), new ColorDrawable(Color.argb(toAlpha, 204, 0, 0))};
        TransitionDrawable trans = new TransitionDrawable(color);
        // Clearing the background first drops the previous drawable before the two-color
        // transition is set; the transition then runs over 300 ms.
        toolbar.setBackgroundDrawable(null);
        toolbar.setBackgroundDrawable(trans);
        trans.startTransition(300);
        setStatusBarColorDrawable(toAlpha);
    }

    public void updateActionBarBackgroundForList() {
        // Fixed inputs chosen so calculateAlpha gives full opacity: (100 - 50) / 50 = 1.0, and 1.0
        // times 255 is 255. Any list view therefore gets an opaque bar.
        updateActionBarBackground(100, 50);
    }

    public int getTopMargin() {
        // Assumes the pager is showing, since getScroller returns null in every other state.
        return getScroller().getScrollY();
    }


    protected boolean shouldGoBack = false;

    /**
     * The toolbar, when present, becomes the support action bar with the drawer icon and the home
     * button enabled. The cursor drawable is swapped through reflection on TextView's private
     * field, and any failure is ignored, leaving the default cursor.
     */
    private void initActionBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toggleActionBarIcon(ICON_TYPE_NORMAL);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        actionBarRestaurantLabel = (TextView) findViewById(R.id.action_bar_restaurant_label);
        searchContainer = findViewById(R.id.search_container);
        toolbarSearchView = (AutoCompleteTextView) findViewById(R.id.search_view);
        searchClearButton = (ImageView) findViewById(R.id.search_clear);
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(toolbarSearchView, R.drawable.white_cursor);
        } catch (Exception ignored) {
        }

        toolbarSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the field holds text, and setText("") hides
                // it again through this same callback.
                if (s.length() > 0) {
                    searchClearButton.setVisibility(View.VISIBLE);
                } else {
                    searchClearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        toolbarSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search, and whitespace-only text is
                // ignored. Returning false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (toolbarSearchView.getText().toString().trim().length() > 0) {
                        new GetResults().execute(MODE_SEARCH_TEXT_VIEW);
                    }
                }
                return false;
            }
        });

        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbarSearchView.setText("");
            }
        });

        // Search starts hidden; the magnifier button opens it through displaySearchView.
        searchContainer.setVisibility(View.GONE);
        findViewById(R.id.search_glass).setClickable(true);
        findViewById(R.id.search_glass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displaySearchView(true);
                Log.d("Search", "clicked");
            }
        });

        // categoriesHelper supplies autocomplete suggestions for the field; doSearch later matches
        // the typed text against the same categories.
        categoriesHelper.setupAutocomplete(toolbarSearchView);
    }

    /**
     * Runs on the GetResults worker thread, so view changes are posted to the UI thread. The text
     * is read before displaySearchView(false) clears it 200 ms later. Text that matches a category
     * searches by that category's id, which must parse as an integer; any other text runs a
     * free-text search.
     */
    protected ArrayList<Place> doSearch() {
        String searchText = toolbarSearchView.getText().toString();
        String categoryId = categoriesHelper.getCategoryFromText(searchText);
        if (currentSetLocation == null) {
            // Without a set location, the search falls back to the last sensor fix.
            currentSetLocation = new Location(sensorLocation);
        }
        toolbarLabel = searchText;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                displaySearchView(false);
                resetView();
            }
        });
        return categoryId == null ? (apiFactory.createPlaceApi().searchByQuery(currentSetLocation, searchText)) :
                (apiFactory.createPlaceApi().searchByCategory(currentSetLocation, Integer.valueOf(categoryId)));
    }

    /**
     * While the search field is open, the magnifier, the filter button, the title and the favorite
     * heart are hidden.
     */
    protected void hideAllToolbarContentsForSearch() {
        findViewById(R.id.search_glass).setVisibility(View.GONE);
        findViewById(R.id.filter_menu).setVisibility(View.GONE);
        findViewById(R.id.action_bar_restaurant_label).setVisibility(View.GONE);
        findViewById(R.id.minimized_heart).setVisibility(View.GONE);
        searchContainer.setVisibility(View.VISIBLE);
    }

    protected void showToolbarContentsAfterSearch() {
        findViewById(R.id.search_glass).setVisibility(View.VISIBLE);
        findViewById(R.id.filter_menu).setVisibility(View.VISIBLE);
        findViewById(R.id.action_bar_restaurant_label).setVisibility(View.VISIBLE);
        // The heart returns only when the pager is current and the place at position is a
        // favorite. The local places list here is the fragment's own list, not the static field.
        if (displayType == DISPLAY_TYPE_FULL && currentFragment instanceof FullPagerContainerFragment) {
            List<Place> places = ((FullPagerContainerFragment) currentFragment).getPlaces();
            if (places != null && places.size() > 0) {
                if (position < places.size()) {
                    if (places.get(position).isFavorite()) {
                        findViewById(R.id.minimized_heart).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        searchContainer.setVisibility(View.GONE);
    }


    /**
     * Any other value passed to toggleActionBarIcon is used directly as a drawable resource id.
     */
    static final int ICON_TYPE_NORMAL = 2;
    static final int ICON_TYPE_BACK = 1;

    protected void toggleActionBarIcon(int iconType) {
        switch (iconType) {
            case ICON_TYPE_NORMAL: {
                toolbar.setNavigationIcon(R.drawable.ic_navigation_drawer);
                break;
            }
            case ICON_TYPE_BACK: {
                toolbar.setNavigationIcon(R.drawable.ic_ab_up_compat);
                break;
            }
            default: {
                toolbar.setNavigationIcon(iconType);
                break;
            }
        }
    }


    public void displaySearchView(final boolean visible) {
        if (visible) {
            // Opening locks the drawer closed so swipes cannot open it under the search field.
            // searchIsOpen is set before the background update so the bar ends up opaque. After
            // 200 ms a synthetic down and up touch at the field's origin is sent, as if the user
            // had tapped it.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            hideAllToolbarContentsForSearch();
            searchIsOpen = true;
            updateActionBarBackgroundToShowSearch();
            toolbarSearchView.requestFocus();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    toolbarSearchView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                    toolbarSearchView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                }
            }, 200);

            toggleActionBarIcon(ICON_TYPE_BACK);
        } else {
            // Closing unlocks the drawer. The text is cleared and the toolbar items restored only
            // after 200 ms, which is why doSearch reads the text before calling this. searchIsOpen
            // is cleared before the alpha is recomputed. The keyboard is hidden and the drawer
            // icon restored.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            toolbarSearchView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toolbarSearchView.setText("");
                    showToolbarContentsAfterSearch();
                }
            }, 200);
            searchIsOpen = false;

            updateActionBarBackgroundToHideSearch();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(toolbarSearchView.getWindowToken(), 0);
            toggleActionBarIcon(ICON_TYPE_NORMAL);
        }
    }

    public void setToolbarLabel(String text) {
        actionBarRestaurantLabel.setText(text);
    }

    public void showMyLocation(android.location.Location mLocation) {
        // Only the first non-null fix triggers a fetch, because getPlaceResults sets
        // grabbedResults.
        if (!grabbedResults && mLocation != null) {
            sensorLocation = mLocation;
            getPlaceResults();
        }
    }

    public void onLocationChanged(android.location.Location location) {
        // The detected location is saved and made current before showMyLocation, so the fetch it
        // may start searches around this new location.
        updateDetectedLocation(location);
        showMyLocation(location);

    }

    protected void updateDetectedLocation(android.location.Location location) {
        // Every update is saved as a detected location and replaces currentSetLocation.
        LocationHelper.saveLocation(settingsHelper, location, LocationHelper.LOCATION_TYPE_DETECTED);
        currentSetLocation = new Location(location);
        currentSetLocationType = LocationHelper.LOCATION_TYPE_DETECTED;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The service is restarted only when onPause ran before, so the first resume after
        // onCreate does not start it a second time.
        if (paused) {
            paused = false;
            bgService.start();
            sendToBgService();
        }
        if (!isFavoritesOrHistory)
            clearDrawerSelection();
    }

    protected void clearDrawerSelection() {
        mDrawerList.setItemChecked(-1, true);
    }


    public void getPlaceResults() {
        ((TextView) findViewById(R.id.loader_text)).setText(getResources().getString(R.string.searching_for_good_suggestions));
        resetView();
        grabbedResults = true;
        new GetResults().execute();
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            releaseService();
            // The paused flag tells onResume to start the background service again.
            paused = true;
        } catch (Throwable t) {
            Crashlytics.logException(t);
        }
    }


    /**
     * Alpha and animation are reset because endLoader's fade keeps both loader layouts at alpha 0
     * after it ends while they stay VISIBLE. The frame animation behind the loader image is
     * restarted and the rotating rings begin again.
     */
    protected void initLoader() {
        foodLoader = (RelativeLayout) findViewById(R.id.food_loader);
        foodLoader2 = (RelativeLayout) findViewById(R.id.food_loader2);

        foodLoader.setAlpha(1f);
        foodLoader.setAnimation(null);
        foodLoader.setVisibility(View.VISIBLE);

        foodLoader2.setAlpha(1f);
        foodLoader2.setVisibility(View.VISIBLE);
        foodLoader2.setAnimation(null);

        loader = (ImageView) findViewById(R.id.loader);
        loader.setBackgroundResource(R.drawable.loading);
        AnimationDrawable loadingAnim = (AnimationDrawable) loader.getBackground();
        loadingAnim.start();

        rotateLoaders();
        loaderShown = true;
    }


    protected void rotateLoaders() {
        outerLoader = (ImageView) findViewById(R.id.outer_loader);
        innerLoader = (ImageView) findViewById(R.id.inner_loader);
        outerLoader.setVisibility(View.VISIBLE);
        innerLoader.setVisibility(View.VISIBLE);

        // The outer and inner rings each get their own animation set from animFactory; endLoader
        // clears both when the fade ends.
        outerLoader.startAnimation(animFactory.createBigLoaderAnimationSet());
        innerLoader.startAnimation(animFactory.createSmallLoaderAnimationSet());
    }


    protected void endLoader() {
        // One fade animation drives both loader layouts. fillAfter keeps them at alpha 0 after the
        // 300 ms run, which is why initLoader resets their alpha. When the fade ends, the rings
        // are hidden and the frame animation stops. loaderShown turns false at once, not when the
        // fade ends.
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(300);
        fadeOut.setFillAfter(true);
        fadeOut.setFillEnabled(true);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                outerLoader.setVisibility(View.GONE);
                innerLoader.setVisibility(View.GONE);
                outerLoader.setAnimation(null);
                innerLoader.setAnimation(null);
                AnimationDrawable loadingAnim = (AnimationDrawable) loader.getBackground();
                loadingAnim.stop();
            }
        });
        foodLoader.startAnimation(fadeOut);
        foodLoader2.startAnimation(fadeOut);
        loaderShown = false;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the current place index is written to the bundle.
        savedInstanceState.putInt("position", position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:

                mDrawerLayout.openDrawer(Gravity.START);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the settings item while the side drawer is open; the item must exist in the menu,
        // or findItem returns null.
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mSideDrawerView);
        menu.findItem(R.id.action_settings).setVisible(!drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The tapped row position is used directly as a MENU_ITEM_* value. displayView delays its
     * actions by 250 ms, while the drawer starts closing at once.
     */
    private class SlideMenuClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // display view for selected nav drawer item
            displayView(position);
            mDrawerLayout.closeDrawers();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in this order: close the search, leave history or favorites, close the
        // drawer. Otherwise the first press shows the exit warning and a second press within 4
        // seconds finishes the activity. Only the first three steps return true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (searchIsOpen) {
                displaySearchView(false);
                return true;
            }

            if (shouldGoBack) {
                goBackToSearchResults();
                return true;
            }

            if (drawerOpen) {
                mDrawerLayout.closeDrawers();
                return true;
            }

            if (backClicked) {
                finish();
            } else {
                setBackAgainToExitWarning();
            }
        }
        return false;
    }

    /**
     * The Handler clears backClicked after 4000 ms, closing the double-press window.
     */
    public void setBackAgainToExitWarning() {
        backClicked = true;
        Toast.makeText(this, getString(R.string.press_back_again_to_exit), Toast.LENGTH_LONG).show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                backClicked = false;
            }
        }, 4000);
    }

    public UserPlaceAction createUserPlaceAction(int actionParam, Place place) {
        Action action = new Action(actionParam);

        // The place id is converted with Integer.valueOf, so a non-numeric id throws
        // NumberFormatException.
        return new UserPlaceAction(Integer.valueOf(place.getId()), action.getAction());
    }

    /**
     * Same as createUserPlaceAction, but with type ACTION_DELETE set. place.getId() must be
     * convertible by Integer.valueOf.
     */
    public UserPlaceAction createUserPlaceDeleteAction(int actionParam, Place place) {
        Action action = new Action(actionParam);

        UserPlaceAction usrPlaceAction = new UserPlaceAction(Integer.valueOf(place.getId()), action.getAction());
        usrPlaceAction.setType(UserPlaceAction.ACTION_DELETE);
        return usrPlaceAction;
    }

    /**
     * The social user is stored as JSON under "social_user" and rebuilt with Gson on each call;
     * the result is null when nothing is stored.
     */
    protected User getSocialUser() {
        User socialUser = null;
        String socialUserJson = settingsHelper.get("social_user", null);
        if (socialUserJson != null) {
            socialUser = new Gson().fromJson(socialUserJson, User.class);
        }
        return socialUser;
    }

    /**
     * A stored social user takes over the injected user's device and, when non-empty, its token,
     * and then replaces the user field. The injected user must be non-null here, since its device
     * is read.
     */
    protected User getUserOrSocialUser() {
        User socialUser = getSocialUser();
        if (socialUser != null) {
            socialUser.setDevice(user.getDevice());
            if (user.getToken() != null && user.getToken().token != null && user.getToken().token.length() > 0) {
                socialUser.setToken(user.getToken());
            }
            user = socialUser;
        }
        return user;
    }

    protected void ensureTokenExists() {
        ensureTokenExists(false);
    }

    /**
     * A token is requested when forced or when TokenHelper holds none. The API call runs on the
     * calling thread, so callers use background threads: GetResults, ForceGenerateToken. The new
     * token is set on user, stored in TokenHelper, and categories are synced with it.
     */
    protected void ensureTokenExists(boolean forceGenerateToken) {
        if (forceGenerateToken || TokenHelper.getInstance(this).getUserToken() == null) {
            UserApi userApi = apiFactory.createUserApi();
            User socialOrUser = getUserOrSocialUser();
            Token createdToken = userApi.createToken(socialOrUser);
            user.setToken(createdToken);
            TokenHelper.getInstance(MainActivity.this).setUserToken(user.getToken().token);
            categoriesHelper.syncCategories();
        }
    }

    /**
     * Falls back to the sensor location, makes sure a token exists, then searches around
     * currentSetLocation. Like ensureTokenExists, it makes blocking API calls and runs from
     * GetResults.doInBackground.
     */
    public ArrayList<Place> searchForPlaces() {
        if (currentSetLocation == null) {
            currentSetLocation = new Location(sensorLocation);
        }
        ensureTokenExists();
        return apiFactory.createPlaceApi().search(currentSetLocation);
    }

    /**
     * Same location and token steps as searchForPlaces, but fetches the given ids, passed through
     * as one string.
     */
    public ArrayList<Place> findPlacesById(String ids) {
        if (currentSetLocation == null) {
            currentSetLocation = new Location(sensorLocation);
        }
        ensureTokenExists();
        return apiFactory.createPlaceApi().findPlacesById(currentSetLocation, ids);
    }

    public class ForceGenerateToken extends AsyncTask<Integer, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Integer... params) {
            // Passes true, so a new token is created even when one is already stored; this runs
            // after a social login returns.
            MainActivity.this.ensureTokenExists(true);
            return true;
        }
    }


    /**
     * Parameters select the source. No parameter runs the plain search. MODE_HISTORY loads history
     * and ignores the second value. MODE_FAVORITES sends params[1] as the action type string, so
     * displayView's 300 becomes "300". MODE_SEARCH_TEXT_VIEW runs doSearch. The favorites path
     * reads params[1], so it needs two parameters.
     */
    public class GetResults extends AsyncTask<Integer, Void, Boolean> {
        /**
         * Holds the fetched list from the worker thread until onPostExecute takes it.
         */
        ArrayList<Place> myPlaces = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work and shows the loader unless it is
            // already up.
            if (!loaderShown)
                initLoader();
        }

        @Override
        protected Boolean doInBackground(final Integer... params) {
            if (!isNetworkAvailable()) {
                showMessage("Please ensure you're connected to the internet");
                // Without a network, false is returned, so onPostExecute only ends the loader.
                return false;
            }
            if (params.length == 0) {
                // The plain search first removes all existing geofences; displayResults adds new
                // ones for detected-location results.
                generatedGeofences = false;
                geofenceHelper.removeAllGeofences();
                myPlaces = (ids == null) ? searchForPlaces() : findPlacesById(ids);
                isFavoritesOrHistory = false;
            } else {
                isFavoritesOrHistory = true;
                switch (params[0]) {
                    case MainActivity.MODE_HISTORY:
                        mode = MainActivity.MODE_HISTORY;
                        myPlaces = apiFactory.createUserPlaceActionApi().get(currentSetLocation, buildActionTypesForHistory());
                        // Off the UI thread, resetView posts the fragment removal instead of
                        // running it here.
                        resetView();
                        displayType = DISPLAY_TYPE_LIST;
                        toolbarLabel = getResources().getString(R.string.history);
                        break;
                    case MainActivity.MODE_FAVORITES:
                        myPlaces = apiFactory.createUserPlaceActionApi().get(currentSetLocation, String.valueOf(params[1]));
                        resetView();
                        displayType = DISPLAY_TYPE_LIST;
                        mode = MainActivity.MODE_FAVORITES;
                        toolbarLabel = getResources().getString(R.string.favorites);
                        break;
                    case MainActivity.MODE_SEARCH_TEXT_VIEW:
                        mode = MainActivity.MODE_SEARCH_TEXT_VIEW;
                        displayType = DISPLAY_TYPE_FULL;
                        myPlaces = doSearch();
                        break;
                }
            }
            // A null list counts as a failed request: the loader is ended and the error dialog
            // shown on the UI thread. An empty list only returns false, so the view stays empty
            // and no dialog appears.
            if (myPlaces == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endLoader();
                        showSearchErrorDialog();
                    }
                });
            }
            return (myPlaces != null && myPlaces.size() > 0);
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            if (loaderShown) {
                endLoader();
            }
            // Every successful result is sorted by distance and titled best nearby, whichever
            // source produced it. The list then becomes the shared places list and the index
            // returns to the first place.
            if (success) {
                places = new ArrayList<>();
                sorter.sortByDistance(myPlaces);
                setToolbarLabel(getString(R.string.best_nearby));
                places = myPlaces;
                position = 0;
                displayResults();
            }
        }
    }

    /**
     * Joins the fixed action codes in this order into one comma-separated string,
     * "200,202,203,201,100", for the history query.
     */
    protected String buildActionTypesForHistory() {
        List<String> actionList = new ArrayList<>();

        actionList.add(String.valueOf(200));
        actionList.add(String.valueOf(202));
        actionList.add(String.valueOf(203));
        actionList.add(String.valueOf(201));
        actionList.add(String.valueOf(100));

        return TextUtils.join(",", actionList);
    }

    /**
     * Both retry and cancel depend on isFavoritesOrHistory. A toolbar search is run again with
     * its text, kept in toolbarLabel. displayView(mode) works because MODE_HISTORY and
     * MODE_FAVORITES equal the matching MENU_ITEM_* values.
     */
    protected void showSearchErrorDialog() {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(getString(R.string.error_occurred))
                .titleColor(R.color.dark_gray)
                .positiveText(getString(R.string.retry))
                .negativeText(getString(R.string.cancel))
                .cancelable(true)
                .autoDismiss(true)
                .icon(R.drawable.ic_launcher);

        builder.callback(new MaterialDialog.Callback() {
            @Override
            public void onPositive(MaterialDialog materialDialog) {
                // Retry for a toolbar search puts the saved text back into the field and searches
                // again. Retry for history or favorites reruns that drawer entry. Retry in any
                // other case runs the plain fetch. Cancel leaves history or favorites for the
                // search results and otherwise just closes the dialog.
                if (isFavoritesOrHistory && mode == MODE_SEARCH_TEXT_VIEW) {
                    toolbarSearchView.setText(toolbarLabel);
                    new GetResults().execute(MODE_SEARCH_TEXT_VIEW);
                } else if (isFavoritesOrHistory) {
                    displayView(mode);
                } else {
                    getPlaceResults();
                }
            }

            @Override
            public void onNegative(MaterialDialog materialDialog) {
                if (isFavoritesOrHistory) {
                    goBackToSearchResults();
                }

            }
        });

        try {
            // A failure to show the dialog, for example after the window is gone, is logged
            // instead of crashing.
            MaterialDialog dialog = builder.build();
            dialog.show();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void displayResults() {
        // Any non-list displayType builds the full pager, and fullViewInitialized only records
        // that a pager has been built. The rating prompt is offered at most once per activity
        // instance. Geofences are added only for plain searches around a detected location.
        if (displayType == DISPLAY_TYPE_LIST) {
            initRestaurantListFragment();
        } else if (!fullViewInitialized) {
            initFullRestaurantView();
            fullViewInitialized = true;
        } else {
            initFullRestaurantView();
        }

        initCrashlyticsData();

        if (!triedRating) {
            AppRater.app_launched(this, GlobalSettings.daysUntilRatingPrompt, GlobalSettings.launchesUntilRatingPrompt, GlobalSettings.daysForRatingRemind, GlobalSettings.launchesForRatingRemind);
            triedRating = true;
        }

        if (!isFavoritesOrHistory && currentSetLocationType.equals(LocationHelper.LOCATION_TYPE_DETECTED)) {
            try {
                geofenceHelper.addPlacesGeofence(places);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Each entry's action is delayed by 250 ms through runDelayedOnUiThread. History and favorites
     * switch the icon to back and set shouldGoBack at once, so back or the navigation button
     * returns to the results even before the list loads. History passes 202 and favorites passes
     * 300 as the second task parameter. Positions outside 0..6 do nothing.
     */
    protected void displayView(int position) {

        switch (position) {
            case MainActivity.MENU_ITEM_LOCATION: {
                runDelayedOnUiThread(new SimpleCallbackInterface() {
                    @Override
                    public void call() {
                        locationHelper.enterManualLocation();
                    }
                });
                break;
            }
            case MainActivity.MENU_ITEM_HISTORY: {
                runDelayedOnUiThread(new SimpleCallbackInterface() {
                    @Override
                    public void call() {
                        new GetResults().execute(MODE_HISTORY, 202);
                    }
                });
                toggleActionBarIcon(ICON_TYPE_BACK);
                shouldGoBack = true;
                break;
            }
            case MainActivity.MENU_ITEM_FAVORITES: {

                runDelayedOnUiThread(new SimpleCallbackInterface() {
                    @Override
                    public void call() {
                        new GetResults().execute(MainActivity.MODE_FAVORITES, 300);
                    }
                });
                toggleActionBarIcon(ICON_TYPE_BACK);
                shouldGoBack = true;
                break;
            }
            case MainActivity.MENU_ITEM_SETTINGS: {
                runDelayedOnUiThread(new SimpleCallbackInterface() {
                    @Override
                    public void call() {
                        Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            }
            case MainActivity.MENU_ITEM_FEEDBACK: {
                runDelayedOnUiThread(new SimpleCallbackInterface() {
                    @Override
                    public void call() {
                        feedbackHelper.showFeedbackForm();
                    }
                });
                break;
            }
            case MainActivity.MENU_ITEM_ABOUT: {
                runDelayedOnUiThread(new SimpleCallbackInterface() {
                    @Override
                    public void call() {
                        // The about and privacy addresses get the device language code appended,
                        // so the page can match the locale.
                        openInBrowser(GlobalSettings.aboutUrl + Locale.getDefault().getLanguage());
                    }
                });
                break;
            }
            case MainActivity.MENU_ITEM_PRIVACY: {
                runDelayedOnUiThread(new SimpleCallbackInterface() {
                    @Override
                    public void call() {
                        openInBrowser(GlobalSettings.privacyUrl + Locale.getDefault().getLanguage());
                    }
                });
                break;
            }
        }

    }

    /**
     * Forces the full view at the first place and clears the current fragment; no fragment is
     * added here.
     */
    protected void openHelp() {
        position = 0;
        displayType = DISPLAY_TYPE_FULL;
        resetView();
    }


    public void hideDistanceAndImageCounter() {
        findViewById(R.id.gallery_images_holder).setVisibility(View.GONE);
        findViewById(R.id.distance_holder).setVisibility(View.GONE);
        findViewById(R.id.prev_restaurant_button).setVisibility(View.GONE);
        findViewById(R.id.next_restaurant_button).setVisibility(View.GONE);
    }

    /**
     * Posted to the UI thread because doSearch and GetResults call it from worker threads. The
     * fragment is removed and currentFragment is cleared.
     */
    protected void resetView() {
        // On the UI thread runOnUiThread runs the block at once, so refreshList removes the old
        // fragment before adding the new one. From GetResults and doSearch, which run on worker
        // threads, the block is posted instead. A pager fragment's adapter is cleared before the
        // fragment is removed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDistanceAndImageCounter();
                if (currentFragment != null) {
                    if (currentFragment instanceof FullPagerContainerFragment) {
                        ((FullPagerContainerFragment) currentFragment).clearAdapter();
                    }
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.remove(currentFragment);
                    fragmentTransaction.commit();
                    currentFragment = null;
                    fullViewInitialized = false;
                }
            }
        });
    }

    /**
     * Rebuilds the view for the current displayType; with displayType 0 the old fragment is only
     * removed.
     */
    protected void refreshList() {
        resetView();
        if (displayType == DISPLAY_TYPE_LIST) {
            initRestaurantListFragment();
        } else if (displayType == DISPLAY_TYPE_FULL) {
            initFullRestaurantView();
        }
    }

    protected void initFullRestaurantFragment() {

        // Forces DISPLAY_TYPE_FULL and gives the new pager this activity and the shared places
        // list before the fragment becomes current.
        displayType = DISPLAY_TYPE_FULL;
        FullPagerContainerFragment pagerContainerFragment = new FullPagerContainerFragment();
        pagerContainerFragment.setActivity(this);
        pagerContainerFragment.setPlaces(places);

        currentFragment = pagerContainerFragment;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_content, pagerContainerFragment);
        // A commit that throws, for instance IllegalStateException after the state was saved, is
        // logged and leaves currentFragment pointing at a fragment that was never attached.
        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void initRestaurantListFragment() {
        // The list fragment gets only the activity reference; no list is passed in here, unlike
        // the pager.
        RestaurantListFragment restaurantListFragment = new RestaurantListFragment();
        restaurantListFragment.setActivity(this);
        currentFragment = restaurantListFragment;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_content, restaurantListFragment);
        fragmentTransaction.commit();
    }

    public void initFullRestaurantView() {
        initFullRestaurantFragment();
    }

    public void runDelayedOnUiThread(final SimpleCallbackInterface callback) {
        // Default delay in milliseconds for drawer actions.
        final int offsetTime = 250;
        runDelayedOnUiThread(callback, offsetTime);
    }

    public void runDelayedOnUiThread(final SimpleCallbackInterface callback, int offsetTime) {
        // The Handler uses the calling thread's Looper, so the caller needs one. The callback is
        // then routed through runOnUiThread, so it always runs on the UI thread.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.call();
                    }
                });
            }
        }, offsetTime);
    }

    public boolean isSocialUser(){
        // True whenever a social user JSON is stored, whether or not it parses.
        return settingsHelper.get("social_user",null)!=null;
    }

    public void openSocialLogin(){
        Intent intent = new Intent(this,SocialLogin.class);
        intent.putExtra(SocialLogin.OPEN_FOR_KEY,SocialLogin.OPEN_FOR_LOGIN);
        // The result comes back to onActivityResult as REQUEST_CODE_SOCIAL_LOGIN, which refreshes
        // the drawer header and forces a new token.
        startActivityForResult(intent,REQUEST_CODE_SOCIAL_LOGIN);
    }

    public void openSocialLogout(){
        Intent intent = new Intent(this,SocialLogin.class);
        intent.putExtra(SocialLogin.OPEN_FOR_KEY,SocialLogin.OPEN_FOR_LOGOUT);
        // The logout result code is matched in onActivityResult but triggers nothing there.
        startActivityForResult(intent,REQUEST_CODE_SOCIAL_LOGOUT);
    }

    public void openSocialProfile(){
        Intent intent = new Intent(this, SocialLogin.class);
        intent.putExtra(SocialLogin.OPEN_FOR_KEY, SocialLogin.OPEN_FOR_PROFILE);
        // On return, onActivityResult refreshes the drawer header from the stored social user.
        startActivityForResult(intent, REQUEST_CODE_SOCIAL_PROFILE);
    }

}
