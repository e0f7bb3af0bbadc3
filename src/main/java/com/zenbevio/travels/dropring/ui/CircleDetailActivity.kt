/*
 * Shows one post's detail screen: the post's media banner, author, text, like and comment counts,
 * and a paged comment and reply list with an input bar. initView wires the click handlers and
 * starts three view-model loads (detail, first comment page, share info). listenerViewModel fills
 * the screen from the LiveData results. The input bar swaps with the action bar through
 * showInputPanel and showActionPanel. A tap on a comment or reply sets isReplying, commentId and
 * clickedPosition, which the send button and the new-comment observer then read. Like, unlike,
 * comment and delete results are posted over EventBus as RefreshDropRingEvent.
 */
package com.zenbevio.travels.dropring.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import cn.jzvd.Jzvd
import com.bumptech.glide.Glide
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.event.RefreshDropRingEvent
import app.navigation.Navigator
import app.util.AppUtils
import app.util.KeyboardTranslator
import app.util.hideKeyboard
import app.util.ScreenUtils2
import app.util.ShareHelper
import app.util.ToastUtils
import app.util.TrackingUtils
import app.dialog.CommonHintDialog2
import app.dialog.ShareDialog
import com.zenbevio.malllib.bean.DetailBanner
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.CicleDetailComList
import com.zenbevio.travels.bean.CicleDetailComList.ListModel
import com.zenbevio.travels.bean.DroppingShareInfo
import com.zenbevio.travels.consumptionManager.bean.ServiceCover
import travels.dropring.comment.CommentViewStyleConfigurator
import travels.dropring.comment.CommentViewHolder as CustomCommentViewHolder
import travels.dropring.comment.ReplyViewHolder as CustomReplyViewHolder
import travels.dropring.comment.MoreDataDialog
import com.zenbevio.travels.dropring.viewmodel.DropRingViewModel
import app.media.KeyboardVisibilityListener
import app.media.RelativeTimeFormatter
import com.jidcoo.android.widget.commentview.CommentView
import com.jidcoo.android.widget.commentview.callback.CustomCommentItemCallback
import com.jidcoo.android.widget.commentview.callback.CustomReplyItemCallback
import com.jidcoo.android.widget.commentview.callback.OnCommentLoadMoreCallback
import com.jidcoo.android.widget.commentview.callback.OnItemClickCallback
import com.jidcoo.android.widget.commentview.callback.OnReplyLoadMoreCallback
import com.jidcoo.android.widget.commentview.callback.OnScrollCallback
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.liteav.demo.lvb.liveroom.MLVBLiveRoomImpl
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.zenbevio.malllib.view.DetailBannerAdapter
import com.youth.banner.indicator.RoundLinesIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.DecimalFormat
import java.util.Date

class CircleDetailActivity : BaseCircleDetailActivity<DropRingViewModel>() {

    private var liveRoom: MLVBLiveRoomImpl? = null
    private var liveRoomReady: Boolean = false
    private var pageCount: Int = 0
    private var isLoadingMore: Boolean = false
    /**
     * Set only by the shareInfo observer; the share handlers check isInitialized, so a tap before
     * the share info arrives does not reach this field.
     */
    private lateinit var droppingShareInfo: DroppingShareInfo
    /**
     * Like count from the server, set by the detail observer; the unlike observer reads it to
     * decide whether a "w" label falls back to 9999.
     */
    private var likeCount: Int = 0
    /**
     * Written once by BannerHeightListener after the first layout pass.
     */
    private var bannerHeight: Int = 0
    private var authorId: String = ""
    /**
     * First visible child of the comment list, cached on the first scroll callback and then used
     * as the fixed reference for the scroll offset.
     */
    private var listHeaderView: View? = null
    /**
     * 1 means the current user has liked the post; it decides between likeDynamic and
     * unlikeDynamic and goes into every RefreshDropRingEvent.
     */
    private var likedFlag: Int = 0
    private lateinit var ivLike: ImageView

    /**
     * Comment whose replies were last paged; a change of comment resets replyLoadCount.
     */
    private var currentCommentId: String = ""
    private var replyLoadCount: Int = 0
    /**
     * Starts at 1 for the first load; CommentLoadMoreListener increments it before each request,
     * so the first load-more asks for page 2.
     */
    private var commentPage: Int = 1
    private var moreDialog: MoreDataDialog? = null

    /**
     * Last requested reply page for each comment id, so a comment resumes its paging after the
     * user has paged another comment's replies.
     */
    internal var replyCountMap: MutableMap<String, Int> = LinkedHashMap()
    internal var touchStartX: Float = 0.toFloat()
    internal var touchStartY: Float = 0.toFloat()
    internal var touchLastX: Float = 0.toFloat()
    internal var touchLastY: Float = 0.toFloat()
    internal var swipeVelocity: Float = 0.toFloat()
    internal var swipeDistance: Float = 0.toFloat()
    /**
     * Scroll offset from the previous onScroll call, compared with the new one to get the scroll
     * direction.
     */
    private var lastScrollY: Int = 0
    /**
     * 1 while the share toolbar is shown, 0 while the author toolbar is shown.
     */
    internal var toolbarState: Int = 0
    /**
     * Post id from the intent extra "id"; the more-menu handler parses it as an Int, so it must be
     * numeric there.
     */
    internal lateinit var dynamicId: String
    private lateinit var ivCommentAvatar: RoundedImageView
    private lateinit var ivAvatar: RoundedImageView
    private lateinit var traEmptyViewLayout: View
    private lateinit var traCommentTopView: View
    private lateinit var traCommentEmptyView: View
    private lateinit var etInput: EditText
    /**
     * Target comment of a reply; it is lateinit, so it is read only after a comment or reply tap
     * has set it.
     */
    private lateinit var commentId: String
    /**
     * Created in initView, attached to the input bar in initListener and detached in onDestroy.
     */
    private lateinit var softPopUtils: KeyboardTranslator

