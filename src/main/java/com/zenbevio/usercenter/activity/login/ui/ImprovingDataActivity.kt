/*
 * Collects an invitation code and a password and submits them to bind an inviter. Each text change
 * in either field sends both current values to submitInput. The view model's result LiveData then
 * enables or disables the submit button, and its inviter LiveData shows or hides the inviter's
 * avatar and name. A submit click calls bindInviter with the two field values. The skip link asks
 * for confirmation in a dialog before finishing the activity.
 */
package com.zenbevio.usercenter.activity.login.ui

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.views.ClearEditText
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.viewmodel.ImprovingDataViewModel
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.callback.TextWatcherAdapter2
import app.dialog.CommonHintDialog2
import app.util.GlideHelper
import app.util.setMaxLength
import app.util.setOnSingleClickListener
import app.util.toStringOrEmpty

class ImprovingDataActivity : BaseActivity<ImprovingDataViewModel>(), View.OnClickListener {
    private val viewModelLazy = lazy { createViewModel(this, modelClass = ImprovingDataViewModel::class.java) }
    override val viewModel: ImprovingDataViewModel?
        get() = viewModelLazy.value

    override fun getContentLayoutId(): Int {
        return R.layout.user_activity_improving_data
    }

    override fun initListener() {
        super.initListener()
        // Both views route through this activity's onClick, which dispatches by view id.
        findViewById<Button>(R.id.user_bt_improving_data).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.user_tv_jump_over).setOnSingleClickListener(this)

        bindTextWatchers()
    }

    /**
     * Each watcher sends the pair of values, taking the edited text from its Editable and reading
     * the other field straight from its view. The view model therefore always gets both values,
     * whichever field changed.
     */
    private fun bindTextWatchers() {
        findViewById<ClearEditText>(R.id.user_et_invitation_code).addTextChangedListener(object : TextWatcherAdapter2() {
            override fun afterTextChanged(s: Editable?) {
                // toStringOrEmpty turns a null Editable into an empty string before it is passed
                // on.
                commitInfo(s.toStringOrEmpty(), findViewById<TextInputEditText>(R.id.user_et_password).text.toString())
            }
        })

        findViewById<TextInputEditText>(R.id.user_et_password).addTextChangedListener(object : TextWatcherAdapter2() {
            override fun afterTextChanged(s: Editable?) {
                commitInfo(findViewById<ClearEditText>(R.id.user_et_invitation_code).text.toString(), s.toStringOrEmpty())
            }
        })
    }


    override fun initView() {
        super.initView()
        showBlackStatusBar()
        // Caps what can be entered in the invitation code field at 6 characters.
        findViewById<ClearEditText>(R.id.user_et_invitation_code).setMaxLength(6)
        // The hint is set on the TextInputLayout rather than the inner edit text, so the layout
        // handles the floating label.
        findViewById<TextInputLayout>(R.id.user_et_password_layout).hint = getString(R.string.user_set_password_hint)
    }

    override fun listenerViewModel() {
        // The latest result value alone decides whether the button is enabled. Taps are only
        // accepted while it is true.
        viewModel?.result?.observe(this) {
            findViewById<Button>(R.id.user_bt_improving_data).isEnabled = it
        }

        // A non-null inviter shows the avatar, cropped to a circle, together with the name. A null
        // inviter hides both views with GONE, so they take no space.
        viewModel?.inviter?.observe(this) {
            if (it != null) {
                GlideHelper.withFragmentActivity(this).asDrawable().transform(CircleCrop()).load(it.avatar).into(findViewById(R.id.user_iv_inviter))
                findViewById<TextView>(R.id.user_tv_inviter).text = it.name
                findViewById<ImageView>(R.id.user_iv_inviter).visibility = View.VISIBLE
                findViewById<TextView>(R.id.user_tv_inviter).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.user_iv_inviter).visibility = View.GONE
                findViewById<TextView>(R.id.user_tv_inviter).visibility = View.GONE
            }

        }
    }

    private fun commitInfo(inviterCode: String, password: String) {
        viewModel?.submitInput(inviterCode, password)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.user_bt_improving_data -> {
                // Both fields are read again at click time, rather than reusing the values last
                // sent to submitInput.
                viewModel?.bindInviter(findViewById<ClearEditText>(R.id.user_et_invitation_code).text.toString(),
                        findViewById<TextInputEditText>(R.id.user_et_password).text.toString())
            }
            R.id.user_tv_jump_over -> showSkipDialog()
        }
    }

    /**
     * Only the positive click is handled here. It finishes the activity without calling
     * bindInviter.
     */
    private fun showSkipDialog() {
        CommonHintDialog2.builder<Any?>(this)
                .setContent(getString(R.string.user_improving_data_dump_content_hint))
                .setPositiveText(getString(R.string.jump_over))
                .setListener(object : CommonHintDialog2.ClickListener<Any?> {
                    override fun onClickPositive(dialog: Any?) {
                        finish()
                    }
                })
                .build()
                .show()
    }
}
