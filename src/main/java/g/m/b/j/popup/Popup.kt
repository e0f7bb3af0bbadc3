/*
 * Builds a PopupWindow whose content, size, touch behaviour, window alpha and animation are
 * gathered by a builder and applied through a PopupController. PopupBuilder fills a
 * PopupController.Params, and build creates the Popup, applies those params to its controller,
 * notifies the listener, and measures the content view. getWidth and getHeight report that
 * measured size rather than the window's layout size. Dismissing resets the host window alpha to
 * 1.0, undoing any dim that build applied.
 */
package g.m.b.j.popup

import android.content.Context
import android.view.View
import android.widget.PopupWindow

class Popup private constructor(val context: Context) : PopupWindow() {
    /**
     * Created together with the popup so that build can push Params into it before the popup is
     * shown.
     */
    private val controller: PopupController = PopupController(context, this)

    override fun getWidth(): Int {
        // This is zero until the content has been measured, which build does before it returns.
        return controller.mPopupView.measuredWidth
    }

    override fun getHeight(): Int {
        return controller.mPopupView.measuredHeight
    }

    override fun dismiss() {
        super.dismiss()
        // This has an effect only when the popup was built with an Activity context, matching
        // setWindowAlpha.
        controller.setWindowAlpha(1.0f)
    }

    class PopupBuilder(context: Context) {
        private var listener: ViewListener? = null
        private val params: PopupController.Params = PopupController.Params(context)
        /**
         * The dim is applied to the host window here at build time, not when the popup is shown.
         */
        fun build(): Popup {
            val popup = Popup(params.context)
            params.apply(popup.controller)
            // The listener is only told about views inflated from a layout resource
            if (listener != null && params.layoutResId != 0) {
                listener!!.onViewCreated(popup.controller.mPopupView!!)
            }
            // measureView is the builder's private method, reached from inside run through the
            // outer receiver.
            popup.controller.run { measureView(mPopupView) }
            return popup
        }


        fun setAnimationStyle(id: Int): PopupBuilder {
            params.hasAnimationStyle = true
            params.animationStyle = id
            return this
        }

        /**
         * The amount becomes the host window's alpha, so 0.5f makes the whole activity window half
         * transparent.
         */
        fun setDimAmount(amount: Float): PopupBuilder {
            params.dimBehind = true
            params.dimAmount = amount
            return this
        }

        fun setFocusable(focusable: Boolean): PopupBuilder {
            params.focusable = focusable
            return this
        }

        /**
         * This and setContentView cancel each other out, so the last call decides the content
         * source.
         */
        fun setContentViewResId(viewId: Int): PopupBuilder {
            params.contentView = null
            params.layoutResId = viewId
            return this
        }

        fun setContentView(view: View): PopupBuilder {
            params.contentView = view
            params.layoutResId = 0
            return this
        }

        fun setViewListener(listener: ViewListener): PopupBuilder {
            this.listener = listener
            return this
        }

        /**
         * If either value is 0, both dimensions become WRAP_CONTENT, so setSize(300, 0) wraps
         * both.
         */
        fun setSize(width: Int, height: Int): PopupBuilder {
            params.width = width
            params.height = height
            return this
        }

        // Measures the content up front so getWidth/getHeight report its size before showing
        private fun measureView(contentView: View) {
            // Both specs are UNSPECIFIED, so the content reports its preferred size regardless of
            // any size passed to setSize.
            contentView.measure(
                View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                ),
                View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                )
            )
        }

    }

    interface ViewListener {
        fun onViewCreated(view: View)
    }

}