    /**
     * True from a tap on a comment or reply until the posted result has been inserted. It makes
     * the send button and the new-comment observer treat the input as a reply.
     */
    private var isReplying: Boolean = false
    /**
     * Kept current by KeyboardVisibilityListener; the comment list's touch listener hides the
     * keyboard only while this is true.
     */
    private var keyboardVisible: Boolean = false
    /**
     * Index of the parent comment under which a posted reply is inserted.
     */
    private var clickedPosition: Int = 0

    override val viewModel: DropRingViewModel? by lazy {
        createViewModel(this, clazz = DropRingViewModel::class.java)
    }


    override fun getContentLayoutId(): Int = R.layout.tra_circle_detail_activity


    override fun finish() {
        super.finish()
    }


    /**
     * Moves the input bar clear of the soft keyboard through KeyboardTranslator, and swaps back to
     * the action bar when the keyboard closes.
     */
    override fun initListener() {
        super.initListener()
        softPopUtils.attach(findViewById<View>(R.id.ll_input) as LinearLayout, this, object : KeyboardTranslator.KeyboardCallback {
            override fun onLayoutChanged() {
                super.onLayoutChanged()
            }

            override fun onKeyboardShown(keyboardY: Int, keyboardHeight: Int, duration: Boolean) {
                // Position of the focused view measured against the keyboard top; the panel is
                // shifted only when this is smaller than the keyboard height or the flag is set.
                val midY = softPopUtils.computeViewOffset(currentFocus, keyboardY)

                if (midY < keyboardHeight || duration) {
                    // Example: midY 300, keyboardHeight 800 and px_15 resolving to 15 give a
                    // translation of 300 - 800 - 15 = -515.
                    softPopUtils.translateTo(midY - keyboardHeight - resources.getDimensionPixelSize(R.dimen.px_15), duration)

                }
            }

            override fun onKeyboardHidden() {
                super.onKeyboardHidden()
                showActionPanel()
            }
        })
    }


