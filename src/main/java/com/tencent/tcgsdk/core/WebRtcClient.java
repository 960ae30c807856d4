/*
 * Runs one WebRTC session on Android. It builds a PeerConnectionClient with its factory, fixed
 * data channels, optional local audio and camera tracks and an offer; it then applies the remote
 * SDP, forwards remote video to a renderer and caches remote audio tracks for per-user volume.
 * Callbacks from WebRTC threads mostly hand their work to one serial executor before touching
 * shared fields. A one-thread scheduler drives the per-second stats poll and the first-frame
 * timeout, and both re-enter that executor. stopWebRtc queues innerStop ahead of shutting the
 * executor, and innerStop tears down the router, the connection, the scheduler and the EglBase.
 */
package com.tencent.tcgsdk.core;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tcgsdk.TLog;
import com.tencent.tcgsdk.api.IViewRenderer;
import com.tencent.tcgsdk.net.util.SettingsStore;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.twebrtc.AudioTrack;
import org.twebrtc.Camera1Enumerator;
import org.twebrtc.Camera2Enumerator;
import org.twebrtc.DataChannel;
import org.twebrtc.DefaultVideoDecoderFactory;
import org.twebrtc.EglBase;
import org.twebrtc.Logging;
import org.twebrtc.MediaConstraints;
import org.twebrtc.MediaStream;
import org.twebrtc.MediaStreamTrack;
import org.twebrtc.MediaStreamTrack.MediaType;
import org.twebrtc.PeerConnection;
import org.twebrtc.PeerConnection.IceConnectionState;
import org.twebrtc.PeerConnection.PeerConnectionState;
import org.twebrtc.PeerConnectionFactory;
import org.twebrtc.RTCStats;
import org.twebrtc.RTCStatsCollectorCallback;
import org.twebrtc.RTCStatsReport;
import org.twebrtc.RendererCommon.RendererEvents;
import org.twebrtc.RendererCommon.ScalingType;
import org.twebrtc.RtpReceiver;
import org.twebrtc.RtpReceiver.Observer;
import org.twebrtc.SessionDescription;
import org.twebrtc.SoftwareVideoDecoderFactory;
import org.twebrtc.StatsObserver;
import org.twebrtc.StatsReport;
import org.twebrtc.StatsReport.Value;
import org.twebrtc.SurfaceTextureHelper;
import org.twebrtc.ThreadUtils;
import org.twebrtc.VideoCapturer;
import org.twebrtc.VideoDecoderFactoryBase;
import org.twebrtc.VideoFrame;
import org.twebrtc.VideoSink;
import org.twebrtc.VideoSource;
import org.twebrtc.VideoTrack;
import org.twebrtc.audio.JavaAudioDeviceModule;

/**
 * Acts both as the observer PeerConnectionClient notifies and as the WebRtcListener whose
 * ackDataSend and hbDataSend put text on the "ack" and "hb" channels. The task classes in this
 * package read and write its package-private fields directly, so those fields' names and
 * nullability are shared with them.
 */
public final class WebRtcClient implements WebRtcListener, PeerConnectionClient.PeerConnectionObserver {
    static final String TAG = "[WebRtcClient]";
    final Context appContext;
    final ClientOptions options;
    /**
     * Read in createPeerConnectionInternal, where the stored "soft_decoding_enabled" and
     * "soft_decoding_threads_num" values override the matching options.
     */
    SettingsStore settings;
    @Nullable
    private AppRtcAudioManager audioManager = null;
    @Nullable
    PeerConnectionClient peerConnectionClient;
    @NonNull
    private final VideoSinkProxy videoSinkProxy;
    /**
     * Set by SetEventsTask and cleared by innerStop. Callbacks such as onVideoReady, onAudioReady
     * and onPeerConnectionChange call it without a null check, so it must be set before those
     * events arrive.
     */
    WebRtcClientEvents eventListener;
    @NonNull
    EglBase eglBase;
    @Nullable
    MessageRouter messenger;
    /**
     * Remote audio tracks keyed by the id of the first media stream they arrived with. onAddTrack
     * fills it; onRemoveStream and closePeerConnection empty it. findTrackIdByUserId and setVolume
     * look tracks up here.
     */
    final HashMap<String, AudioTrack> audioTracks = new HashMap<>();
    /**
     * Wraps a single-thread executor, so posted work runs one task at a time in submission order.
     * That ordering is what lets the fields below be read and written from executor tasks without
     * locks.
     */
    final ExecutorService executor = new SerialExecutor(Executors.newSingleThreadExecutor());
    /**
     * Volumes requested through setVolume, keyed by user id, or by "GameAudioTrackName" for the
     * game track. onIceConnectionChange replays them once ICE connects, so a volume set before a
     * new connection is up still takes effect.
     */
    final Map<String, Float> volumes = new HashMap<>();
    /**
     * Last remote frame size reported through onVideoSizeChanged. Zero means no size has been
     * reported yet.
     */
    int frameWidth = 0;
    int frameHeight = 0;
    @NonNull
    ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Handle of the repeating stats poll, kept so cancelStatsScheduler can stop it before a new
     * poll starts or when the peer disconnects.
     */
    @Nullable ScheduledFuture<?> statsFuture;
    /**
     * Handle of the pending first-frame timeout. cancelFirstFrameTimeout clears it when a frame
     * renders or before a new timeout is scheduled.
     */
    @Nullable ScheduledFuture<?> firstFrameFuture;
    @Nullable
    StatsState statsState;
    /**
     * True while a recreated connection is in progress. closePeerConnection resets it and
     * recreatePeerConnection sets it afterwards, and it is passed to onAudioReady, onPeerReady and
     * onDataMessage.
     */
    boolean iceRestart = false;
    /**
     * Set by innerStop and cleared nowhere in this class. Tasks check it before touching
     * connection state.
     */
    boolean stopped = false;
    /**
     * Set after the first rendered frame and never reset here. Later frames and reconnections
     * therefore do not report onFirstFrameRendered again, and cacheRemoteSdp stops scheduling the
     * timeout.
     */
    boolean firstFrameRendered = false;
    @Nullable
    String gameAudioTrackId;

