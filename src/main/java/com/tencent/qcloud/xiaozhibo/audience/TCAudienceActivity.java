/*
 * Runs the viewer side of a live room: it loads room details through AudienceViewModel, joins the
 * stream through MLVBLiveRoom, and shows chat, danmaku, the online count and the item the anchor
 * is presenting. Startup goes onCreate, initViewTx, then initIntent. Either intent extras or the
 * view model's getData result then feed initData, which builds the room and calls startPlay. The
 * mPlaying flag stops a second initData from entering the room again. Room messages arrive through
 * the listener callbacks, are dispatched by command id and end in notifyMsg, which appends to the
 * shared chat list on the main looper. The back button, fatal errors and onDestroy each go through
 * stopPlay, which announces the exit and clears the listener.
 */
package com.tencent.qcloud.xiaozhibo.audience;

import com.bumptech.glide.Glide;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenbevio.commonlib.base.BaseActivity;
import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.commonlib.event.RefreshLiveListEvent;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.liteav.demo.lvb.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.demo.lvb.liveroom.MLVBLiveRoom;
import com.tencent.liteav.demo.lvb.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.liteav.demo.lvb.liveroom.roomutil.commondef.AudienceInfo;
import com.tencent.qcloud.xiaozhibo.R;
import com.tencent.qcloud.xiaozhibo.audience.viewmodel.AudienceViewModel;
import com.tencent.qcloud.xiaozhibo.bean.TelbeRenListResponse;
import com.tencent.qcloud.xiaozhibo.bean.LiveRoomInfoBean;
import com.tencent.qcloud.xiaozhibo.bean.RecommendInfo;
import com.tencent.qcloud.xiaozhibo.common.msg.TCChatEntity;
import com.tencent.qcloud.xiaozhibo.common.msg.TCChatMsgListAdapter;
import com.tencent.qcloud.xiaozhibo.common.msg.TCSimpleUserInfo;
import com.tencent.qcloud.xiaozhibo.common.ui.ErrorDialogFragment;
import com.tencent.qcloud.xiaozhibo.common.utils.TCUtils;
import com.tencent.qcloud.xiaozhibo.common.widget.ServicesListAdapter;
import com.tencent.qcloud.xiaozhibo.common.widget.TCInputTextMsgDialog;
import com.tencent.qcloud.xiaozhibo.common.widget.TCSwipeAnimationController;
import com.tencent.qcloud.xiaozhibo.common.widget.danmaku.TCDanmuMgr;
import com.tencent.qcloud.xiaozhibo.common.widget.video.TCVideoView;
import com.tencent.qcloud.xiaozhibo.common.widget.video.TCVideoViewMgr;
import com.tencent.qcloud.xiaozhibo.login.TCUserMgr;
import com.tencent.qcloud.xiaozhibo.playback.TCPlaybackActivity;
import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.ui.TXCloudVideoView;

import app.navigation.Navigator;
import app.util.Logger;
import app.util.AppUtils;
import app.util.ScreenUtil;
import app.util.ScreenUtils2;
import app.util.ToastUtils;
import app.dialog.BottomDialog;
import app.dialog.CommonHintDialog2;
import app.dialog.ShareDialog;
import app.image.transform.DimenBitmapTransform;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.IDanmakuView;

import org.jetbrains.annotations.Nullable;

/**
 * 直播 - 观看直播
 */
