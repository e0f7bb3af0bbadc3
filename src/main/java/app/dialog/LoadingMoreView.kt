/*
 * Supplies the load-more footer for a BaseRecyclerViewAdapterHelper list. Each load state maps to
 * its own view inside layout_quick_view_load_more, and a caller-provided text is shown while
 * loading. The text is held in a field and written into the row on each bind, so a change appears
 * the next time the footer is bound.
 */
package app.dialog

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.R

/**
 *
 * 简述：自定义paging item样式
 */
class LoadingMoreView : BaseLoadMoreView() {
    /**
     * Empty by default, so the loading label is blank until setLoadingText is called.
     */
    private var loadingText: String = ""

    fun setLoadingText(text: String) {
        loadingText = text
    }

    fun clearLoadingText() {
        loadingText = ""
    }

    override fun convert(holder: BaseViewHolder, position: Int, loadMoreStatus: LoadMoreStatus) {
        // The base class binds the state views first; the label is then written only for the
        // Loading status.
        super.convert(holder, position, loadMoreStatus)
        if (loadMoreStatus == LoadMoreStatus.Loading) {
            holder.setText(R.id.loading_text, loadingText)
        }
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_loading_view)
    }

    override fun getRootView(parent: ViewGroup): View {
        // All four state getters look up views inside this inflated layout, so their ids must
        // exist in it.
        return parent.getItemView(R.layout.layout_quick_view_load_more)
    }
}
