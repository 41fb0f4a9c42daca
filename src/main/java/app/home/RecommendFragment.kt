/*
 * Shows a banner carousel of recommended movies with a page indicator, plus five poster views, and
 * opens a movie's details when a banner is chosen. The carousel advances on its own: onResume
 * posts CarouselAutoScroller on a main-looper handler, which moves one page and reposts itself
 * every 3000 ms. onPause and onDestroyView remove it, so each resume starts one chain.
 */
package app.home

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.ui.BannerImageAdapter
import com.android.skytv.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.models.skygo.HomeActivity
import com.models.skygo.datas.GoVODMovie

class RecommendFragment : Fragment() {

    lateinit var viewPager2: ViewPager2
    private lateinit var tabLayoutIndicator: TabLayout
    lateinit var imageAdapter: BannerImageAdapter

    lateinit var movie01: ImageView
    lateinit var movie02: ImageView
    lateinit var movie03: ImageView
    lateinit var movie04: ImageView
    lateinit var movie05: ImageView
    /**
     * Read when the view is built, to feed the banner adapter, and on each auto-scroll tick, to
     * wrap around.
     */
    var movies: List<GoVODMovie> = emptyList()
    /**
     * Bound to the main looper, so the auto-scroll runs on the UI thread where it can touch
     * viewPager2.
     */
    val handler = Handler(Looper.getMainLooper())
    val autoScroller: Runnable = CarouselAutoScroller()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_recommand, container, false)
        viewPager2 = view.findViewById(R.id.viewPager2)!!
        tabLayoutIndicator = view.findViewById(R.id.tabLayoutIndicator)!!
        movie01 = view.findViewById(R.id.movie01)!!
        movie02 = view.findViewById(R.id.movie02)!!
        movie03 = view.findViewById(R.id.movie03)!!
        movie04 = view.findViewById(R.id.movie04)!!
        movie05 = view.findViewById(R.id.movie05)!!
        // The adapter gets the movies list held at this point; choosing a banner calls openMovie.
        imageAdapter = BannerImageAdapter(movies) { goVodMovie ->
            openMovie(goVodMovie)
        }
        viewPager2.adapter = imageAdapter
        viewPager2.offscreenPageLimit = 1
        // Links the indicator tabs to the pager pages; the configure lambda leaves each tab as it
        // is.
        TabLayoutMediator(this@RecommendFragment.tabLayoutIndicator, this@RecommendFragment.viewPager2) { _, _ -> }.attach()
        // One MovieKeyListener instance serves all five poster views.
        val keyListener = MovieKeyListener(this)
        movie01.setOnKeyListener(keyListener)
        movie02.setOnKeyListener(keyListener)
        movie03.setOnKeyListener(keyListener)
        movie04.setOnKeyListener(keyListener)
        movie05.setOnKeyListener(keyListener)

        return view
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(autoScroller)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(autoScroller)
    }

    override fun onResume() {
        super.onResume()
        // Restart the autoscrolling
        handler.postDelayed(autoScroller, AUTO_SCROLL_DELAY)
    }

    fun openMovie(movie: GoVODMovie) {
        // Throws unless hosted by HomeActivity; the details fragment is shown with its class
        // simple name as the tag.
        val activity: HomeActivity = this.activity as HomeActivity
        activity.changeFragment(MovieDetailsFragment.newInstance(activity, movie),
            MovieDetailsFragment::class.java.simpleName)
    }

    private inner class CarouselAutoScroller : Runnable {
        override fun run() {
            // An empty list skips the move and does not repost, which ends the chain until the
            // next resume.
            if (movies.isNotEmpty()) {
                // Wraps to the first page: with 4 movies, item 3 goes to (3 + 1) % 4 = 0.
                viewPager2.setCurrentItem((viewPager2.currentItem + 1) % movies.size, true)
                handler.postDelayed(this, AUTO_SCROLL_DELAY)
            }
        }
    }

    companion object {
        private const val AUTO_SCROLL_DELAY: Long = 3000
        const val INITIAL_INDEX: Int = 0
    }
}
