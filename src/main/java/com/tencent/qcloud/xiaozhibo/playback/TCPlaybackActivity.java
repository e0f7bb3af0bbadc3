/*
 * Plays back a recorded video on a replay page and adds the streamer's profile, a follow toggle,
 * share, delete and a list of explained items on top of it. initView finds the views, reads the
 * launching Intent, fills the views from it, starts the shared TXVodPlayer and then registers a
 * call-state listener. onNewIntent repeats stop, read, fill and start so a new video can play in
 * the same activity. Player events drive the seek bar, the time text and the cover image. The
 * mPlaying and mVideoPause flags decide what the play button does and whether onResume resumes.
 * The view model delivers goods, room info and share data through the LiveData observed in
 * listenerViewModel.
 */
package com.tencent.qcloud.xiaozhibo.playback;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevio.commonlib.base.BaseActivity;
import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.commonlib.event.RefreshLiveListEvent;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.xiaozhibo.R;
import com.tencent.qcloud.xiaozhibo.bean.TelbeRenListResponse;
import com.tencent.qcloud.xiaozhibo.bean.LiveRoomInfoBean;
import com.tencent.qcloud.xiaozhibo.common.ui.ErrorDialogFragment;
import com.tencent.qcloud.xiaozhibo.common.utils.TCUtils;
import com.tencent.qcloud.xiaozhibo.common.widget.ServicesListAdapter;
import com.tencent.qcloud.xiaozhibo.playback.viewmodel.PlaybackViewModel;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import app.navigation.Navigator;
import app.util.Logger;
import app.util.AppUtils;
import app.util.ScreenUtil;
import app.util.ScreenUtils2;
import app.dialog.BottomDialog;
import app.dialog.CommonHintDialog2;
import app.dialog.ShareDialog;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Objects;

/**
 * 直播点播播放器页面
 */

public class TCPlaybackActivity extends BaseActivity<PlaybackViewModel> implements View.OnClickListener, ITXVodPlayListener {
    /**
     * Tag used for the log lines written when startPlay fails.
     */
    public static final String TAG             = TCPlaybackActivity.class.getSimpleName();
    public              View   vUserInfo;
    //vod
    public TXCloudVideoView mTXCloudVideoView;
    public TXVodPlayer      mTXVodPlayer;
    /**
     * Set to true only when startPlay gets 0 from the player, and cleared by stopPlay. The play
     * button reads it to choose between pause/resume and a fresh startPlay.
     */
    public boolean          mPlaying;
    /**
     * Time in milliseconds of the last seek release or of the last accepted progress event.
     * onPlayEvent drops any progress event that arrives within 500 ms of it.
     */
    public long             mTrackingTouchTS;
    /**
     * True while the user drags the seek bar, so that progress events cannot move the thumb under
     * the finger.
     */
    public boolean          mStartSeek;
    public TextView         mTvProgress;
    public ImageView        mAddLike;
    public ImageView        mIvPlay;
    public ImageView        ivBtnExplain;
    public ImageView        ivDelVideo;
    /**
     * Pause requested by the user. onResume skips resume while it is true, so a system pause and
     * resume does not undo the user's pause. It is reset on a new intent and when playback ends.
     */
    public boolean          mVideoPause;
    public SeekBar          mSbProgress;
    public String           mPusherAvatar;
    public String           mPusherNickname;
    /**
     * Set to -1 when the extra is missing. It is compared with the signed-in user's id to decide
     * which controls the owner sees.
     */
    public int              mPusherId;
    public ImageView        mIvAvatar;
    public TextView         mTvPusherName;
    /**
     * One config object is reused on every startPlay call; its cache settings are written again
     * before each setConfig.
     */
    public TXVodPlayConfig  mTXConfig        = new TXVodPlayConfig();
    public String           mPlayUrl         = "";
    public String           mCoverUrl        = "";
    public String           mTitle           = "";
    public boolean          mShowLog;
    public ImageView        mIvCover;
    public String                 liveId;
    /**
     * Stays null until the view model delivers room info, and follow clicks are ignored until
     * then.
     */
    public LiveRoomInfoBean       roomInfo;
    public long                   mStartPlayPts;
    /**
     * A single dialog instance; showErrorAndQuit checks isAdded on it so the dialog is never added
     * twice.
     */
    public ErrorDialogFragment    mErrDlgFragment  = new ErrorDialogFragment();
    public PhoneStateListener     mPhoneListener   = null;
    public ServicesListAdapter    servicesListAdapter;
    /**
     * Built lazily once in servicesList and reused when setViewData runs again for a new intent.
     */
    public BottomDialog           servicesDialog;

