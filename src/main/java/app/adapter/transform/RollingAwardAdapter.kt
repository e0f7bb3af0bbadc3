/*
 * Backs a list of lucky-draw winners: each row shows an award's prize text and its avatar, which
 * Glide loads and cuts to a circle. Rows come from the list given at construction.
 */
package app.adapter.transform

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.PartialAward

/**
 * Rows of the rolling lucky-draw winners: avatar and prize text.
 */
class RollingAwardAdapter(private val context: Context, private val list: List<PartialAward>?) : BaseAdapter() {

    /**
     * A null list counts as empty, so no rows are shown.
     */
    override fun getCount(): Int = list?.size ?: 0

    override fun getItem(position: Int): PartialAward? = list?.get(position)

    /**
     * Ids follow positions, not awards.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused as it is. Both the text and the image are set again below, so
        // nothing from its old award stays.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.app_item_rolling_award, parent, false)
        val award = list?.get(position)
        view.findViewById<TextView>(R.id.tv_award_prize).text = award?.prize
        Glide.with(context).load(award?.avatar).transform(CircleCrop())
            .into(view.findViewById<ImageView>(R.id.iv_award_avatar))
        return view
    }
}
