/*
 * Shows one page of movies for a selected kind in a five-span grid and replaces it as new pages
 * arrive. Arguments supply the first page and the kind. D-pad keys at the grid edges
 * (MovieGridKeyListener) and swipes (MovieListScrollListener) ask the shared VodLoader for another
 * page and pass mHandler. MovieListHandler then swaps the adapter's data, stores the page number
 * and reports page info. The handler outlives the views: it is built once in onCreate, attached to
 * the fragment in onViewCreated and detached in onDestroyView.
 */
package app.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import app.ui.MovieAdapter3
import app.ui.focus.RecyclerGestureController
import app.widget.GridSpacingDecoration
import cyroto.VodLoader
import com.android.skytv.R
import com.models.skygo.HomeActivity
import home.HomeFragment
import com.models.skygo.datas.GoVODKind
import com.models.skygo.datas.GoVODMovie

class MovieListFragment : BaseFragment() {
    lateinit var rootView: View
    lateinit var recyclerView: RecyclerView
    lateinit var movieAdapter: MovieAdapter3
    lateinit var mHandler: MovieListHandler
    lateinit var exActer: VodLoader
    lateinit var selectedKind: GoVODKind
    /**
     * Updated from the PAGE value of each page result; handler message 6 refocuses the home screen
     * only while this is 1.
     */
    var currentPage: Int = 1
    /**
     * First page, taken from the movie_list argument, and shown again each time the view is
     * created.
     */
    var movies: ArrayList<GoVODMovie> = ArrayList()
    /**
     * Optional receiver of the page info text for each loaded page.
     */
    var pageInfoCallback: PageInfoCallback? = null
    /**
     * Kept so that onCreateView adds at most one touch listener per view; it is cleared in
     * onDestroyView so the next view gets its own.
     */
    private var scrollListener: MovieListScrollListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing list or kind argument falls back to an empty list or a default GoVODKind.
        arguments?.let { b: Bundle ->
            val list = b.getParcelableArrayList<GoVODMovie>("movie_list")
            movies = if (list != null) list else ArrayList()
            val kind = b.getParcelable<GoVODKind>("selected_kind")
            selectedKind = if (kind != null) kind else GoVODKind()
        }
        exActer = VodLoader.getInstance()
        // Created on the thread running onCreate, so messages are handled on that thread's looper.
        mHandler = MovieListHandler(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_movie_list, container, false)
        rootView = view
        recyclerView = this.rootView.findViewById<RecyclerView>(R.id.recyclerView)!!
        // The paging touch listener is added on each view creation for this fragment instance.
        if (scrollListener == null) {
            val listener: MovieListScrollListener = MovieListScrollListener(this, this.recyclerView)
            scrollListener = listener
            this.recyclerView.addOnItemTouchListener(listener)
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the adapter's listeners and rows together with the view.
        movieAdapter.clickListener = null
        movieAdapter.rowListener = null
        this.movieAdapter.clearRows()
        // With the fragment cleared, handleMessage ignores later messages until the view is recreated.
        this.mHandler.fragment = null
        scrollListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)!!
        // The grid uses 5 spans, while MovieGridKeyListener's row and column checks read
        // movieAdapter.columns.
        val glm: GridLayoutManager = GridLayoutManager(this.context, 5)
        this.recyclerView.layoutManager = glm
        val horizontalSpacing : Int = this.resources.getDimensionPixelSize(R.dimen.movie_item_horizontal_spacing)
        val verticalSpacing : Int = this.resources.getDimensionPixelSize(R.dimen.movie_item_vertical_spacing)
        // Each view has a new RecyclerView, so one decoration is added per view.
        this.recyclerView.addItemDecoration(GridSpacingDecoration(horizontalSpacing, verticalSpacing))
        movieAdapter = MovieAdapter3(this.recyclerView)
        this.recyclerView.adapter = movieAdapter
        this.movieAdapter.addRvItemListener(MovieGridKeyListener(this))
        // Starts at index 0 with the argument list; later pages come through MovieListHandler.
        this.movieAdapter.setData(movies, 0)
        // Attached only once the adapter exists, since page messages write into movieAdapter and
        // recyclerView.
        this.mHandler.fragment = this
    }

    /**
     * Touch counterpart of MovieGridKeyListener: swipe up requests a load with true and swipe down
     * with false, as the up and down keys do; taps and long presses do nothing.
     */
    class MovieListScrollListener(private val fragment: MovieListFragment, view: RecyclerView)
        : RecyclerGestureController(view) {
        override fun onTapView(view: View) {}

        override fun onLongPressView(view: View) {}

        override fun onSwipeUp() {
            this.fragment.exActer.startLoadMoviePageData(this.fragment.selectedKind, this.fragment.context, true, false,
                this.fragment.mHandler, 3, "")
        }

        override fun onSwipeDown() {
            this.fragment.exActer.startLoadMoviePageData(this.fragment.selectedKind, this.fragment.context, false, false,
                this.fragment.mHandler, 3, "")
        }
    }

    class MovieListHandler(var fragment: MovieListFragment?) : Handler() {

        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            val fragment: MovieListFragment? = this.fragment
            if (fragment != null) {
                msg.toString()
                when (msg.what) {
                    // While the list is on page 1, focus goes back to the HomeFragment content and
                    // then to its selected tab.
                    6 -> {
                        val obj = msg.obj
                        val bundle: Bundle? = if (obj is Bundle) obj else null
                        bundle?.getString("INFO_KEY")
                        if (fragment.currentPage == 1) {
                            val activity: FragmentActivity? = fragment.activity
                            if (activity is HomeActivity) {
                                val hf: HomeFragment? = activity.homeFragment
                                hf?.focusContent()
                                hf?.focusSelectedTab()
                            }
                        }
                    }
                    3 -> {
                        // A missing PAGE key reads as 0, which stops message 6 from refocusing
                        // until a page 1 result arrives.
                        val data = msg.data
                        val info = data.getString(fragment.getString(R.string.page_info_key))
                        fragment.currentPage = data.getInt("PAGE")
                        val datas = data.getParcelableArrayList<GoVODMovie>(fragment.getString(R.string.load_datas))
                        // Replaces the grid's contents with the new page, starting at index 0.
                        fragment.movieAdapter.setData(datas, 0)
                        fragment.pageInfoCallback?.setPageInfo(info.toString())
                        // Move focus to the first item of the newly loaded page
                        fragment.recyclerView.post { fragment.recyclerView.getChildAt(0)?.requestFocus() }
                    }
                }
            }
        }
    }

    companion object {
        const val FIRST_INDEX: Int = 0
    }
}
