package com.google.android.material.search

import android.view.View
import com.models.skygo.HomeActivity
import com.models.vod.base.BaseActivity
import com.models.vod.newvod.MainActivity
import app.vod.main.DetailFragment
import app.vod.main.MainFragment
import vod.search.HomeFragment
import vod.search.VodSearchFragment

/**
 * One listener serves three click targets. c picks the branch, and e must be the matching type or
 * the cast throws ClassCastException.
 */
class c_2(@JvmField val e: Any, @JvmField val c: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (c) {
            0 -> (e as SearchView).apply {
                m.setText("")
                j()
            }

            1 -> (e as HomeFragment).apply {
                (activity as HomeActivity).changeFragment(VodSearchFragment(),
                    VodSearchFragment::class.java.simpleName)
            }

            else -> (e as MainFragment).let { fragment ->
                val activity: BaseActivity? = fragment.activity as MainActivity?
                if (activity != null) {
                    // The flag is set only when an activity is attached, right before switching to
                    // the detail screen.
                    fragment.isResumeData = true
                    activity.changeFragment(DetailFragment())
                }
            }
        }
    }
}
