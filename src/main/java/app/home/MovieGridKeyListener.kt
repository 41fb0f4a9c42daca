/*
 * Turns D-pad keys and clicks on movie grid items into actions on the owning MovieListFragment. Up
 * on the first row, and down from most positions, ask the fragment's VodLoader for page data and
 * pass the fragment's MovieListHandler to receive it. Left on the first column hands focus back to
 * the HomeFragment, and a click opens the movie's details.
 */
package app.home

import android.view.KeyEvent
import android.view.View
import app.listeners.AdapterItemListener
import com.models.skygo.HomeActivity
import home.HomeFragment
import com.models.skygo.datas.GoVODMovie

internal class MovieGridKeyListener(private val fragment: MovieListFragment): AdapterItemListener {
    override fun onItemKeyCode(view: View, position: Int, event: KeyEvent, keyCode: Int) {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                // Only the first row triggers a load, since a position below movieAdapter.columns
                // is in row zero; up from any other row returns with nothing done.
                if (position < this.fragment.movieAdapter.columns) {
                    this.fragment.exActer.startLoadMoviePageData(this.fragment.selectedKind, this.fragment.context,
                        true, false,this.fragment.mHandler, 3, "")
                    return
                }
                return
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                // With 5 columns and 12 items, position 2 returns here and position 7 loads; when
                // all items fit in one row, down from the first row still loads.
                if (position < fragment.movieAdapter.columns && fragment.movieAdapter.columns < fragment.movieAdapter.itemCount) {
                    return
                }
                this.fragment.exActer.startLoadMoviePageData(this.fragment.selectedKind, this.fragment.context,
                    false, false,this.fragment.mHandler, 3, "")
            }

            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // A position divisible by columns is in the leftmost column, for example 0, 5 or
                // 10 with 5 columns.
                if (position % fragment.movieAdapter.columns == 0) {
                    val homeActivity: HomeActivity? = this.fragment.activity as? HomeActivity
                    val hf: HomeFragment? = homeActivity?.homeFragment
                    hf?.focusContent()
                }
            }
        }
    }

    override fun onItemSelected(view: View, position: Int) {

    }

    override fun onItemClick(view: View, position: Int) {
        val mv: GoVODMovie = this.fragment.movieAdapter.getItemObject(position)
        // The host activity must be a HomeActivity, as this cast throws otherwise.
        val activity: HomeActivity = this.fragment.activity as HomeActivity
        activity.changeFragment(MovieDetailsFragment.newInstance(activity, mv),
            MovieDetailsFragment::class.java.simpleName)
    }
}
