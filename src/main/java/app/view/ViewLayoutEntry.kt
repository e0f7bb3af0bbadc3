package app.view

import android.view.View
import androidx.annotation.LayoutRes

/** A header view of a multi-layout list and the layout id it stands for. */
class ViewLayoutEntry(private val view: View, @LayoutRes private val layoutId: Int) {
    fun getView(): View = view
    fun getLayoutId(): Int = layoutId
}

/** A footer view of a multi-layout list and the layout id it stands for. */
class ViewLayoutInfo(private val view: View, @LayoutRes private val layoutId: Int) {
    fun getView(): View = view
    fun getLayoutId(): Int = layoutId
}