    /**
     * Creates the EglBase, the video sink proxy, the stats state and the MessageRouter, but not
     * the peer connection, which createPeerConnectionInternal builds later. When captureEnabled is
     * set, it also starts the audio manager and selects the speakerphone.
     */
    public WebRtcClient(
        SettingsStore settings,
        ClientOptions options,
        Context applicationContext,
        IViewRenderer renderer) {
        TLog.d(TAG, "init WebRtcClient");
        this.settings = settings;
        this.options = options;
        this.appContext = applicationContext;

        // Holds the same lock that setRenderer and innerStop use around eglBase.
        synchronized (this) {
            this.eglBase = EglBase.create(null, EglBase.CONFIG_RGBA);
            TLog.d(TAG, "create EglBase " + this.eglBase);
        }
        this.videoSinkProxy = new VideoSinkProxy();
        if (null != renderer) {
            // Attaching here initializes the renderer with the EGL context just created.
            setRenderer(renderer);
        }
        this.statsState = new StatsState();
        messenger = new MessageRouter(this);

        logSupportedCodecs();
        if (options.captureEnabled) {
            audioManager = new AppRtcAudioManager(applicationContext);
            TLog.i(TAG, "Starting the audio manager...");
            // The listener only logs device changes and leaves the selection unchanged.
            audioManager.start(
                new AppRtcAudioManager.AudioManagerListener() {
                    @Override
                    public void onAudioManagerDevicesChanged(
                        AppRtcAudioManager.AudioDevice selectedAudioDevice, Set<AppRtcAudioManager.AudioDevice> availableAudioDevices) {
                        TLog.i(TAG, "onAudioManagerDevicesChanged: " + availableAudioDevices + ", "
                            + "selected: " + selectedAudioDevice);
                    }
                });
            if (null != audioManager) {
                // Speakerphone is requested even when it is not among the available devices. In
                // that case the mismatch is only logged and the selection is still stored.
                AppRtcAudioManager.AudioDevice audioDevice = AppRtcAudioManager.AudioDevice.SPEAKER_PHONE;
                // This throws unless it runs on the main thread, so constructing with
                // captureEnabled requires the main thread.
                ThreadUtils.checkIsOnMainThread();
                if (!audioManager.audioDevices.contains(audioDevice)) {
                    TLog.e("AppRTCAudioManager", "Can not select " + audioDevice + " from available " + audioManager.audioDevices);
                }
                audioManager.userSelectedAudioDevice = audioDevice;
                // Applies the selection just stored in userSelectedAudioDevice.
                audioManager.updateAudioDeviceState();
            }
        }
    }

    /**
     * Returns the first cached track key, in HashMap order, whose second "_"-separated field
     * equals the user id. For example, key "s_u42_a" splits into ["s", "u42", "a"] and matches
     * "u42". When nothing matches it returns "", which then misses in audioTracks.get.
     */
    private String findTrackIdByUserId(String userId) {
        Iterator<Entry<String, AudioTrack>> iterator = audioTracks.entrySet().iterator();
        while(iterator.hasNext()) {
            Entry<String, AudioTrack> entry = iterator.next();
            String trackId = entry.getKey();
            String[] splitResult = trackId.split("_");
            if (splitResult.length > 1 && TextUtils.equals(splitResult[1], userId)) {
                return trackId;
            }
        }
        return "";
    }

