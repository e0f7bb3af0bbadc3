/*
 * Shows a single text view whose label is picked by the position passed in through the fragment
 * arguments. newInstance stores the position, and onActivityCreated reads it back once the view
 * exists and writes the matching label.
 */
package com.zenbevio.didong.activity

import android.os.Bundle
import android.widget.TextView

import com.zenbevio.commonlib.base.SimpleBaseFragment
import com.zenbevio.didong.R

class TempFragment : SimpleBaseFragment() {

    companion object {
        /**
         * The position goes into the arguments bundle, so it survives the framework recreating the
         * fragment.
         */
        fun newInstance(position: Int): TempFragment {
            val tempFragment = TempFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            tempFragment.arguments = bundle
            return tempFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_temp
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This is null when there are no arguments. The when below sends null, and any position
        // outside 0 to 3, to its else branch, which shows "first page".
        val position = arguments?.getInt("position", 0)
        when (position) {
            0 -> requireView().findViewById<TextView>(R.id.tv_temp_text).run { text = "first page" }
            1 -> requireView().findViewById<TextView>(R.id.tv_temp_text).run { text = "second page" }
            2 -> requireView().findViewById<TextView>(R.id.tv_temp_text).run { text = "three page" }
            3 -> requireView().findViewById<TextView>(R.id.tv_temp_text).run { text = "fourth page" }
            else -> requireView().findViewById<TextView>(R.id.tv_temp_text).run { text = "first page" }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
