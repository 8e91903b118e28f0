/*
 * Lays out a meeting's video tiles as pages of a BGABanner plus one enlarged view, keeping
 * userLists as the ordered list of tile ids: id i sits on page i / PAGE_COUNT at child i %
 * PAGE_COUNT. Most changes to that list run updatePages, reloadAllView and resetLayoutParams in
 * that order, which resize the page set, rebuild every tile while starting or stopping TRTC
 * streams, and place tiles as a grid or a five-tile PPT column. Lookups by id recompute page and
 * child from userLists, so the list and the page children must stay in step. Other paths play a
 * local MP4, a live-stream share tile "9999", and camera frames with a segmented background sent
 * as custom video.
 */
package cn.symevia.android.meeting.talkmed.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.renderscript.RenderScript;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.symevia.android.meeting.talkmed.MyApp;
import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.activity.MeetingActivity;
import cn.symevia.android.meeting.talkmed.bean.OnlineUserInfo;
import cn.symevia.android.meeting.talkmed.util.CameraUtil;
import cn.symevia.android.meeting.talkmed.util.DensityUtil;
import cn.symevia.android.meeting.talkmed.util.HeaderUtil;
import cn.symevia.android.meeting.talkmed.util.MeetingHelper;
import cn.symevia.android.meeting.talkmed.util.PathUriUtil;
import cn.symevia.android.meeting.talkmed.util.RoomUserInfo;
import cn.symevia.android.meeting.talkmed.util.camera.GraphicOverlay;
import cn.symevia.android.meeting.talkmed.util.camera.LensEnginePreview;
import cn.symevia.android.meeting.talkmed.util.camera.MLSegmentGraphic;
import cn.symevia.android.meeting.talkmed.util.customcapture.TestRenderVideoFrame;
import cn.symevia.android.meeting.talkmed.util.customcapture.TestSendCustomData;
import cn.symevia.android.meeting.talkmed.util.customcapture.VideoFrameReader;
import cn.symevia.android.meeting.talkmed.util.human.gles.util.BitmapUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.LensEngine;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.sprylab.android.widget.TextureVideoView;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcLayoutManager extends RelativeLayout {

    /**
     * Log lines from this layout carry the video view class's simple name as their tag.
     */
    private static final String TAG = TXCloudVideoView.class.getSimpleName();
    private Context mContext;
    private BGABanner bgaBanner;
    private List<View> views = new ArrayList<>();
    private RelativeLayout fl_big_video;
    /**
     * Tiles per page: 9 by default, replaced by the room's max_video_per_page when that is above
     * zero, and forced to 5 in PPT mode.
     */
    private int PAGE_COUNT = 9;
    private boolean mPPTModel = false;
    /**
     * Mode recorded at the end of the previous resetLayoutParams; comparing it with mPPTModel
     * detects a switch between grid and PPT mode.
     */
    private boolean lastModel = false;
    /**
     * Reset for each tile in reloadAllView and set for "_screen" ids, so a web share tile starts
     * its stream even when its owner has no camera name.
     */
    private boolean isWebScreenShare = false;
    /**
     * The web share's tile, with its live player's view, and that player. The tile is put back as
     * it is on every rebuild, and the player stops when the share's tile is removed.
     */
    private FrameLayout screenShareLayout;
    private TXLivePlayer mLivePlayer;
    /**
     * Ordered tile ids; the position of an id decides its page and child index, and doGroupByList
     * and swapViewByIndex reorder it in place.
     */
    private List<String> userLists = new ArrayList<>();
    private ImageView ivScaleBigVideo;
    /**
     * Starts out holding null, so callbacks that call get() need setListener to have run first.
     */
    private WeakReference<ALIRootVIewListener> mListener = new WeakReference<>(null);
    private Handler handler = new Handler();
    /**
     * When true, the next reloadAllView scrolls to a share tile ("#" or "_screen") and enlarges
     * it, then clears the flag.
     */
    private boolean isNeedChangeBigVideo = false;
    private TRTCCloud mTRTCCloud;
    /**
     * Counts taps on a tile inside the 200 ms window of setVideoClick; forceZoom presets it to 1
     * so its synthetic click counts as a double tap.
     */
    public int clickNum;
    /**
     * Child index on the current page of the tile last tapped; removeBigVideo puts the enlarged
     * tile back at this index.
     */
    private int pos;
    /**
     * Page of the last share id seen by getViewByUserId; scrollShareScreenPage jumps to it.
     */
    private int shareScreenPageIndex;
    /**
     * Page to return to when the enlarged tile is put back.
     */
    private int currentPager;
    /**
     * Page count from the last updatePages that changed the pages; 0 before the first call.
     */
    private int lastPageCount;
    ImageView iv_video_bitmap;
    // 本地视频(MP4)
    private TextureVideoView textureView;
    TRTCCloudDef.TRTCVideoFrame videoFrame;
    private TestSendCustomData mCustomCapture;
    private TestRenderVideoFrame mCustomRender;
    LensEngine mLensEngine;
    private LensEnginePreview mPreview;
    private GraphicOverlay mOverlay;
    private Bitmap backgroundSegmentation;
    private boolean hasSegmentVideo;
    private RenderScript renderScript;
    private MLImageSegmentationAnalyzer analyzer;
    HandlerThread mHandlerThread;
    /**
     * Written by the analyzer's transactor and read on mHandlerThread by mLoadingHandler.
     */
    SparseArray<MLImageSegmentation> imageSegmentationResult;
    private byte[] sendBytes;
    private int userRenderMode;
    /**
     * True while a local MP4 replaces the camera; reloadAllView and stopOtherPageVideo then handle
     * the local tile through textureView and VideoFrameReader.isStop.
     */
    private boolean isHaveLocalVideo;
    ImageView playImageView;
    private boolean isFront = true;
    private int lensType = LensEngine.FRONT_LENS;


    /**
     * cameraView is the inflated segmentation preview inside the local tile; srcView is the tile
     * moved into fl_big_video.
     */
    View cameraView, srcView;
    int pageCount;
    /**
     * TXRotation is the TRTC rotation step shared by all TRTC tiles; rotation holds degrees for
     * the live player only.
     */
    int TXRotation;
    int rotation;
    /**
     * Handler on mHandlerThread that turns each segmentation result into a sent video frame.
     */
    Handler mLoadingHandler;

    /**
     * Both constructors end in initView, so the pages exist once construction returns.
     */
    public RtcLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RtcLayoutManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setListener(ALIRootVIewListener listener) {
        this.mListener = new WeakReference<>(listener);
    }

    /**
     * Inflates the room layout into this view, finds the banner, enlarged area and scale button,
     * and builds the first page.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.room_show_view, this);
        bgaBanner = findViewById(R.id.video_guide_content);
        fl_big_video = findViewById(R.id.fl_big_video);
        ivScaleBigVideo = findViewById(R.id.iv_scale_big_video);
        // Every stream start and stop in this class goes through this one shared TRTCCloud
        // instance.
        mTRTCCloud = TRTCCloud.sharedInstance(MyApp.getContext());
        if (RoomUserInfo.getInstance().getMax_video_per_page() > 0) {
            PAGE_COUNT = RoomUserInfo.getInstance().getMax_video_per_page();
        }
        // userLists is empty here, so updatePages creates exactly one page.
        updatePages(bgaBanner);
    }

    /**
     * The page count is users divided by PAGE_COUNT, rounded up, with a minimum of one. With
     * PAGE_COUNT 9: 9 users give 1 page, 10 give 2 and 19 give 3. Page FrameLayouts are added or
     * removed at the end until there are that many, and lastPageCount stores the new count.
     */
    private void updatePages(BGABanner bgaBanner) {
        if (userLists.size() > PAGE_COUNT) {
            if (userLists.size() % PAGE_COUNT == 0) {
                pageCount = userLists.size() / PAGE_COUNT;
            } else {
                pageCount = userLists.size() / PAGE_COUNT + 1;
            }
            Log.i("addLayoutManager", pageCount + "___" + lastPageCount);
        } else {
            pageCount = 1;
        }
        if (pageCount == lastPageCount) {
            return;
        }
        // On the first call from initView, lastPageCount is 0, so page 0 is created here.
        while (pageCount > views.size()) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            // Page tags are 1-based: the first page gets 1.
            frameLayout.setTag(views.size() + 1);
            views.add(frameLayout);
        }
        while (pageCount < views.size()) {
            views.remove(views.size() - 1);
        }

        bgaBanner.setData(views);
        // Keeps up to three pages on each side of the visible one attached, so their tiles survive
        // paging.
        bgaBanner.getViewPager().setOffscreenPageLimit(3);
        // The listener is set again on every page-count change, replacing the earlier one.
        bgaBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Recorded so removeBigVideo can return to this page.
                currentPager = position;
                getPage(position).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.get().onMainVideoLayoutClick();
                    }
                });
                // Streams are switched to the new page before clicks are rebound and the grid is
                // recomputed for its tile count.
                stopOtherPageVideo(position);
                addVideoClick();
                refreshLayoutMode();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        lastPageCount = pageCount;
    }


    /**
     * Walks every page; tiles off currentPos have their remote streams stopped, tiles on it have
     * them started. Each tile's child 0 is the TXCloudVideoView whose tag holds the user id, as
     * built by addVideoInfoLayout and reloadAllView.
     */
    private void stopOtherPageVideo(int currentPos) {
        for (int i = 0; i < views.size(); i++) {
            if (i != currentPos) {
                int activeVideoCount = getPage(i).getChildCount();
                for (int j = 0; j < activeVideoCount; j++) {
                    FrameLayout fl = (FrameLayout) getPage(i).getChildAt(j);
                    TXCloudVideoView txCloudVideoView = (TXCloudVideoView) fl.getChildAt(0);
                    String userId = txCloudVideoView.getTag().toString();
                    // While local screen sharing is enabled, each tile on every page shows only
                    // its placeholder and no stream is touched.
                    if (RoomUserInfo.getInstance().isEnableScreen()) {
                        showNoVideoLayout(userId, true);
                    } else {
                        Log.i("txCloudVideoView", "other page txCloudVideoView userid:" + userId);
                        if (userId.equals(MeetingHelper.getUserId())) {
                            // The local MP4 is paused through the shared static flag that playback
                            // reads.
                            if (isHaveLocalVideo) {
                                VideoFrameReader.isStop = true;
                            } else if (!isHasSegmentVideo()) {
                                // Off the current page the local camera preview is still started
                                // into its tile when the camera is allowed.
                                if (!RoomUserInfo.getInstance().isDisablCamera()) {
                                    mTRTCCloud.startLocalPreview(RoomUserInfo.getInstance().isFrontCamera(), txCloudVideoView);
                                    showNoVideoLayout(userId, false);
                                } else {
                                    mTRTCCloud.stopLocalPreview();
                                    showNoVideoLayout(userId, true);
                                }
                            }
                        } else {
                            if (userId.contains("#")) {
                                Log.i("txCloudVideoView", "屏幕共享停止了");
                                // Ids containing "#" are sub-stream tiles. Dropping the last two
                                // characters gives the owner's user id, whose sub stream is
                                // stopped.
                                mTRTCCloud.stopRemoteView(userId.substring(0, userId.length() - 2), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
                            } else {
                                // A plain id stops its main stream.
                                mTRTCCloud.stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                            }
                        }
                    }

                }
            } else {
                int activeVideoCount = getPage(i).getChildCount();
                for (int j = 0; j < activeVideoCount; j++) {
                    FrameLayout fl = (FrameLayout) getPage(i).getChildAt(j);
                    TXCloudVideoView txCloudVideoView = (TXCloudVideoView) fl.getChildAt(0);
                    String userId = txCloudVideoView.getTag().toString();
                    if (RoomUserInfo.getInstance().isEnableScreen()) {
                        showNoVideoLayout(userId, true);
                    } else {
                        Log.i("txCloudVideoView", i + "current page txCloudVideoView userid:" + userId + "list userid:" + userLists.get(i));
                        if (userId.equals(MeetingHelper.getUserId())) {
                            // Back on the current page the local MP4 resumes.
                            if (isHaveLocalVideo) {
                                VideoFrameReader.isStop = false;
                            } else if (isHasSegmentVideo()) {

                                if (getmPreview() != null) {
                                    // The preview is stopped and the lens engine restarted on a
                                    // new thread rather than the UI thread.
                                    new Thread() {
                                        public void run() {
                                            getmPreview().stop();
                                            startLensEngine();
                                        }
                                    }.start();
                                }
                            } else if (!RoomUserInfo.getInstance().isDisablCamera()) {
                                mTRTCCloud.startLocalPreview(RoomUserInfo.getInstance().isFrontCamera(), txCloudVideoView);
                                showNoVideoLayout(userId, false);
                            } else {
                                mTRTCCloud.stopLocalPreview();
                                showNoVideoLayout(userId, true);
                            }

                        } else {
                            if (userId.contains("#")) {
                                Log.i("txCloudVideoView", "屏幕共享开启了");
                                mTRTCCloud.startRemoteView(userId.substring(0, userId.length() - 2), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, txCloudVideoView);
                            } else {
                                // A remote user with a camera name gets its main stream, one
                                // without gets the placeholder; the mic icon follows whether a mic
                                // name is set.
                                OnlineUserInfo user = getUserInfoById(txCloudVideoView.getTag().toString());
                                if (user != null) {
                                    Log.i("", "txCloudVideoView userid" + userId + "cam:" + user.getCam_name());
                                    if (!TextUtils.isEmpty(user.getCam_name())) {
                                        mTRTCCloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, txCloudVideoView);
                                        showNoVideoLayout(userId, false);
                                        Log.i("removeAllVideoView", "startRemoteView#useid:" + userId + "video uid:" + txCloudVideoView.getUserId());

                                    } else {
                                        mTRTCCloud.stopRemoteView(userId);
                                        showNoVideoLayout(userId, true);
                                    }
                                    if (!TextUtils.isEmpty(user.getMic_name())) {
                                        showNoAudioLayout(userId, true);
                                    } else {
                                        showNoAudioLayout(userId, false);
                                    }
                                } else {
                                    // An id missing from the online list still has its main stream
                                    // started.
                                    mTRTCCloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, txCloudVideoView);
                                }

                            }
                        }
                    }

                }
            }

        }


    }

    /**
     * The last page; addScreenShareView places the new share tile here before the swap moves it.
     */
    private FrameLayout getLastPage() {
        return (FrameLayout) views.get(views.size() - 1);
    }

    /**
     * Clamps to the last page: with two pages, getPage(5) returns page 1, so callers never get an
     * index error from views while it is non-empty.
     */
    private FrameLayout getPage(int position) {
        if (views.size() > position) {
            return ((FrameLayout) views.get(position));
        } else {
            return ((FrameLayout) views.get(views.size() - 1));
        }


    }

    /**
     * Ignores ids already listed. Share ids set isNeedChangeBigVideo and regroup the list so
     * camera-on users come first; the getVideoByUserId call also refreshes shareScreenPageIndex.
     */
    public void addVideoView(String uid) {
        Log.i("addVideoView", "addVideoView uid:" + uid);
        if (!userLists.contains(uid)) {
            userLists.add(uid);

            isNeedChangeBigVideo = false;
            if (uid.contains("_screen") || uid.contains("#")) {
                isNeedChangeBigVideo = true;
                doGroupByList();
                getVideoByUserId(uid);
            }

            // An enlarged tile is put back first; removeBigVideo clears the flag and rebuilds,
            // then the pages and tiles are rebuilt again for the new id.
            if (fl_big_video.getVisibility() == VISIBLE) {
                isNeedChangeBigVideo = true;
                removeBigVideo(pos);
            }
            updatePages(bgaBanner);
            reloadAllView();
            resetLayoutParams(mPPTModel);
        }
    }

    /**
     * Keeps the given image view and returns the local tile's video view, or null when the id has
     * no tile; a repeated id returns the existing view without a rebuild.
     */
    public TXCloudVideoView addLocalVideoView(String uid, ImageView iv_video_bitmap) {
        this.iv_video_bitmap = iv_video_bitmap;
        if (!userLists.contains(uid)) {
            userLists.add(uid);
            updatePages(bgaBanner);
            reloadAllView();
            resetLayoutParams(mPPTModel);
        }
        return getVideoByUserId(uid);
    }

    /**
     * A tap on the page background goes to the listener. A tile tap is judged 200 ms later: one
     * tap calls the listener, two toggle enlargement unless in PPT mode or isSign is true. The
     * second tap's runnable is dropped by removeCallbacksAndMessages, so a double tap acts once.
     */
    private void setVideoClick(View view, boolean isSign) {
        getPage(bgaBanner.getCurrentItem()).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.get().onMainVideoLayoutClick();
            }
        });

        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tap 1 sets 1 and posts; tap 2 within 200 ms sets 2 and posts again; the
                    // first runnable then sees 2, toggles, clears every pending runnable on
                    // handler and resets the count.
                    clickNum++;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentPager = bgaBanner.getCurrentItem();
                            Log.i("currentPager", "currentPager add" + currentPager);
                            // The tile tag is its child index on its page, set by reloadAllView.
                            pos = (int) view.getTag();
                            if (clickNum == 1) {
                                Log.d("btn listener:", "btn is clicked!");
                                mListener.get().onMainVideoLayoutClick();
                            } else if (clickNum == 2) {
                                if (!mPPTModel && !isSign) {
                                    Log.d("btn listener:", "btn is doubleClicked!");
                                    Log.i("big_view_index", "page:" + bgaBanner.getCurrentItem() + "swap click pos:" + pos);
                                    if (fl_big_video.getVisibility() == GONE) {
                                        // A missing child leaves nothing enlarged; the count is
                                        // reset and the pending second runnable is left to run.
                                        if (addBigVideo(pos)) {
                                            clickNum = 0;
                                            return;
                                        }
                                    } else {
                                        removeBigVideo(pos);
                                    }
                                    // With segmentation on, enlarging the local tile restarts the
                                    // camera pipeline through rotationCamera.
                                    if (isHasSegmentVideo() && fl_big_video.getTag().toString().equals(MeetingHelper.getUserId())) {
                                        if (fl_big_video.getVisibility() == VISIBLE)
                                            rotationCamera();
                                    }
                                }

                            }
                            // Clears all pending work on the shared handler, including forceZoom
                            // and PPT layout runnables still waiting.
                            handler.removeCallbacksAndMessages(null);
                            clickNum = 0;
                        }
                    }, 200);
                }
            });
        }
    }


    /**
     * Moves child pos of the current page into fl_big_video at full width and visible height;
     * returns true only when there is no such child. The tag gets the user id at index pos + page
     * * PAGE_COUNT, e.g. page 1, pos 2, PAGE_COUNT 9 gives userLists index 11.
     */
    public boolean addBigVideo(int pos) {
        Log.i("tagbig", "addBigVideo pos:" + pos);
        srcView = getPage(bgaBanner.getCurrentItem()).getChildAt(pos);
        if (srcView == null) {
            return true;
        }
        fl_big_video.setVisibility(VISIBLE);
        int visibleHeight = DensityUtil.getVisibleHeightInPx(mContext);
        int widthPx = DensityUtil.getWidthInPx(mContext);
        srcView.setLayoutParams(new FrameLayout.LayoutParams(widthPx, visibleHeight));
        FrameLayout parent = (FrameLayout) srcView.getParent();
        parent.removeView(srcView);
        fl_big_video.setTag(userLists.get(pos + bgaBanner.getCurrentItem() * PAGE_COUNT));
        fl_big_video.addView(srcView);
        ivScaleBigVideo.bringToFront();
        // Via forceZoom the scale button triggers the double-tap path, which puts the tile back
        // since fl_big_video is visible.
        ivScaleBigVideo.setOnClickListener(view -> forceZoom(srcView));
        return false;
    }

    /**
     * Does nothing unless the enlarged view is showing. A pos of -1 discards the tile, as when its
     * user left; any other pos reinserts it at that child index on the restored page and rebuilds.
     */
    public void removeBigVideo(int pos) {
        Log.i("tagbig", "removeBigVideo pos:" + pos);
        if (fl_big_video.getVisibility() == VISIBLE) {
            fl_big_video.removeView(srcView);
            fl_big_video.setVisibility(GONE);
            Log.i("currentPager", "currentPager remove" + currentPager);
            // Returns to the page that was shown when the tile was tapped.
            bgaBanner.setCurrentItem(currentPager);
            isNeedChangeBigVideo = false;
            if (pos != -1) {
                getPage(bgaBanner.getCurrentItem()).addView(srcView, pos);
                reloadAllView();
                refreshLayoutMode();
            }
        }
    }

    /**
     * 交换父布局中的两个子View的位置
     *
     * @param src 被交换的View下标
     * @param dst 和src交换的View下标
     */
    public void swapViewByIndex(int src, int dst) {
        // Only userLists is swapped; the rebuild moves the tiles. In PPT mode the caller sets the
        // layout itself.
        TXLog.i(TAG, "swapViewByIndex src:" + src + ",dst:" + dst);
        String srcUserId = userLists.get(src);
        String dstUserId = userLists.get(dst);
        userLists.set(src, dstUserId);
        userLists.set(dst, srcUserId);
        reloadAllView();
        if (!mPPTModel) {
            resetLayoutParams(mPPTModel);
        }
    }

    /**
     * The video view is added before the info overlay, so it is child 0, where getVideoByUserId
     * and stopOtherPageVideo look for it; the name is taken from the online user whose uasid
     * matches userId.
     */
    private void addVideoInfoLayout(String userId, FrameLayout frameLayout, View view) {
        View videoInfoView = LayoutInflater.from(mContext).inflate(R.layout.layout_video_info, null);
        videoInfoView.bringToFront();
        frameLayout.addView(view);
        frameLayout.addView(videoInfoView);

        Log.i("testxym", "111111----" + userId);
        resetVideoInfoLayoutParams(frameLayout);
        for (int i = 0; i < RoomUserInfo.getInstance().onLineUserList.size(); i++) {
            OnlineUserInfo onlineUserInfo = RoomUserInfo.getInstance().onLineUserList.get(i);
            if (onlineUserInfo == null) continue;
            String nickname = onlineUserInfo.getNickname();
            String oid = "" + onlineUserInfo.getUasid();
            if (TextUtils.equals(userId,oid)){
                updateNameLayout(frameLayout, nickname);
            }
        }
    }

    /**
     * Stops the live player when the web share tile "9999" goes.
     */
    public void removeVideoView(String uid) {

        Log.i("removeVideoView", "removeVideoView uid:" + uid);

        userLists.remove(uid);
        if (uid.equals("9999") && mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
        }
        isNeedChangeBigVideo = false;
        updatePages(bgaBanner);
        // With no enlarged tag the pages are rebuilt as usual.
        if (fl_big_video.getTag() == null || TextUtils.isEmpty(fl_big_video.getTag().toString())) {
        } else {
            // If the leaving user is the enlarged one, that tile is discarded; if another tile is
            // enlarged, the method returns before rebuilding so the enlarged view stays.
            if (uid.equals(fl_big_video.getTag().toString())) {
                removeBigVideo(-1);
            } else {
                if (fl_big_video.getVisibility() == VISIBLE) {
                    return;
                }
            }
        }
        reloadAllView();
        resetLayoutParams(mPPTModel);
    }

    /**
     * Stops every remote view, empties all pages and re-creates one tile per id in userLists,
     * starting the local preview, custom capture or remote stream each one needs, then rebinds
     * taps on the current page.
     */
    public void reloadAllView() {
        mTRTCCloud.stopAllRemoteView();
        for (int i = 0; i < views.size(); i++) {
            getPage(i).removeAllViews();
        }

        for (int i = 0; i < userLists.size(); i++) {
            // Reset per tile; only a "_screen" id sets it again below.
            isWebScreenShare = false;
            // The web share's tile keeps its player's view; while it is enlarged, a plain tile
            // holds its slot.
            FrameLayout frameLayout = userLists.get(i).equals("9999") && screenShareLayout != null
                    && screenShareLayout.getParent() == null ? screenShareLayout : new FrameLayout(mContext);
            // Border drawable for every tile, reused or new.
            frameLayout.setBackground(mContext.getDrawable(R.drawable.video_boder_shape));
            TXCloudVideoView txCloudVideoView = new TXCloudVideoView(mContext);
            txCloudVideoView.setTag(userLists.get(i));
            // Page-local index: with PAGE_COUNT 9, i 3 gives 3, i 9 gives 0 and i 11 gives 2.
            frameLayout.setTag(i + 1 > PAGE_COUNT ? i % PAGE_COUNT : i);
            FrameLayout page = getPage(i >= PAGE_COUNT ? i / PAGE_COUNT : 0);
            // The tile is on its page before its overlay and streams are set up, since
            // showNoVideoLayout and showNoAudioLayout find it through getViewByUserId.
            page.addView(frameLayout);
            // The reused share tile keeps its player view and overlay, so nothing else is set up
            // for it.
            if (frameLayout == screenShareLayout) continue;
            addVideoInfoLayout(userLists.get(i), frameLayout, txCloudVideoView);
            if (userLists.get(i).equals(MeetingHelper.getUserId())) {
                // While local screen sharing is on, the local tile shows its placeholder and
                // neither camera nor MP4 is touched.
                if (RoomUserInfo.getInstance().isEnableScreen()) {
                    showNoVideoLayout(userLists.get(i), true);
                } else {
                    if (isHaveLocalVideo) {
                        ((TXCloudVideoView) textureView.getParent()).removeVideoView();
                        if (textureView != null) {
                            // The MP4's TextureVideoView is taken from its old video view and
                            // moved into the new tile.
                            txCloudVideoView.addVideoView(textureView);
                            addPlayBt(txCloudVideoView);
                        }
                    } else {
                        if (!RoomUserInfo.getInstance().isDisablCamera()) {
                            // With segmentation the TRTC preview gives way to custom capture and
                            // the segment preview is rebuilt inside this tile; without it the old
                            // segment view is torn down and the plain preview starts.
                            if (hasSegmentVideo) {
                                mTRTCCloud.stopLocalPreview();
                                mTRTCCloud.enableCustomVideoCapture(true);
                                removeSegmentView();
                                addSegmentView(frameLayout);
                                showNoVideoLayout(userLists.get(i), false);

                            } else {
                                mTRTCCloud.stopLocalPreview();
                                removeSegmentView();
                                mTRTCCloud.enableCustomVideoCapture(false);
                                mTRTCCloud.startLocalPreview(RoomUserInfo.getInstance().isFrontCamera(), txCloudVideoView);
                                showNoVideoLayout(userLists.get(i), false);

                            }
                        } else {
                            mTRTCCloud.stopLocalPreview();
                            removeSegmentView();
                            showNoVideoLayout(userLists.get(i), true);

                        }
                    }
                    // Mic on unmutes and starts local audio, using the speech quality when is_asr
                    // is 1.
                    if (!RoomUserInfo.getInstance().getDisableMic()) {
                        mTRTCCloud.muteLocalAudio(false);
                        if (RoomUserInfo.getInstance().getIs_asr() == 1) {
                            mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);
                        } else {
                            mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
                        }
                        showNoAudioLayout(userLists.get(i), true);
                    } else {
                        mTRTCCloud.muteLocalAudio(true);
                        showNoAudioLayout(userLists.get(i), false);
                    }
                    // Type 1 marks the local stream for the tile's zoom and rotate actions.
                    showActionDialog(frameLayout, userLists.get(i), 1, null);

                }
            } else {
                // A "#" id is a sub stream: removing its last two characters gives the owner id,
                // whose sub stream is played here with the owner's nickname and a screen-sharing
                // label.
                if (userLists.get(i).contains("#")) {
                    showActionDialog(frameLayout, userLists.get(i).substring(0, userLists.get(i).length() - 2), 3, null);
                    OnlineUserInfo user = getUserInfoById(userLists.get(i).substring(0, userLists.get(i).length() - 2));
                    mTRTCCloud.startRemoteView(userLists.get(i).substring(0, userLists.get(i).length() - 2), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, txCloudVideoView);
                    if (user != null) {
                        updateNameLayout(frameLayout, user.getNickname() + "  " + getResources().getString(R.string.screen_sharing));
                    }
                    if (isNeedChangeBigVideo) {
                        scrollShareScreenPage();
                        forceZoom(frameLayout);
                        isNeedChangeBigVideo = false;
                    }
                    // Share tiles hide the network quality icon.
                    ImageView icon = frameLayout.findViewById(R.id.iv_net_quality);
                    icon.setVisibility(GONE);
                    Log.i("removeAllVideoView", "startRemoteSubStreamView#useid:" + userLists.get(i).substring(0, userLists.get(i).length() - 2) + "video uid:" + txCloudVideoView.getUserId());
                } else {
                    showActionDialog(frameLayout, userLists.get(i), 2, null);
                    OnlineUserInfo user = getUserInfoById(userLists.get(i));
                    // For a "_screen" id the owner is the part before "_screen"; isWebScreenShare
                    // makes it start the stream below even without a camera name.
                    if (userLists.get(i).contains("_screen")) {
                        user = getUserInfoById(userLists.get(i).substring(0, userLists.get(i).indexOf("_screen")));
                        if (user != null) {
                            updateNameLayout(frameLayout, user.getNickname() + "  " + getResources().getString(R.string.screen_sharing));
                        }
                        ImageView icon = frameLayout.findViewById(R.id.iv_net_quality);
                        icon.setVisibility(GONE);
                        isWebScreenShare = true;
                        if (isNeedChangeBigVideo) {
                            scrollShareScreenPage();
                            forceZoom(frameLayout);
                            isNeedChangeBigVideo = false;
                        }
                    }
                    // Ids not in the online list show both placeholders and the raw id as their
                    // name.
                    if (user == null) {
                        showNoAudioLayout(userLists.get(i), false);
                        showNoVideoLayout(userLists.get(i), true);
                        updateNameLayout(frameLayout, userLists.get(i));
                    } else {
                        if (TextUtils.isEmpty(user.getCam_name()) && !isWebScreenShare) {
                            mTRTCCloud.stopRemoteView(userLists.get(i), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                            showNoVideoLayout(userLists.get(i), true);
                        } else {
                            mTRTCCloud.startRemoteView(userLists.get(i), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, txCloudVideoView);
                            // Each remote main stream starts in FIT mode through the shared
                            // renderParams, which also carries the last rotation set.
                            renderParams.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
                            mTRTCCloud.setRemoteRenderParams(userLists.get(i), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG,  renderParams);
                            showNoVideoLayout(userLists.get(i), false);
                            Log.i("removeAllVideoView", "startRemoteView#useid:" + userLists.get(i) + "video uid:" + txCloudVideoView.getUserId());
                        }
                        if (!TextUtils.isEmpty(user.getMic_name())) {
                            showNoAudioLayout(userLists.get(i), true);
                        } else {
                            showNoAudioLayout(userLists.get(i), false);
                        }

                    }
                }
            }
        }
        // Binds tap handling for the tiles of the page being shown.
        addVideoClick();
    }

    /**
     * Each step checks for null, so it can run before any segmentation was set up. From API 23 all
     * RenderScript contexts are released, otherwise only the one made here is finished.
     */
    public void removeSegmentView() {
        if (cameraView != null) {
            FrameLayout parent = (FrameLayout) cameraView.getParent();
            if (parent != null) {
                parent.removeView(cameraView);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RenderScript.releaseAllContexts();
        } else if (renderScript != null) {
            renderScript.finish();
        }
        if (mLensEngine != null) {
            mLensEngine.release();
        }
        if (analyzer != null) {
            try {
                analyzer.stop();
            } catch (IOException e) {
                Log.e(TAG, "Stop failed: " + e.getMessage());
            }
        }
        if (mHandlerThread != null) {
            // Quitting the worker thread stops further segmentation frames from being sent.
            mHandlerThread.quit();
        }
        if (mLoadingHandler != null) {
            mLoadingHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * After 100 ms sets one tap and clicks once more, so the tile's listener sees a double tap 200
     * ms later and toggles enlargement.
     */
    public void forceZoom(View view) {
        handler.postDelayed(() -> {
            clickNum = 1;
            view.performClick();
        }, 100);
    }

    public void scrollLastPage() {
        if (bgaBanner != null) {
            bgaBanner.setCurrentItem(bgaBanner.getItemCount() - 1);
        }
    }

    /**
     * Rebinds tap handling on the current page. With more than one tile it also sets
     * isNeedChangeBigVideo, so the next rebuild enlarges a share tile; with one tile it clears it.
     * An empty page passes a null tile and only binds the page background.
     */
    private void addVideoClick() {
        FrameLayout frameLayout = getPage(bgaBanner.getCurrentItem());
        int count = frameLayout.getChildCount();
        if (count < 0) return;
        if (count > 1) {
            isNeedChangeBigVideo = true;
            for (int i = 0; i < count; i++) {
                FrameLayout fl = (FrameLayout) frameLayout.getChildAt(i);
                setVideoClick(fl, false);
            }
        } else {
            FrameLayout fl = (FrameLayout) frameLayout.getChildAt(0);
            isNeedChangeBigVideo = false;
            setVideoClick(fl, false);
        }
    }

    /**
     * Linear search of the online list, comparing the id with the string of each uasid; null when
     * none matches.
     */
    public OnlineUserInfo getUserInfoById(String userid) {

        for (int i = 0; i < RoomUserInfo.getInstance().onLineUserList.size(); i++) {
            String uasid = "" + RoomUserInfo.getInstance().onLineUserList.get(i).getUasid();
            if (userid.equals(uasid)) {
                return RoomUserInfo.getInstance().onLineUserList.get(i);
            }
        }
        return null;

    }

    /**
     * Derives page and child index from the id's position, e.g. index 12 with PAGE_COUNT 9 is page
     * 1, child 3. Returns srcView when that id is enlarged, and null when the id is not listed.
     */
    public View getViewByUserId(String userId) {
        View resultView;
        int pos = 0;
        int pager = 0;
        for (int i = 0; i < userLists.size(); i++) {
            if (i >= PAGE_COUNT) {
                pager = i / PAGE_COUNT;
                pos = i % PAGE_COUNT;
            } else {
                pager = 0;
                pos = i;
            }
            // Share ids met before or at the match record their page; the loop returns at the
            // match, so later ones are not seen.
            if (userLists.get(i).contains("#")) {
                shareScreenPageIndex = i / PAGE_COUNT;
            }
            if (userLists.get(i).contains("_screen")) {
                shareScreenPageIndex = i / PAGE_COUNT;
            }
            if (userId.equals(userLists.get(i))) {
                Log.i("mmxx", pager + "index:" + pos + "___" + "userid:" + userId + "__userLists" + userLists.get(i));
                resultView = getPage(pager).getChildAt(pos);
                if (fl_big_video.getVisibility() == VISIBLE) {
                    if (fl_big_video.getTag().toString().equals(userId)) {
                        Log.i("big_uid", userId + "big_uid:" + fl_big_video.getTag().toString());
                        return srcView;
                    }
                }
                // When no child exists at the index, as when an earlier tile on the page is
                // enlarged, the previous child is returned.
                if (resultView == null) {
                    resultView = getPage(pager).getChildAt(pos - 1);
                }
                return resultView;
            }
        }
        return null;
    }

    /**
     * Child 0 of the tile is its video view; null when the id has no tile.
     */
    public TXCloudVideoView getVideoByUserId(String userId) {
        FrameLayout frameLayout = (FrameLayout) getViewByUserId(userId);
        if (frameLayout == null) {
            return null;
        }
        return (TXCloudVideoView) frameLayout.getChildAt(0);
    }

    public void scrollShareScreenPage() {
        bgaBanner.setCurrentItem(shareScreenPageIndex);
    }

    /**
     * Sizes the tile's overlay items for the current mode and tile count. Sizes given in dp are
     * turned into pixels; the small subtractions and fixed margins are raw pixels.
     */
    public void resetVideoInfoLayoutParams(View frameLayout) {
        ImageView iconInCenter = frameLayout.findViewById(R.id.icon_in_center);
        TextView tvInCenter = frameLayout.findViewById(R.id.tv_in_center);
        ImageView ivBottomRight = frameLayout.findViewById(R.id.icon_in_bottom_right);
        TextView name = frameLayout.findViewById(R.id.tv_name);
        ImageView ivZoom = frameLayout.findViewById(R.id.icon_video_fit);
        ImageView iv_video_more_action = frameLayout.findViewById(R.id.iv_video_more_action);
        ImageView iv_net_quality = frameLayout.findViewById(R.id.iv_net_quality);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        int wh = DensityUtil.dip2px(mContext, 70);
        int bottomHeight = DensityUtil.dip2px(mContext, 40);

        // The more-action button copies the meeting fragment's visibility, so it stays hidden
        // while that panel is hidden.
        if (mContext instanceof MeetingActivity) {
            View fragmentView = ((MeetingActivity) mContext).getMeetingFragment().getView();
            if (fragmentView != null) {
                iv_video_more_action.setVisibility(fragmentView.getVisibility());
            }
        }
        Log.e(TAG, "resetVideoInfoLayoutParams 均分模式 topMargin:" + layoutParams.topMargin);
        if (mPPTModel) {
            FrameLayout.LayoutParams centerIconParams = (FrameLayout.LayoutParams) iconInCenter.getLayoutParams();
            // PPT tiles use a 35 dp center icon, half of the 70 dp used in grid mode.
            centerIconParams.height = centerIconParams.width = wh / 2;
            iconInCenter.setLayoutParams(centerIconParams);
            tvInCenter.setLayoutParams(centerIconParams);

            FrameLayout.LayoutParams ivBottomRightParams = (FrameLayout.LayoutParams) ivBottomRight.getLayoutParams();
            ivBottomRightParams.height = ivBottomRightParams.width =
                bottomHeight / 2 - 12;
            ivBottomRight.setLayoutParams(ivBottomRightParams);

            FrameLayout.LayoutParams nameParams = (FrameLayout.LayoutParams) name.getLayoutParams();
            nameParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            nameParams.height = bottomHeight / 2;
            name.setLayoutParams(nameParams);
            name.setGravity(Gravity.CENTER | Gravity.LEFT);
            name.setPadding(0, 0, 0, 0);
            name.setTextSize(10);

            setNetQualityLayoutParams(iv_net_quality, 0, 10, 15, 15);
            setFitScaleLayoutParams(ivZoom, 120, 0, 0);
            setFitScaleLayoutParams(iv_video_more_action, 20, 0, 0);
        } else {
            FrameLayout.LayoutParams centerIconParams = (FrameLayout.LayoutParams) iconInCenter.getLayoutParams();
            centerIconParams.width = wh;
            centerIconParams.height = wh;

            iconInCenter.setLayoutParams(centerIconParams);
            tvInCenter.setLayoutParams(centerIconParams);

            FrameLayout.LayoutParams ivBottomRightParams = (FrameLayout.LayoutParams) ivBottomRight.getLayoutParams();
            ivBottomRightParams.height = ivBottomRightParams.width =
                bottomHeight / 2 - 5;
            ivBottomRight.setLayoutParams(ivBottomRightParams);

            FrameLayout.LayoutParams nameParams = (FrameLayout.LayoutParams) name.getLayoutParams();
            nameParams.height = bottomHeight / 2;
            name.setLayoutParams(nameParams);
            name.setGravity(Gravity.CENTER | Gravity.LEFT);
            name.setPadding(0, 0, 0, 0);
            name.setTextSize(12);

            // With more than four tiles getOffset is 5, so the net icon shrinks to 20 dp,
            // more-action to 25 dp and zoom to 27 dp, with zoom's right margin 95 px instead of
            // 120 px when the net icon shows.
            setNetQualityLayoutParams(iv_net_quality, 0, 10, 25 - getOffset(), 25 - getOffset());
            setFitScaleLayoutParams(iv_video_more_action, 20, 30 - getOffset(), 30 - getOffset());
            if (iv_net_quality.getVisibility() == VISIBLE) {
                setFitScaleLayoutParams(ivZoom, 120 - 5 * getOffset(), 32 - getOffset(), 32 - getOffset());
            } else {
                setFitScaleLayoutParams(ivZoom, 20 + 5 * getOffset(), 32 - getOffset(), 32 - getOffset());
            }

        }
    }

    /**
     * 5 when the current page holds more than four tiles, else 0.
     */
    private int getOffset() {
        return getPageVideoAmount() > 4 ? 5 : 0;
    }


    /**
     * Width and height are converted from dp; the margins are raw pixels, 20 on every side except
     * the given right one.
     */
    private void setFitScaleLayoutParams(ImageView icon, int marginRight, int widthDp, int heightDp) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
        int w  = DensityUtil.dip2px(mContext, widthDp);
        int h = DensityUtil.dip2px(mContext, heightDp);
        params.width = w;
        params.height = h;
        params.setMargins(20, 20, marginRight, 20);
        icon.setLayoutParams(params);
    }

    /**
     * The net quality icon has no bottom margin and a caller-chosen top margin.
     */
    private void setNetQualityLayoutParams(ImageView icon, int marginRight, int marginTop, int widthDp, int heightDp) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
        int w  = DensityUtil.dip2px(mContext, widthDp);
        int h = DensityUtil.dip2px(mContext, heightDp);
        params.width = w;
        params.height = h;
        params.setMargins(20, marginTop, marginRight, 0);
        icon.setLayoutParams(params);
    }


    public void refreshLayoutMode() {
        resetLayoutParams(mPPTModel);
    }

    /**
     * Counts tiles on the page being shown; an enlarged tile is not counted.
     */
    public int getPageVideoAmount() {
        return getPage(bgaBanner.getCurrentItem()).getChildCount();
    }

    public int getVideoCount() {
        return userLists.size();
    }

    int numColumn = 5;

    /**
     * In PPT mode tiles are tileHeight = (visible height - 5 * 12) / 5 tall and 16:9 wide; with a
     * 1080 px height that is 204 px, then 204 / 9 = 22 and 22 * 16 = 352 px wide. Grid mode
     * restores the room's per-page count and regroups on a switch.
     */
    public void resetLayoutParams(boolean pptMode) {
        float layoutHeight = DensityUtil.getVisibleHeightInPx(mContext);
        float layoutWidth = DensityUtil.getWidthInPx(mContext);
        if (pptMode) {
            numColumn = 5;
        }
        int tileHeight = (int) ((layoutHeight - numColumn * 12) / numColumn); //把高度均分给N个小形区域 height3    固定列数
        int tileWidth = tileHeight / 9 * 16;  //把随机高度拉伸到16比9，计算出宽度

        mPPTModel = pptMode;
        if (mPPTModel) {
            // PAGE_COUNT changes before updatePages, so the pages are resized for five tiles each.
            PAGE_COUNT = 5;
            updatePages(bgaBanner);
            // Entering PPT mode rebuilds the tiles five to a page; speakerToTop may move nobody.
            if (lastModel != mPPTModel) {
                reloadAllView();
            }
            Log.i("mytemp", "resetLayoutParams pptmodel 幻灯片模式" + PAGE_COUNT);
            handlePPTModelLayoutParams(tileHeight, tileWidth, 12);

        } else {
            // Grid work that reorders and rebuilds runs only on a switch from PPT mode; otherwise
            // only positions are recomputed.
            if (lastModel != mPPTModel) {
                if (RoomUserInfo.getInstance().getMax_video_per_page() > 0) {
                    PAGE_COUNT = RoomUserInfo.getInstance().getMax_video_per_page();
                }
                Log.i("mytemp", "resetLayoutParams  均分模式" + PAGE_COUNT);
                updatePages(bgaBanner);
                doGroupByList();
                reloadAllView();
            }
            handleNotPPTGrideLayoutParams();
        }
        lastModel = mPPTModel;
        // Keeps the enlarged tile at full size after any relayout.
        updateBigVideoWH();
    }

    /**
     * Resizes the enlarged tile to the full width and visible height, which can change with
     * orientation.
     */
    private void updateBigVideoWH() {
        if (fl_big_video.getVisibility() == VISIBLE) {
            if (srcView == null) return;
            int visibleHeight = DensityUtil.getVisibleHeightInPx(mContext);
            int widthPx = DensityUtil.getWidthInPx(mContext);
            srcView.setLayoutParams(new RelativeLayout.LayoutParams(widthPx, visibleHeight));

        }
    }

    /**
     * Any enlarged tile is put back first. After 200 ms the speaker is moved first once, then the
     * tiles of the shown page are stacked at the right, each topMargin = tileHeight * j + 12 * (j
     * + 1): with 204 px tiles they sit at 12, 228 and 444 px.
     */
    private void handlePPTModelLayoutParams(int tileHeight, int tileWidth, int topMargin) {
        if (fl_big_video.getVisibility() == VISIBLE) {
            Log.i("handlePPTModel", "handlePPTModelLayoutParams:" + pos);
            removeBigVideo(pos);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                speakerToTop();
                int activeVideoCount = getPage(bgaBanner.getCurrentItem()).getChildCount();
                for (int j = 0; j < activeVideoCount; j++) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tileWidth, tileHeight);
                    params.width = tileWidth;
                    params.height = tileHeight;
                    params.topMargin = tileHeight * j + topMargin * (j + 1);
                    params.rightMargin = 0;
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.RIGHT;
                    getPage(bgaBanner.getCurrentItem()).getChildAt(j).setLayoutParams(params);
                    resetVideoInfoLayoutParams(getPage(bgaBanner.getCurrentItem()).getChildAt(j));
                }
            }
        }, 200);
    }

    /**
     * Once set, speakerToTop does nothing until this is cleared again from outside.
     */
    public boolean istop = false;

    /**
     * 当此用户说话时，置顶
     */
    private void speakerToTop() {
        // Moves the current speaker's id to index 0 through swapViewByIndex, which rebuilds the
        // tiles; at most one swap per reset of istop.
        if (istop) return;
        for (int i = 0; i < userLists.size(); i++) {
            Log.i("mytemp", userLists.get(i) + "___" + RoomUserInfo.getInstance().getSpeakerId());
            if (userLists.get(i).equals(RoomUserInfo.getInstance().getSpeakerId() + "")) {
                swapViewByIndex(i, 0);
                istop = true;
                break;
            }
        }
    }


    /**
     * Picks rows and columns from the tile count: 1 or 2 give one row, 3 to 6 give two rows of
     * ceil(n / 2), 7 to 9 give 3 by 3, 10 to 12 give 3 by 4, 13 to 16 give 4 by 4, and above 16
     * two rows of ceil(n / 2). An empty page is left alone.
     */
    private void handleNotPPTGrideLayoutParams() {

        int activeVideoCount = getPage(bgaBanner.getCurrentItem()).getChildCount();
        Log.i("terry", "activeViedoAmount:" + activeVideoCount);
        if (activeVideoCount <= 0) return;
        if (activeVideoCount < 3) {
            setVideoPosition(activeVideoCount, 1, activeVideoCount);
        } else if (activeVideoCount == 7 || activeVideoCount == 8 || activeVideoCount == 9) {//3行3列
            setVideoPosition(activeVideoCount, 3, 3);
        } else if (activeVideoCount == 10 || activeVideoCount == 11 || activeVideoCount == 12) {//3行4列
            setVideoPosition(activeVideoCount, 3, 4);
        } else if (activeVideoCount == 13 || activeVideoCount == 14 || activeVideoCount == 15 || activeVideoCount == 16) {//4行4列
            setVideoPosition(activeVideoCount, 4, 4);
        } else {
            if (activeVideoCount % 2 == 0) {
                setVideoPosition(activeVideoCount, 2, activeVideoCount / 2);
            } else {
                setVideoPosition(activeVideoCount, 2, (activeVideoCount + 1) / 2);
            }
        }

    }

    /**
     * @param count       多个View在父布局中的个数
     * @param totalRow    父布局中，总共有多少行
     * @param totalColumn 父布局中，总共有多少列
     */
    private void setVideoPosition(int count, int totalRow, int totalColumn) {
        // Each cell is width / columns wide and height / rows tall; with two or more tiles the
        // height is redone from the width, 9:16 in portrait, and 16:9 in landscape only for 2, 5
        // or 6 tiles.
        float layoutHeight = DensityUtil.getVisibleHeightInPx(mContext);
        float layoutWidth = DensityUtil.getWidthInPx(mContext);

        for (int i = 0; i < count; i++) {
            int width = (int) (layoutWidth / totalColumn);
            int height = (int) (layoutHeight / totalRow);
            if ((count >= 2)) {
                int orientation = mContext.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE && (count != 3 && count != 4) && count < 7) {
                    height = width / 16 * 9;
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    height = width / 9 * 16;
                }
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            //设置 x y坐标，居中
            //x axis marginleft
            if (i + 1 > (totalRow - 1) * totalColumn) {
                // The last row is centred: with 5 tiles in 2 rows by 3 columns on a 1080 px width,
                // cells are 360 px, two sit in the last row, the offset is (1080 - 720) / 2 = 180,
                // so tiles 3 and 4 start at 180 and 540.
                int lastRowCount = count % totalColumn;
                if (lastRowCount != 0) {
                    int lastRowOffset = ((int) layoutWidth - lastRowCount * width) / 2;
                    params.leftMargin = i % totalColumn * width + lastRowOffset;
                } else {
                    params.leftMargin = i % totalColumn * width;
                }
            } else {
                params.leftMargin = i % totalColumn * width;
            }
            //y axis margintop
            int surplusHeight = ((int) layoutHeight - totalRow * height) / 2;//根据剩余高度，平均分成俩份，(遮挡布局居中,totalRow大于1才生效)
            // The block of rows is centred vertically: two 640 px rows in a 2000 px height leave
            // 360 px above, so rows start at 360 and 1000.
            params.topMargin = i / totalColumn * height + surplusHeight;
            params.gravity = Gravity.LEFT;
            FrameLayout frameLayout = getPage(bgaBanner.getCurrentItem());
            // Tiles beyond the page's children are skipped.
            if (frameLayout.getChildAt(i) == null) continue;
            frameLayout.getChildAt(i).setLayoutParams(params);
            resetVideoInfoLayoutParams(frameLayout.getChildAt(i));
        }

    }

    /**
     * Shows the name and reapplies the overlay sizes so the label fits the mode.
     */
    public void updateNameLayout(View frameLayout, String text) {
        Log.i(TAG, "updateNameLayout:" + text);
        TextView name = frameLayout.findViewById(R.id.tv_name);
        if (null != name) {
            name.setVisibility(VISIBLE);
            Log.i(TAG, "updateNameLayout settext:" + text);
            name.setText(text);
            resetVideoInfoLayoutParams(frameLayout);
        }
    }

    /**
     * true shows the clip_mic drawable, whose level updateUserVoiceVolume sets; false shows the
     * closed mic.
     */
    public void showNoAudioLayout(String userid, boolean enable) {
        View view = getViewByUserId(userid);
        if (view != null) {
            FrameLayout frameLayout = (FrameLayout) view;
            ImageView ivBottomRight = frameLayout.findViewById(R.id.icon_in_bottom_right);
            if (enable) {
                ivBottomRight.setImageResource(R.drawable.clip_mic);
            } else {
                ivBottomRight.setImageResource(R.mipmap.close_mic);
            }
        }
    }

    /**
     * 显示 or 隐藏 视频背景
     *
     * @param userId
     * @param enable 无视频画面时，要不要显示占位图，true显示 ；false隐藏
     */
    public void showNoVideoLayout(String userId, boolean enable) {
        Log.i("showNoVideoLayout", "userid:" + userId);
        // Web share ids never get a placeholder.
        if (userId.contains("_screen")) {
            return;
        }
        View view = getViewByUserId(userId);
        if (view != null) {
            FrameLayout frameLayout = (FrameLayout) view;
            ImageView icon = frameLayout.findViewById(R.id.icon_in_center);
            TextView tvInCenter = frameLayout.findViewById(R.id.tv_in_center);
            OnlineUserInfo onlineUser = getUserInfoById(userId);
            if (onlineUser != null) {
                // Without an avatar the first character of the nickname is shown on a background
                // chosen from the id; a user with neither avatar nor nickname is left unchanged.
                // With an avatar it is loaded as a circle.
                if (TextUtils.isEmpty(onlineUser.getAvatar())) {
                    if (!TextUtils.isEmpty(onlineUser.getNickname())) {
                        icon.setVisibility(GONE);
                        tvInCenter.setVisibility(VISIBLE);
                        tvInCenter.setVisibility(enable ? VISIBLE : View.GONE);
                        tvInCenter.setText(onlineUser.getNickname().substring(0, 1));
                        tvInCenter.setBackgroundResource(HeaderUtil.getHeadBg(userId));

                    }
                } else {
                    icon.setVisibility(VISIBLE);
                    tvInCenter.setVisibility(GONE);
                    icon.setVisibility(enable ? VISIBLE : View.GONE);
                    Glide.with(this).load(onlineUser.getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(icon);

                }

            } else {
                // Ids not in the online list show their own first character.
                icon.setVisibility(GONE);
                tvInCenter.setVisibility(VISIBLE);
                tvInCenter.setVisibility(enable ? VISIBLE : View.GONE);
                tvInCenter.setText(userId.substring(0, 1));
                tvInCenter.setBackgroundResource(HeaderUtil.getHeadBg(userId));
            }

            frameLayout.findViewById(R.id.layout_video_info).bringToFront();//防止被覆盖

        }
    }

    /**
     * Reorders camera-on users first; in PPT mode only the order changes and the tiles are not
     * rebuilt.
     */
    public void moveNoVideoByUserId() {
        doGroupByList();
        if (mPPTModel) {
            return;
        }
        isNeedChangeBigVideo = false;
        reloadAllView();
        resetLayoutParams(mPPTModel);
    }

    private List<String> nohaveList = new ArrayList<>();
    private List<String> haveList = new ArrayList<>();

    /**
     * Stable split of userLists: users with a camera name and ids not in the online list keep
     * their order at the front, camera-off users follow. For [a off, b on, c unknown] the result
     * is [b, c, a].
     */
    public void doGroupByList() {
        nohaveList.clear();
        haveList.clear();
        for (int i = 0; i < userLists.size(); i++) {
            OnlineUserInfo onlineUser = getUserInfoById(userLists.get(i));
            if (onlineUser == null) {
                haveList.add(userLists.get(i));
            } else {
                if (TextUtils.isEmpty(onlineUser.getCam_name())) {
                    nohaveList.add(userLists.get(i));
                } else {
                    haveList.add(userLists.get(i));
                }
            }
        }
        userLists.clear();
        userLists.addAll(haveList);
        userLists.addAll(nohaveList);
    }


    /**
     * Maps quality 0 to 5 to their icons and 6 back to the 0 icon; other values and ids without a
     * tile leave the icon unchanged.
     */
    public void updateNetQualityIcon(List<TRTCCloudDef.TRTCQuality> trtcQualityList) {
        for (TRTCCloudDef.TRTCQuality quality : trtcQualityList) {
            View view = getViewByUserId(quality.userId);
            if (view != null) {
                Log.i(TAG, "updateNetQualityIcon: userid:" + quality.userId + "____quality:" + quality.quality);
                FrameLayout frameLayout = (FrameLayout) view;
                ImageView icon = frameLayout.findViewById(R.id.iv_net_quality);
                switch (quality.quality) {
                    case 0:
                        icon.setImageResource(R.mipmap.net_signal_0);
                        break;
                    case 1:
                        icon.setImageResource(R.mipmap.net_signal_1);
                        break;
                    case 2:
                        icon.setImageResource(R.mipmap.net_signal_2);
                        break;
                    case 3:
                        icon.setImageResource(R.mipmap.net_signal_3);
                        break;
                    case 4:
                        icon.setImageResource(R.mipmap.net_signal_4);
                        break;
                    case 5:
                        icon.setImageResource(R.mipmap.net_signal_5);
                        break;
                    case 6:
                        icon.setImageResource(R.mipmap.net_signal_0);
                        break;
                }
            }
        }

    }


    /**
     * Drawable levels run 0 to 10000, so a volume of 40 sets level 4000.
     */
    public void updateUserVoiceVolume(String userId, int volume) {
        View view = getViewByUserId(userId);
        if (view != null) {
            FrameLayout frameLayout = (FrameLayout) view;
            ImageView ivBottomRight = frameLayout.findViewById(R.id.icon_in_bottom_right);
            Drawable drawable = ivBottomRight.getDrawable();
            drawable.setLevel(volume * 100);
        }
    }

    /**
     * One render setting object for all tiles: fill mode and rotation last set here go with every
     * later TRTC render call.
     */
    TRTCCloudDef.TRTCRenderParams renderParams = new TRTCCloudDef.TRTCRenderParams();


    /**
     * Toggles FIT/FILL per user through renderModes, whose entry showActionDialog writes when the tile is
     * built. inVideoType 1 is local, 2 remote main, 3 remote sub, and 4 the live player.
     */
    final void setPreviewZoomMode(String userId, int inVideoType, TXLivePlayer txLivePlayer) {
        int renderMode;
        // FIT becomes FILL, anything else becomes FIT; the local user starts at FILL, so its first
        // press gives FIT.
        if (renderModes.get(userId) == TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT) {
            // 铺满
            renderParams.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;
            userRenderMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;
            renderMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;

        } else {
            // 适应
            renderParams.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
            userRenderMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
            renderMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
        }
        renderModes.put(userId, userRenderMode);
        // The chosen mode goes to the local view, the remote main or sub stream, or the live
        // player, by inVideoType.
        if (inVideoType == 1) {
            mTRTCCloud.setLocalRenderParams(renderParams);
        } else if (inVideoType == 2) {
            mTRTCCloud.setRemoteRenderParams(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, renderParams);
        } else if (inVideoType == 3) {
            mTRTCCloud.setRemoteRenderParams(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, renderParams);
        } else if (inVideoType == 4) {
            txLivePlayer.setRenderMode(renderMode);
        }
    }

    /**
     * For TRTC tiles the shared step advances one quarter turn per press; for the live player
     * degrees step 90, 180, 270, 360, then reset to 0.
     */
    final void setRotationVideo(String userId, int inVideoType, TXLivePlayer txLivePlayer) {//旋转 90°
        TXRotation++;
        // The shared TRTC rotation value cycles 0, 1, 2, 3 (0°, 90°, 180°, 270°), 0 on each press.
        if (TXRotation > 3) {
            TXRotation = 0;
        }
        renderParams.rotation = TXRotation;

        if (inVideoType == 1) {
            mTRTCCloud.setLocalRenderParams(renderParams);
        } else if (inVideoType == 2) {
            mTRTCCloud.setRemoteRenderParams(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, renderParams);
        } else if (inVideoType == 3) {
            mTRTCCloud.setRemoteRenderParams(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, renderParams);
        } else if (inVideoType == 4) {
            rotation = rotation + 90;
            if (rotation > 360) {
                rotation = 0;
            }
            txLivePlayer.setRenderRotation(rotation);
        }

    }

    private Map<String, Integer> renderModes = new HashMap<>();

    /**
     * Each tile build resets both rotation counters and stores the default mode, FILL for the
     * local user and FIT for others, then wires the more button to a dialog whose zoom and
     * rotation actions call the two methods above.
     */
    private void showActionDialog(View parentView, String userId, final int inVideoType, TXLivePlayer txLivePlayer) {
        ImageView ivShowMore = parentView.findViewById(R.id.iv_video_more_action);
        rotation = 0;
        TXRotation = 0;
        if (MeetingHelper.getUserId().equals(userId)) {
            userRenderMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;
        } else {
            userRenderMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
        }
        renderModes.put(userId, userRenderMode);

        ivShowMore.setOnClickListener(view -> {
            MoreActionDialog moreActionDialog = new MoreActionDialog(mContext).setClickedView(view);
            moreActionDialog.show();
            moreActionDialog.setCall(new MoreActionDialog.CallBackAction() {
                @Override
                public void zoom() {

                    setPreviewZoomMode(userId, inVideoType, txLivePlayer);

                }

                @Override
                public void rotation() {
                    setRotationVideo(userId, inVideoType, txLivePlayer);
                }
            });

        });
    }

    /**
     * 隐藏和显示 设置按钮
     *  visibility :VISIBLE 显示按钮
     */
    public void hideMoreActionButton(int visibility) {
        // Applies the visibility to the more-action button of each tile on each page, to the MP4
        // play button, and to the enlarged tile's button when it shows.
        for (int i = 0; i < bgaBanner.getItemCount(); i++) {
            int childCount = getPage(i).getChildCount();
            for (int j = 0; j < childCount; j++) {
                FrameLayout tile = (FrameLayout) getPage(i).getChildAt(j);
                ImageView iv_video_more_action = tile.findViewById(R.id.iv_video_more_action);
                iv_video_more_action.setVisibility(visibility);
                if (playImageView != null)
                    playImageView.setVisibility(visibility);
            }
        }
        if (fl_big_video.getVisibility() == VISIBLE) {
            View bigView = fl_big_video.findViewById(R.id.iv_video_more_action);
            bigView.setVisibility(visibility);
        }
    }

    /**
     * Replaces the local camera with an MP4 file in the user's tile: stops earlier playback and
     * the preview, turns on custom video and audio capture, starts the file sender and a renderer
     * that draws into a TextureVideoView inside the tile, then adds a pause button. Does nothing
     * when the user has no tile.
     */
    public void addLocalFilePlay(String userId, Uri videoUrl) {
        View view = getViewByUserId(userId);
        if (view == null) {
            return;
        }
        TXCloudVideoView txCloudVideoView = getVideoByUserId(userId);
        FrameLayout tile = (FrameLayout) view;
        ImageView icon = tile.findViewById(R.id.icon_in_center);
        TextView tvInCenter = tile.findViewById(R.id.tv_in_center);
        // 停止之前的视频渲染

        stopCustomPlay(userId);

        // 本地视频
        mTRTCCloud.stopLocalPreview();
        mTRTCCloud.muteLocalAudio(false);
        showNoVideoLayout(userId, true);
        mTRTCCloud.enableCustomVideoCapture(true);
        mTRTCCloud.enableCustomAudioCapture(true);

        icon.setVisibility(GONE);
        tvInCenter.setVisibility(GONE);
        // reloadAllView and stopOtherPageVideo read this to move or pause the MP4 instead of the
        // camera.
        isHaveLocalVideo = true;
        // 启动 MP4 音视频采集模拟线程
        String videoPath = PathUriUtil.getPathFromUri(mContext, videoUrl);
        mCustomCapture = new TestSendCustomData(mContext, videoPath, true);
        mCustomRender = new TestRenderVideoFrame(userId, 0);
        if (mCustomCapture != null) {
            mCustomCapture.start();
        }
        // 启动 MP4 音视频渲染线程
        //设置TRTC的视频自定义渲染时调用的回调
        mTRTCCloud.setLocalVideoRenderListener(2, 3, mCustomRender);
        if (mCustomRender != null) {
            textureView = new TextureVideoView(mContext);
            textureView.setMediaController(new MediaController(mContext));
            txCloudVideoView.addVideoView(textureView);
            mCustomRender.start(textureView);
        }
        addPlayBt(txCloudVideoView);
    }

    /**
     * Adds a 120 px centred button that toggles the shared pause flag; paused mutes local audio
     * and suspends the file sender, resuming reverses both.
     */
    private void addPlayBt(TXCloudVideoView txCloudVideoView) {
        playImageView = new ImageView(mContext);
        playImageView.setImageResource(R.mipmap.video_stop);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(120, 120);
        params.gravity = Gravity.CENTER;
        playImageView.setLayoutParams(params);

        playImageView.setOnClickListener(view -> {
            VideoFrameReader.isStop = !VideoFrameReader.isStop;
            if (VideoFrameReader.isStop) {
                playImageView.setImageResource(R.mipmap.video_play);
                mTRTCCloud.muteLocalAudio(true);
                mCustomCapture.setSuspend(true);
            } else {
                playImageView.setImageResource(R.mipmap.video_stop);
                mTRTCCloud.muteLocalAudio(false);
                mCustomCapture.setSuspend(false);
            }

        });
        txCloudVideoView.addView(playImageView);
    }

    /**
     * UI关闭本地视频文件播放
     */
    public void stopCustomPlay(String userId) {
        // 停止本地音视频的采集和渲染
        if (mCustomCapture != null) {
            mCustomCapture.stop();
        }
        if (mCustomRender != null) {
            mCustomRender.stop();
        }

        // The renderer's view is removed from the tile's video view when the tile still exists.
        TXCloudVideoView txCloudVideoView = getVideoByUserId(userId);
        if (txCloudVideoView != null) {
            txCloudVideoView.removeVideoView();
        }
        isHaveLocalVideo = false;
    }


    // 屏幕分享
    public void addScreenShareView(String id, String url) {
        // An empty URL is ignored, and only one web share tile "9999" can exist.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!userLists.contains("9999")) {
            userLists.add("9999");
            FrameLayout frameLayout = new FrameLayout(mContext);
            // Kept so reloadAllView reuses this tile, with its player view, on every rebuild.
            screenShareLayout = frameLayout;
            frameLayout.setBackground(mContext.getDrawable(R.drawable.video_boder_shape));
            // Temporary tag; the rebuild from the swap below sets the page-local index.
            frameLayout.setTag(userLists.size() - 1);
            setVideoClick(frameLayout, false);
            getLastPage().addView(frameLayout);
            mLivePlayer = new TXLivePlayer(mContext);
            TXLivePlayConfig config = new TXLivePlayConfig();

            TXCloudVideoView screenShareView = new TXCloudVideoView(mContext); //这个view用来显示视频的
            screenShareView.setUserId(id);
            // Its id in userLists, which stopOtherPageVideo reads from child 0 as for every tile.
            screenShareView.setTag("9999");
            mLivePlayer.setPlayerView(screenShareView);

            mLivePlayer.enableHardwareDecode(true);
            mLivePlayer.setRenderRotation(0);
            mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
            // The player's cache adapts between 1 and 5 seconds.
            config.setAutoAdjustCacheTime(true);
            config.setMaxAutoAdjustCacheTime(5f);
            config.setMinAutoAdjustCacheTime(1f);
            mLivePlayer.setConfig(config);
            // The URL is played as a live FLV stream.
            mLivePlayer.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_FLV);

            addVideoInfoLayout(id ,frameLayout, screenShareView);

            updatePages(bgaBanner);
            // Moves "9999" to index 0; the rebuild takes the tile off the last page and puts it
            // first.
            swapViewByIndex(userLists.size() - 1, 0);
            ImageView icon = frameLayout.findViewById(R.id.iv_net_quality);
            icon.setVisibility(GONE);
            scrollShareScreenPage();
            // Scrolls to the share page and enlarges the tile about 300 ms later.
            forceZoom(frameLayout);
            // Type 4 sends zoom and rotation to the live player.
            showActionDialog(frameLayout, id, 4, mLivePlayer);

            for (int i = 0; i < RoomUserInfo.getInstance().onLineUserList.size(); i++) {
                OnlineUserInfo onlineUserInfo = RoomUserInfo.getInstance().onLineUserList.get(i);
                String oid = "" + onlineUserInfo.getUasid();
                if (id.equals(oid)){
                    updateNameLayout(frameLayout, onlineUserInfo.getNickname() + " " +getResources().getString(R.string.screen_sharing));
                }
            }
            resetLayoutParams(mPPTModel);
        }
    }

    /**
     * Receives page-background taps and single taps on tiles.
     */
    public interface ALIRootVIewListener {
        void onMainVideoLayoutClick();
    }

    public RelativeLayout getFl_big_video() {
        return fl_big_video;
    }


    /**
     * Needs an Activity context. The segment preview is added to the local tile, then the
     * analyzer, then a lens engine built on it, then started, since each step uses the one before.
     */
    public void addSegmentView(FrameLayout view) {
        cameraView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.camera_surfaceview, null);
        mPreview = cameraView.findViewById(R.id.segment_preview);
        mOverlay = cameraView.findViewById(R.id.segment_overlay);

        view.addView(cameraView);
        createSegmentAnalyzer();
        createLensEngine();
        startLensEngine();
    }


    /**
     * Each segmentation result is stored and signalled to mLoadingHandler, so compositing and
     * sending run on mHandlerThread, not the camera callback.
     */
    public void createSegmentAnalyzer() {
        renderScript = RenderScript.create(mContext);
        MLImageSegmentationSetting setting =
                new MLImageSegmentationSetting.Factory()
                        .setExact(false)
                        .setScene(2)
                        .setAnalyzerType(0)
                        .create();
        analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);
        analyzer.setTransactor(new MLAnalyzer.MLTransactor<MLImageSegmentation>() {
            @Override
            public void transactResult(MLAnalyzer.Result<MLImageSegmentation> results) {
                imageSegmentationResult = results.getAnalyseList();
                if (mLoadingHandler != null) {
                    mLoadingHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void destroy() {
            }
        });
    }

    /**
     * Flips the bitmap left to right, used for front camera frames.
     */
    private Bitmap mirror(Bitmap source) {
        Matrix m = new Matrix();
        m.setScale(-1, 1);   //镜像水平翻转
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }

    public void setBackgroundSegmentation(Bitmap backgroundSegmentation) {
        this.backgroundSegmentation = CameraUtil.compressBitmap(backgroundSegmentation, 100L);
    }

    private Bitmap getBackgroundSegmentation() {
        return backgroundSegmentation;
    }

    public void setPreviewGraphic(GraphicOverlay mOverlay) {
        this.mOverlay = mOverlay;
    }

    public void setmPreview(LensEnginePreview mPreview) {
        this.mPreview = mPreview;
    }

    /**
     * Builds the camera engine from the current lens type and analyzer at 15 frames per second;
     * createSegmentAnalyzer must have run first.
     */
    public void createLensEngine() {
        mLensEngine = new LensEngine.Creator(mContext, analyzer).setLensType(lensType)
                .applyDisplayDimension(520, 600)
                .applyFps(15.0f)
                .enableAutomaticFocus(true)
                .create();
    }


    /**
     * Starts the preview; if that fails the engine is released and set to null. A running worker
     * thread is then quit and its pending messages dropped before a new one is made.
     */
    public void startLensEngine() {
        if (mLensEngine != null) {
            try {
                mPreview.start(mLensEngine, mOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Failed to start lens engine.", e);
                mLensEngine.release();
                mLensEngine = null;
            }
        }
        if (mHandlerThread != null && mLoadingHandler != null) {
            mHandlerThread.quit();
            mLoadingHandler.removeCallbacksAndMessages(null);
        }

        mHandlerThread = new HandlerThread("test-handler-thread");
        mHandlerThread.start();
        mLoadingHandler = new Handler(mHandlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // Locks the handler instance, so frames are handled one at a time.
                synchronized (this) {
                    if (mOverlay == null) {
                        return;
                    }
                    // The on-screen overlay is redrawn for every result.
                    mOverlay.clear();
                    MLSegmentGraphic segmentGraphic = new MLSegmentGraphic(mPreview, mOverlay, imageSegmentationResult.valueAt(0), getBackgroundSegmentation(), isFront, mContext);
                    mOverlay.add(segmentGraphic);

                    // With only one tile in the room nothing is sent; only the overlay is drawn.
                    if (getVideoCount() == 1) {
                        return;
                    }

                    int width = imageSegmentationResult.valueAt(0).getForeground().getWidth();
                    int height = imageSegmentationResult.valueAt(0).getForeground().getHeight();

                    // Empty foregrounds are skipped.
                    if (width == 0 || height == 0) {
                        return;
                    }

                    Rect rect = new Rect(0, 0, width, height);
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.save();

                    // The background, if set, is stretched to the foreground's size, then the
                    // foreground, mirrored for the front camera, is drawn over it.
                    if (getBackgroundSegmentation() != null) {
                        canvas.drawBitmap(getBackgroundSegmentation(), null, rect, null);
                    }

                    Bitmap foreground;
                    if (isFront) {
                        foreground = mirror(imageSegmentationResult.valueAt(0).getForeground());
                    } else {
                        foreground = imageSegmentationResult.valueAt(0).getForeground();
                    }

                    canvas.drawBitmap(foreground, null, rect, null);
                    canvas.restore();
                    // The composed picture is turned into NV21 bytes and sent as a byte-array
                    // custom frame at the foreground's size.
                    sendBytes = cn.symevia.android.meeting.talkmed.util.MediaUtils.getNV21(width, height, bitmap);

                    videoFrame = new TRTCCloudDef.TRTCVideoFrame();
                    videoFrame.data = sendBytes;
                    videoFrame.width = width;
                    videoFrame.height = height;
                    videoFrame.pixelFormat = 4;
                    videoFrame.bufferType = TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY;

                    mTRTCCloud.sendCustomVideoData(videoFrame);
                    // The composed bitmap is recycled once its bytes are sent.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }

        };
    }

    public LensEnginePreview getmPreview() {
        return mPreview;
    }

    public GraphicOverlay getmOverlay() {
        return mOverlay;
    }

    /**
     * Flips between front and back lens, tells the preview, and rebuilds and restarts the camera
     * engine.
     */
    public void switchCamera() {
        isFront = !isFront;
        if (isFront) {
            lensType = LensEngine.FRONT_LENS;
        } else {
            lensType = LensEngine.BACK_LENS;
        }
        if (mLensEngine != null) {
            mLensEngine.close();
        }
        if (mPreview != null) {
            mPreview.setFront(isFront);
        }
        createLensEngine();
        startLensEngine();
    }


    /**
     * Only with segmentation on: custom capture is switched off and on again, then the preview and
     * engine are rebuilt and restarted.
     */
    public void rotationCamera() {
        if (!isHasSegmentVideo()) return;
        mTRTCCloud.enableCustomVideoCapture(false);
        mTRTCCloud.enableCustomVideoCapture(true);
        if (mPreview != null)
            mPreview.stop();
        if (mLensEngine != null) {
            mLensEngine.release();
        }
        createLensEngine();
        startLensEngine();
    }


    /**
     * Read by reloadAllView and stopOtherPageVideo to choose segmentation over the plain preview
     * at the next rebuild.
     */
    public void setHasSegmentVideo(boolean isSegment) {
        this.hasSegmentVideo = isSegment;
    }

    /**
     * When true, the next reloadAllView scrolls to and enlarges a share tile.
     */
    public void setNeedChangeBigVideo(boolean needChangeBigVideo) {
        isNeedChangeBigVideo = needChangeBigVideo;
    }

    public boolean isHasSegmentVideo() {
        return hasSegmentVideo;
    }

    public int getLensType() {
        return lensType;
    }
}
