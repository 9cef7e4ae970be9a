/*
 * Plays a sequence of Brightcove videos in fullscreen landscape. The episode list, start index,
 * direction and analytics labels come from the launching Intent. onCreate configures the view,
 * registers listeners on the view's event emitter, sets up IMA ads through initAds, and then
 * fetches the first episode from the Catalog by ID. When a video completes, episodeIndex moves one
 * step (down if isUpdating, up otherwise), and playEpisode either loads that episode or finishes
 * the activity once the index leaves the list. Along the way it sends Google Analytics hits
 * labelled with parentTitle and legacyId, switches to a "cmn" audio track when one is offered, and
 * can show a track-choice dialog.
 */
package com.talterio.english.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.brightcove.ima.GoogleIMAComponent;
import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.CuePoint;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;
import com.brightcove.player.view.BrightcovePlayer;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talterio.english.Class.RecordQuad;
import com.talterio.english.Misc.MainApplication;
import com.talterio.english.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BCOVPlayerActivity extends BrightcovePlayer {
    private EventEmitter eventEmitter;
    private GoogleIMAComponent adsController;
    private Catalog catalog;

    /**
     * Episodes in play order; getFourth() of each is the video ID handed to Catalog.findVideoByID.
     * It is replaced by the "episodes" Intent extra when extras exist.
     */
    List<RecordQuad> episodes = new ArrayList<RecordQuad>();

    /**
     * Index into episodes of the video now playing; the "completed" listener steps it, and
     * playEpisode checks its range.
     */
    int episodeIndex;
    /**
     * Direction of travel: true walks the list backwards on each completion, false walks it
     * forwards. It is read from the "isUpdating" extra.
     */
    Boolean isUpdating;
    /**
     * Used only as labels: combined as parentTitle(legacyId) for ad and screen hits, and
     * parentTitle alone for play hits.
     */
    String legacyId, parentTitle;
    MainApplication app;
    /**
     * Track names from the last "audioTracks" event; showAudioDialog searches it for "yue" or
     * "cmn". It stays empty until that event arrives, so a choice made earlier emits nothing.
     */
    List<String> audioTracks = new ArrayList<String>();

    /**
     * Registers the ad listeners and creates the IMA component. It needs eventEmitter already
     * assigned, so onCreate calls it only after taking the emitter from the view.
     */
    private void initAds() {
        final ImaSdkFactory factory = ImaSdkFactory.getInstance();

        // Each started ad sends a "Development" / "Ad Impression" hit labelled
        // parentTitle(legacyId).
        eventEmitter.on("adStarted", new EventListener() {
            @Override
            public void processEvent(Event event) {
                Log.d("Adss", "AD STARTED");
                MainApplication application = (MainApplication) getApplication();
                Tracker mTracker = application.getTracker();
                String parentVideo = parentTitle + "(" + legacyId + ")";
                Log.d("GoogleAnalytics", "Ad Impression Reporting - " + parentVideo);

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Development")
                        .setAction("Ad Impression")
                        .setLabel(parentVideo)
                        .build());
                mTracker.enableAdvertisingIdCollection(true);
            }
        });

        // Answers the player's ad request with exactly one AdsRequest. Its tag URL is whatever
        // app.getAdRule() returns, and the ad container is the video view. respond() hands the
        // filled event back so the player can carry on.
        eventEmitter.on("adsRequestForVideo", new EventListener() {
            @Override
            public void processEvent(Event event) {
                AdDisplayContainer container = factory.createAdDisplayContainer();

                container.setPlayer(adsController.getVideoAdPlayer());
                container.setAdContainer(brightcoveVideoView);

                AdsRequest request = factory.createAdsRequest();

                Log.d("Adss", app.getAdRule());

                request.setAdTagUrl(app.getAdRule());

                request.setAdDisplayContainer(container);

                List<AdsRequest> requests = new ArrayList<AdsRequest>(1);

                requests.add(request);

                event.properties.put("adsRequests", requests);

                eventEmitter.respond(event);
            }
        });
        // Created after the listeners are registered; the adsRequestForVideo listener reads
        // adsController only when that event fires, by which time this assignment has run.
        adsController = new GoogleIMAComponent(brightcoveVideoView, eventEmitter, true);

    }

    /**
     * Pauses playback and shows a single-choice list with nothing checked. Picking the first label
     * emits selectAudioTrack for every entry in audioTracks equal to "yue", and the second for
     * "cmn"; if no entry matches, nothing is emitted. The positive button only closes the dialog,
     * and dismissal by any route restarts playback.
     */
    private void showAudioDialog() {
        brightcoveVideoView.pause();
        final String[] mLangs = {"粵語發音", "國語發音"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("語言設置");
        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.setSingleChoiceItems(mLangs, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Log.d("AAAAA", Integer.toString(i));
                if (mLangs[i].equals("粵語發音")) {
                    for (int j = 0; j < audioTracks.size(); j++) {
                        if (audioTracks.get(j).equals("yue")) {
                            Map<String, Object> props = new HashMap<>();
                            props.put("track", audioTracks.get(j));
                            eventEmitter.emit("selectAudioTrack", props);
                        }
                    }
                } else if (mLangs[i].equals("國語發音")) {
                    for (int j = 0; j < audioTracks.size(); j++) {
                        if (audioTracks.get(j).equals("cmn")) {
                            Map<String, Object> props = new HashMap<>();
                            props.put("track", audioTracks.get(j));
                            eventEmitter.emit("selectAudioTrack", props);
                        }
                    }
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

        // Attached after show(), which still works because the listener fires on the later
        // dismissal, not on showing.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                brightcoveVideoView.start();
            }
        });
    }

    /**
     * Finds the button inside the video view's control bar, so it exists only when the layout with
     * the audio button was used.
     */
    private void setupAudioButton(BaseVideoView videoView) {
        Button setting = videoView.findViewById(R.id.audio_btn);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAudioDialog();
            }
        });
    }

    /**
     * Loads episode p into the view, replacing whatever was there; clear before add keeps a single
     * video in the view. Any p outside 0..size-1 finishes the activity instead. With 3 episodes, p
     * = 3 after the last one completes going forwards, or p = -1 going backwards, and either ends
     * playback.
     */
    public void playEpisode(int p) {
        if (p < episodes.size() && p >= 0) {
            Log.d("BCOVVPlayer", "PlayThisVideo - " + p + " | " + episodes.get(p).getFourth());

            // A new Catalog is built for each request from the account and policy ID resources.
            catalog = new Catalog(eventEmitter, getResources().getString(R.string.bcov_account_id), getResources().getString(R.string.bcov_policy_id));
            catalog.findVideoByID(episodes.get(p).getFourth(), new VideoListener() {
                @Override
                public void onVideo(Video video) {
                    brightcoveVideoView.clear();
                    brightcoveVideoView.add(video);
                    brightcoveVideoView.start();
                    Log.d("GoogleAnalytics", "Fire Most Popular Drama -" + parentTitle);
                    MainApplication application = (MainApplication) getApplication();
                    Tracker mTracker = application.getTracker();

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Most Popular Drama")
                            .setAction("Plays")
                            .setLabel(parentTitle)
                            .build());

                    mTracker.enableAdvertisingIdCollection(true);
                }
            });
        } else {
            finish();
            Log.d("BCOVVPlayer", "p - " + p + " | episodes.size - " + episodes.size());
        }
    }

    /**
     * Chooses the control-bar layout from the isMultipleAudio resource flag. Only the multi-audio
     * layout gets the audio button and its rebinding on configuration change.
     */
    public void configureVideoView(BaseVideoView videoView) {
        boolean isMultipleAudio = getResources().getBoolean(R.bool.isMultipleAudio);
        if (isMultipleAudio) {
            final BaseVideoView view = videoView;
            videoView.setMediaController(new BrightcoveMediaController(videoView, R.layout.player_controlbar_with_audio_btn));
            setupAudioButton(videoView);
            // The control bar is rebuilt on configuration changes, so the button needs its listener again
            videoView.getEventEmitter().on("configurationChanged", new EventListener() {
                @Override
                public void processEvent(Event event) {
                    setupAudioButton(view);
                }
            });
        } else {
            videoView.setMediaController(new BrightcoveMediaController(videoView, R.layout.player_controlbar));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view is found and given its control bar before super.onCreate, so the Brightcove
        // base activity starts with a configured brightcoveVideoView.
        setContentView(R.layout.activity_bcovplayer);
        brightcoveVideoView = findViewById(R.id.brightcove_video_view);
        configureVideoView(brightcoveVideoView);
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Forces fullscreen, alongside the keep-screen-on flag and sensor-landscape orientation
        // set just above.
        brightcoveVideoView.getEventEmitter().emit("enterFullScreen");

        app = (MainApplication) getApplicationContext();
        /**
         * Get the Brightcove Video data from the extras of the Intent.
         */
        Intent intent = getIntent();
        Bundle suppliedBundle = intent.getExtras();
        // Episode data, direction and analytics labels all come from these extras; "time" is only
        // logged and is not used to seek.
        if (suppliedBundle != null) {
            episodeIndex = suppliedBundle.getInt("index");
            isUpdating = suppliedBundle.getBoolean("isUpdating");
            legacyId = suppliedBundle.getString("legacy_id");
            parentTitle = suppliedBundle.getString("parent");

            episodes = (ArrayList<RecordQuad>) intent.getSerializableExtra("episodes");

            Log.d("PlayerTime", "IntentTime - " + suppliedBundle.getDouble("time", 0));
            Log.d("GoogleAnalytics", "Player Page - " + parentTitle);

            MainApplication application = (MainApplication) getApplication();
            Tracker mTracker = application.getTracker();

            mTracker.setScreenName("Player Page - " + parentTitle + "(" + legacyId + ")");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        }


        /**
         * Establish the {@link EventEmitter}.
         */
        eventEmitter = brightcoveVideoView.getEventEmitter();

        // Auto-advance: each finished video moves one step in the direction set by isUpdating.
        // playEpisode then ends the activity when the new index is out of range.
        eventEmitter.on("completed", new EventListener() {
            @Override
            public void processEvent(Event event) {
                String parentVideo = parentTitle + "(" + legacyId + ")";
                Log.d("GoogleAnalytics", "Postroll Ad Request Reporting - " + parentVideo);

                if (isUpdating) {
                    episodeIndex--;
                } else {
                    episodeIndex++;
                }

                playEpisode(episodeIndex);
            }
        });

        // Stores the offered tracks for the dialog and switches to "cmn" whenever it is among
        // them, which makes that track the default. The list is stored before the loop, so it is
        // kept even if a non-String element then raises ClassCastException, which is only logged.
        eventEmitter.on("audioTracks", new EventListener() {
            @Override
            @Default
            public void processEvent(Event event) {
                try {
                    List<String> tracks = (List<String>) event.properties.get("tracks");
                    audioTracks = tracks;
                    for (int j = 0; j < tracks.size(); j++) {
                        if (tracks.get(j).equals("cmn")) {
                            Map<String, Object> props = new HashMap<>();
                            props.put("track", tracks.get(j));
                            eventEmitter.emit("selectAudioTrack", props);
                        }
                    }
                } catch (ClassCastException e) {
                    Log.w(TAG, "Wrong type of TRACKS in AudioTracks event", e);
                }
            }
        });

        // Looks only at the first cue point in the event and logs for point-in-time ones; no hit
        // is sent from here.
        eventEmitter.on("cuePoint", new EventListener() {
            @Override
            public void processEvent(Event event) {
                Log.d("Adsss", "Cue Point - " + event.getProperties().get("cue_points"));
                CuePoint cp = ((List<CuePoint>) event.properties.get("cue_points")).get(0);
                if (cp.getPositionType() == CuePoint.PositionType.POINT_IN_TIME) {
                    MainApplication application = (MainApplication) getApplication();
                    application.getTracker();
                    String parentVideo = parentTitle + "(" + legacyId + ")";
                    Log.d("GoogleAnalytics", "MidRoll Ad Request Reporting - " + parentVideo);
                }
            }
        });

        // Sends a "Development" / "Ad Request" hit labelled parentTitle(legacyId) each time the
        // view reports didSetVideo.
        eventEmitter.on("didSetVideo", new EventListener() {
            @Override
            public void processEvent(Event event) {
                String parentVideo = parentTitle + "(" + legacyId + ")";
                Log.d("GoogleAnalytics", "Preroll Ad Request Reporting - " + parentVideo);

                MainApplication application = (MainApplication) getApplication();
                Tracker mTracker = application.getTracker();
                Log.d("GoogleAnalytics", "MidRoll Ad Request Reporting - " + parentVideo);

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Development")
                        .setAction("Ad Request")
                        .setLabel(parentVideo)
                        .build());
                mTracker.enableAdvertisingIdCollection(true);

            }
        });

        // Registered with once, so captions are switched on at most one time, for the first
        // captionsLanguages event. That happens only when the isCaptionEnabled resource is true,
        // with English as the subtitle locale.
        eventEmitter.once("captionsLanguages", new EventListener() {
            @Override
            public void processEvent(Event event) {
                boolean isCaptionEnabled = getResources().getBoolean(R.bool.isCaptionEnabled);
                if (isCaptionEnabled) {
                    brightcoveVideoView.setClosedCaptioningEnabled(true);
                    brightcoveVideoView.setSubtitleLocale("en");
                }
            }
        });

        initAds();

        // Loads the first episode the way playEpisode does, but without clear(), since the view
        // holds no video yet.
        Log.d("BCOVVPlayer", "PlayThisVideo - " + episodeIndex + " | " + episodes.get(episodeIndex).getFourth());

        catalog = new Catalog(eventEmitter, getResources().getString(R.string.bcov_account_id), getResources().getString(R.string.bcov_policy_id));
        catalog.findVideoByID(episodes.get(episodeIndex).getFourth(), new VideoListener() {
            @Override
            public void onVideo(Video video) {
                brightcoveVideoView.add(video);
                brightcoveVideoView.start();
                Log.d("GoogleAnalytics", "Fire Most Popular Drama -" + parentTitle);
                MainApplication application = (MainApplication) getApplication();
                Tracker mTracker = application.getTracker();

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Most Popular Drama")
                        .setAction("Plays")
                        .setLabel(parentTitle)
                        .build());

                mTracker.enableAdvertisingIdCollection(true);
            }
        });

    }

}
