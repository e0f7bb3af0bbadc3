/*
 * Builds the message center screen, which has two parts: a horizontal row of message categories
 * fed by MsgCenterVM's messageList, and an IM conversation list inside ConversationLayout. Tapping
 * a category opens the message activity that matches the item's icon. Tapping a conversation opens
 * a chat, and a long press shows a pop menu with pin and delete actions. The conversation list is
 * set up once per view. When the view model is a TxLoginViewModel, setup waits for IM login:
 * initConversation triggers autoLogin, and the ImLoginSuccess event calls it again. EventBus
 * events are handled on the main thread and either refresh the list or finish this setup.
 */
package com.zenbevio.travels.message.ui

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.navigation.Navigator
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.bean.ImLoginSuccess
import com.zenbevio.travels.R
import com.zenbevio.travels.message.adapter.MsgCenterAdapter
import com.zenbevio.travels.message.vm.MsgCenterVM
import com.zenbevio.video.activity.home.viewmodel.TxLoginViewModel
import com.tencent.liteav.chat.ChatActivity
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.modules.event.RefreshConversation
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息中心
 */
class MsgSessionFragment : BaseFragment<MsgCenterVM>() {


    /**
     * Adapter for the horizontal category row; bindData fills it and observeViewModel attaches its
     * click dispatch.
     */
    private val msgAdapter by lazy {
        MsgCenterAdapter()
    }


    /**
     * Created on first access and also returned from getViewModel, so the base class and this
     * fragment work with the same instance.
     */
    private val msgCenterVM by lazy {
        createViewModel(this, MsgCenterVM::class.java)
    }

    /**
     * Pop menu state, replaced on every long press; popupWindow is read by both the menu item
     * click handler and the delayed dismissal.
     */
    var popMenuListView: ListView? = null
    var popupWindow: PopupWindow? = null
    var popDialogAdapter: PopDialogAdapter? = null

    /**
     * Fills popMenuActions with the pin and delete actions; it is called from initView, so it runs
     * again each time the view is created.
     */
    private fun initPopMenuActions() {
        // 设置长按conversation listview item时弹出的popAction
        val moreActionList = ArrayList<PopMenuAction>()
        // Pin action; showPopMenu switches its label between the pin and unpin text before each
        // display.
        val conversationTop = PopMenuAction()
        conversationTop.actionName = resources.getString(R.string.chat_top)
        conversationTop.actionClickListener = object : PopActionClickListener {
            override fun onActionClick(position: Int, data: Any?) {
                // The layout is looked up when the action is clicked, so the fragment must still
                // have its view at that moment.
                val conversationLayout =
                    requireView().findViewById<com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout>(
                        R.id.conversation_layout
                    )
                // data is the ConversationInfo that the pop menu click handler passes in, so the
                // cast matches.
                conversationLayout.setConversationTop(position, data as ConversationInfo)
            }
        }
        moreActionList.add(conversationTop)
        val conversationDelete = PopMenuAction()
        conversationDelete.actionClickListener = object : PopActionClickListener {
            override fun onActionClick(position: Int, data: Any?) {
                val conversationLayout =
                    requireView().findViewById<com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout>(
                        R.id.conversation_layout
                    )
                conversationLayout.deleteConversation(position, data as ConversationInfo)
            }
        }
        conversationDelete.actionName = resources.getString(R.string.chat_delete)
        moreActionList.add(conversationDelete)
        // Clearing first keeps the list at exactly two actions when initView runs again for a new
        // view.
        popMenuActions.clear()
        popMenuActions.addAll(moreActionList)
    }

    private fun openConversation(conversation: ConversationInfo) {
        // Single chats open through Navigator with type 1; group chats build a ChatInfo and start
        // ChatActivity directly.
        if (!conversation.isGroup) {
            Navigator.openChat(activity, 1, conversation.id, null)
        } else {
            val chatInfo = ChatInfo()
            chatInfo.type = if (conversation.isGroup) 2 else 1
            chatInfo.id = conversation.id
            chatInfo.chatName = conversation.title
            val intent = Intent(requireContext(), ChatActivity::class.java)
            intent.putExtra("chatInfo", chatInfo)
            // 如果是在 activity 外启动 Activity 请添加 FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            requireContext().startActivity(intent)
        }
    }

    /**
     * Anchors the menu at the item's left edge and vertical middle, in the item's parent
     * coordinates; for view.y 300 and height 121, y is 300 + 60 = 360 because height / 2 is
     * integer division.
     */
    private fun showPopMenuAt(view: View, position: Int, data: ConversationInfo) {
        val x = view.x
        // 弹框位置取条目左侧、竖直方向的中心点
        val y = view.y + view.height / 2
        showPopMenu(position, data, x, y)
    }