    /**
     * traCommentTopView and traCommentEmptyView are inflated before setupCommentView, which
     * attaches them to the CommentView. The three loads go out only after every listener is in
     * place.
     */
    override fun initView() {
        super.initView()

        // Paired with unregister in onDestroy; the @Subscribe method further down lets this
        // registration succeed.
        EventBus.getDefault().register(this)

        showBlackStatusBar()

        KeyboardVisibilityListener.attach(this, object : KeyboardVisibilityListener.KeyboardListener {
            override fun onKeyboardShown(height: Int) {
                keyboardVisible = true
            }

            override fun onKeyboardHidden(keyboardHeight: Int) {
                keyboardVisible = false
            }
        })

        ivAvatar = findViewById(R.id.iv_avatar)
        ivLike = findViewById(R.id.iv_like)

        // The animation plays at once. The shown counts and icon change only when the like or
        // unlike observer fires. Users who are not logged in are sent to login.
        findViewById<LinearLayout>(R.id.ll_like).setOnClickListener(View.OnClickListener { view ->
            if (Common.instance.checkIsLogin()) {
                runLikeScaleAnimation(view.findViewById(R.id.iv_like))

                if (likedFlag != 1) {
                    viewModel?.likeDynamic(dynamicId)
                } else {
                    viewModel?.unlikeDynamic(dynamicId)
                }

            } else {

                Navigator.openLoginThrottled(this@CircleDetailActivity)

            }
        })

        // Same swap as showInputPanel, followed by focusing the field and opening the keyboard.
        findViewById<LinearLayout>(R.id.ll_comment).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_invented).setVisibility(View.INVISIBLE)
            findViewById<LinearLayout>(R.id.ll_input).setVisibility(View.VISIBLE)
            findViewById<EditText>(R.id.et_input).requestFocus()
            showSoftInput(findViewById<EditText>(R.id.et_input))
        }

        findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            // The post's author gets the menu with collectMode true; every other user gets the
            // default mode.
            if (Common.instance.id.toString() == authorId) {
                showMoreActions(Integer.parseInt(dynamicId), true)

            } else {
                showMoreActions(Integer.parseInt(dynamicId))
            }
        }

        findViewById<LinearLayout>(R.id.ll_share).setOnClickListener(View.OnClickListener {
            if (!::droppingShareInfo.isInitialized) return@OnClickListener
            ShareDialog(this@CircleDetailActivity, droppingShareInfo.title, droppingShareInfo.desc,
                    droppingShareInfo.img, droppingShareInfo.url).show()
        })

        findViewById<ImageView>(R.id.iv_hy).setOnClickListener {
            shareToWeChatFriend()
        }

        findViewById<ImageView>(R.id.iv_pyq).setOnClickListener { shareToMoments() }

        etInput = findViewById<EditText>(R.id.et_input)

        ivCommentAvatar = findViewById(R.id.iv_comment_avatar)

        //作者头像点击
        ivAvatar.setOnClickListener {
            Navigator.openProfile(this@CircleDetailActivity, false, authorId)
        }

        // The top view holds tra_empty_view, a prompt that opens the input bar when tapped and is
        // hidden once any comment exists.
        traCommentTopView = LayoutInflater.from(this).inflate(R.layout.tra_comment_top_view, null)
        traCommentEmptyView = LayoutInflater.from(this).inflate(R.layout.tra_comment_empty_view, null)

        traEmptyViewLayout = traCommentTopView.findViewById(R.id.tra_empty_view)

        traEmptyViewLayout.setOnClickListener {
            showInputPanel()
            findViewById<EditText>(R.id.et_input).requestFocus()

            showSoftInput(findViewById<EditText>(R.id.et_input))
        }

        setupCommentView()

        // Must exist before initListener attaches it and before onDestroy detaches it.
        softPopUtils = KeyboardTranslator()

        if (intent != null) {

            dynamicId = intent.getStringExtra("id")

            // Callers can pass "show_soft" to open the screen with the input bar and keyboard
            // already up.
            if (intent.getBooleanExtra("show_soft", false)) {
                showInputPanel()
                findViewById<EditText>(R.id.et_input).requestFocus()

                showSoftInput(findViewById<EditText>(R.id.et_input))
            }

            // The three requests run independently; their results arrive through the observers in
            // listenerViewModel, in whatever order they complete.
            viewModel?.loadCicleDetail(dynamicId)

            viewModel?.loadCommentList(dynamicId, commentPage.toString())

            viewModel?.loadShareInfo(dynamicId)
        }

        findViewById<TextView>(R.id.tv_click_comment).setOnClickListener {
            showInputPanel()
            findViewById<EditText>(R.id.et_input).requestFocus()

            showSoftInput(findViewById<EditText>(R.id.et_input))
        }

        val frameLayout = findViewById<FrameLayout>(R.id.fl_banner_container)
        // The cast requires the banner container's parent to be a LinearLayout. Its height is set
        // to the value from ScreenUtils2.getScreenSize.
        val layoutParams = frameLayout.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = ScreenUtils2.getScreenSize(this)

        findViewById<FrameLayout>(R.id.fl_banner_container).layoutParams = layoutParams

        // The real banner height is known only after layout, so a one-shot global layout listener
        // records it.
        findViewById<FrameLayout>(R.id.fl_banner_container).viewTreeObserver.addOnGlobalLayoutListener(BannerHeightListener(findViewById<FrameLayout>(R.id.fl_banner_container), this))

    }


    /**
     * Registers one observer for each view-model stream. Each observer updates views and local
     * state, and some also post a RefreshDropRingEvent so other screens can refresh.
     */
    override fun listenerViewModel() {
        //动态详情数据返回回调
        viewModel?.run {

            cicleDetail?.observe(this@CircleDetailActivity, Observer { detailData ->

                val type = detailData.type

                val userInfo = detailData.userInfo

                findViewById<TextView>(R.id.tv_name).setText(userInfo.name)

                Glide.with(this@CircleDetailActivity).load(userInfo.avatar).into(ivAvatar)

                Glide.with(this@CircleDetailActivity).load(Common.instance.getUserInfo()?.avatar).into(ivCommentAvatar)

                // The server time is in seconds, so it is multiplied by 1000 to give the
                // milliseconds that Date expects.
                val msgTime: String = RelativeTimeFormatter.formatRelativeTime(Date(detailData.time.toLong() * 1000))

                findViewById<TextView>(R.id.iv_time).setText(msgTime)

                authorId = userInfo.userId.toString()

                val serviceList = ArrayList<ServiceCover>()

                // Type 1 posts contribute every photo as a banner entry tagged "1". Type 2 posts
                // contribute their single video tagged "2", which showBanners later turns into a
                // video banner.
                if (type == 1) {

                    detailData.photo?.forEach({
                        serviceList.add(ServiceCover(it, "", "1"))
                    })

                } else if (type == 2) {

                    serviceList.add(ServiceCover(detailData.video, detailData.video, "2"))

                }

                showBanners(serviceList)

                findViewById<TextView>(R.id.tv_content).text = detailData.title

                likeCount = detailData.likeAmount

                var likeNum = likeCount.toString()

                // Counts of 0 or less show the "点赞" label, and the observers below treat that
                // label as zero.
                if (likeCount <= 0) {
                    likeNum = "点赞"
                }

                if (likeCount > 9999) {
                    // Counts above 9999 are shown in units of ten thousand with one decimal: 15000
                    // becomes 1.5 and shows as "1.5 w". The observers detect this form by its "w"
                    // and stop counting in steps of one.
                    likeNum = "${DecimalFormat(".0").format(likeCount.toFloat().div(10000))} w"
                }

                likedFlag = detailData.isMeLike

                // The icon is reset to "not liked" first and only then switched, so a repeated
                // delivery cannot leave a stale "liked" icon.
                ivLike.setImageResource(R.mipmap.comment_icon_like_none)

                if (detailData.isMeLike == 1) {
                    ivLike.setImageResource(R.mipmap.comment_icon_like_done)
                }

                val commentAmount = detailData.commentAmount

                var commentNum = commentAmount.toString()

                if (commentAmount <= 0) {
                    commentNum = "评论"
                }

                if (commentAmount > 9999) {
                    commentNum = "${DecimalFormat(".0").format(commentAmount.toFloat().div(10000))} w"
                }

                // The "N 条评论" header stays hidden until the post has at least one comment.
                if (commentAmount > 0) {
                    findViewById<TextView>(R.id.tv_comment_count).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_comment_count).text = "$commentNum 条评论"
                }

                findViewById<TextView>(R.id.tv_like).text = likeNum

                findViewById<TextView>(R.id.tv_comment).text = commentNum

                findViewById<TextView>(R.id.tv_share_count).text = "分享"
            })

        }

        //发送消息详情回调观察
        viewModel?.run {
            // Fires with the comment or reply the user just posted. It bumps the shown count and
            // inserts the item locally, so the list is not reloaded.
            commentListModel?.observe(this@CircleDetailActivity, Observer { commentListModel ->

                if (traEmptyViewLayout.visibility == View.VISIBLE) {
                    traEmptyViewLayout.visibility = View.GONE
                }

                // The count is taken back from the label text. "评论" stands for zero and becomes
                // "1"; "5" becomes "6".
                val textCommentCount = findViewById<TextView>(R.id.tv_comment).getText().toString()

                findViewById<TextView>(R.id.tv_comment_count).visibility = View.VISIBLE

                // 以 w 显示的计数不再逐条累加
                if (!textCommentCount.contains("w")) {
                    if (textCommentCount != "评论") {
                        findViewById<TextView>(R.id.tv_comment).text = (Integer.parseInt(textCommentCount) + 1).toString()

                        findViewById<TextView>(R.id.tv_comment_count).text = "${(Integer.parseInt(textCommentCount) + 1).toString()} 条评论"
                    } else {
                        findViewById<TextView>(R.id.tv_comment).text = "1"
                        findViewById<TextView>(R.id.tv_comment_count).text = "1 条评论"
                    }
                }

                if (isReplying) {
                    // A reply is copied into a SubListModel and added under the comment at
                    // clickedPosition; a top-level comment goes in as is.
                    val subListModel = CicleDetailComList.ListModel.SubListModel()
                    subListModel.content = commentListModel.content
                    subListModel.avatar = commentListModel.avatar
                    subListModel.time = commentListModel.time
                    subListModel.commentId = commentListModel.commentId
                    subListModel.name = commentListModel.name
                    subListModel.isAuth = commentListModel.isAuth
                    subListModel.subName = commentListModel.subName
                    subListModel.level = commentListModel.level
                    findViewById<CommentView>(R.id.comment_view).addReply(subListModel, clickedPosition)
                } else {
                    findViewById<CommentView>(R.id.comment_view).addComment(commentListModel)
                }

                // Reset here, after the insert, because the send button does not reset it.
                isReplying = false

                EventBus.getDefault().post(RefreshDropRingEvent(dynamicId, likedFlag, isComment = true))
            })
        }

        //评论数据返回观察
        viewModel?.run {
            // isLoadingMore tells the first page apart from later pages. An empty first page still
            // calls loadComplete, with an empty list, so CommentView can show its empty view. An
            // empty later page is dropped.
            commentList?.observe(this@CircleDetailActivity, Observer { commentList ->

                if (!isLoadingMore) {

                    if (commentList?.list != null && commentList.list.size > 0) {

                        traEmptyViewLayout.visibility = View.GONE
                        findViewById<CommentView>(R.id.comment_view).loadComplete(commentList)
                    } else {

                        val emptyCommentListModel = CicleDetailComList()
                        emptyCommentListModel.list = ArrayList()

                        findViewById<CommentView>(R.id.comment_view).loadComplete(emptyCommentListModel)
                    }
                } else {
                    if (commentList?.list != null && commentList.list.size > 0) {
                        findViewById<CommentView>(R.id.comment_view).loadMoreComplete(commentList)
                    }
                }

            })
        }

        //回复数据返回监听
        viewModel?.run {
            // Wraps the page of replies in one ListModel, because loadMoreReplyComplete is given a
            // list that holds one comment whose subset carries the replies.
            replyList?.observe(this@CircleDetailActivity, Observer { cicleDetailCommentListBean ->
                val oldList = cicleDetailCommentListBean.list
                var currentLiseModel = CicleDetailComList.ListModel()
                val subsetModel = CicleDetailComList.ListModel.SubsetModel()

                val currentPage = cicleDetailCommentListBean.currentPage

                // Example: totalPage 3 and currentPage 3 mark the last page, so isResetMore is set
                // to true.
                if (cicleDetailCommentListBean.totalPage <= currentPage) {
                    currentLiseModel.isResetMore = true
                }

                val listSubList = ArrayList<CicleDetailComList.ListModel.SubListModel>()

                oldList.forEach({
                    val subListModel = CicleDetailComList.ListModel.SubListModel()
                    subListModel.content = it.content
                    subListModel.avatar = it.avatar
                    subListModel.time = it.time
                    subListModel.commentId = it.commentId
                    subListModel.name = it.name
                    subListModel.isAuth = it.isAuth
                    subListModel.subName = it.subName
                    subListModel.level = it.level
                    listSubList.add(subListModel)
                })

                subsetModel.list = listSubList
                currentLiseModel.subset = subsetModel

                cicleDetailCommentListBean.list.clear()

                cicleDetailCommentListBean.list.add(currentLiseModel)

                findViewById<CommentView>(R.id.comment_view).loadMoreReplyComplete(cicleDetailCommentListBean)
            })
        }

        //分享返回监听
        viewModel?.run {
            shareInfo?.observe(this@CircleDetailActivity, Observer {
                droppingShareInfo = it
            })
        }

        viewModel?.run {
            // Fires after a successful like. The label moves up by one: "点赞" becomes "1", "42"
            // becomes "43", and 9999 becomes "1.0w". A "w" label keeps its text and only the icon
            // changes.
            likedDynamicId?.observe(this@CircleDetailActivity, Observer {
                likedFlag = 1

                var likeNum = findViewById<TextView>(R.id.tv_like).text.toString()

                if (likeNum.contains("w")) {
                    ivLike.setImageResource(R.mipmap.comment_icon_like_done)
                    EventBus.getDefault().post(RefreshDropRingEvent(dynamicId, likedFlag, isLike = true))
                    return@Observer
                }

                if (likeNum != "点赞") {
                    if (Integer.parseInt(likeNum) + 1 == 10000) {
                        findViewById<TextView>(R.id.tv_like).text = "1.0w"
                    } else {
                        findViewById<TextView>(R.id.tv_like).text = (Integer.parseInt(likeNum) + 1).toString()
                    }
                } else {
                    findViewById<TextView>(R.id.tv_like).text = "1"
                }

                ivLike.setImageResource(R.mipmap.comment_icon_like_done)

                EventBus.getDefault().post(RefreshDropRingEvent(dynamicId, likedFlag, isLike = true))

            })
        }

        viewModel?.run {
            // Fires after a successful unlike. "1" goes back to the "点赞" label, and any other
            // number goes down by one. A "w" label is reset to "9999" only when the server count
            // was 9999 or 10000, and is otherwise left as it is.
            unlikedDynamicId?.observe(this@CircleDetailActivity, Observer {
                likedFlag = 0
                var likeNum = findViewById<TextView>(R.id.tv_like).text.toString()

                if (likeNum.contains("w")) {

                    if (likeCount == 9999 || likeCount == 10000) {
                        findViewById<TextView>(R.id.tv_like).text = 9999.toString()
                    }

                    ivLike.setImageResource(R.mipmap.comment_icon_like_none)
                    EventBus.getDefault().post(RefreshDropRingEvent(dynamicId, likedFlag, isLike = true))
                    return@Observer
                }

                if (likeNum != "1") {
                    findViewById<TextView>(R.id.tv_like).text = (Integer.parseInt(likeNum) - 1).toString()
                } else {
                    findViewById<TextView>(R.id.tv_like).text = "点赞"
                }

                ivLike.setImageResource(R.mipmap.comment_icon_like_none)
                EventBus.getDefault().post(RefreshDropRingEvent(dynamicId, likedFlag, isLike = true))

            })
        }

        viewModel?.run {
            // Fires once the post is deleted. The event carries isDelete so other screens can drop
            // the post, and then this screen closes.
            deletedDynamicId?.observe(this@CircleDetailActivity, Observer {

                ToastUtils.showSuccess("已删除")

                EventBus.getDefault().post(RefreshDropRingEvent(dynamicId, isDelete = true))
                finish()

            })
        }


    }

    /**
     * Attaches the header and empty views, the item layouts, the paging and scroll callbacks, and
     * the send button to the CommentView.
     */
    private fun setupCommentView() {
        findViewById<CommentView>(R.id.comment_view).setEmptyView(traCommentEmptyView)

        findViewById<CommentView>(R.id.comment_view).addHeaderView(traCommentTopView, true)


        findViewById<CommentView>(R.id.comment_view).setViewStyleConfigurator(CommentViewStyleConfigurator(this@CircleDetailActivity))

        // Touching the list closes an open keyboard. The listener returns the Activity's
        // onTouchEvent result as its consumed flag.
        findViewById<CommentView>(R.id.comment_view).commentListView.setOnTouchListener { _, event ->

            if (keyboardVisible) {

                hideKeyboard(this@CircleDetailActivity, currentFocus?.windowToken)
            }

            onTouchEventSuper(event)
        }

        findViewById<CommentView>(R.id.comment_view)
                .callbackBuilder()
                .customCommentItem(object : CustomCommentItemCallback<ListModel> {
                    override fun buildCommentItem(position: Int, comment: ListModel, inflater: LayoutInflater,
                                                  convertView: View?, parent: ViewGroup): View {

                        val view: View
                        val holder: CustomCommentViewHolder
                        // Standard convertView recycling: the holder rides in the view's tag, so a
                        // recycled row skips both inflation and the lookups in the holder.
                        if (convertView == null) {
                            view = inflater.inflate(R.layout.tra_custom_item_comment, parent, false)
                            holder = CustomCommentViewHolder(view)
                            view.tag = holder
                        } else {
                            view = convertView
                            holder = convertView.tag as CustomCommentViewHolder
                        }

                        holder.run {

                            contentView.setContent(comment.content)
                            userName.text = comment.name
                            Glide.with(this@CircleDetailActivity).load(comment.avatar).into(avatar)

                            // Click listeners are rebound on every bind, so a recycled row opens
                            // the profile of the comment it now shows.
                            holder.avatar.setOnClickListener {
                                Navigator.openProfile(this@CircleDetailActivity, false, comment.userId.toString())
                            }

                            holder.userName.setOnClickListener {
                                Navigator.openProfile(this@CircleDetailActivity, false, comment.userId.toString())
                            }

                            // Seconds to milliseconds, as for the post time.
                            val timeSource = Date(comment.time.toLong() * 1000)

                            val timeText = RelativeTimeFormatter.formatRelativeTime(timeSource)

                            holder.timeText.text = timeText

                            if (comment.isAuth == 1) {
                                meLabel.visibility = View.VISIBLE
                            } else {
                                meLabel.visibility = View.GONE
                            }

                        }



                        return view
                    }
                })

                //设置子回复自定义布局
                .customReplyItem(object : CustomReplyItemCallback<ListModel.SubListModel> {
                    override fun buildReplyItem(parentPosition: Int, childPosition: Int, isLastReply: Boolean, reply: ListModel.SubListModel,
                                                inflater: LayoutInflater, convertView: View?, parent: ViewGroup): View {
                        val view: View
                        val holder: CustomReplyViewHolder
                        if (convertView == null) {
                            view = inflater.inflate(R.layout.tra_custom_item_reply, parent, false)
                            holder = CustomReplyViewHolder(view)
                            view.tag = holder

                        } else {
                            view = convertView
                            holder = convertView.tag as CustomReplyViewHolder
                        }

                        holder.run {
                            userName.text = reply.name

                            // Level 2 replies answer another reply, so the name of the user they
                            // answer is prefixed as a mention. Level 1 and any other level show
                            // the plain text.
                            when (reply.level) {
                                2 -> holder.contentView.setContent("回复:@${reply.subName} ${reply.content}")
                                1 -> holder.contentView.setContent(reply.content)
                                else -> holder.contentView.setContent(reply.content)

                            }

                            holder.avatar.setOnClickListener {
                                Navigator.openProfile(this@CircleDetailActivity, false, reply.userId.toString())
                            }

                            holder.userName.setOnClickListener {
                                Navigator.openProfile(this@CircleDetailActivity, false, reply.userId.toString())

                            }

                            Glide.with(this@CircleDetailActivity).load(reply.avatar).into(avatar)

                            val timeSource = Date(reply.time.toLong() * 1000)

                            val timeText = RelativeTimeFormatter.formatRelativeTime(timeSource)

                            holder.timeText.text = timeText

                            if (reply.isAuth == 1) {
                                holder.meLabel.visibility = View.VISIBLE
                            } else {
                                holder.meLabel.visibility = View.GONE
                            }

                        }

                        return view
                    }
                })
                .setOnItemClickCallback(CommentItemClickListener())
                //分页加载回复点击
                .setOnReplyLoadMoreCallback(ReplyLoadMoreListener())
                //分页加载评论
                .setOnCommentLoadMoreCallback(CommentLoadMoreListener())
                //滑动
                .setOnScrollCallback(CommentScrollListener())
                .buildCallback()


        // Sends either a reply to commentId or a new top-level comment, depending on isReplying.
        // The trimmed text is used only for top-level comments. The field is cleared and the
        // keyboard hidden right away, and the result comes back through the new-comment observer.
        findViewById<TextView>(R.id.iv_fb).setOnClickListener {

            if (Common.instance.checkIsLogin()) {

                val inputContent: String = findViewById<EditText>(R.id.et_input).text.trim().toString()

                if (isReplying) {
                    viewModel?.sendReply(dynamicId, commentId, etInput.text.toString())
                } else {
                    viewModel?.sendReply(dynamicId = dynamicId, content = inputContent)
                }

                etInput.getText().clear()

                hideKeyboard(this, currentFocus?.windowToken)

            } else {
                Navigator.openLoginThrottled(this@CircleDetailActivity)
            }
        }
    }

    /**
     * Deletion starts only on the positive button. Its result is handled by the deletedDynamicId
     * observer, which closes the screen.
     */
    private fun showDeleteDynamicDialog(dynamicId: String) {
        CommonHintDialog2.create<String>(this)
                .setTitle("确认删除？")
                .setContent("你的动态将永远删除，无法找回")
                .setPositiveText("确认")
                .setPositiveColor(resources.getColor(R.color.colorFFBA40))
                .setNegativeText("取消")
                .setNegativeColor(resources.getColor(R.color.color222222))
                .setListener(object : CommonHintDialog2.ClickListener<String> {
                    override fun onClickNegative(data: String?) {
                        super.onClickNegative(data)
                    }

                    override fun onClickPositive(data: String?) {

                        viewModel?.deleteDynamic(dynamicId)
                    }

                    override fun onClickNegative() {
                        super.onClickNegative()
                    }
                })
                .build()
                .show()


    }

    /**
     * Removes itself on the first call, so bannerHeight keeps the height from the first layout
     * only.
     */
    inner class BannerHeightListener(private var layout: FrameLayout,
                                     private var activity: CircleDetailActivity) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            activity.bannerHeight = layout.measuredHeight
            layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    /**
     * Shared by every path that opens the input bar, and called after the bar has been made
     * visible.
     */
    fun showSoftInput(target: EditText) {

        target.isFocusable = true
        target.isFocusableInTouchMode = true
        target.requestFocus()
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Focusability is forced on first, because showSoftInput needs the target to hold focus.
        inputManager.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * maxId, maxTime and reverseOrder are ignored, and paging is by page number only. The
     * pre-increment means a commentPage of 1 sends "2".
     */
    inner class CommentLoadMoreListener : OnCommentLoadMoreCallback {
        override fun loading(maxId: Int, maxTime: Int, reverseOrder: Boolean) {
            isLoadingMore = true
            viewModel?.loadCommentList(dynamicId, (++commentPage).toString())
        }

        override fun complete() {
        }

        override fun failure(reason: String) {
        }
    }

    /**
     * Turns the covers into banner items and sets up the banner. A cover of type "2" becomes
     * banner type 1, and any other type becomes 2. The cover's file URL fills both URL arguments.
     */
    private fun showBanners(serviceList: List<ServiceCover>) {

        var bannerList: MutableList<DetailBanner> = ArrayList()

        serviceList.forEach {

            bannerList.add(DetailBanner(it.file_url, if (it.type == "2") 1 else 2, it.file_url))

        }

        // bannerContainer, bannerAdapter and banner are fields inherited from the base activity,
        // and they are filled here before the data is set.
        bannerContainer = findViewById(R.id.fl_banner_container)


        val banner: Banner<DetailBanner, DetailBannerAdapter> = findViewById(R.id.banner_goods_detail)

        bannerAdapter = createBannerAdapter()

        banner.setAdapter(bannerAdapter)

        banner.indicator = RoundLinesIndicator(this)

        initBanner(banner)

        bindVideoPageListener(banner)

        this.banner = banner

        //测算indicator宽度

        if (bannerList.size > 0) {

            // Indicator segments share the screen size minus 90dp. Example: 1080px with 90dp =
            // 270px at density 3 leaves 810px, so 3 items get 270px each. The size check prevents
            // a division by zero.
            var indicatorW = ((ScreenUtils2.getScreenSize(AppUtils.getAppContext()) - ScreenUtils2.dp2px(AppUtils.getAppContext(), 90f)) / bannerList.size)

            this.banner.setIndicatorSelectedWidth(indicatorW)

            this.banner.setIndicatorNormalWidth(indicatorW)


        }

        this.banner.setDatas(bannerList)

    }

    /**
     * Works out the next reply page for the tapped comment, using replyCountMap as the record.
     * Comment 7 first asks for page 1, then page 2. If the user pages comment 9 and returns to 7,
     * the map still holds 2, so the next request is page 3. A null list gives the key "null".
     */
    inner class ReplyLoadMoreListener : OnReplyLoadMoreCallback<ListModel> {
        override fun loading(list: ListModel?, position: Int) {

            var matched = false

            val pid = list?.commentId.toString()

            matched = currentCommentId == pid
            if (!matched) {
                currentCommentId = pid
                replyLoadCount = 0
            }

            val containsPid = replyCountMap.containsKey(pid)

            if (containsPid) {

                val page = replyCountMap.get(pid)?.plus(1) ?: 1

                replyLoadCount = page

                replyCountMap[pid] = replyLoadCount

            } else {
                replyCountMap[pid] = replyLoadCount + 1
                replyLoadCount += 1
            }

            viewModel?.loadReplyList(dynamicId, list?.commentId.toString(), replyLoadCount.toString())
        }

        override fun complete() {
        }

        override fun failure(reason: String) {
        }
    }

    inner class CommentItemClickListener : OnItemClickCallback<ListModel, ListModel.SubListModel> {
        override fun commentItemOnClick(position: Int, commentData: ListModel, view: View) {

            clickedPosition = position
            commentId = commentData.commentId.toString()
            isReplying = true
            showInputPanel()
            etInput.hint = "回复@${commentData.name}:"

            etInput.requestFocus()
            showSoftInput(etInput)
        }

        override fun replyItemOnClick(commentPosition: Int, replyPosition: Int, replyData: ListModel.SubListModel, view: View) {
            // For a reply tap, the position is the parent comment's, so the new reply lands in the
            // same thread. The target id is the tapped reply's commentId.
            clickedPosition = commentPosition
            commentId = replyData.commentId.toString()
            isReplying = true
            showInputPanel()
            etInput.hint = "回复@${replyData.name}:"

            etInput.requestFocus()
            showSoftInput(etInput)
        }
    }

    /**
     * ll_invented is made INVISIBLE rather than GONE, so it keeps its space and the layout does
     * not jump.
     */
    fun showInputPanel() {
        findViewById<LinearLayout>(R.id.ll_input).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_invented).visibility = View.INVISIBLE
    }

    fun showActionPanel() {
        findViewById<LinearLayout>(R.id.ll_input).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.ll_invented).visibility = View.VISIBLE
    }

    inner class CommentScrollListener : OnScrollCallback {
        override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            // The header view is cached on the first call. If the list has no child yet, the
            // method returns without changing anything.
            listHeaderView = listHeaderView ?: (view?.getChildAt(0) ?: return)

            // -top + paddingTop grows as the header scrolls up out of view. Example: top -120 with
            // padding 0 gives 120.
            val lastScrollY = -listHeaderView!!.top + view!!.paddingTop

            // A smaller offset than before shows the share toolbar; example: 200 then 150. A
            // larger or equal offset shows the author toolbar.
            if (this@CircleDetailActivity.lastScrollY - lastScrollY > 0) {
                toolbarState = 1

                showShareLayout()

            } else {
                showUserLayout()

                toolbarState = 0
            }

            this@CircleDetailActivity.lastScrollY = lastScrollY

        }

        override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        }

        override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
        }
    }

    fun showShareLayout() {
        findViewById<LinearLayout>(R.id.user_ll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.share_ll).visibility = View.VISIBLE
    }

    fun showUserLayout() {
        findViewById<LinearLayout>(R.id.share_ll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.user_ll).visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Releases both registrations made in initView and initListener.
     */
    override fun onDestroy() {
        super.onDestroy()

        softPopUtils.detach()

        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Stops every Jzvd video player when the screen pauses, so playback does not continue in
        // the background.
        Jzvd.releaseAllVideos()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(event: RefreshDropRingEvent) {
    }

    fun shareToWeChatFriend() {
        // The warning toast also appears when the app is installed but the share info has not
        // arrived yet.
        if (isWeChatInstalled() && ::droppingShareInfo.isInitialized) {

            val shareEntity = droppingShareInfo

            TrackingUtils.trackEvent(TrackingUtils.wxApplets, "从访问小程序", "链接：" + shareEntity.desc)

            ShareHelper.shareToWeChatFriend(this, shareEntity.title, shareEntity.desc, shareEntity.img, shareEntity.url, false)
            return
        }
        ToastUtils.showWarning("请先安装微信")
    }

    fun shareToMoments() {
        if (isWeChatInstalled() && ::droppingShareInfo.isInitialized) {
            val shareEntity = droppingShareInfo
            ShareHelper.shareToWeChatMoments(this, shareEntity.title, shareEntity.desc, shareEntity.img, shareEntity.url, false)
            return
        }
        ToastUtils.showWarning("请先安装微信")
    }

    /**
     * Walks every installed package and matches the package name case-insensitively; it returns
     * false when none matches.
     */
    private fun isWeChatInstalled(): Boolean {
        val pm = packageManager
        val pinfo = pm.getInstalledPackages(0)
        val size = pinfo.size
        for (i in 0..size - 1) {
            if (pinfo[i].packageName.equals("com.tencent.mm", ignoreCase = true)) {
                return true
            }
        }
        return false

    }

    /**
     * Gives the touch listener lambda in setupCommentView access to the Activity's own
     * onTouchEvent.
     */
    private fun onTouchEventSuper(e: MotionEvent): Boolean {
        return super.onTouchEvent(e)
    }

    /**
     * The dialog is built once and reused. The item listener is set again on every call so it uses
     * the current noticeId, and the mode is reapplied because the reused dialog keeps the mode it
     * was built with. Item 1 opens the give-assets screen and item 2 opens the delete
     * confirmation.
     */
    private fun showMoreActions(noticeId: Int, collectMode: Boolean = false) {
        if (moreDialog == null) {
            moreDialog = MoreDataDialog(this, collectMode)
            moreDialog!!.ownerActivity = this
        }
        val ownerActivity = moreDialog!!.ownerActivity
        if (ownerActivity != null && !ownerActivity.isFinishing) {
            moreDialog!!.setOnItemSelectListener({ which ->
                when (which) {
                    1 -> {
                        Navigator.openGiveAssets(this@CircleDetailActivity)
                    }

                    2 -> {
                        showDeleteDynamicDialog(noticeId.toString())

                    }
                }
            })
            moreDialog!!.setCollectMode(collectMode)
            moreDialog!!.show()
        }
    }

    private fun runLikeScaleAnimation(analogView: View): AnimatorSet {

        val scaleXAnim = ObjectAnimator.ofFloat(analogView, "scaleX", 0.5f, 1.0f, 1.5f, 1.0f)
        // The pivot is set to the view's center, so the pulse and the spin stay centered on the
        // icon.
        analogView.pivotX = (analogView.getWidth() / 2).toFloat()
        analogView.pivotY = (analogView.getHeight() / 2).toFloat()
        val rotationAnim = ObjectAnimator.ofFloat(analogView, "rotation", 0f, 360f)
        val scaleYAnim = ObjectAnimator.ofFloat(analogView, "scaleY", 0.5f, 1.0f, 1.5f, 1.0f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleXAnim, rotationAnim, scaleYAnim)
        // Scale 0.5 → 1 → 1.5 → 1 and one full turn run together within 150 ms.
        animatorSet.duration = 150
        animatorSet.setTarget(analogView)
        animatorSet.start()

        return animatorSet

    }

}