@Route(path = "/live/audience")
public class TCAudienceActivity extends BaseActivity<AudienceViewModel> implements IMLVBLiveRoomListener,
        View.OnClickListener, TCInputTextMsgDialog.OnTextSendListener {

    public static final String TAG = TCAudienceActivity.class.getSimpleName();
    /**
     * Bound to the main looper, so notifyMsg's list edits and adapter refresh run on the UI thread
     * whichever thread posts them.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    // 腾讯云相关
    public TXCloudVideoView mTXCloudVideoView;                         //视频渲染控件
    /**
     * Shared room instance, created in initData only when a play URL exists. It stays null
     * otherwise, which is why onRestart and stopPlay check it.
     */
    public MLVBLiveRoom mLiveRoom;                       //视频房间
    /**
     * Backing list of the chat adapter. Only notifyMsg changes it, inside a main-thread post, and
     * it trims the list so it stays between about 900 and 1000 entries.
     */
    public ArrayList<TCChatEntity> mArrayListChatEntity = new ArrayList<TCChatEntity>();
    public TCChatMsgListAdapter mChatMsgListAdapter;
    public ImageView mAddLike;

    public ListView mListViewMsg;
    public TextView mMemberCount;
    public TextView mTvPusherName;
    public TextView tvSystemNotice;
    public TextView btnMessageInput;
    public ImageView epIvGoodsImg;
    public TextView epTvIndex;
    public TextView epTvGoodsName;
    public ImageView epIvType;
    public View llExplain;
    public ImageView ivBtnRedPack;

    public ImageView mIvAvatar;
    public ImageView mBgImageView;

    public RelativeLayout mControlLayer;

    /**
     * Set true right after enterRoom is called, before its callback runs, and set false in
     * stopPlay. It keeps startPlay from entering twice and stopPlay from exiting twice.
     */
    public boolean mPlaying = false;
    /**
     * Displayed online count. It starts at 1 from the pre-increment in initViewTx, is replaced by
     * the server count after joining, and moves by one on each join or quit message.
     */
    public long mCurrentAudienceCount;

    /**
     * Used both as the room id for enterRoom and as the group id for the online member query.
     */
    public String mGroupId = "";
    public String mPusherId;
    public String mUserId = "";
    public String mNickname = "";
    public String mPusherNickname;
    public String mAvatar = "";
    public String mPusherAvatar;
    public String liveId = "";

    public String mPlayUrl = "";
    public String mCoverUrl = "";
    public String mTitle = "";

    /**
     * Wall-clock milliseconds taken in onCreate; onDestroy subtracts it to get the seconds
     * watched.
     */
    public long mStartPlayPts;

    public TCVideoViewMgr mVideoViewMgr;
    public TCSwipeAnimationController mTCSwipeAnimationController;
    public TCInputTextMsgDialog mInputTextMsgDialog;
    public TCDanmuMgr mDanmuMgr;

    //连麦
    public Button mBtnLinkMic;
    public Button mBtnSwitchCamera;

    //connectliveroom pusher info;
    public List<AnchorInfo> mPusherList = new ArrayList<AnchorInfo>();

    /**
     * True only between a successful joinAnchor and stopLinkMic. It gates switchCamera and turns
     * stopLinkMic into a no-op when not linked.
     */
    public boolean mIsBeingLinkMic;
    public long mLastLinkMicTime;
    public static final long LINK_MIC_INTERVAL = 3000L;
    /**
     * Timer and toast pair used by showNoticeToast to repeat a notice; hideNoticeToast cancels and
     * nulls both.
     */
    public Timer mNoticeTimer;
    public Toast mNoticeToast;
    public IDanmakuView mDanmuView;

    /**
     * One instance reused for every fatal error; showErrorAndQuit checks isAdded, so the dialog is
     * added at most once.
     */
    public ErrorDialogFragment mErrDlgFragment = new ErrorDialogFragment();

    /**
     * Records whether the presented-item panel should be visible, so the clear toggle restores
     * llExplain only while an item is being presented.
     */
    public boolean isExplaining = false;

    /**
     * Latest room info from the view model. The follow button reads and flips its mutual-relations
     * flag, so that click does nothing until this is set.
     */
    public LiveRoomInfoBean roomInfo;
    public ServicesListAdapter servicesListAdapter;
    public BottomDialog servicesDialog;


    /**
     * Supplies the view model through the application-scoped AndroidViewModelFactory; the other
     * methods call this each time they need the view model.
     */
    @Nullable
    @Override
    public AudienceViewModel getViewModel() {
        return createViewModel(this, ViewModelProvider.AndroidViewModelFactory.getInstance(AppUtils.getApp()), AudienceViewModel.class);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_audience;
    }

    /**
     * Wires the view model's LiveData to the screen. Share pictures open a ShareDialog, and goods
     * lists feed the services adapter. Room info updates the notice, follow, item and red-pack
     * views. Base data fills the pusher fields and either starts playback or redirects when the
     * room is not live.
     */
    @Override
    public void listenerViewModel() {
        AudienceViewModel viewModel = getViewModel();
        if (viewModel != null) {


            viewModel.getDataShare().observe(this, response -> {
                ShareDialog shareDialog = new ShareDialog(this, "", "示例平台", response.getNotify_pic_url(), response.getNotify_pic_url(), true, false, null, null);
                shareDialog.show();
            });

            // servicesList creates this adapter before it asks for the list, so the adapter exists
            // when results for that request arrive.
            viewModel.getGoods().observe(this, responses -> servicesListAdapter.setList(responses));


            viewModel.getRoomInfo().observe(this, it -> {
                roomInfo = it;
                // A null announcement leaves the notice text as the layout set it.
                if (it.getAnnouncement() != null) {
                    tvSystemNotice.setText(getString(R.string.live_system_notice, roomInfo.getAnnouncement()));
                }
                // A value of 0 shows the follow icon and any other value shows the followed check;
                // onClick flips this same flag.
                if (roomInfo.is_mutual_relations() == 0) {
                    mAddLike.setImageResource(R.mipmap.live_ic_add_like);
                } else {
                    mAddLike.setImageResource(R.mipmap.live_ic_right);
                }
                // Restores the item being presented when the viewer joins. goodsId and goodsType
                // are saved so that tapping the image in llExplain opens its detail page.
                if (roomInfo.getRecommend_info() != null && mPlayUrl != null) {
                    RecommendInfo recommend_info = roomInfo.getRecommend_info();
                    goodsId = recommend_info.getArticle_id();
                    goodsType = recommend_info.getType();
                    setExplainView(recommend_info.getImg(), recommend_info.getIndex(), recommend_info.getName(), recommend_info.getType());
                }
                // A value of 1 reveals the red-pack button, which opens the services list.
                if (it.is_recommend() == 1) {
                    ivBtnRedPack.setVisibility(View.VISIBLE);
                }
            });

            // Server values overwrite any intent extras before initData redraws the header.
            // initData starts play only with a non-empty URL, and startPlay's mPlaying guard stops
            // a repeat entry when the intent path already started it.
            viewModel.getData().observe(this, it -> {
                mPusherId = it.getUser_id() + "";
                mGroupId = it.getRoom_id();
                mPusherNickname = it.getLive_user_name();
                mPusherAvatar = it.getAvatar();
                mTitle = it.getName();
                mCoverUrl = it.getCover_pic_url();
                mPlayUrl = it.getLive_player_url();
                initData();
                // Status 2 with a play URL is the only case that stays in the live view; every
                // other case takes one of the three branches below.
                if (it.getStatus() != 2 || TextUtils.isEmpty(it.getLive_player_url())) {
                    if (it.getStatus() == 1) {
                        // For status 1, a dialog offers to open the notice page. It picks the own
                        // or other variant by comparing the logged-in id with the pusher's user
                        // id, and finishes on confirm. The negative handlers do nothing, so the
                        // viewer stays on the idle screen.
                        new CommonHintDialog2.Builder<Object>(this).setContent("直播还没开始，去订阅？").setClickListener(new CommonHintDialog2.ClickListener<Object>() {
                            @Override
                            public void onClickPositive(@Nullable Object value) {
                                if (Common.getInstance().getId() == it.getUser_id()) {
                                    Navigator.INSTANCE.openNoticeMy(TCAudienceActivity.this, it.getLive_id());
                                } else {
                                    Navigator.INSTANCE.openNoticeOther(TCAudienceActivity.this, it.getLive_id());
                                }
                                finish();
                            }

                            @Override
                            public void onClickNegative() {

                            }

                            @Override
                            public void onClickNegative(@Nullable Object value) {

                            }
                        }).build().show();
                    } else if (!TextUtils.isEmpty(it.getPlayer_back_url())) {
                        // No live stream but a replay URL exists: hands the same room fields to
                        // TCPlaybackActivity, with the replay URL as play_url, and closes this
                        // screen.
                        Intent intent = new Intent(this, TCPlaybackActivity.class);
                        intent.putExtra("id", it.getLive_id());
                        intent.putExtra("pusher_id", it.getUser_id());
                        intent.putExtra("pusher_name", it.getLive_user_name());
                        intent.putExtra("pusher_avatar", it.getAvatar());
                        intent.putExtra("cover_pic", it.getCover_pic_url());
                        intent.putExtra("room_title", it.getName());
                        intent.putExtra("play_url", it.getPlayer_back_url());
                        startActivity(intent);
                        finish();
                    } else {
                        showErrorAndQuit("直播已结束");
                    }
                }
            });
        }
    }

    /**
     * Keeps the screen on, prepares the status bar and views, and reads the local user's nickname,
     * avatar and id before processing the intent. initIntent touches the views, and initData uses
     * those identity fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taken before anything loads, so the watch time computed in onDestroy includes setup.
        mStartPlayPts = System.currentTimeMillis();

        setTheme(R.style.BeautyTheme);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        processStatusBar();

        setContentView(R.layout.activity_audience);

        mNickname = Common.getInstance().getUserInfo().getNickname();
        mAvatar = Common.getInstance().getUserInfo().getAvatar();
        mUserId = TCUserMgr.getInstance().getUserId();

        initViewTx();
        initIntent();
    }

    /**
     * Always asks the view model for base info by live id. With a pusher_id extra, the room fields
     * come straight from the intent. Without it, autoLogin is requested and the fields wait for
     * the getData observer.
     */
    private void initIntent() {
        Intent mIntent = getIntent();

        liveId = mIntent.getStringExtra("id");
        getViewModel().setLiveId(liveId);
        getViewModel().joinRoomGetBaseInfo();


        if (mIntent.hasExtra("pusher_id")) {
            mPusherId = mIntent.getStringExtra("pusher_id");
            mGroupId = mIntent.getStringExtra("group_id");
            mPusherNickname = mIntent.getStringExtra("pusher_name");
            mPusherAvatar = mIntent.getStringExtra("pusher_avatar");
            mTitle = mIntent.getStringExtra("room_title");
            mCoverUrl = mIntent.getStringExtra("cover_pic");
            mPlayUrl = mIntent.getStringExtra("play_url");

            // 没有播放地址时只显示头像和封面
            if (TextUtils.isEmpty(mPlayUrl)) {
                // Without a stream, the chat and red-pack buttons are disabled and a
                // RefreshLiveListEvent is posted so its subscribers can reload.
                btnMessageInput.setEnabled(false);
                ivBtnRedPack.setEnabled(false);
                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshLiveListEvent());
                TCUtils.showPicWithUrl(this, mIvAvatar, mPusherAvatar, R.drawable.face);
                TCUtils.blurBgPic(this, mBgImageView, mCoverUrl, R.mipmap.recording_background_private_vertical);
            } else {
                initData();
            }
        } else {
            getViewModel().autoLogin();
        }
    }

    /**
     * Fills the header views and, when a play URL is set, creates the video view manager and room
     * instance before startPlay. It can run twice, once from the intent and once from getData, and
     * relies on startPlay's guard.
     */
    private void initData() {
        mTvPusherName.setText(TCUtils.getLimitString(mPusherNickname, 10));
        TCUtils.blurBgPic(this, mBgImageView, mCoverUrl, R.mipmap.recording_background_private_vertical);
        // 显示主播的头像
        TCUtils.showPicWithUrl(this, mIvAvatar, mPusherAvatar, R.mipmap.ic_def_avatar);

        // Gives setSelfProfile in startPlay a non-empty name by falling back to the user id.
        if (TextUtils.isEmpty(mNickname)) {
            mNickname = mUserId;
        }
        if (!TextUtils.isEmpty(mPlayUrl)) {
            mVideoViewMgr = new TCVideoViewMgr(this, null);
            mLiveRoom = MLVBLiveRoom.sharedInstance(this);
            startPlay();
        }
    }

    /**
     * Looks up the views and builds the helpers later code uses without null checks: the swipe
     * controller, the chat adapter over the shared list, the danmaku manager and the input dialog.
     */
    private void initViewTx() {
        RelativeLayout rootView = findViewById(R.id.audience_play_root);
        // The lambda reads the field only when a touch arrives, so assigning the controller a few
        // lines later is enough.
        rootView.setOnTouchListener((v, event) -> mTCSwipeAnimationController.processEvent(event));

        mControlLayer = findViewById(R.id.anchor_rl_controllLayer);
        mTCSwipeAnimationController = new TCSwipeAnimationController(this);
        mTCSwipeAnimationController.setAnimationView(mControlLayer);

        // Pushes the control layer below the status bar, because processStatusBar lays content out
        // under it on API 23 and up.
        mControlLayer.setPadding(0, ScreenUtil.getStatusBarHeight(), 0, 0);
        mTXCloudVideoView = findViewById(R.id.anchor_video_view);
        mTXCloudVideoView.setLogMargin(10, 10, 45, 55);

        mListViewMsg = findViewById(R.id.im_msg_listview);
        mListViewMsg.setVisibility(View.VISIBLE);
        mListViewMsg.setVerticalFadingEdgeEnabled(true);
        mListViewMsg.setFadingEdgeLength(100);

        mTvPusherName = findViewById(R.id.anchor_tv_broadcasting_time);
        mAddLike = findViewById(R.id.iv_btn_add_like);
        mAddLike.setVisibility(View.VISIBLE);
        tvSystemNotice = findViewById(R.id.tv_system_notice);
        btnMessageInput = findViewById(R.id.btn_message_input);

        epIvGoodsImg = findViewById(R.id.iv_goods_img);
        epTvIndex = findViewById(R.id.tv_goods_index);
        epTvGoodsName = findViewById(R.id.tv_goods_name);
        epIvType = findViewById(R.id.iv_flag_2);
        llExplain = findViewById(R.id.ll_explain);

        ivBtnRedPack = findViewById(R.id.iv_btn_red_pack);

        mInputTextMsgDialog = new TCInputTextMsgDialog(this, R.style.InputDialog);
        mInputTextMsgDialog.setmOnTextSendListener(this);


        mIvAvatar = findViewById(R.id.anchor_iv_head_icon);
        mMemberCount = findViewById(R.id.anchor_tv_member_counts);
        // The pre-increment shows 1, counting the viewer, until onStartSuccess replaces it with
        // the server count.
        mMemberCount.setText(getString(R.string.live_online, ++mCurrentAudienceCount));

        mChatMsgListAdapter = new TCChatMsgListAdapter(this, mListViewMsg, mArrayListChatEntity);
        mListViewMsg.setAdapter(mChatMsgListAdapter);

        mDanmuView = (IDanmakuView) findViewById(R.id.anchor_danmaku_view);
        mDanmuView.setVisibility(View.VISIBLE);
        mDanmuMgr = new TCDanmuMgr(this);
        mDanmuMgr.setDanmakuView(mDanmuView);

        mBgImageView = findViewById(R.id.audience_background);
        mBtnLinkMic = findViewById(R.id.audience_btn_linkmic);
        mBtnSwitchCamera = findViewById(R.id.audience_btn_switch_cam);
        mBtnSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while linked, when a local camera preview is running.
                if (mIsBeingLinkMic)
                    mLiveRoom.switchCamera();
            }
        });
    }

    /**
     * On API 23 and up, applies the status bar mode and draws the layout behind the bar. On older
     * versions, it tints the bar when getStatusBarMode returns 0 and otherwise applies the mode.
     */
    private void processStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ScreenUtil.applyStatusBarMode(this);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (ScreenUtil.getStatusBarMode(this, false) == 0) {
            ScreenUtil.setStatusBarColor(this, Color.parseColor("#26030303"), 0);
        } else {
            ScreenUtil.applyStatusBarMode(this);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mDanmuMgr != null) {
            mDanmuMgr.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mDanmuMgr != null) {
            mDanmuMgr.pause();
        }
    }


    /**
     * Uses the stored mPlayUrl and the same render view; nothing happens when mLiveRoom was never
     * created because the room had no URL.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        // 回到前台时重新拉流
        if (mLiveRoom != null) {
            mLiveRoom.startPlayLive(mPlayUrl, mTXCloudVideoView);
        }
    }

    /**
     * Teardown order: danmaku first, then stopPlay while mLiveRoom still exists, then video views,
     * link mic and the notice toast. mVideoViewMgr is nulled before stopLinkMic, so that call
     * stops the preview and quits the link but skips its own view recycling.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mDanmuMgr != null) {
            mDanmuMgr.destroy();
            mDanmuMgr = null;
        }

        stopPlay();

        // recycle video view resource
        if (null != mVideoViewMgr) {
            mVideoViewMgr.recycleVideoView();
            mVideoViewMgr = null;
        }
        stopLinkMic();
        hideNoticeToast();

        // Whole seconds; for example, 95,400 ms after onCreate gives 95.
        long watchTime = (System.currentTimeMillis() - mStartPlayPts) / 1000;
    }

    /**
     * Click dispatcher keyed by view id for the buttons the layout binds to this activity.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btn_back) {
            Intent intent = new Intent();
            // Reports the count without this viewer and never below zero: 5 gives 4, and 0 gives
            // -1, which is clamped to 0.
            long count = mCurrentAudienceCount - 1;
            if (count < 0) {
                count = 0;
            }
            intent.putExtra("member_count", count);
            intent.putExtra("heart_count", 0);
            intent.putExtra("pusher_id", mPusherId);
            setResult(RESULT_CANCELED, intent);
            stopPlay();
            finish();
        } else if (id == R.id.btn_message_input) {
            showInputMsgDialog();//弹出输入框
        } else if (id == R.id.btn_share) {
            getViewModel().getLiveNotifyPic();
        } else if (id == R.id.record || id == R.id.retry_record || id == R.id.close_record) {
        } else if (id == R.id.iv_btn_add_like) {
            // Flips the flag and the icon at once, before the follow or unfollow request
            // completes, and does nothing until room info has arrived.
            if (roomInfo != null) {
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
        } else if (id == R.id.iv_btn_red_pack) {
            servicesList();
        } else if (id == R.id.iv_goods_img) {
            if (goodsId != null) {
                goDetail(goodsId, goodsType);
            }
        } else if (id == R.id.anchor_iv_head_icon) {
            Navigator.INSTANCE.openProfile(this, false, mPusherId);
        } else if (id == R.id.iv_btn_clear) {
            // The notice's visibility acts as the toggle state. Hiding also hides the chat and the
            // item panel; showing brings llExplain back only when isExplaining is set.
            if (tvSystemNotice.getVisibility() == View.VISIBLE) {
                tvSystemNotice.setVisibility(View.INVISIBLE);
                llExplain.setVisibility(View.INVISIBLE);
                mListViewMsg.setVisibility(View.INVISIBLE);
            } else {
                mListViewMsg.setVisibility(View.VISIBLE);
                tvSystemNotice.setVisibility(View.VISIBLE);
                if (isExplaining) {
                    llExplain.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Last presented item, set by room info or an explain message and read by the image click;
     * goDetail needs a type 1 id to be numeric.
     */
    public String goodsId;
    public int goodsType;


    /**
     * Builds the bottom dialog once and reuses it. Every open asks the view model for a fresh
     * recommendation list, which arrives through the getGoods observer.
     */
    private void servicesList() {
        if (servicesDialog == null) {
            View view = View.inflate(this, R.layout.live_dialog_room_bottom, null);
            LinearLayout rl_list = view.findViewById(R.id.rl_list);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_list.getLayoutParams();
            // A third of the screen height plus 80 dp; for example, a 1920 px tall screen gives
            // 640 px plus 80 dp converted to pixels.
            layoutParams.height = ScreenUtils2.getScreenHeight(this) / 3 + ScreenUtils2.dp2px(AppUtils.getApp(), 80);
            rl_list.setLayoutParams(layoutParams);
            view.findViewById(R.id.rl_tab).setVisibility(View.GONE);
            TextView tv_title = view.findViewById(R.id.tv_title);
            tv_title.setText(R.string.live_services_list);
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            SmartRefreshLayout view_refresh = view.findViewById(R.id.view_refresh);
            view_refresh.setEnableLoadMore(false);
            servicesListAdapter = new ServicesListAdapter(this, 1);
            recyclerView.setAdapter(servicesListAdapter);

            servicesDialog = new BottomDialog(this);
            servicesDialog.setContentView(view);
            servicesDialog.setCancelable(true);

            // Requesting an explanation marks the item in the adapter and redraws its row. It then
            // sends the request text through onTextSend with filter true, so it goes out as custom
            // command 5 and also shows as local chat and danmaku.
            servicesListAdapter.setOnItemButtonClickListener((v, position) -> {
                servicesListAdapter.addExplainGoods(servicesListAdapter.getList().get(position).getArticle_id());
                servicesListAdapter.notifyItemChanged(position);
                ToastUtils.show("收到请求,稍后主播将为您讲解");
                onTextSend("请求讲解:" + servicesListAdapter.getList().get(position).getArticle_name(), true);
                servicesDialog.dismiss();
            });
            // Tapping the row itself opens the item's detail page and closes the dialog.
            servicesListAdapter.setOnItemClickListener((item, position) -> {
                goDetail(item.getArticle_id(), item.getType());
                servicesDialog.dismiss();
            });
        }
        getViewModel().getRecommendList();
        servicesDialog.show();
    }

    /**
     * Type 1 opens the mall detail with an int id, so goodsId must parse as an integer or parseInt
     * throws NumberFormatException. Any other type opens the route detail. Both pass the live id
     * and play URL along.
     */
    private void goDetail(String goodsId, int type) {
        if (type == 1) {
            Navigator.INSTANCE.openMallDetailFromActivity(this, Integer.parseInt(goodsId), liveId, mPlayUrl);
        } else {
            Navigator.INSTANCE.openRouteDetail(this, goodsId, liveId, mPlayUrl);
        }
    }

    /**
     * Shows the presented-item panel and sets isExplaining so the clear toggle knows to restore
     * it. Glide loads the image with rounded corners sized by the dimension resource, and the flag
     * icon follows the same type 1 rule as goDetail.
     */
    private void setExplainView(String image, int index, String name, int type) {
        llExplain.setVisibility(View.VISIBLE);
        isExplaining = true;
        Glide.with(this).asDrawable().transform(new DimenBitmapTransform(this, R.dimen.common_rounded_dimen_8)).load(image).into(epIvGoodsImg);
        // Concatenation turns the int into text; passing the int itself to setText would be
        // treated as a string resource id.
        epTvIndex.setText("" + index);
        epTvGoodsName.setText(name);
        if (type == 1) {
            epIvType.setImageResource(R.mipmap.live_ic_goods_flag);
        } else {
            epIvType.setImageResource(R.mipmap.live_ic_line_flag);
        }
    }

    /**
     * Ignores empty input and rejects text over 160 UTF-8 bytes. It then echoes the text into the
     * local chat before sending, so the text appears whatever the send result. With filter true it
     * also adds a local danmaku and sends custom command 5; otherwise it sends a plain room text
     * message.
     */
    @Override
    public void onTextSend(String msg, boolean filter) {
        if (msg.length() == 0)
            return;

        try {
            byte[] textBytes = msg.getBytes("utf8");
            int size = textBytes.length;
            // Counts bytes, not characters: 53 common Chinese characters take 159 bytes and pass,
            // while 54 take 162 and are rejected.
            if (size > 160) {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                return;
            }
            TCChatEntity entity = new TCChatEntity();
            entity.setSenderName("我:");
            entity.setContent(msg);
            entity.setType(0);
            notifyMsg(entity);

            if (filter) {
                if (mDanmuMgr != null) {
                    mDanmuMgr.addDanmu(mAvatar, "我", msg);
                }
                // Relies on mLiveRoom, which initData creates only when a play URL was present.
                mLiveRoom.sendRoomCustomMsg(String.valueOf(5), msg, new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                    @Override
                    public void onError(int errCode, String errInfo) {
                        Log.w(TAG, "sendRoomDanmuMsg error: " + errInfo);
                    }

                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "sendRoomDanmuMsg success");
                    }
                });
            } else {
                mLiveRoom.sendRoomTextMsg(msg, new IMLVBLiveRoomListener.SendRoomTextMsgCallback() {
                    @Override
                    public void onError(int errCode, String errInfo) {
                        Log.d(TAG, "sendRoomTextMsg error:");
                    }

                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "sendRoomTextMsg success:");
                    }
                });
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops playback, posts a RefreshLiveListEvent and shows a non-cancelable error dialog unless
     * the dialog is already added or the activity is finishing. commitAllowingStateLoss lets the
     * dialog be added even after the activity state has been saved.
     */
    private void showErrorAndQuit(String errorMsg) {
        stopPlay();
        Intent intent = new Intent();
        intent.putExtra("activity_result", errorMsg);
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshLiveListEvent());
        if (!mErrDlgFragment.isAdded() && !isFinishing()) {
            Bundle args = new Bundle();
            args.putString("errorMsg", errorMsg);
            mErrDlgFragment.setArguments(args);
            mErrDlgFragment.setCancelable(false);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(mErrDlgFragment, "loading");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Every chat append goes through here, posted to the main looper. Past 1000 entries, the
     * oldest are dropped down to 900 before the new one is added; at 1001 items, 101 are removed
     * and the list ends at 901.
     */
    private void notifyMsg(final TCChatEntity entity) {
        mHandler.post(() -> {
            if (mArrayListChatEntity.size() > 1000) {
                while (mArrayListChatEntity.size() > 900) {
                    mArrayListChatEntity.remove(0);
                }
            }
            mArrayListChatEntity.add(entity);
            mChatMsgListAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Sets the viewer's profile and this activity as listener before enterRoom, so events during
     * the join reach this activity. mPlaying flips immediately, so a second call while the join is
     * pending returns early.
     */
    private void startPlay() {
        if (mPlaying) {
            return;
        }

        mLiveRoom.setSelfProfile(mNickname, mAvatar);
        mLiveRoom.setListener(this);

        //启动播放
        mLiveRoom.enterRoom(mGroupId, mPlayUrl, mTXCloudVideoView, new IMLVBLiveRoomListener.EnterRoomCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                // Any join failure ends the session through the error dialog with the network
                // error text.
                showErrorAndQuit(getString(R.string.live_net_err));
            }

            @Override
            public void onSuccess() {
                onStartSuccess();
            }
        });

        mPlaying = true;
    }


    /**
     * After joining, reports the join to the server and hides the blurred cover so the video
     * shows. It announces the viewer with custom command 2, which onRecvRoomCustomMsg maps to a
     * join notice, and one second later reads the group's online count.
     */
    private void onStartSuccess() {
        getViewModel().setUserJoinLiveRoomInfo();
        mBgImageView.setVisibility(View.GONE);
        //send group msg to pusher
        mLiveRoom.sendRoomCustomMsg(String.valueOf(2), "", null);

        new Handler().postDelayed(() -> V2TIMManager.getGroupManager().getGroupOnlineMemberCount(mGroupId, new V2TIMValueCallback<Integer>() {
            @Override
            public void onSuccess(Integer value) {

                // Subtracts one from any count above 1, so 6 becomes 5 while 1 stays 1; the empty
                // failure branch keeps the local count.
                if (value > 1) {
                    value--;
                }
                mCurrentAudienceCount = value;
                mMemberCount.setText(getString(R.string.live_online, mCurrentAudienceCount));
            }

            @Override
            public void onError(int code, String desc) {

            }
        }), 1000);


    }

    /**
     * Does nothing unless playing. It sends custom command 3, which onRecvRoomCustomMsg maps to a
     * quit notice, before exitRoom. It then clears the listener so no more room callbacks reach
     * this activity.
     */
    private void stopPlay() {
        if (mPlaying) {
            if (mLiveRoom != null) {
                mLiveRoom.sendRoomCustomMsg(String.valueOf(3), "", null);
                mLiveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                    @Override
                    public void onError(int errCode, String errInfo) {
                        TXLog.w(TAG, "exit room error : " + errInfo);
                    }

                    @Override
                    public void onSuccess() {
                        TXLog.d(TAG, "exit room success ");
                    }
                });
                mPlaying = false;
                mLiveRoom.setListener(null);
            }
        }
    }

    /**
     * Gives a joining anchor a free TCVideoView and returns without tracking when none is left.
     * mPusherList keeps at most one entry per user id, compared ignoring case. A play error falls
     * back to the same cleanup as an exit.
     */
    @Override
    public void onAnchorEnter(AnchorInfo anchorInfo) {
        if (anchorInfo == null || anchorInfo.userID == null)
            return;

        TCVideoView videoView = mVideoViewMgr.applyVideoView(anchorInfo.userID);
        if (videoView == null)
            return;

        if (null != mPusherList) {
            int flag = 0;
            for (AnchorInfo info : mPusherList) {
                if (anchorInfo.userID.equalsIgnoreCase(info.userID)) {
                    flag = 1;
                    break;
                }
            }
            if (flag == 0) {
                mPusherList.add(anchorInfo);
            }
        }

        videoView.startLoading();
        mLiveRoom.startRemoteView(anchorInfo, videoView.videoView, new IMLVBLiveRoomListener.PlayCallback() {
            @Override
            public void onBegin() {
                videoView.stopLoading(false);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                videoView.stopLoading(false);
                onDoAnchorExit(anchorInfo);
            }

            @Override
            public void onEvent(int event, Bundle param) {

            }
        });
    }

    /**
     * Removes the first entry whose id matches, ignoring case, then stops that remote stream and
     * returns its view to the manager.
     */
    private void onDoAnchorExit(AnchorInfo anchorInfo) {
        if (null != mPusherList) {
            Iterator<AnchorInfo> iter = mPusherList.iterator();
            while (iter.hasNext()) {
                AnchorInfo info = iter.next();
                if (anchorInfo.userID.equalsIgnoreCase(info.userID)) {
                    iter.remove();
                    break;
                }
            }
        }
        mLiveRoom.stopRemoteView(anchorInfo);
        mVideoViewMgr.recycleVideoView(anchorInfo.userID);
    }

    @Override
    public void onAnchorExit(AnchorInfo anchorInfo) {
        onDoAnchorExit(anchorInfo);
    }

    // 开始连麦 step 1. -> 等待主播同意
    private void startLinkMic() {
        // Returns while already linked, and without camera and microphone permission it only shows
        // a notice. The button stays disabled from the request until the anchor accepts, rejects,
        // times out or errors.
        if (mIsBeingLinkMic) {
            return;
        }

        if (!TCUtils.checkRecordPermission(this)) {
            showNoticeToast("请先打开摄像头与麦克风权限");
            return;
        }

        mBtnLinkMic.setEnabled(false);
        mBtnLinkMic.setBackgroundResource(R.drawable.linkmic_off);

        showNoticeToast("等待主播接受......");

        // Accept moves on to joinPusher; reject, timeout and error each hide the waiting notice
        // and re-enable the button with its idle background.
        mLiveRoom.requestJoinAnchor("", new IMLVBLiveRoomListener.RequestJoinAnchorCallback() {
            @Override
            public void onAccept() {
                hideNoticeToast();
                Toast.makeText(TCAudienceActivity.this, "主播接受了您的连麦请求，开始连麦", Toast.LENGTH_SHORT).show();
                joinPusher();
            }

            @Override
            public void onReject(String reason) {
                mBtnLinkMic.setEnabled(true);
                hideNoticeToast();
                Toast.makeText(TCAudienceActivity.this, reason, Toast.LENGTH_SHORT).show();
                mIsBeingLinkMic = false;
                mBtnLinkMic.setBackgroundResource(R.drawable.linkmic_on);
            }

            @Override
            public void onTimeOut() {
                mBtnLinkMic.setEnabled(true);
                mBtnLinkMic.setBackgroundResource(R.drawable.linkmic_on);
                hideNoticeToast();
                Toast.makeText(TCAudienceActivity.this, "连麦请求超时，主播没有做出回应", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Toast.makeText(TCAudienceActivity.this, "连麦请求发生错误，" + errorMessage, Toast.LENGTH_SHORT).show();
                hideNoticeToast();
                mBtnLinkMic.setEnabled(true);
                mBtnLinkMic.setBackgroundResource(R.drawable.linkmic_on);
            }
        });
    }

    /**
     * Either field may already be null; each is cancelled and reset only when set, so repeat calls
     * do nothing.
     */
    private void hideNoticeToast() {
        if (mNoticeToast != null) {
            mNoticeToast.cancel();
            mNoticeToast = null;
        }

        if (mNoticeTimer != null) {
            mNoticeTimer.cancel();
            mNoticeTimer = null;
        }
    }

    /**
     * Reuses one toast and one timer. The task shows the toast at once and again every 3000 ms,
     * keeping the notice up until hideNoticeToast cancels the timer.
     */
    private void showNoticeToast(final String msg) {
        if (null == mNoticeToast) {
            mNoticeToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
        }

        if (mNoticeTimer == null) {
            mNoticeTimer = new Timer();
        }
        mNoticeToast.setText(msg);
        final Toast noticeToast = mNoticeToast;
        mNoticeTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                noticeToast.show();
            }

        }, 0, 3000);
    }

    // 连麦请求已被主播同意，开始连麦 step 2. 开始连麦
    private void joinPusher() {

        // Claims the first room video view for the local camera and tags it with this user's id,
        // so stopLinkMic can recycle it by mUserId.
        TCVideoView videoView = mVideoViewMgr.getFirstRoomView();
        videoView.setUsed(true);
        videoView.userID = mUserId;


        mLiveRoom.startLocalPreview(true, videoView.videoView);
        mLiveRoom.setCameraMuteImage(BitmapFactory.decodeResource(getResources(), R.drawable.pause_publish));
        // The local preview starts before joinAnchor. On failure, stopLinkMic returns at once
        // because mIsBeingLinkMic is still false, so the button and flag are reset here directly.
        mLiveRoom.joinAnchor(new IMLVBLiveRoomListener.JoinAnchorCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                stopLinkMic();
                mBtnLinkMic.setEnabled(true);
                mIsBeingLinkMic = false;
                mBtnLinkMic.setBackgroundResource(R.drawable.linkmic_on);
                Toast.makeText(TCAudienceActivity.this, "连麦失败：" + errInfo, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                mBtnLinkMic.setEnabled(true);
                mIsBeingLinkMic = true;
                if (mBtnSwitchCamera != null) {
                    mBtnSwitchCamera.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // 停止连麦 Step 3. 停止连麦
    private void stopLinkMic() {
        // The flag is cleared first, so repeat calls from kick-out, room destroy or onDestroy
        // return early.
        if (!mIsBeingLinkMic) {
            return;
        }
        mIsBeingLinkMic = false;
        if (mBtnLinkMic != null) {
            mBtnLinkMic.setEnabled(true);
            mBtnLinkMic.setBackgroundResource(R.drawable.linkmic_on);
        }

        if (mBtnSwitchCamera != null) {
            mBtnSwitchCamera.setVisibility(View.INVISIBLE);
        }

        mLiveRoom.stopLocalPreview();
        mLiveRoom.quitJoinAnchor(new IMLVBLiveRoomListener.QuitAnchorCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int errCode, String errInfo) {

            }

        });
        // Skipped when onDestroy has already released the manager.
        if (null != mVideoViewMgr) {
            mVideoViewMgr.recycleVideoView(mUserId);
            mPusherList.clear();
        }
    }

    /**
     * Stretches the input dialog to the display width and asks for the soft keyboard to show with
     * it.
     */
    private void showInputMsgDialog() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mInputTextMsgDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        mInputTextMsgDialog.getWindow().setAttributes(lp);
        mInputTextMsgDialog.setCancelable(true);
        mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mInputTextMsgDialog.show();
    }

    /**
     * Turns a received chat line into a type 0 entry labelled with the sender's nickname.
     */
    public void handleTextMsg(TCSimpleUserInfo userinfo, String text) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(userinfo.nickname);
        entity.setContent(text);
        entity.setType(0);
        notifyMsg(entity);
    }

    /**
     * A danmaku also lands in the chat list; the flying comment is added only while the danmaku
     * manager exists.
     */
    public void handleDanmuMsg(TCSimpleUserInfo userinfo, String text) {
        this.handleTextMsg(userinfo, text);
        if (mDanmuMgr != null) {
            mDanmuMgr.addDanmu(userinfo.avatar, userinfo.nickname, text);
        }
    }

    /**
     * Each join adds one to the count and posts a type 1 notice, naming the user by id when the
     * nickname is empty.
     */
    public void handleAudienceJoinMsg(TCSimpleUserInfo userinfo) {
        mMemberCount.setText(getString(R.string.live_online, ++mCurrentAudienceCount));
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("通知");
        if (TextUtils.isEmpty(userinfo.nickname)) {
            entity.setContent(userinfo.userid + "加入直播间");
        } else {
            entity.setContent(userinfo.nickname + "加入直播间");
        }
        entity.setType(1);
        notifyMsg(entity);
    }

    /**
     * The count never goes below 0; a quit that arrives at 0 only logs.
     */
    public void handleAudienceQuitMsg(TCSimpleUserInfo userinfo) {
        if (mCurrentAudienceCount > 0) {
            mCurrentAudienceCount--;
        } else {
            Log.d(TAG, "接受多次退出请求，目前人数为负数");
        }
        mMemberCount.setText(getString(R.string.live_online, mCurrentAudienceCount));

        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("通知");
        if (TextUtils.isEmpty(userinfo.nickname)) {
            entity.setContent(userinfo.userid + "退出直播间");
        } else {
            entity.setContent(userinfo.nickname + "退出直播间");
        }
        entity.setType(2);
        notifyMsg(entity);
    }

    /**
     * The body is JSON parsed with Gson. The parsed id and type become the current goodsId and
     * goodsType for the image click.
     */
    private void handleExplain(String body) {
        TelbeRenListResponse response = new com.google.gson.Gson().fromJson(body, TelbeRenListResponse.class);
        goodsId = response.getArticle_id();
        goodsType = response.getType();
        setExplainView(response.getImg(), response.getIndex(), response.getArticle_name(), response.getType());
    }

    /**
     * 将IM收到msg分类，分为文本，弹幕，进出群，讲解等
     */
    @Override
    public void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmdID, String message) {
        Logger.infoTag("live-msg-cus", userID + "==>" + message);
        TCSimpleUserInfo userInfo = new TCSimpleUserInfo(userID, userName, userAvatar);
        // Integer.valueOf throws NumberFormatException for a non-numeric cmdID. Ids map as 1 text,
        // 2 join, 3 quit, 5 danmaku, 6 show item panel and 7 hide it; other ids are ignored. Ids 2
        // and 3 are also the ones this class sends on join and exit.
        switch (Integer.valueOf(cmdID)) {
            case 1:
                handleTextMsg(userInfo, message);
                break;
            case 2:
                handleAudienceJoinMsg(userInfo);
                break;
            case 3:
                handleAudienceQuitMsg(userInfo);
                break;
            case 5:
                handleDanmuMsg(userInfo, message);
                break;
            case 6:
                handleExplain(message);
                break;
            case 7:
                // Only hides the panel; goodsId and goodsType keep the last item.
                llExplain.setVisibility(View.INVISIBLE);
                isExplaining = false;
                break;
            default:
                break;
        }
    }

    /**
     * 接收到文本即聊天消息
     */
    @Override
    public void onRecvRoomTextMsg(String roomID, String userID, String userName, String userAvatar, String message) {
        // Plain room text takes the same path as custom command 1.
        TCSimpleUserInfo userInfo = new TCSimpleUserInfo(userID, userName, userAvatar);
        Logger.infoTag("live-msg", userID + "==>" + message);
        this.handleTextMsg(userInfo, message);
    }

    /**
     * 接收到直播中断, 房间解散消息
     */
    @Override
    public void onRoomDestroy(String roomID) {
        // Leaves any link first, posts a refresh event carrying this live id and false, then
        // closes through the error dialog.
        stopLinkMic();
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshLiveListEvent(liveId, false));
        showErrorAndQuit("直播已结束");
    }

    @Override
    public void onDebugLog(String content) {
        Log.d(TAG, content);
    }

    /**
     * 接收到直播中断
     */
    @Override
    public void onError(int errCode, String errInfo, Bundle extraInfo) {
        // Code -7 goes to TCUtils.showKickOut; every other error ends the session with the error
        // dialog.
        if (errCode == -7) {
            TCUtils.showKickOut(this);
        } else {
            showErrorAndQuit("直播中断，请重新进入");
        }
    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For request code 100, startLinkMic runs only when no entry in grantResults is a denial;
        // any denied entry returns early.
        if (requestCode == 100) {
            for (int ret : grantResults) {
                if (ret != PackageManager.PERMISSION_GRANTED)
                    return;
            }
            startLinkMic();
        }
    }

    /**
     * Shows a long toast, then tears down the local link through stopLinkMic.
     */
    @Override
    public void onKickoutJoinAnchor() {
        Toast.makeText(getApplicationContext(), "不好意思，您被主播踢开", Toast.LENGTH_LONG).show();
        stopLinkMic();
    }

    @Override
    public void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason) {

    }

    @Override
    public void onQuitRoomPK(AnchorInfo anchorInfo) {

    }

    @Override
    public void onRequestRoomPK(AnchorInfo anchorInfo) {

    }

    @Override
    public void onAudienceEnter(AudienceInfo audienceInfo) {
    }

    @Override
    public void onAudienceExit(AudienceInfo audienceInfo) {

    }
}