    /**
     * Mutes the player while a call rings or is in progress, and unmutes it when the line goes
     * idle. The player is held through a weak reference, so this listener, which is registered
     * with the system TelephonyManager, does not keep the player alive.
     */
    public static class TXPhoneStateListener extends PhoneStateListener {
        public WeakReference<TXVodPlayer> mPlayer;

        public TXPhoneStateListener(TXVodPlayer vodPlayer) {
            mPlayer = new WeakReference<>(vodPlayer);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Becomes null once the player has been garbage collected, so each case checks for
            // null before use.
            TXVodPlayer player = mPlayer.get();
            switch (state) {
                //电话等待接听
                case TelephonyManager.CALL_STATE_RINGING:
                    if (player != null) {
                        player.setMute(true);
                    }

                    break;
                //电话接听
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (player != null) {
                        player.setMute(true);
                    }

                    break;
                //电话挂机
                case TelephonyManager.CALL_STATE_IDLE:
                    if (player != null) {
                        player.setMute(false);
                    }

                    break;
            }
        }
    }

    /**
     * Reads the video and streamer data from the extras. A missing string extra yields null and
     * replaces the "" field defaults, so mPlayUrl can be null by the time startPlay runs.
     */
    private void initIntent(Intent intent) {
        mPusherId = intent.getIntExtra("pusher_id", -1);
        mPlayUrl = intent.getStringExtra("play_url");
        mPusherNickname = intent.getStringExtra("pusher_name");
        mPusherAvatar = intent.getStringExtra("pusher_avatar");
        mTitle = intent.getStringExtra("room_title");
        mCoverUrl = intent.getStringExtra("cover_pic");
        liveId = intent.getStringExtra("id");
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_vod_play;
    }

    @Override
    public void initView() {
        super.initView();
        //启动时点亮屏幕并保持常亮
        mStartPlayPts = System.currentTimeMillis();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        processStatusBar();

        // Views must be bound first, because setViewData and startPlay write to them. The player
        // must exist before startPlay and initPhoneListener use it.
        initViewTx();

        mTXVodPlayer = new TXVodPlayer(this);
        initIntent(getIntent());
        setViewData();
        startPlay();
        initPhoneListener();
    }