    /**
     * Builds a fresh PeerConnectionClient, initializes the factory with field trials, creates the
     * connection, the five fixed data channels and the optional local tracks, then starts an offer
     * whose result OfferSdpObserver handles. It overwrites peerConnectionClient without closing
     * the old one, so an existing connection must be closed first, as recreatePeerConnection does.
     */
    void createPeerConnectionInternal() {
        if (stopped) {
            TLog.d(TAG, "Not createPeerConnectionInternal, WebRtcClient stopped.");
            return;
        }

        // Hardware decoding is used only when the option allows it and the stored
        // "soft_decoding_enabled" flag is not true, so that flag can force software decoding.
        boolean useHardwareDecode = !this.settings.preferences.getBoolean("soft_decoding_enabled", false) && this.options.hardwareDecodeEnabled;
        // A stored thread count takes precedence over options.softDecodingThreads.
        int softDecodingThreadsNum = this.settings.preferences.getInt("soft_decoding_threads_num", this.options.softDecodingThreads);

        // The assignment happens under the client lock that also guards eglBase.
        synchronized (this) {
            this.peerConnectionClient = new PeerConnectionClient(this.appContext, this.eglBase, useHardwareDecode, this.options.dataChannelsEnabled,
                this.options.audioCaptureEnabled, this.options.captureEnabled, this.options.nativeLogEnabled, this.options.planB);
        }
        peerConnectionClient.softDecodingThreads = softDecodingThreadsNum;
        peerConnectionClient.dumpPath = options.dumpStreamPath;
        // Routes this connection's callbacks to this client. closePeerConnection detaches it again
        // before disposal.
        peerConnectionClient.setObserver(this);

        TLog.d("[PeerConnectionClient]", "create PeerConnectionClient");
        TLog.d("[PeerConnectionClient]", "create PeerConnectionFactory");
        LocalVideoEncoderFactory encoderFactory = new LocalVideoEncoderFactory(peerConnectionClient.eglBase.getEglBaseContext());
        VideoDecoderFactoryBase decoderFactory;
        // Either decoder factory gets the PeerConnectionClient as its video observer, so decoder
        // callbacks go to it whichever path is chosen.
        if (peerConnectionClient.hardwareDecodeEnabled) {
            TLog.i(true, "[PeerConnectionClient]", "create DefaultVideoDecoderFactory with EglBase " + peerConnectionClient.eglBase);
            DefaultVideoDecoderFactory defaultDecoderFactory = new DefaultVideoDecoderFactory(peerConnectionClient.eglBase.getEglBaseContext());
            decoderFactory = defaultDecoderFactory;
            defaultDecoderFactory.setVideoObserver(peerConnectionClient);
        } else {
            decoderFactory = new SoftwareVideoDecoderFactory();
            decoderFactory.setVideoObserver(peerConnectionClient);
        }
        TLog.d("[PeerConnectionClient]", decoderFactory.toString());
        // Field trials form one string of slash-separated name/value pairs. A positive thread
        // count switches to the variant that appends a soft-decoding entry; for example, 4 threads
        // adds "WebRTC-SoftDecodingThread/4/".
        String fieldTrials = "WebRTC-VideoJitterBufferMaxDelayMs/1000/WebRTC-ForceFastRender/Enabled/WebRTC-SEI-Callback/Enabled/";
        if (peerConnectionClient.softDecodingThreads > 0) {
            fieldTrials = "WebRTC-VideoJitterBufferMaxDelayMs/1000/WebRTC-ForceFastRender/Enabled/WebRTC-SEI-Callback/Enabled/WebRTC-SoftDecodingThread/"
                + peerConnectionClient.softDecodingThreads + "/";
        }
        // The dump entry is added only for a path that exists and is writable. Otherwise the path
        // is logged and the field trials stay unchanged.
        if (!TextUtils.isEmpty(peerConnectionClient.dumpPath)) {
            if (new File(peerConnectionClient.dumpPath).exists()) {
                if (new File(peerConnectionClient.dumpPath).canWrite()) {
                    // field trial values are separated by '/', so the path separators are replaced
                    peerConnectionClient.dumpPath = peerConnectionClient.dumpPath.replace("/", ";");
                    // For example, "/sdcard/dump" becomes ";sdcard;dump" before it is appended.
                    // dumpPath keeps the rewritten form afterwards.
                    fieldTrials = fieldTrials + "WebRTC-DecoderDataDumpDirectory/" + peerConnectionClient.dumpPath + "/";
                } else {
                    TLog.d("[PeerConnectionClient]", "dump stream path:" + peerConnectionClient.dumpPath + " is cannot write.");
                }
            } else {
                TLog.d("[PeerConnectionClient]", "dump stream path:" + peerConnectionClient.dumpPath + " is not exists.");
            }
        }
        TLog.i(true, "[PeerConnectionClient]", "Initialize PeerConnectionFactory:" + fieldTrials);
        PeerConnectionFactory.InitializationOptions.Builder initBuilder = PeerConnectionFactory.InitializationOptions.builder(peerConnectionClient.context)
            .setFieldTrials(fieldTrials).setEnableInternalTracer(true);
        if (peerConnectionClient.nativeLogEnabled) {
            // With native logging on, WebRTC logs go to the client's logger at verbose level when
            // TLog is verbose and at info level otherwise.
            Logging.Severity severity = TLog.isVerbose() ? Logging.Severity.LS_VERBOSE : Logging.Severity.LS_INFO;
            initBuilder.setInjectableLogger(peerConnectionClient.logger, severity);
        }
        // Initialization with these field trials has to happen before the factory builder below.
        PeerConnectionFactory.initialize(initBuilder.createInitializationOptions());
        // The factory uses a stereo-output Java audio device module together with the encoder and
        // decoder factories chosen above.
        peerConnectionClient.factory = PeerConnectionFactory.builder().setOptions(null)
            .setAudioDeviceModule(JavaAudioDeviceModule.builder(peerConnectionClient.context).setUseStereoOutput(true)
                .createAudioDeviceModule()).setVideoEncoderFactory(encoderFactory).setVideoDecoderFactory(decoderFactory)
            .createPeerConnectionFactory();
        // The ICE server list is empty. The configuration caps the audio jitter buffer at 20
        // packets with fast accelerate and bundles all media on one transport.
        ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        rtcConfig.audioJitterBufferMaxPackets = 20;
        rtcConfig.audioJitterBufferFastAccelerate = true;
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        // planB selects Plan B SDP semantics; otherwise Unified Plan is used, and it adds
        // transceivers after the offer call below.
        rtcConfig.sdpSemantics = peerConnectionClient.planB ? PeerConnection.SdpSemantics.PLAN_B : PeerConnection.SdpSemantics.UNIFIED_PLAN;
        peerConnectionClient.peerConnection = peerConnectionClient.factory.createPeerConnection(rtcConfig, new PeerConnectionEvents(peerConnectionClient));
        // The five channels are created before createOffer, so they are part of the connection
        // when the offer is built. Each is created with a null listener.
        if (peerConnectionClient.dataChannelsEnabled) {
            peerConnectionClient.dataChannels.put("hb", peerConnectionClient.createDataChannel("hb", (PeerConnectionClient.DataChannelListener) null));
            peerConnectionClient.dataChannels.put("ack", peerConnectionClient.createDataChannel("ack", (PeerConnectionClient.DataChannelListener) null));
            peerConnectionClient.dataChannels.put("km", peerConnectionClient.createDataChannel("km", (PeerConnectionClient.DataChannelListener) null));
            peerConnectionClient.dataChannels.put("cd", peerConnectionClient.createDataChannel("cd", (PeerConnectionClient.DataChannelListener) null));
            peerConnectionClient.dataChannels.put("sv", peerConnectionClient.createDataChannel("sv", (PeerConnectionClient.DataChannelListener) null));
        }
        // A null connection skips local media here, and the check after this block then returns
        // before any offer is made.
        if (peerConnectionClient.peerConnection == null) {
            TLog.w(true, "[PeerConnectionClient]", "createLocalStream failed, peerConnection is null");
        } else {
            if (peerConnectionClient.audioCaptureEnabled) {
                MediaConstraints audioConstraints = new MediaConstraints();
                // Echo cancellation, high-pass filtering and noise suppression are on; automatic
                // gain control is off.
                audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
                audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "false"));
                audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));
                audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
                peerConnectionClient.audioSource = peerConnectionClient.factory.createAudioSource(audioConstraints);
                TLog.i(true, "[PeerConnectionClient]", "create audio source:");
                // The local audio track is added to the connection and kept so MicVolumeTask can
                // change its volume.
                peerConnectionClient.localAudioTrack = peerConnectionClient.factory.createAudioTrack("ARDAMSa0", peerConnectionClient.audioSource);
                peerConnectionClient.peerConnection.addTrack(peerConnectionClient.localAudioTrack);
            }
            if (peerConnectionClient.videoCaptureEnabled) {
                // Camera2 is used when the device supports it, otherwise Camera1. Capture starts
                // at 320x240 and 10 fps on a SurfaceTextureHelper thread that shares the client's
                // EGL context.
                peerConnectionClient.videoCapturer = PeerConnectionClient.createCameraCapturer(
                    Camera2Enumerator.isSupported(peerConnectionClient.context)
                        ? new Camera2Enumerator(peerConnectionClient.context) : new Camera1Enumerator(true));
                TLog.i(true, "[PeerConnectionClient]", "create SurfaceTextureHelper with EglBase " + peerConnectionClient.eglBase);
                peerConnectionClient.surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", peerConnectionClient.eglBase.getEglBaseContext());
                peerConnectionClient.videoSource = peerConnectionClient.factory.createVideoSource(peerConnectionClient.videoCapturer.isScreencast());
                peerConnectionClient.videoCapturer.initialize(peerConnectionClient.surfaceTextureHelper, peerConnectionClient.context, peerConnectionClient.videoSource.getCapturerObserver());
                peerConnectionClient.videoCapturer.startCapture(320, 240, 10);
                peerConnectionClient.peerConnection.addTrack(peerConnectionClient.factory.createVideoTrack("ARDAMSv0", peerConnectionClient.videoSource));
            }
        }

        PeerConnection peerConnection = peerConnectionClient.peerConnection;
        if (peerConnection == null) {
            TLog.e("[PeerConnectionClient]", "createOffers failed, peerConnection is null");
            return;
        }
        OfferSdpObserver offerObserver = new OfferSdpObserver(peerConnectionClient);
        MediaConstraints offerConstraints = new MediaConstraints();
        ArrayList<MediaConstraints.KeyValuePair> offerOptions = new ArrayList<>();
        // Both receive options are mandatory constraints, so the offer asks for remote audio and
        // video even with no local tracks.
        offerOptions.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        offerOptions.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        offerConstraints.mandatory.addAll(offerOptions);
        // The offer is created asynchronously and OfferSdpObserver receives the result. The remote
        // answer arrives later through cacheRemoteSdp.
        peerConnection.createOffer(offerObserver, offerConstraints);

        // In Unified Plan mode, an audio and a video transceiver are added after createOffer has
        // been called. Under Plan B the offer constraints alone request both kinds.
        if (!peerConnectionClient.planB) {
            peerConnectionClient.peerConnection.addTransceiver(MediaType.MEDIA_TYPE_AUDIO);
            peerConnectionClient.peerConnection.addTransceiver(MediaType.MEDIA_TYPE_VIDEO);
        }
    }

    /**
     * Copies the cached track keys, for the log line setVolume writes when a track is missing.
     */
    private List getAudioTrackIds() {
        List<String> trackIds = new ArrayList<>();
        for(Entry<String,AudioTrack> entry: this.audioTracks.entrySet()){
            trackIds.add(entry.getKey());
        }
        return trackIds;
    }

    /**
     * Logs every codec the device lists, with each MIME type it supports. It returns early below
     * API 16, where MediaCodecList.getCodecCount is unavailable.
     */
    private static void logSupportedCodecs() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return;
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            for (String type : codecInfo.getSupportedTypes()) {
                TLog.d("MediaCodecList, name:", codecInfo + " " + codecInfo.getName() + ", type:" + type);
            }
        }
    }

    @Override
    public void onAudioReady() {
        // Posted to the executor so the listener sees iceRestart in the same order as the other
        // executor work.
        executor.execute(new Runnable() {
                             @Override
                             public void run() {
                                 eventListener.onAudioReady(iceRestart);
                             }
                         }
        );
    }

    @Override
    public void onVideoReady() {
        // Unlike onAudioReady, this calls the listener directly on the caller's thread.
        eventListener.onVideoReady();
    }

    @Override
    public void onMediaStarted() {
        // Also called directly on the caller's thread.
        eventListener.onMediaStarted();
    }

    @Override
    public void onPeerReady() {
        // Posted to the executor, passing iceRestart so the listener can tell a recreated
        // connection from the first one.
        executor.execute(new Runnable() {
                             @Override
                             public void run() {
                                 eventListener.onPeerReady(iceRestart);
                             }
                         }
        );
    }

    /**
     * Queues teardown on the executor, so it runs after the work already queued; the stopped check
     * makes a second call a no-op. The router's pending maps and listeners are emptied before
     * messenger becomes null, so later tasks only log.
     */
    private void innerStop() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    TLog.d(TAG, "Not innerStop, WebRtcClient stopped.");
                    return;
                }
                TLog.i(TAG, "do stop WebRtcClient2.");
                statsState = null;
                eventListener = null;
                MessageRouter router = messenger;
                router.eventListener = null;
                router.pendingHeartbeats.clear();
                router.pendingAcks.clear();
                router.pendingResponses.clear();
                router.responseListeners.clear();
                messenger = null;
                // stopped is set before the connection closes, so tasks queued behind this one see
                // the client as stopped.
                stopped = true;
                closePeerConnection();
                // shutdownNow discards queued runs of the stats poll and the first-frame timeout.
                scheduler.shutdownNow();
                scheduler = null;
                // The EglBase is released last, under the same lock setRenderer holds while
                // initializing a renderer with its context.
                synchronized (WebRtcClient.this) {
                    if (eglBase != null) {
                        TLog.i(TAG, "release EglBase " + eglBase);
                        eglBase.release();
                        eglBase = null;
                    }
                }
            }
        });
    }

    /**
     * Swaps the proxy's target and initializes the new renderer with the shared EGL context and a
     * RendererEvents callback. A null renderer only detaches the current one.
     */
    public final void setRenderer(@Nullable IViewRenderer renderer) {
        TLog.i(true, TAG, "set Renderer " + renderer);
        if (videoSinkProxy.target != null) {
            TLog.i(TAG, "replace old Renderer:" + videoSinkProxy.target);
        }
        if (renderer == null) {
            videoSinkProxy.setTarget(null);
            return;
        }
        videoSinkProxy.setTarget(renderer);
        synchronized (WebRtcClient.this) {
            TLog.d(TAG, "init surface, EglBase " + eglBase);
            renderer.init(eglBase.getEglBaseContext(), new RendererEvents() {
                @Override
                public void onFirstFrameRendered() {
                    // The first rendered frame cancels the first-frame timeout and queues
                    // onFirstFrameRendered once. The flag is set right after queuing, on the
                    // render callback's thread.
                    cancelFirstFrameTimeout();
                    if (!firstFrameRendered) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (eventListener != null) {
                                    eventListener.onFirstFrameRendered();
                                }
                            }
                        });
                        firstFrameRendered = true;
                    }
                }

                @Override
                public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                    TLog.i(TAG, "onFrameResolutionChanged " + videoWidth + "x" + videoHeight);
                }

                @Override
                public void onStats(int width, int height, float fps, long outputFrames, long droppedFrames) {

                }
            });
        }
        // Balanced aspect scaling is applied after init.
        renderer.setScalingType(ScalingType.SCALE_ASPECT_BALANCED);
    }

    /**
     * Acts only while the audio manager exists, that is with captureEnabled and before stopWebRtc.
     * Enabling activates before unmuting; disabling mutes before deactivating.
     */
    public final void setLocalAudioEnabled(Boolean enabled) {
        TLog.d(true, TAG, "enable local Audio:" + enabled);
        if (null != audioManager) {
            if (enabled) {
                audioManager.activate();
                audioManager.setMicrophoneMute(false);
            } else {
                audioManager.setMicrophoneMute(true);
                audioManager.deactivate();
            }
        }
    }

    /**
     * Stores the requested volume for replay after the next ICE connection, then applies it to the
     * matching cached track if there is one. The game track is addressed by its stream id but
     * stored under "GameAudioTrackName", so the entry survives closePeerConnection clearing
     * gameAudioTrackId and maps to the next game track on replay.
     */
    public final void setVolume(final String userId, final float volume) {
        // An empty or null id is dropped before anything is queued.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    TLog.w(TAG, "setVolume:" + volume + " for " + userId + " failed(stoped).");
                    return;
                }

                String saveKey = userId;
                if (TextUtils.equals(saveKey, gameAudioTrackId)) {
                    saveKey = "GameAudioTrackName";
                }
                volumes.put(saveKey, volume);


                String audioTrackId = userId;
                if (TextUtils.equals(userId, gameAudioTrackId)) {
                    audioTrackId = gameAudioTrackId;
                } else {
                    // Other users are matched by the second "_" field of a cached key through
                    // findTrackIdByUserId.
                    audioTrackId = findTrackIdByUserId(userId);
                }
                AudioTrack audioTrack = audioTracks.get(audioTrackId);
                // A missing track is only logged, and the stored volume stays in volumes for the
                // replay after the next ICE connection.
                if (audioTrack == null) {
                    TLog.e(TAG, "AudioTrack for userId:" + userId + " trackId:" + audioTrackId + " is not exits in:" + getAudioTrackIds());
                    return;
                }
                // An IllegalStateException from the track is logged, so one failing track does not
                // end the task.
                try {
                    audioTrack.setVolume(volume);
                    TLog.i(TAG, "set volume:" + volume + " for userId:" + userId);
                } catch (IllegalStateException ex) {
                    TLog.e(true, TAG, "" + ex.toString());
                }
            }
        });
    }

    @Override
    public void onRawAudio(@NonNull final ByteBuffer samples) {
        // The listener runs later on the executor, so it gets its own heap copy instead of the
        // caller's buffer. Rewind then put copies from 0 to the source's limit, and flip makes
        // that range readable. For example, a 960-byte source with limit 960 yields a copy with
        // limit 960, and the source is rewound so the caller sees its position at 0. The Buffer
        // casts call the Buffer methods directly, which keeps the bytecode valid on runtimes where
        // ByteBuffer does not override rewind and flip.
        final ByteBuffer copy = ByteBuffer.allocate(samples.capacity());
        ((Buffer) samples).rewind();
        copy.put(samples);
        ((Buffer) samples).rewind();
        ((Buffer) copy).flip();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                eventListener.onRawAudio(copy);
            }
        });
    }

    @Override
    public void onRemoveStream(@NonNull MediaStream stream) {
        // onAddTrack caches a stream's audio track under the stream id, so that entry is removed.
        for (int idx = 0; idx < stream.audioTracks.size(); idx++) {
            TLog.i(TAG, String.format(Locale.ENGLISH, "onRemoveStream audioTracks[%d]:%s, kind:%s cache size:%d", idx, stream.audioTracks.get(idx).id(), stream.audioTracks.get(idx).kind(), audioTracks.size()));
            // The key removed is the stream id, the same on every pass. A stream with several
            // audio tracks therefore removes one entry, and a stream with no audio tracks leaves
            // the cache alone.
            audioTracks.remove(stream.getId());
        }
    }

    @Override
    public void onIceConnectionChange(@NonNull IceConnectionState newState) {
        if (newState.equals(IceConnectionState.CONNECTED)) {
            if (eventListener != null) {
                eventListener.onIceConnected();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!volumes.isEmpty()) {
                            TLog.d(TAG, "recovery volumes:" + volumes + " game audio:" + gameAudioTrackId);
                            // Each replay goes through setVolume, which queues another task. The
                            // clear below runs before those tasks, and each of them puts its value
                            // back, so volumes ends up with the same entries and is replayed again
                            // on the next connection. If gameAudioTrackId is null, the game entry
                            // maps to a null id that setVolume drops, so that entry is lost.
                            for (Entry<String, Float> entry : volumes.entrySet()) {
                                String key = entry.getKey();
                                if (TextUtils.equals(key, "GameAudioTrackName")) {
                                    key = gameAudioTrackId;
                                }
                                setVolume(key, entry.getValue());
                            }
                        }
                        volumes.clear();
                    }
                });
            }
        }
    }

    @Override
    public void onPeerConnectionChange(PeerConnectionState connectionState) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                TLog.i(true, TAG, "PeerConnection onConnectionChange:" + connectionState);
                if (stopped) {
                    TLog.w(TAG, "WebRtcClient is stopped.");
                    return;
                }
                if (connectionState == PeerConnectionState.CONNECTED) {
                    eventListener.onPeerConnected();
                    // Cancelling first keeps a repeated CONNECTED from leaving two polls running.
                    cancelStatsScheduler();
                    statsFuture = scheduler.scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            // The scheduler thread only posts; the stats work runs on the
                            // executor, so statsState is read and written on one thread.
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (stopped) {
                                        return;
                                    }
                                    if (peerConnectionClient == null) {
                                        TLog.e(TAG, "PeerConnection is null, cannot call getStatsInternal");
                                        return;
                                    }
                                    // No poll runs against a closed client or a missing
                                    // connection.
                                    if (!peerConnectionClient.closed.get() && peerConnectionClient.peerConnection != null) {
                                    // The standard stats report is collected first. Its callback
                                    // arrives on a WebRTC thread and is handed back to the
                                    // executor.
                                    peerConnectionClient.peerConnection.getStats(new RTCStatsCollectorCallback() {
                                        @Override
                                        public void onStatsDelivered(final RTCStatsReport statsReport) {
                                            executor.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (peerConnectionClient == null) {
                                                        TLog.e(TAG, "PeerConnection is null, cannot call onStatsDeliveredInner");
                                                        return;
                                                    }
                                                    StatsState statsState = WebRtcClient.this.statsState;
                                                    TLog.v("[WebRTCStatsCollector]", "onStatsDelivered.timestampUs:" + statsReport.timestampUs);
                                                    int idx = 0;
                                                    for (RTCStats stat : statsReport.stats.values()) {
                                                        TLog.v("[WebRTCStatsCollector]", String.format(Locale.ENGLISH, "onStatsDelivered.stat[%d]:%s", idx++, stat));
                                                    }
                                                    StatsState.StatsSnapshot now = new StatsState.StatsSnapshot();
                                                    StatsState.fillSnapshot(now, statsReport);
                                                    // The first snapshot of a session is the base for
                                                    // the averages. On the first poll lastSnapshot is
                                                    // still null, so only snapshots are stored, and
                                                    // metrics begin with the second poll.
                                                    if (statsState.firstSnapshot == null) {
                                                        statsState.firstSnapshot = now;
                                                    }
                                                    // Rates below divide the change since the previous
                                                    // snapshot by the elapsed time; timestampUs is in
                                                    // microseconds.
                                                    if (statsState.lastSnapshot != null) {
                                                        statsState.perf.framesReceived = now.framesReceived;
                                                        statsState.perf.framesDecoded = now.framesDecoded;
                                                        statsState.perf.framesDropped = now.framesDropped;
                                                        statsState.perf.packetsLost = now.packetsLost;
                                                        statsState.perf.nackCount = now.nackCount;
                                                        statsState.perf.packetsRecved = now.packetsReceived;
                                                        statsState.perf.audioPacketsLost = now.audioPacketsLost;
                                                        statsState.perf.audioPacketsReceived = now.audioPacketsReceived;
                                                        statsState.perf.audioPacketsSent = now.audioPacketsSent;
                                                        statsState.perf.audioBytesSent = now.audioBytesSent;
                                                        statsState.perf.frameWidth = now.frameWidth;
                                                        statsState.perf.frameHeight = now.frameHeight;
                                                        statsState.perf.audioTracksData = (HashMap) now.audioTracksData.clone();
                                                        // Equal timestamps skip the rate block, which keeps
                                                        // the divisions below from using a zero interval.
                                                        if (now.timestampUs != statsState.lastSnapshot.timestampUs) {
                                                            if (now.framesDecoded != 0) {
                                                                // fps is the raw count of frames decoded since the
                                                                // last poll, which matches a per-second rate because
                                                                // polls are one second apart. frameRate uses the
                                                                // real interval: 58 frames over 1,000,000 us gives
                                                                // 58.0, and over 1,100,000 us about 52.7.
                                                                statsState.perf.fps = now.framesDecoded - statsState.lastSnapshot.framesDecoded;
                                                                statsState.perf.frameRate = 1000000.0 * (now.framesDecoded - statsState.lastSnapshot.framesDecoded) / (now.timestampUs - statsState.lastSnapshot.timestampUs);
                                                            }
                                                            if (now.bytesReceived != 0) {
                                                                // Bytes times 8 divided by elapsed milliseconds
                                                                // gives kilobits per second. For example, 250,000
                                                                // bytes over 1,000,000 us is 2,000,000 bits over
                                                                // 1000 ms, which is 2000. The video and audio rates
                                                                // below use the same formula.
                                                                statsState.perf.bitrate = (now.bytesReceived - statsState.lastSnapshot.bytesReceived) * 8 / ((now.timestampUs - statsState.lastSnapshot.timestampUs) / 1000);
                                                            }
                                                            if (now.videoBytesReceived != 0) {
                                                                statsState.perf.videoBitrate = (now.videoBytesReceived - statsState.lastSnapshot.videoBytesReceived) * 8 / ((now.timestampUs - statsState.lastSnapshot.timestampUs) / 1000);
                                                            }
                                                            if (now.audioBytesReceived != 0) {
                                                                statsState.perf.audioBitrate = (now.audioBytesReceived - statsState.lastSnapshot.audioBytesReceived) * 8 / ((now.timestampUs - statsState.lastSnapshot.timestampUs) / 1000);
                                                            }
                                                            // Freeze values update only on polls where the
                                                            // cumulative freeze count is nonzero.
                                                            if (now.freezeCount != 0) {
                                                                statsState.perf.freezeCount = now.freezeCount - statsState.lastSnapshot.freezeCount;
                                                                statsState.perf.totalFreezesDuration = now.totalFreezesDuration - statsState.lastSnapshot.totalFreezesDuration;
                                                                // sliding window over the freeze durations of the last ten samples
                                                                statsState.perf.freezeDuringLast10s = statsState.freezeHistory[0];
                                                                // The loop adds the ten stored values before
                                                                // shifting each one slot right and dropping the
                                                                // oldest, so the sum leaves out this poll's value.
                                                                // Only then is slot 0 set to this poll's value. For
                                                                // example, history [30,0,...] with a new value of 20
                                                                // gives a sum of 30 and history [20,30,0,...]. The
                                                                // history only advances on polls with a nonzero
                                                                // freeze count.
                                                                for (int i = 9; i > 0; i--) {
                                                                    statsState.perf.freezeDuringLast10s += statsState.freezeHistory[i];
                                                                    statsState.freezeHistory[i] = statsState.freezeHistory[i - 1];
                                                                }
                                                                statsState.freezeHistory[0] = statsState.perf.totalFreezesDuration;
                                                            }
                                                        }
                                                        statsState.perf.rtt = now.rtt;
                                                        // Averages are measured from the first snapshot of
                                                        // the session, so they cover the whole time since
                                                        // the last remote description.
                                                        if (now.timestampUs != statsState.firstSnapshot.timestampUs) {
                                                            if (now.framesDecoded != 0) {
                                                                statsState.perf.averageFrameRate = (1000000.0 * (now.framesDecoded - statsState.firstSnapshot.framesDecoded)) / (now.timestampUs - statsState.firstSnapshot.timestampUs);
                                                            }
                                                            if (now.bytesReceived != 0) {
                                                                statsState.perf.averageBitRate = (now.bytesReceived - statsState.firstSnapshot.bytesReceived) * 8 / ((now.timestampUs - statsState.firstSnapshot.timestampUs) / 1000);
                                                            }
                                                        }
                                                        if (now.rttMeasurements != 0) {
                                                            // totalRoundTripTime is cumulative seconds. Times
                                                            // 1000 and divided by the measurement count it gives
                                                            // the mean in milliseconds; for example, 1.5 s over
                                                            // 30 measurements gives 50.
                                                            statsState.perf.averageRtt = (long) (now.totalRoundTripTime * 1000.0) / now.rttMeasurements;
                                                        }
                                                        statsState.perf.bytesReceived = now.bytesReceived;
                                                        // Whole seconds since the first snapshot, rounded
                                                        // down, plus one. For example, 4,500,000 us gives 4
                                                        // + 1 = 5.
                                                        statsState.perf.playTime = (now.timestampUs - statsState.firstSnapshot.timestampUs) / 1000000 + 1;
                                                        // Audio loss covers only the last interval. For
                                                        // example, 3 lost and 97 received gives 300 / 100 =
                                                        // 3 percent, with integer truncation. With no audio
                                                        // packets in the interval the previous percentage is
                                                        // kept.
                                                        long packetsTotal = (now.audioPacketsLost - statsState.lastSnapshot.audioPacketsLost) + (now.audioPacketsReceived - statsState.lastSnapshot.audioPacketsReceived);
                                                        if (packetsTotal != 0) {
                                                            statsState.perf.audioPacketsLossPercentage = (int) (((now.audioPacketsLost - statsState.lastSnapshot.audioPacketsLost) * 100) / packetsTotal);
                                                        }
                                                        statsState.perf.timestamp = now.timestampUs;
                                                    }
                                                    // The previous snapshot is replaced on every poll,
                                                    // including the first.
                                                    statsState.lastSnapshot = now;
                                                    if (!peerConnectionClient.closed.get() && peerConnectionClient.peerConnection != null) {
                                                    // The legacy report is requested after the standard
                                                    // one has been processed, for the goog-prefixed
                                                    // values. The null track selects reports for all
                                                    // tracks.
                                                    peerConnectionClient.peerConnection.getStats(new StatsObserver() {
                                                        @Override
                                                        public void onComplete(@NonNull final StatsReport[] reports) {
                                                            executor.execute(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (peerConnectionClient != null) {

                                                                        StatsState statsState = WebRtcClient.this.statsState;
                                                                        int idx = 0;
                                                                        // Values are copied from "ssrc" and
                                                                        // "googCandidatePair" reports by name. When several
                                                                        // ssrc reports carry the same name, the last one in
                                                                        // the array wins.
                                                                        for (StatsReport report : reports) {
                                                                            if (report.type.equals("ssrc")) {
                                                                                for (Value value : report.values) {
                                                                                    if (value.name.equals("googTargetDelayMs")) {
                                                                                        statsState.perf.googTargetDelayMs = value.value;
                                                                                    }
                                                                                    if (value.name.equals("googJitterBufferMs")) {
                                                                                        statsState.perf.googJitterBufferMs = value.value;
                                                                                    }
                                                                                    if (value.name.equals("codecImplementationName")) {
                                                                                        statsState.perf.codecImplementationName = value.value;
                                                                                    }
                                                                                    if (value.name.equals("googCurrentDelayMs")) {
                                                                                        statsState.perf.googCurrentDelayMs = value.value;
                                                                                    }
                                                                                    if (value.name.equals("googDecodeMs")) {
                                                                                        statsState.perf.googDecodeMs = value.value;
                                                                                    }
                                                                                    if (value.name.equals("googFirstFrameReceivedToDecodedMs")) {
                                                                                        statsState.perf.googFirstFrameReceivedToDecodedMs = value.value;
                                                                                    }
                                                                                    if (value.name.equals("googMaxDecodeMs")) {
                                                                                        statsState.perf.googMaxDecodeMs = value.value;
                                                                                    }
                                                                                    if (value.name.equals("googRenderDelayMs")) {
                                                                                        statsState.perf.googRenderDelayMs = value.value;
                                                                                    }
                                                                                    if (value.name.equals("googMinPlayoutDelayMs")) {
                                                                                        statsState.perf.googMinPlayoutDelayMs = value.value;
                                                                                    }
                                                                                    if (value.name.equals("googInterframeDelayMax")) {
                                                                                        statsState.perf.googInterframeDelayMax = value.value;
                                                                                    }
                                                                                    if (value.name.equals("googFrameRateOutput")) {
                                                                                        statsState.perf.googFrameRateOutput = value.value;
                                                                                    }
                                                                                    if (value.name.equals("googFrameRateReceived")) {
                                                                                        statsState.perf.googFrameRateReceived = value.value;
                                                                                    }
                                                                                    if (value.name.equals("googFrameRateDecoded")) {
                                                                                        statsState.perf.googFrameRateDecoded = value.value;
                                                                                    }
                                                                                }
                                                                            }
                                                                            if (report.type.equals("googCandidatePair")) {
                                                                                for (Value value : report.values) {
                                                                                    if (value.name.equals("requestsSent")) {
                                                                                        statsState.perf.stunPingRequest = value.value;
                                                                                    }
                                                                                    if (value.name.equals("responsesReceived")) {
                                                                                        statsState.perf.stunPingResponse = value.value;
                                                                                    }
                                                                                }
                                                                            }
                                                                            TLog.v("[WebRTCStatsCollector]", String.format(Locale.ENGLISH, "StatsReport[%d]:%s", idx++, report));
                                                                        }

                                                                        TLog.v("[WebRTCStatsCollector]", "update perf:" + statsState.perf);
                                                                        // perf is published only after both reports have
                                                                        // been applied, once per poll.
                                                                        if (eventListener != null) {
                                                                            eventListener.onPerfUpdate(statsState.perf);
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    }, null);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    }
                                }
                            });
                        }
                    }, 1, 1, TimeUnit.SECONDS);
                }
                // Disconnection stops the poll but leaves the connection open. The listener
                // decides whether to recreate it.
                if (connectionState == PeerConnectionState.DISCONNECTED || connectionState == PeerConnectionState.FAILED) {
                    TLog.i(TAG, "PeerConnection will be close PeerConnectionState:" + connectionState);
                    cancelStatsScheduler();
                    eventListener.onPeerDisconnected();
                }
            }
        });
    }

    @Override
    public void onAddTrack(@NonNull RtpReceiver receiver, @Nullable MediaStream[] mediaStreams) {
        receiver.SetObserver(new Observer() {
            @Override
            public void onFirstPacketReceived(MediaType mediaType) {
                if (eventListener == null) {
                    TLog.w(TAG, "mObserver is null, ignore first packet received.");
                    return;
                }
                if (mediaType == MediaType.MEDIA_TYPE_AUDIO) {
                    eventListener.onFirstAudioPacket();
                }
                if (mediaType == MediaType.MEDIA_TYPE_VIDEO) {
                    eventListener.onFirstVideoPacket();
                }
            }
        });
        MediaStreamTrack track = receiver.track();
        if (track instanceof VideoTrack) {
            VideoTrack videoTrack = (VideoTrack) track;
            TLog.i(TAG, "onAddTrack videoTrack:" + track + " add sink");
            videoTrack.setEnabled(true);
            videoTrack.addSink(videoSinkProxy);
        }

        // Audio tracks without a stream are not cached, so setVolume cannot reach them.
        if (track instanceof AudioTrack && mediaStreams != null && mediaStreams.length > 0) {
            final String trackId = mediaStreams[0].getId();
            TLog.i(TAG, "onAddTrack audioTrack cache track:" + track + " trackId:" + trackId);
            AudioTrack audioTrack = (AudioTrack) track;
            // The first audio stream cached after a connection is created becomes the game audio
            // track.
            if (TextUtils.isEmpty(gameAudioTrackId)) {
                TLog.i(TAG, "cache game audio track:" + trackId);
                gameAudioTrackId = trackId;
            }
            // Re-adding a stream id replaces the cached track and logs the old one.
            if (audioTracks.containsKey(trackId)) {
                TLog.i(TAG, String.format(Locale.ENGLISH, "track:%s is exists, remove old one:%s", trackId, audioTracks.remove(trackId)));
            }
            audioTracks.put(trackId, audioTrack);
            TLog.i(TAG, String.format(Locale.ENGLISH, "cache audio track: " + audioTrack + " rtpReceiverId:%s, kind:%s cache size:%d", trackId, audioTrack.kind(), audioTracks.size()));
        }
    }

    /**
     * On the executor, this resets the stats snapshots, applies the remote description, and for an
     * ANSWER starts the first-frame timeout unless a frame has already rendered. A missing local
     * description is logged, but the remote description is still applied.
     */
    public final void cacheRemoteSdp(final SessionDescription.Type sdpType, final String sdp) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    TLog.d(TAG, "Not setRemoteSdp, WebRtcClient stopped.");
                    return;
                }
                StatsState statsState = WebRtcClient.this.statsState;
                // Clearing both snapshots makes the next poll the new base, so rates do not span
                // the previous session.
                statsState.firstSnapshot = null;
                statsState.lastSnapshot = null;
                if (peerConnectionClient.closed.get()) {
                    TLog.w(true, "[PeerConnectionClient]", "setRemoteDescription failed, closed!!");
                } else if (peerConnectionClient.peerConnection != null) {
                    if (peerConnectionClient.peerConnection.getLocalDescription() == null) {
                        TLog.w(true, "[PeerConnectionClient]", "setRemoteDescription failed, local description is null!!");
                    }
                    peerConnectionClient.peerConnection.setRemoteDescription(
                        new RemoteSdpObserver(peerConnectionClient, sdpType), new SessionDescription(sdpType, sdp));
                } else {
                    TLog.w(true, "[PeerConnectionClient]", "setRemoteDescription failed, pc is null!!");
                }
                if (sdpType == SessionDescription.Type.ANSWER) {
                    // Any earlier timeout is cancelled, so at most one is pending. It fires once
                    // after options.firstFrameTimeoutMs unless onFirstFrameRendered cancels it
                    // first.
                    cancelFirstFrameTimeout();
                    if (!firstFrameRendered) {
                        firstFrameFuture = scheduler.schedule(new Runnable() {
                            @Override
                            public void run() {
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (eventListener != null) {
                                            eventListener.onFirstFrameTimeout();
                                        }
                                    }
                                });
                            }
                        }, options.firstFrameTimeoutMs, TimeUnit.MILLISECONDS);
                    }
                }
            }
        });
    }

    @Override
    public boolean onHbMessage(final String message) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (messenger == null) {
                    TLog.w(TAG, "WebRtcClient is stopped, onHbMessage:" + message);
                    return;
                }
                if (!messenger.handleHbMessage(message)) {
                    eventListener.onHbMessage(message);
                }
            }
        });
        return true;
    }

    @Override
    public boolean onAckMessage(final String message) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (messenger == null) {
                    TLog.w(TAG, "WebRtcClient is stopped, onAckMessage:" + message);
                    return;
                }
                if (!messenger.handleAckMessage(message)) {
                    eventListener.onAckMessage(message);
                }
            }
        });
        return true;
    }

    @Override
    public boolean onKmMessage(final String message) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (messenger == null) {
                    TLog.w(TAG, "WebRtcClient is stopped, onKmMessage:" + message);
                    return;
                }
                if (!messenger.handleKmMessage(message)) {
                    eventListener.onKmMessage(message);
                }
            }
        });
        return true;
    }

    @Override
    public void ackDataSend(String message) {
        if (peerConnectionClient == null) {
            TLog.i(TAG, "PeerConnection is null, cannot ackDataSend:" + message);
            return;
        }
        peerConnectionClient.sendMessage("ack", message);
    }

    @Override
    public void hbDataSend(String message) {
        if (peerConnectionClient == null) {
            TLog.i(TAG, "PeerConnection is null, cannot hbDataSend:" + message);
            return;
        }
        peerConnectionClient.sendMessage("hb", message);
    }

    @Override
    public boolean onSvMessage(final String message) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (messenger == null) {
                    TLog.w(TAG, "WebRtcClient is stopped, onSvMessage:" + message);
                    return;
                }
                if (!messenger.handleSvMessage(message)) {
                    eventListener.onSvMessage(message);
                }
            }
        });
        return true;
    }

    @Override
    public boolean onCdMessage(final String message) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (messenger == null) {
                    TLog.w(TAG, "WebRtcClient is stopped, onCdMessage:" + message);
                    return;
                }
                if (!messenger.handleCdMessage(message)) {
                    eventListener.onCdMessage(message);
                }
            }
        });
        return true;
    }

    @Override
    public boolean onDataChannelMessage(final String label, final DataChannel.Buffer buffer) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                eventListener.onDataChannelMessage(label, buffer);
            }
        });
        return true;
    }

    @Override
    public void onDataMessage(final String message) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                eventListener.onDataMessage(iceRestart, message);
            }
        });
    }

    /**
     * Stops the audio manager on the calling thread, queues innerStop, then shuts the executor
     * down. By the ExecutorService contract, shutdown still runs the tasks already queued,
     * innerStop included, while later execute calls throw RejectedExecutionException.
     */
    public final void stopWebRtc() {
        TLog.i(TAG, "stop WebRtcClient.");

        if (null != this.audioManager) {
            this.audioManager.stop();
            this.audioManager = null;
        }

        this.innerStop();
        executor.shutdown();
        // Clearing the target stops rendering of frames that arrive during teardown.
        videoSinkProxy.target = null;
    }

    /**
     * Runs on the executor, so it is ordered with the other tasks. The order matters:
     * closePeerConnection resets iceRestart to false, so it is set to true only after the close,
     * right before the rebuild.
     */
    public final void recreatePeerConnection() {
        TLog.i(TAG, "recreate PeerConnection");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    TLog.e(TAG, "WebRtcClient already stopped.");
                    return;
                }
                closePeerConnection();
                iceRestart = true;
                createPeerConnectionInternal();
            }
        });
    }

    /**
     * cancel(true) also interrupts a poll that is running. Any failure is logged, and the handle
     * is kept in that case.
     */
    final void cancelStatsScheduler() {
        try {
            TLog.i(TAG, "cancel all scheduler.");
            if (statsFuture != null) {
                statsFuture.cancel(true);
                statsFuture = null;
            }
        } catch (Exception e) {
            TLog.i(TAG, "Failed to stop stats scheduler");
        }
    }

    /**
     * The handle is cleared even if cancelling throws, so a later call will not retry a stale
     * future.
     */
    final void cancelFirstFrameTimeout() {
        if (firstFrameFuture != null) {
            try {
                TLog.v(TAG, "cancel first frame timeout scheduler.");
                firstFrameFuture.cancel(true);
            } catch (Exception e) {
                TLog.d(TAG, "Failed to stop timeout scheduler:" + e.getMessage());
            }
            firstFrameFuture = null;
        }
    }

    /**
     * Resets per-connection state and detaches this client as observer before disposal begins. It
     * marks the client closed, then disposes the capturer, data channels, connection, sources,
     * local track, texture helper and factory in that order. The shared EglBase itself is released
     * only by innerStop.
     */
    public final void closePeerConnection() {
        TLog.i(TAG, "close PeerConnection");
        gameAudioTrackId = null;
        iceRestart = false;
        // The cached remote tracks belong to the connection being closed, so they and the game
        // track id are dropped here.
        audioTracks.clear();
        if (peerConnectionClient != null) {
            peerConnectionClient.setObserver((PeerConnectionClient.PeerConnectionObserver) null);
            PeerConnectionClient client = peerConnectionClient;
            TLog.w("[PeerConnectionClient]", "stop");
            // closed is set before disposal, so tasks that check it, such as MicVolumeTask, the
            // stats poll and cacheRemoteSdp, skip this client from now on.
            client.closed.set(true);
            VideoCapturer videoCapturer = client.videoCapturer;
            if (videoCapturer != null) {
                // A failure while stopping capture is printed and disposal continues; the capturer
                // reference stays set in that case.
                try {
                    videoCapturer.stopCapture();
                    client.videoCapturer.dispose();
                    client.videoCapturer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (Entry<String, DataChannel> entry : client.dataChannels.entrySet()) {
                DataChannel dataChannel = entry.getValue();
                if (dataChannel != null) {
                    // Each channel's observer is removed before the channel is disposed.
                    dataChannel.unregisterObserver();
                    dataChannel.dispose();
                }
            }
            client.dataChannels.clear();
            // An IllegalStateException from dispose is logged so the remaining objects still get
            // disposed.
            try {
                if (client.peerConnection != null) {
                    client.peerConnection.dispose();
                    client.peerConnection = null;
                }
            } catch (IllegalStateException e) {
                TLog.e("[PeerConnectionClient]", "dispose PeerConnection error:" + e.toString());
            }
            if (client.videoSource != null) {
                client.videoSource.dispose();
                client.videoSource = null;
            }
            if (client.audioSource != null) {
                client.audioSource.dispose();
                client.audioSource = null;
            }
            if (client.localAudioTrack != null) {
                client.localAudioTrack.dispose();
                client.localAudioTrack = null;
            }
            if (client.surfaceTextureHelper != null) {
                client.surfaceTextureHelper.dispose();
                client.surfaceTextureHelper = null;
            }
            // The factory goes last among the WebRTC objects, after everything it created.
            if (client.factory != null) {
                client.factory.stopAecDump();
                client.factory.dispose();
                client.factory = null;
            }
            // Only this client's reference to the EglBase is dropped.
            client.eglBase = null;
            // Stops the internal tracer that initialization enabled with
            // setEnableInternalTracer(true).
            PeerConnectionFactory.stopInternalTracingCapture();
            PeerConnectionFactory.shutdownInternalTracer();
            peerConnectionClient = null;
        }
    }

    /**
     * Sits between the remote video tracks and the current renderer. It forwards each frame and
     * queues a size report when the frame's dimensions differ from the last ones reported. Both
     * methods are synchronized, so setTarget waits for a frame in progress.
     */
    final class VideoSinkProxy implements VideoSink {
        @Nullable
        VideoSink target;

        synchronized public void setTarget(VideoSink target) {
            this.target = target;
        }

        @Override
        synchronized public void onFrame(@NonNull final VideoFrame frame) {
            // Rotated dimensions are used, so a 1280x720 frame rotated by 90 degrees reports
            // 720x1280.
            final int width = frame.getRotatedWidth();
            final int height = frame.getRotatedHeight();
            try {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (eventListener == null) {
                            TLog.w(TAG, "mObserver is null, not notifyRectChange");
                            return;
                        }
                        // The first frame reports an old size of 0x0; for example, the first
                        // 1280x720 frame calls onVideoSizeChanged(0, 0, 1280, 720). The size
                        // fields change only on the executor.
                        if (frameWidth == 0 || frameHeight == 0 || frameWidth != width || frameHeight != height) {
                            eventListener.onVideoSizeChanged(frameWidth, frameHeight, width, height);
                            frameWidth = width;
                            frameHeight = height;
                        }
                    }
                });
            } catch (RejectedExecutionException e) {
                // stopWebRtc has shut the executor down; frames that arrive until teardown closes
                // the connection get no size report.
            }
            // Exceptions from the renderer are logged, so later frames are still delivered.
            try {
                if (target != null) {
                    target.onFrame(frame);
                }
            } catch (Exception e) {
                TLog.w(TAG, "target onFrame failed:" + e.getMessage());
            }
        }
    }
}