    private val popMenuActions = ArrayList<PopMenuAction>()
    private fun showPopMenu(
        position: Int,
        conversation: ConversationInfo,
        x: Float,
        y: Float
    ) {
        // With no actions there is no menu, so the long press is ignored.
        if (popMenuActions.isEmpty()) {
            return
        }
        val contentView =
            LayoutInflater.from(activity).inflate(R.layout.pop_menu_layout, null)
        popMenuListView = contentView.findViewById(R.id.pop_menu_list)
        // 处理popAction的点击事件
        popMenuListView?.onItemClickListener = object : AdapterView.OnItemClickListener {
            // i indexes popMenuActions directly because the same list is the adapter's data source
            // below; position and conversation come from the long-pressed item.
            override fun onItemClick(parent: AdapterView<*>?, view: View?, i: Int, id: Long) {
                val action = popMenuActions[i]
                if (action.actionClickListener != null) {
                    action.actionClickListener.onActionClick(position, conversation)
                }
                if (popupWindow != null) {
                    popupWindow?.dismiss()
                }
            }
        }
        // The actions are shared across presses and renamed in place, so both directions are
        // needed: a pinned conversation shows the unpin label, and a later unpinned one gets the
        // pin label back.
        for (i in popMenuActions.indices) {
            val action = popMenuActions[i]
            // 设置是否置顶
            if (conversation.isTop) {
                if (action.actionName == resources.getString(R.string.chat_top)) {
                    action.actionName = resources.getString(R.string.quit_chat_top)
                }
            } else {
                if (action.actionName == resources.getString(R.string.quit_chat_top)) {
                    action.actionName = resources.getString(R.string.chat_top)
                }
            }
        }
        // A fresh adapter and window are created for every press, and the earlier popupWindow
        // reference is overwritten.
        popDialogAdapter = PopDialogAdapter()
        popMenuListView?.adapter = popDialogAdapter
        popDialogAdapter?.setDataSource(popMenuActions)
        popupWindow = PopWindowUtil.popupWindow(
            contentView,
            requireView().findViewById<LinearLayout>(R.id.ll_root_view), x.toInt(), y.toInt()
        )
        // 最多只显示10s
        requireView().findViewById<LinearLayout>(R.id.ll_root_view).postDelayed(object : Runnable {
            // Runs 10000 ms after showing and dismisses whichever window popupWindow references at
            // that moment.
            override fun run() {
                if (popupWindow != null) {
                    popupWindow?.dismiss()
                }
            }
        }, 10000)
    }


    /**
     * Guards initConversation so the conversation layout and its listeners are set up once per
     * view; it is cleared on the login-pending path and in onDestroyView.
     */
    private var conversationInitialized = false

    /**
     * Registers with EventBus before initConversation, so an ImLoginSuccess posted after autoLogin
     * can reach onRefreshLogin.
     */
    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)

        useBlackStatusBar()

        // Uses view? so a missing RecyclerView just leaves the category row unset.
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)
        if (recyclerView != null) {
            val layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = msgAdapter
        }

        initConversation()

        initPopMenuActions()
    }

    /**
     * When msgCenterVM is a TxLoginViewModel that is not logged in, it clears the flag, starts
     * autoLogin and returns; onRefreshLogin calls back here after ImLoginSuccess. If the cast
     * yields null, setup proceeds without a login check.
     */
    fun initConversation() {
        val loginViewModel = msgCenterVM as? TxLoginViewModel
        if (loginViewModel != null && !loginViewModel.isLoggedIn()) {
            conversationInitialized = false
            loginViewModel.autoLogin()
            return
        }

        if (conversationInitialized) {
            return
        }

        conversationInitialized = true
        // initDefault runs before the click listeners are attached to its conversationList.
        requireView().findViewById<ConversationLayout>(R.id.conversation_layout).initDefault()

        requireView().findViewById<ConversationLayout>(R.id.conversation_layout)
            .conversationList
            .setOnItemClickListener(object : ConversationListLayout.OnItemClickListener {
                override fun onItemClick(view: View, position: Int, conversationInfo: ConversationInfo) {
                    openConversation(conversationInfo)
                }
            })
        requireView().findViewById<ConversationLayout>(R.id.conversation_layout)
            .conversationList
            .setOnItemLongClickListener(object : ConversationListLayout.OnItemLongClickListener {
                override fun OnItemLongClick(view: View, position: Int, conversationInfo: ConversationInfo) {
                    showPopMenuAt(view, position, conversationInfo)
                }
            })
    }


    override fun getLayoutId() = R.layout.tra_fragment_msg_session

    override fun observeViewModel() {
        super.observeViewModel()
        // Dispatches on the item's icons resource id; an item with any other icon does nothing
        // when tapped.
        msgAdapter.setOnItemClickListener { _, _, i ->
            when (msgAdapter.getItem(i).icons) {
                R.mipmap.tra_ic_msg_steward -> {
                    startActivity(Intent(activity, ButlerMsgActivity::class.java))
                }
                R.mipmap.tra_ic_msg_order -> {
                    startActivity(Intent(activity, OrderMsgActivity::class.java))
                }
                R.mipmap.tra_ic_msg_subscription -> {
                    startActivity(Intent(activity, SubscriptionMsgActivity::class.java))
                }
                R.mipmap.tra_ic_msg_merchant -> {
                    startActivity(Intent(activity, MerchantMsgActivity::class.java))
                }
                R.mipmap.tra_ic_msg_push -> {
                    startActivity(Intent(activity, PushMsgActivity::class.java))
                }
            }
        }
    }

    /**
     * Redraws the conversation list on the main thread when RefreshConversation is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshList(event: RefreshConversation?) {
        requireView().findViewById<ConversationLayout>(R.id.conversation_layout).adapter?.notifyDataSetChanged()
    }

    /**
     * Completes the conversation setup that initConversation deferred while waiting for login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshLogin(event: ImLoginSuccess) {
        initConversation()
    }

    override fun bindData() {
        // Each emitted list replaces the category row's contents; the observation is tied to the
        // fragment's lifecycle.
        msgCenterVM?.messageList?.observe(this, Observer {
            msgAdapter.setList(it)
        })
    }

    override fun onDestroyView() {
        // Cleared so the next view created for this fragment runs initDefault and attaches the
        // listeners again.
        conversationInitialized = false
        super.onDestroyView()
    }

    override fun getViewModel(): MsgCenterVM? = msgCenterVM
}
