/*
 * A bottom sheet dialog that lists already-selected items, lets the user remove them one at a time
 * and confirm. The constructor's list is handed to the adapter in onCreate, so the adapter, and
 * anything that uses it, exists only after the dialog has been created. Each removal tells the
 * removed-item listener, refreshes the count label and confirm button, and closes the dialog when
 * the list becomes empty. Taps on the close label and the confirm button are ignored if they come
 * within 600 ms of the last accepted tap on that view.
 */
package com.zenbevio.video.activity.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.video.R
import com.zenbevio.video.activity.common.adapter.AlreadySelectTelbeRenAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tencent.qcloud.xiaozhibo.bean.TelbeRenListResponse
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.util.showBottomParams

/**
 * @desc 已选商品的dialog
 */
class SelectTelbeRenDialog(context: Context, data: List<TelbeRenListResponse>):BottomSheetDialog(context,R.style.vo_bottom_dialog)   {

    private val selectedGoods: List<TelbeRenListResponse> = data
    /**
     * Set in onCreate; updateButtons checks whether it is initialized, setGoodsList does not.
     */
    private lateinit var alreadyAdapter: AlreadySelectTelbeRenAdapter
    private var itemRemovedListener : ((item: TelbeRenListResponse) -> Unit)? = null
    private var confirmListener : (()-> Unit)? = null
    /**
     * Called from onCreate once the content view and adapter exist, which the non-null assertions
     * below rely on.
     */
    private fun bindListeners() {

        alreadyAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The item is read before removeAt so the listener receives the removed element.
                val item = alreadyAdapter.data[position]
                alreadyAdapter.removeAt(position)
                itemRemovedListener?.invoke(item)
                updateButtons()

                // Removing the last item closes the dialog, after the listener has been told about
                // that item.
                if (alreadyAdapter.data.size == 0) {
                    dismiss()
                }
            }

        })
        val tvAlreadyTelbeRen = findViewById<TextView>(R.id.tv_already_bring_goods)!!
        tvAlreadyTelbeRen.setOnClickListener {
            val curTime = System.currentTimeMillis()
            val lastTime = tvAlreadyTelbeRen.getLastClickTime()
            // Example: last accepted tap at 1000 ms, a tap at 1500 gives 500 and is ignored, a tap
            // at 1700 gives 700 and is accepted; only accepted taps store a new time.
            if (curTime - lastTime > 600) {
                tvAlreadyTelbeRen.setLastClickTime(curTime)
                dismiss()
            }
        }

        val tvConfirmTelbeRen = findViewById<TextView>(R.id.tv_confirm_bring_goods)!!

        tvConfirmTelbeRen.setOnClickListener {
            val curTime = System.currentTimeMillis()
            val lastTime = tvConfirmTelbeRen.getLastClickTime()
            if (curTime - lastTime > 600) {
                tvConfirmTelbeRen.setLastClickTime(curTime)
                // The confirm callback runs before the dialog is dismissed.
                confirmListener?.invoke()
                dismiss()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateButtons() {
        // Guards calls made before onCreate has created the adapter.
        if (!::alreadyAdapter.isInitialized) {
            return
        }
        // An empty list shows the bare label and disables confirm; with three items the label
        // shows 3 in parentheses.
        if (alreadyAdapter.data.size == 0) {
            findViewById<TextView>(R.id.tv_already_bring_goods)!!.text = "已选"
            findViewById<TextView>(R.id.tv_confirm_bring_goods)!!.isEnabled = false
        } else {
            findViewById<TextView>(R.id.tv_already_bring_goods)!!.text = "已选(${alreadyAdapter.data.size})"
            findViewById<TextView>(R.id.tv_confirm_bring_goods)!!.isEnabled = true
        }
    }

    fun setOnConfirmListener(listener:()-> Unit ){
        this.confirmListener = listener
    }

    fun setOnItemRemovedListener(listener : (item: TelbeRenListResponse) -> Unit){
        this.itemRemovedListener = listener
    }

    fun setGoodsList(data:List<TelbeRenListResponse>){
        // Replaces the adapter's contents, so it must run after onCreate or the lateinit adapter
        // throws.
        alreadyAdapter.setList(data)
        updateButtons()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vo_dialog_select_bring_goods)
        showBottomParams()
        val rootLayout = findViewById<LinearLayout>(R.id.ll_root)!!
        // The height is set only if the root already has layout params.
        rootLayout.layoutParams?.height = Common.getInstance().computeRealHeight(646)

        // 已选商品列表
        val recyclerViewAlreadyTelbeRen = findViewById<RecyclerView>(R.id.recycler_already_select)!!
        recyclerViewAlreadyTelbeRen.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.setHasFixedSize(true)
            // The adapter must be created before bindListeners, which attaches the item click
            // listener to it.
            alreadyAdapter = AlreadySelectTelbeRenAdapter(selectedGoods as MutableList<TelbeRenListResponse>)
            it.adapter = alreadyAdapter
        }

        bindListeners()

        updateButtons()
    }


    override fun show() {
        //沉浸式粘性模式并保持布局稳定
        val window = window
        val decorView = window?.decorView

        // The flags are set on the decor view before super.show() so they apply as the window
        // appears.
        decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        super.show()
    }




}
