/*
 * Robolectric tests that drive the app from its start through the Home screen to a drama page and
 * on into the Brightcove player, all fed by FeedServer on this machine. Most tests first change
 * the feed data with FeedServer.serve or geoBlocked, then open the drama through openDrama, so the
 * app's requests see the change. The feed reads its data on each request, so a change made after a
 * page has fetched has no effect on that page. openPlayer builds on openDrama, and record and
 * playingAfterCompleted drive the player's EventEmitter directly, with assertions made as soon as
 * emit returns.
 */
package com.talterio.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.view.BaseVideoView;
import com.talterio.english.Activity.BCOVPlayerActivity;
import com.talterio.english.Activity.DramaActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import stubs.feed.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class DramaTest {

    /**
     * JUnit applies this rule around every test here; overrides made through FeedServer in a test
     * body are read by each request the app makes afterwards.
     */
    @Rule
    public final ExternalResource feeds = AppRunner.feeds();

    /** From the app's start, opens the first drama of the first Home row and waits for its episodes. */
    static ActivityController<DramaActivity> openDrama() throws Exception {
        // Children of categoryRow alternate a row's header text and its RecyclerView, as StartTest
        // shows, so child 1 is the first Home row's list and position 0 is its first drama.
        LinearLayout rows = (LinearLayout) AppRunner.toMain().get().findViewById(R.id.categoryRow);
        AppRunner.tap((RecyclerView) rows.getChildAt(1), 0);
        ActivityController<DramaActivity> drama = AppRunner.next(DramaActivity.class);
        // The play button turning visible is taken as the sign that the page has loaded, so
        // callers read its texts and episode list straight away.
        AppRunner.await(() -> drama.get().findViewById(R.id.playBtn).getVisibility() == View.VISIBLE);
        return drama;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Patches the raw text of documents.json rather than parsing it, and only the first occurrence
     * of the field changes. For a line such as "legacy_id": "10001" and value 12, the search for
     * colon, space and quote from the key plus 3 lands on the 1. The next double quote ends the
     * old value, giving "legacy_id": "12". FeedServer.data returns an earlier override, so
     * successive calls build on each other.
     */
    private static void serveFirstDocument(String field, String value) throws Exception {
        String documents = FeedServer.data("documents.json");
        int at = documents.indexOf("\"" + field + "\": \"");
        int valueStart = documents.indexOf(": \"", at) + 3;
        FeedServer.serve("documents.json", documents.substring(0, valueStart) + value + documents.substring(documents.indexOf('"', valueStart)));
    }

    private static void tapEpisode(Activity drama, int index) throws InterruptedException {
        AppRunner.tap((RecyclerView) drama.findViewById(R.id.episodeView), index);
    }

    @Test
    public void dramaPageShowsDocumentAndEpisodes() throws Exception {
        Activity drama = openDrama().get();

        assertEquals("Harbour Tides", text(drama, R.id.dramaTitle));
        assertEquals("海港風雲", text(drama, R.id.dramaSecondTitle));
        assertEquals("劇情", text(drama, R.id.dramaGenres));
        assertEquals("2024", text(drama, R.id.dramaYear));
        assertEquals("全20集", text(drama, R.id.dramaEpisodes));
        assertEquals("陳大文、李小美", text(drama, R.id.dramaChar));
        RecyclerView episodes = (RecyclerView) drama.findViewById(R.id.episodeView);
        // The header and the list are checked apart: the document says 全20集, while three episodes
        // are listed, the same three the player tests walk as v11, v12 and v13.
        assertEquals(3, episodes.getAdapter().getItemCount());
        View first = episodes.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Harbour Tides Episode 1", ((TextView) first.findViewById(R.id.episode_name)).getText().toString());
        assertEquals("海港風雲 第1集", ((TextView) first.findViewById(R.id.episode_description)).getText().toString());
        // If no dialog had been shown, getLatestDialog would give null and this line would throw.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void documentUnreachableClosesLoadingWithoutCrash() throws Exception {
        LinearLayout rows = (LinearLayout) AppRunner.toMain().get().findViewById(R.id.categoryRow);
        // The server is stopped after Main has drawn its rows, so only the drama page's own
        // requests fail.
        FeedServer.stop();
        AppRunner.tap((RecyclerView) rows.getChildAt(1), 0);
        Activity drama = AppRunner.next(DramaActivity.class).get();

        AppRunner.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(drama.isFinishing());
    }

    @Test
    public void episodeTapOpensPlayerWithEpisodes() throws Exception {
        Activity drama = openDrama().get();
        tapEpisode(drama, 1);

        Intent player = AppRunner.nextIntent();
        assertEquals(BCOVPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("index", -1));
        assertFalse(player.getBooleanExtra("isUpdating", true));
        assertEquals("海港風雲", player.getStringExtra("parent"));
        assertEquals("10001", player.getStringExtra("legacy_id"));
        assertEquals(3, ((List<?>) player.getSerializableExtra("episodes")).size());
    }

    @Test
    public void shortLegacyIdFallsBackToDramaIdAndUpdatingIsReadInAnyCase() throws Exception {
        // Both overrides end up in one served documents.json, since the second call reads back the
        // first call's text; legacy_id 12 is expected to give way to the drama id 201.
        serveFirstDocument("legacy_id", "12");
        serveFirstDocument("isUpdating", "TRUE");
        Activity drama = openDrama().get();
        drama.findViewById(R.id.playBtn).performClick();

        Intent player = AppRunner.nextIntent();
        assertEquals("201", player.getStringExtra("legacy_id"));
        assertTrue(player.getBooleanExtra("isUpdating", false));
    }

    @Test
    public void unavailableDramaShowsNotValidAndClosesPage() throws Exception {
        serveFirstDocument("isAvailable", "false");
        Activity drama = openDrama().get();
        // With isAvailable false the page still loads, as openDrama returned, and the check is
        // made on the episode tap.
        tapEpisode(drama, 0);

        assertEquals(drama.getString(R.string.msg_notvalid), AppRunner.pressDialog());
        assertTrue(drama.isFinishing());
    }

    @Test
    public void storedUpdateRequiredShowsUpdateDialogThatOpensStore() throws Exception {
        // The replace needs the sample's exact text, spacing included; if it doesn't match,
        // nothing changes and the test fails at the dialog.
        FeedServer.serve("misc.json", FeedServer.data("misc.json").replace("\"requireUpdates?\": \"false\"", "\"requireUpdates?\": \"true\""));
        Activity drama = openDrama().get();
        tapEpisode(drama, 0);

        assertEquals(drama.getString(R.string.update_msg), AppRunner.pressDialog());
        Intent store = AppRunner.nextIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.talterio.english", store.getDataString());
        // Robolectric's ShadowProcess records the kill instead of ending the test process, so it
        // can be asserted.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void storedGeoBlockShowsGeoDialogThatClosesPage() throws Exception {
        // This is set in the test body because FeedServer.start reads the field afresh from the
        // feed.geoBlocked system property; the /geo request then answers 403.
        FeedServer.geoBlocked = true;
        Activity drama = openDrama().get();
        tapEpisode(drama, 0);

        assertEquals(drama.getString(R.string.geo_block_msg), AppRunner.pressDialog());
        assertTrue(drama.isFinishing());
    }

    /** Opens the player from the drama page's episode at index, and waits for its video. */
    private static Activity openPlayer(int index) throws Exception {
        tapEpisode(openDrama().get(), index);
        Activity player = AppRunner.next(BCOVPlayerActivity.class).get();
        BaseVideoView video = (BaseVideoView) player.findViewById(R.id.brightcove_video_view);
        // The catalog answers on the main looper after its HTTP call, so no video is set yet when
        // the activity is created.
        AppRunner.await(() -> video.getCurrentVideo() != null);
        return player;
    }

    private static List<Object> record(EventEmitter emitter, String type, String property) {
        List<Object> seen = new ArrayList<>();
        emitter.on(type, event -> seen.add(event.properties.get(property)));
        return seen;
    }

    private static String playingAfterCompleted(BaseVideoView video) throws Exception {
        Object before = video.getCurrentVideo();
        video.getEventEmitter().emit("completed");
        // The videos are compared by reference, so any new Video object counts as the next one,
        // and the wait also needs playback to have begun.
        AppRunner.await(() -> video.getCurrentVideo() != before && video.isPlaying());
        return video.getCurrentVideo().getId();
    }

    @Test
    public void playerPlaysEpisodesInTurnWithAdRuleAndClosesAfterLast() throws Exception {
        Activity player = openPlayer(0);
        BaseVideoView video = (BaseVideoView) player.findViewById(R.id.brightcove_video_view);
        assertEquals("v11", video.getCurrentVideo().getId());
        assertTrue(video.isPlaying());
        // Recording starts once v11 is already set, so only ads for later videos are counted.
        List<Object> adTags = record(video.getEventEmitter(), "adStarted", "adTagUrl");

        assertEquals("v12", playingAfterCompleted(video));
        assertEquals(Arrays.asList("http://127.0.0.1:18089/ads/rule.xml"), adTags);
        assertEquals("v13", playingAfterCompleted(video));
        // There is no wait here, because the completed listeners run inside emit.
        video.getEventEmitter().emit("completed");
        assertTrue(player.isFinishing());
    }

    @Test
    public void updatingDramaPlaysPreviousEpisodeOnCompleted() throws Exception {
        // With isUpdating true the order runs backwards, so from index 2 (v13) completed leads to
        // v12.
        serveFirstDocument("isUpdating", "true");
        BaseVideoView video = (BaseVideoView) openPlayer(2).findViewById(R.id.brightcove_video_view);
        assertEquals("v13", video.getCurrentVideo().getId());

        assertEquals("v12", playingAfterCompleted(video));
    }

    @Test
    public void audioTracksSelectMandarinAndLanguageDialogSelectsCantonese() throws Exception {
        Activity player = openPlayer(0);
        EventEmitter emitter = ((BaseVideoView) player.findViewById(R.id.brightcove_video_view)).getEventEmitter();
        List<Object> selected = record(emitter, "selectAudioTrack", "track");

        HashMap<String, Object> tracks = new HashMap<>();
        tracks.put("tracks", Arrays.asList("yue", "cmn"));
        emitter.emit("audioTracks", tracks);
        // Given yue and cmn, the player picks cmn by itself before emit returns.
        assertEquals(Arrays.asList("cmn"), selected);

        player.findViewById(R.id.audio_btn).performClick();
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Arrays.asList("cmn", "yue"), selected);
    }
}
