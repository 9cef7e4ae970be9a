/*
 * Robolectric tests for browsing without an account. They cover the splash screen's config
 * loading, geo block, forced update and unreachable feeds; Home's banners, rows, interstitial and
 * reload; the Categories and Info pages; and search. Each test starts from the launcher through
 * AppRunner and follows the started intents, with FeedServer serving sample feeds. Several tests
 * rewrite a feed with FeedServer.serve before an action to steer the app. Assertions read what the
 * app saved in SharedPreferences and MainApplication, the extras of started intents, and lines in
 * the ads log tag.
 */
package com.talterio.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.webkit.WebView;

import com.talterio.english.Activity.CategoryActivity;
import com.talterio.english.Activity.MainActivity;
import com.talterio.english.Activity.SearchActivity;
import com.talterio.english.Activity.SplashActivity;
import com.talterio.english.Activity.WebActivity;
import com.talterio.english.Misc.MainApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubs.feed.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    /**
     * The cast holds only while the manifest names MainApplication as the application class.
     */
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

    @Rule
    public final ExternalResource feeds = AppRunner.feeds();

    /**
     * These are the same private preference files the app writes, opened by name.
     */
    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // Calls the item listener directly with a freshly built view and passes the position as
        // the id, with no touch involved.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static Activity main() throws Exception {
        return AppRunner.toMain().get();
    }

    @Test
    public void splashStoresConfigAndOpensMainWithBanners() throws Exception {
        // launch alone does not follow on to MainActivity, so the splash's outgoing intent can be
        // checked before anything builds it.
        AppRunner.launch();
        Intent intent = AppRunner.nextIntent();

        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The sample layout feed holds two banners, passed as a serializable list.
        assertEquals(2, ((java.util.List<?>) intent.getSerializableExtra("topBanner")).size());
        assertEquals("false", prefs("updateInfo").getString("updateRequired", null));
        assertEquals("http://127.0.0.1:18089/ads/rule.xml", prefs("AdsInfo").getString("adRule", null));
        assertEquals(Integer.valueOf(20), app.getFavLimit());
        assertEquals("/0000/splash", app.getSplashInterstitialAdUnit());
        assertTrue(ShadowLog.getLogsForTag("AdsStandIn").stream().anyMatch(l -> l.msg.equals("interstitial /0000/splash shown")));
        // The geo result is saved after the main intent is sent, so the test waits for the key. A
        // default of true makes a missing value fail the check.
        AppRunner.await(() -> prefs("geoInfo").contains("geoCheckFailed"));
        assertFalse(prefs("geoInfo").getBoolean("geoCheckFailed", true));
    }

    @Test
    public void splashGeoLayerAnswering403BlocksWithToast() throws Exception {
        FeedServer.geoBlocked = true;
        AppRunner.launch();

        AppRunner.await(() -> prefs("geoInfo").contains("geoCheckFailed"));
        // The default of false means only a stored true passes.
        assertTrue(prefs("geoInfo").getBoolean("geoCheckFailed", false));
        assertEquals(app.getString(R.string.geo_block_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashUpdateDialogFromLayoutFeedOpensStore() throws Exception {
        // The test expects "True", with a capital T, to count as an update being required.
        FeedServer.serve("layout.json", FeedServer.data("layout.json").replace("\"requireUpdates?\": \"false\"", "\"requireUpdates?\": \"True\""));
        Activity splash = AppRunner.launch().get();

        assertEquals("請更新至最新版本", AppRunner.pressDialog());

        Intent store = AppRunner.nextIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.talterio.english", store.getDataString());
        // Pressing the dialog's button opens the store page for the package, kills the process and
        // finishes the splash.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(splash.isFinishing());
        assertTrue(splash instanceof SplashActivity);
    }

    @Test
    public void splashWithFeedsUnreachableStaysWithoutCrash() throws Exception {
        // With the server down before launch, every feed request fails. The test then waits at
        // least 1.5 s of wall time with the looper running.
        FeedServer.stop();
        Activity splash = AppRunner.launch().get();
        long end = System.currentTimeMillis() + 1500;
        AppRunner.await(() -> System.currentTimeMillis() > end);

        assertFalse(splash.isFinishing());
        // null means the splash started no activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void homeShowsBannersAndRowsAndOpensDramas() throws Exception {
        Activity main = main();
        ViewPager carousel = (ViewPager) main.findViewById(R.id.carouselView);
        assertEquals(2, carousel.getAdapter().getCount());
        float density = main.getResources().getDisplayMetrics().density;
        // 50 dp converted with rounding; at density 2.0 that is 100 px.
        assertEquals(Math.round(50 * density), main.findViewById(R.id.bannerAdFrame).getLayoutParams().height);
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_ad).getVisibility());

        LinearLayout rows = (LinearLayout) main.findViewById(R.id.categoryRow);
        // categoryRow holds a title TextView followed by a RecyclerView for each row, so child 1
        // is the first row's list.
        AppRunner.tap((RecyclerView) rows.getChildAt(1), 1);
        Intent drama = AppRunner.nextIntent();
        assertEquals("夜市人生", drama.getStringExtra("title"));
        assertEquals("d2", drama.getStringExtra("playlistID"));
        assertEquals("http://127.0.0.1:18089/img/d2.png", drama.getStringExtra("thumb"));

        carousel.getChildAt(0).performClick();
        drama = AppRunner.nextIntent();
        assertEquals("海港風雲", drama.getStringExtra("title"));
        assertEquals("d1", drama.getStringExtra("playlistID"));
        assertEquals("http://127.0.0.1:18089/img/d1.png", drama.getStringExtra("thumb"));
    }

    @Test
    public void homeFourthStartShowsInterstitialBeforeDrama() throws Exception {
        ActivityController<? extends Activity> controller = AppRunner.toMain();
        // Three more start cycles bring Home to its fourth start. The next drama opening should
        // then show the home interstitial, and the drama intent still follows.
        for (int start = 2; start <= 4; start++) {
            controller.pause().stop().restart().start().resume();
        }
        AppRunner.await(() -> true);

        LinearLayout rows = (LinearLayout) controller.get().findViewById(R.id.categoryRow);
        AppRunner.tap((RecyclerView) rows.getChildAt(3), 0);
        assertEquals("山城往事", AppRunner.nextIntent().getStringExtra("title"));
        assertTrue(ShadowLog.getLogsForTag("AdsStandIn").stream().anyMatch(l -> l.msg.equals("interstitial /0000/home shown")));
    }

    @Test
    public void reloadRebuildsHomeFromFeedsServedNow() throws Exception {
        Activity main = main();
        // Three edits: drop the "hot" row entry, rename a row title, and change the first "d1" pid
        // to "d5". replaceFirst changes only that first match, which the carousel click below
        // shows belongs to the first banner.
        FeedServer.serve("layout.json", FeedServer.data("layout.json")
                .replace("{\"title\": \"熱播劇集\", \"key\": \"hot\"}, ", "")
                .replace("最新上架", "本週新劇")
                .replaceFirst("\"pid\": \"d1\"", "\"pid\": \"d5\""));

        // Reload shows a loading dialog, and its closing marks the end of the rebuild.
        shadowOf(main).clickMenuItem(R.id.action_reload);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        LinearLayout rows = (LinearLayout) main.findViewById(R.id.categoryRow);
        AppRunner.await(() -> !loading.isShowing());

        // With one row left there are two children: a title and its list.
        assertEquals(2, rows.getChildCount());
        assertEquals("本週新劇", ((TextView) rows.getChildAt(0)).getText().toString());

        ViewPager pages = (ViewPager) main.findViewById(R.id.viewPager);
        // Going to the Info page and back checks that Home keeps its reloaded banners instead of
        // old ones.
        pages.setCurrentItem(2, false);
        AppRunner.await(() -> true);
        pages.setCurrentItem(0, false);
        AppRunner.await(() -> true);
        ((ViewPager) main.findViewById(R.id.carouselView)).getChildAt(0).performClick();
        assertEquals("d5", AppRunner.nextIntent().getStringExtra("playlistID"));
    }

    @Test
    public void reloadWithBrokenLayoutKeepsHomeBannersAndCategories() throws Exception {
        Activity main = main();
        ViewPager carousel = (ViewPager) main.findViewById(R.id.carouselView);
        String layout = FeedServer.data("layout.json");
        // With no layout.json content, the reload must leave the categories page with its three
        // keys.
        FeedServer.serve("layout.json", null);
        shadowOf(main).clickMenuItem(R.id.action_reload);
        Dialog loading = ShadowDialog.getLatestDialog();
        AppRunner.await(() -> !loading.isShowing());
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        AppRunner.await(() -> true);
        assertEquals(3, ((AdapterView<?>) main.findViewById(R.id.category_grid)).getAdapter().getCount());

        // The third banner is served with "image" in place of "img". The reload must still work,
        // and the second banner must still open d3.
        FeedServer.serve("layout.json", layout.replace("\"img\": \"http://127.0.0.1:18089/img/b3.png\"", "\"image\": \"\""));
        shadowOf(main).clickMenuItem(R.id.action_reload);
        AppRunner.await(() -> !loading.isShowing());
        carousel.getChildAt(1).performClick();
        assertEquals("d3", AppRunner.nextIntent().getStringExtra("playlistID"));
    }

    @Test
    public void feedsLostAfterStartLeaveCategoryGridEmpty() throws Exception {
        Activity main = main();
        FeedServer.stop();
        shadowOf(main).clickMenuItem(R.id.action_reload);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The wait lasts until the loading dialog has closed and the app holds no content JSON.
        AppRunner.await(() -> !loading.isShowing() && app.getContentJson() == null);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        AppRunner.await(() -> true);

        // The grid keeps its categories, and an opened category shows an empty drama grid.
        clickItem((AdapterView<?>) main.findViewById(R.id.category_grid), 0);
        Activity category = AppRunner.next(CategoryActivity.class).get();
        assertEquals(0, ((AdapterView<?>) category.findViewById(R.id.dramaGrid)).getAdapter().getCount());
    }

    @Test
    public void categoriesListKeysAndOpenTheirDramas() throws Exception {
        Activity main = main();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        AppRunner.await(() -> true);
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.category_grid);
        assertEquals(3, grid.getAdapter().getCount());

        clickItem(grid, 1);
        Activity category = AppRunner.next(CategoryActivity.class).get();
        // The toolbar title comes from the category that was clicked.
        assertEquals("綜藝", ((Toolbar) category.findViewById(R.id.categoryToolbar)).getTitle());
        AdapterView<?> dramas = (AdapterView<?>) category.findViewById(R.id.dramaGrid);
        assertEquals(1, dramas.getAdapter().getCount());

        clickItem(dramas, 0);
        Intent drama = AppRunner.nextIntent();
        assertEquals("廚房大作戰", drama.getStringExtra("title"));
        assertEquals("d4", drama.getStringExtra("playlistID"));

        Toolbar toolbar = (Toolbar) category.findViewById(R.id.categoryToolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's navigation button is an ImageButton child, and clicking it finishes
            // the category screen.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(category.isFinishing());
    }

    @Test
    public void infoLinksOpenInWebPage() throws Exception {
        Activity main = main();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        AppRunner.await(() -> true);
        AdapterView<?> links = (AdapterView<?>) main.findViewById(R.id.socialListView);
        assertEquals(2, links.getAdapter().getCount());

        clickItem(links, 1);
        Activity web = AppRunner.next(WebActivity.class).get();
        WebView webView = (WebView) web.findViewById(R.id.webView);
        // The second info link loads its URL in a WebView with JavaScript enabled, and the link's
        // title becomes the toolbar title.
        assertEquals("http://127.0.0.1:18089/info/faq", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("常見問題", ((Toolbar) web.findViewById(R.id.tool)).getTitle());
    }

    @Test
    public void searchFiltersByKeywordOncePerDramaAndOpensResult() throws Exception {
        // content.json is served with "d4" changed to "d55". With that feed the unfiltered grid
        // shows six dramas, each once.
        FeedServer.serve("content.json", FeedServer.data("content.json").replace("\"d4\"", "\"d55\""));
        shadowOf(main()).clickMenuItem(R.id.action_search);
        Activity search = AppRunner.next(SearchActivity.class).get();
        AdapterView<?> grid = (AdapterView<?>) search.findViewById(R.id.searchResultGrid);
        EditText input = (EditText) search.findViewById(R.id.inputSearch);
        TextView empty = (TextView) search.findViewById(R.id.emptyText);
        assertEquals(6, grid.getAdapter().getCount());

        // A keyword with no match empties the grid and shows the empty_search text.
        input.setText("zzz");
        search.findViewById(R.id.searchBtn).performClick();
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(app.getString(R.string.empty_search), empty.getText().toString());

        input.setText("t");
        search.findViewById(R.id.searchBtn).performClick();
        assertEquals(5, grid.getAdapter().getCount());

        // The upper-case keyword still finds one drama, and Enter searches just as the button
        // does.
        input.setText("HARBOUR");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, grid.getAdapter().getCount());

        clickItem(grid, 0);
        Intent drama = AppRunner.nextIntent();
        assertEquals("海港風雲", drama.getStringExtra("title"));
        assertEquals("d1", drama.getStringExtra("playlistID"));
        // Opening a result also finishes the search screen.
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchWithoutContentShows404AndCloses() throws Exception {
        // The search screen is built directly, without the main screen having loaded content, so
        // it shows the 404 dialog and closes once the dialog is pressed.
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();

        assertEquals(app.getString(R.string.msg_404), AppRunner.pressDialog());
        assertTrue(search.isFinishing());
    }
}