    @Override
    public void listenerViewModel() {
        // getViewModel is declared nullable, so the observers are registered only when a view
        // model is available.
        PlaybackViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.getGoods().observe(this, telbeRenListResponses -> {
                // A null or empty goods list hides the explain button and leaves the adapter's
                // previous list unchanged. Only a non-empty list replaces it.
                if (telbeRenListResponses != null && telbeRenListResponses.size() > 0) {
                    ivBtnExplain.setVisibility(View.VISIBLE);
                    servicesListAdapter.setList(telbeRenListResponses);
                } else {
                    ivBtnExplain.setVisibility(View.GONE);
                }
            });

            viewModel.getRoomInfo().observe(this, liveRoomInfoBean -> {
                roomInfo = liveRoomInfoBean;
                // A value of 0 shows the add-follow icon and any other value shows the followed
                // icon, matching the 0/1 values that onClick writes.
                if (liveRoomInfoBean.is_mutual_relations() == 0) {
                    mAddLike.setImageResource(R.mipmap.live_ic_add_like);
                } else {
                    mAddLike.setImageResource(R.mipmap.live_ic_right);
                }
            });

            viewModel.getDataShare().observe(this, bean -> {
                // The same notify picture URL is passed for several image arguments of the share
                // dialog.
                new ShareDialog(TCPlaybackActivity.this, "", "示例商城", bean.getNotify_pic_url(), bean.getNotify_pic_url(), true, false, bean.getNotify_pic_url(), null).show();
            });
        }
    }

    private void initViewTx() {
        mTvPusherName = findViewById(R.id.anchor_tv_broadcasting_time);
        vUserInfo = findViewById(R.id.layout_live_pusher_info);
        mIvAvatar = findViewById(R.id.anchor_iv_head_icon);
        mAddLike = findViewById(R.id.iv_btn_add_like);
        ivDelVideo = findViewById(R.id.iv_btn_del);

        //设置状态栏高度的View
        RelativeLayout layoutParent = findViewById(R.id.anchor_rl_controllLayer);
        // processStatusBar lays content out under a translucent status bar, so the control layer
        // is pushed down by the bar's height.
        int statusBarHeight = ScreenUtil.getStatusBarHeight();
        layoutParent.setPadding(0, statusBarHeight, 0, 0);

        mTXCloudVideoView = findViewById(R.id.anchor_video_view);
        mTXCloudVideoView.setLogMargin(10, 10, 45, 55);

        mTvProgress = findViewById(R.id.progress_time);

        mIvPlay = findViewById(R.id.play_btn);
        mSbProgress = findViewById(R.id.seekbar);
        mSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (mTvProgress != null) {
                    mTvProgress.setText(String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d",
                            i / 3600, (i % 3600) / 60, i % 60,
                            seekBar.getMax() / 3600, (seekBar.getMax() % 3600) / 60, (seekBar.getMax() % 3600) % 60));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeek = true;
            }


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The player seeks only when the drag is released. The recorded timestamp makes
                // onPlayEvent ignore a stale progress event that would snap the thumb back.
                mTXVodPlayer.seek(seekBar.getProgress());
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });

        mIvCover = findViewById(R.id.background);
        ivBtnExplain = findViewById(R.id.iv_btn_explain);
    }

    private void initPhoneListener() {
        // The listener takes the player created in initView, so it must run after that.
        mPhoneListener = new TXPhoneStateListener(mTXVodPlayer);
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
        // Registers for call-state changes. unInitPhoneListener removes the registration in
        // onDestroy with LISTEN_NONE.
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_vod_back) {
            finish();
        } else if (id == R.id.play_btn) {
            // While playing, the button toggles pause/resume and swaps the icon: play_pause while
            // running, play_start while paused. When nothing is playing, for example after the
            // video ends, it starts playback again from the beginning through startPlay.
            if (mPlaying) {
                if (mVideoPause) {
                    mTXVodPlayer.resume();
                    if (mIvPlay != null) {
                        mIvPlay.setBackgroundResource(R.drawable.play_pause);
                    }
                } else {
                    mTXVodPlayer.pause();
                    if (mIvPlay != null) {
                        mIvPlay.setBackgroundResource(R.drawable.play_start);
                    }
                }
                // The flag is flipped after the player call, so it always records the state just
                // entered.
                mVideoPause = !mVideoPause;
            } else {
                if (mIvPlay != null) {
                    mIvPlay.setBackgroundResource(R.drawable.play_pause);
                }
                startPlay();
            }
        } else if (id == R.id.iv_btn_share) {
            getViewModel().getLiveNotifyPic();
        } else if (id == R.id.iv_btn_explain) {
            // servicesDialog already exists here, because setViewData builds it during initView.
            servicesDialog.show();

        }

        // This separate if chain handles the remaining ids. The ids are distinct, so at most one
        // branch of either chain runs per click.
        if (id == R.id.iv_btn_add_like) {
            if (roomInfo != null) {
                // The local flag and the icon are flipped at once, without waiting for the view
                // model's follow or unfollow call to finish.
                if (roomInfo.is_mutual_relations() == 0) {
                    roomInfo.set_mutual_relations(1);
                    getViewModel().attentionOther();
                    mAddLike.setImageResource(R.mipmap.live_ic_right);
                } else {
                    roomInfo.set_mutual_relations(0);
                    getViewModel().cancelAttention();
                    mAddLike.setImageResource(R.mipmap.live_ic_add_like);
                }
            }
        } else if (id == R.id.anchor_iv_head_icon) {
            Navigator.INSTANCE.openProfile(this, false, mPusherId + "");
        } else if (id == R.id.iv_btn_del) {
            // Asks for confirmation first; only the positive button triggers deleteLive, and both
            // negative callbacks do nothing.
            new CommonHintDialog2.Builder<>(this)
                    .setContent(getString(R.string.live_confirm_del))
                    .setPositiveText(getString(R.string.yes))
                    .setPositiveColor(ContextCompat.getColor(this, R.color.color_text_blue))
                    .setNegativeText(getString(R.string.no))
                    .setNegativeColor(ContextCompat.getColor(this, R.color.color_text_gray))
                    .setListener(new CommonHintDialog2.ClickListener<Object>() {
                        @Override
                        public void onClickPositive(Object data) {
                            getViewModel().deleteLive();
                        }

                        @Override
                        public void onClickNegative() {

                        }

                        @Override
                        public void onClickNegative(Object data) {

                        }
                    }).build()
                    .show();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The player is reused. Stopping it while keeping the last frame, then resetting the pause
        // flag and the icon, prepares it for the URL read from the new intent.
        stopPlay(false);
        mVideoPause = false;
        if (mIvPlay != null) {
            mIvPlay.setBackgroundResource(R.drawable.play_pause);
        }

        initIntent(intent);

        setViewData();
        startPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Always pauses when leaving the foreground; onResume resumes only if the user had not
        // paused.
        mTXVodPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mVideoPause) {
            mTXVodPlayer.resume();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback and clears the last frame, then nulls the player so the null guard in
        // stopPlay skips any later call.
        stopPlay(true);
        mTXVodPlayer = null;
        unInitPhoneListener();

        long durationS = (System.currentTimeMillis() - mStartPlayPts) / 1000;

    }

    private void unInitPhoneListener() {
        //销毁电话监听器
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
        // LISTEN_NONE removes this listener's registration, and the field is then cleared.
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        mPhoneListener = null;
    }

    /**
     * Stops playback and posts RefreshLiveListEvent so subscribed list screens reload, then shows
     * a non-cancelable error dialog. The isAdded and isFinishing checks prevent a duplicate dialog
     * or one on a closing screen. commitAllowingStateLoss avoids an exception if the state was
     * already saved when the network event arrived.
     */
    private void showErrorAndQuit(String errorMsg) {
        stopPlay(true);
        Intent intent = new Intent();
        intent.putExtra("activity_result", errorMsg);
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshLiveListEvent());
        if (!mErrDlgFragment.isAdded() && !isFinishing()) {
            Bundle args = new Bundle();
            args.putString("errorMsg", errorMsg);
            mErrDlgFragment.setArguments(args);
            mErrDlgFragment.setCancelable(false);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(mErrDlgFragment, "loading");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            if (mStartSeek) {
                return;
            }
            int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);

            long curTS = System.currentTimeMillis();

            // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
            if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                return;
            }
            mTrackingTouchTS = curTS;

            if (mSbProgress != null) {
                mSbProgress.setProgress(progress);
            }
            if (mTvProgress != null) {
                mTvProgress.setText(String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d",
                        progress / 3600, (progress % 3600) / 60, progress % 60,
                        duration / 3600, (duration % 3600) / 60, duration % 60));
            }
            if (mSbProgress != null) {
                mSbProgress.setMax(duration);
            }
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT ) {
            showErrorAndQuit("网络异常，请检查网络");
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // At the end of the video, playback is stopped while keeping the last frame. The
            // progress UI is then reset and the cover is shown. mPlaying is now false, so the play
            // button restarts through startPlay.
            stopPlay(false);
            mVideoPause = false;
            if (mTvProgress != null) {
                mTvProgress.setText(String.format(Locale.CHINA, "%s", "00:00:00/00:00:00"));
            }
            if (mSbProgress != null) {
                mSbProgress.setProgress(0);
            }
            if (mIvPlay != null) {
                mIvPlay.setBackgroundResource(R.drawable.play_start);
            }
            mIvCover.setVisibility(View.VISIBLE);
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            // The cover stays visible from startPlay until the first key frame is rendered.
            mIvCover.setVisibility(View.GONE);
        }

    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
        // Chooses the render rotation from the reported video size: wider than tall gives
        // landscape, and equal or taller gives portrait.
        int videoHeight = status.getInt("VIDEO_HEIGHT");
        int videoWidth = status.getInt("VIDEO_WIDTH");
        if (videoWidth > videoHeight) {
            mTXVodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_LANDSCAPE);
        } else {
            mTXVodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        }
    }

    private void startPlay() {
        File fileDir = getExternalFilesDir(null);
        if (fileDir != null) {
            // The cache goes under the app's external files directory when one is available; the
            // item count below is applied in either case.
            mTXConfig.setCacheFolderPath(fileDir.getAbsolutePath() + "/xzbcache");
        }
        mTXConfig.setMaxCacheItems(3);

        // The cover is shown before the new video starts, and the first-I-frame event hides it.
        mIvCover.setVisibility(View.VISIBLE);
        mTXVodPlayer.setPlayerView(mTXCloudVideoView);
        mTXVodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        mTXVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        // stopPlay detaches the listener, so it has to be attached again here on every start.
        mTXVodPlayer.setVodListener(this);
        mTXVodPlayer.setConfig(mTXConfig);
        mTXVodPlayer.setAutoPlay(true);
        int result = mTXVodPlayer.startPlay(mPlayUrl);
        Logger.infoTag("dev--", "" + result);
        // A non-zero start result stops the player, posts a refresh event for list screens and
        // closes the activity. Only a result of 0 marks playback as running.
        if (result != 0) {
            Intent intent = new Intent();
            String reason;
            if (-1 == result) {
                reason = "非腾讯云链接，若要放开限制请联系腾讯云商务团队";
                Log.d(TAG, reason);
            } else {
                reason = "非腾讯云链接，若要放开限制请联系腾讯云商务团队";
                Log.d(TAG, "视频流播放失败，Error:");
            }
            intent.putExtra("activity_result", reason);
            stopPlay(true);
            org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshLiveListEvent());
            finish();
        } else {
            mPlaying = true;
        }
    }

    private void stopPlay(boolean clearLastFrame) {
        if (mTXVodPlayer != null) {
            // Detaches this activity as listener before stopping; startPlay attaches it again.
            mTXVodPlayer.setVodListener(null);
            mTXVodPlayer.stopPlay(clearLastFrame);
            mPlaying = false;
        }
    }

    private void processStatusBar() {
        // On API 23 and above the status bar is made translucent and the content is laid out under
        // it. Below that, a fixed status bar color is set when setStatusBarLightMode returns 0,
        // and translucency is used otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ScreenUtil.setTranslucentStatusBar(this);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {

            if (ScreenUtil.setStatusBarLightMode(this, false) == 0) {
                ScreenUtil.setStatusBarColor(this, Color.parseColor("#26030303"),
                        0);
            } else {
                ScreenUtil.setTranslucentStatusBar(this);
            }
        }
    }

    private void setViewData() {
        // The live id is handed to the view model first, because the room-info and goods requests
        // below depend on it.
        getViewModel().setLiveId(liveId);
        mTvPusherName.setText(TCUtils.getLimitString(mPusherNickname, 10));
        TCUtils.showPicWithUrl(this, mIvAvatar, mPusherAvatar, R.drawable.face);
        // The owner of the video sees the delete button; everyone else sees the follow button and
        // the streamer info.
        if (mPusherId == Common.getInstance().getId()) {
            mAddLike.setVisibility(View.GONE);
            vUserInfo.setVisibility(View.GONE);
            ivDelVideo.setVisibility(View.VISIBLE);
        } else {
            mAddLike.setVisibility(View.VISIBLE);
            vUserInfo.setVisibility(View.VISIBLE);
            ivDelVideo.setVisibility(View.GONE);
        }
        TCUtils.blurBgPic(this, mIvCover, mCoverUrl, R.mipmap.recording_background_private_vertical);
        getViewModel().joinRoomGetBaseInfo();

        servicesList();
    }

    /**
     * 服务列表
     */
    private void servicesList() {
        // The dialog and adapter are built only once, but the goods request below runs on every
        // call.
        if (servicesDialog == null) {
            View dialogView = View.inflate(this, R.layout.live_dialog_room_bottom, null);
            LinearLayout llList = dialogView.findViewById(R.id.rl_list);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llList.getLayoutParams();
            // The list height is one third of the screen plus 80dp. For example, a 2400 px screen
            // at density 3 gives 800 + 240 = 1040 px.
            layoutParams.height = ScreenUtils2.getScreenHeight(this) / 3 + ScreenUtils2.dp2px(AppUtils.getApp(), 80);
            llList.setLayoutParams(layoutParams);

            dialogView.findViewById(R.id.rl_tab).setVisibility(View.GONE);

            TextView titleTextView = dialogView.findViewById(R.id.tv_title);
            titleTextView.setText(R.string.live_services_list);

            RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            SmartRefreshLayout srlRefreshAndLoadMore = dialogView.findViewById(R.id.view_refresh);
            srlRefreshAndLoadMore.setEnableLoadMore(false);
            servicesListAdapter = new ServicesListAdapter(this, 2);
            recyclerView.setAdapter(servicesListAdapter);

            servicesDialog = new BottomDialog(this);
            servicesDialog.setContentView(dialogView);
            servicesDialog.setCancelable(true);
            servicesListAdapter.setOnItemButtonClickListener((view, pos) -> {
                // The item's button seeks the player to that item's explain time and then closes
                // the dialog.
                mTXVodPlayer.seek(servicesListAdapter.getList().get(pos).getExplain_time());
                servicesDialog.dismiss();
            });

            servicesListAdapter.setOnItemClickListener((bean, pos) -> {
                goDetail(bean);
                servicesDialog.dismiss();
            });
        }
        // Goods are requested for the current video each time the view data is set.
        getViewModel().getDeliveryExplainTimeList();
    }

    private void goDetail(TelbeRenListResponse bean) {
        // Type 1 opens a mall detail and parses the article id as an int, which throws
        // NumberFormatException if it is not numeric. Any other type opens a route detail with the
        // raw id.
        if (bean.getType() == 1) {
            Navigator.INSTANCE.openMallDetailFromActivity(this, Integer.parseInt(bean.getArticle_id()), liveId, null);
        } else {
            Navigator.INSTANCE.openRouteDetail(this, bean.getArticle_id(), liveId, null);
        }
    }

    @Override @Nullable
    public PlaybackViewModel getViewModel() {
        // Obtained through the base class helper with the application-wide
        // AndroidViewModelFactory. It is fetched on every use rather than stored in a field.
        return createViewModel(this, ViewModelProvider.AndroidViewModelFactory.getInstance(AppUtils.getApp()), PlaybackViewModel.class);
    }
}
