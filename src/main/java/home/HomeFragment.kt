/*
 * Runs a home screen that builds a tab strip from media kinds and shows movies for the selected
 * tab, with a recommend page for the first tab and a paged movie grid for the others. The loads go
 * through VodLoader, and their results come back as messages to HomeHandler. Message 1 builds the
 * tabs, message 3 fills the grid and page info, and message 32 fills the recommend banner and its
 * five slots. The tab index, the kinds list and the selected kind are shared between the fragment
 * and the handler. The handler acts on messages only between onResume and onStop, because it drops
 * any message while its fragment reference is null.
 */
package home

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import base.BaseFragment
import com.bumptech.glide.load.engine.DiskCacheStrategy as CacheStrategy
import com.android.skytv.R
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.models.skygo.HomeActivity
import com.models.skygo.datas.GoVODKind
import com.models.skygo.datas.GoVODMovie
import app.home.DalreTixFragment
import app.home.FragmentKeyListener
import app.home.MovieClickListener
import app.home.MovieListFragment
import app.home.PageInfoCallback
import app.home.RecommendFragment
import app.home.TabKeyListener
import cyroto.VodLoader
import vod.search.VodSearchFragment

class HomeFragment : BaseFragment(), PageInfoCallback {

    private lateinit var rootView: View
    /**
     * Receives VodLoader results; it is created in onCreate, and its fragment reference is set in
     * onResume and cleared in onStop.
     */
    private lateinit var mHandler: HomeHandler
    private lateinit var exActer: VodLoader
    lateinit var tabLayout: TabLayout
    /**
     * Set only when a tab after the first is selected; message 3 reads it when it builds or
     * updates the grid.
     */
    private lateinit var selectedKind: GoVODKind
    private lateinit var searchBtn : ImageView
    private lateinit var favoriteBtn : ImageView
    lateinit var historyBtn : ImageView
    private lateinit var pageInfoV : TextView
    private lateinit var contentV: FrameLayout
    private lateinit var toolbarV: LinearLayout
    /**
     * Tab 0 is the fixed Trending Hot tab, and any later position p maps to kinds[p - 1].
     */
    private var selectedTabPosition: Int = 0
    private var dirty = false
    /**
     * Server kinds with the trending kind removed, so its size is one less than the tab count once
     * the tabs are built.
     */
    private var kinds: List<GoVODKind> = listOf()
    private val mainHandler = Handler(Looper.getMainLooper())
    // Armed by the first back press; a second press within 2000 ms leaves the screen.
    var backPressedOnce = false
    /**
     * Exposes the main-looper handler; anything posted through it is cleared in onDestroyView.
     */
    val handler: Handler get() = mainHandler

    companion object {

        @JvmField
        val defaultIndex = 0

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        exActer = VodLoader.getInstance()
        mHandler = HomeHandler(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false)
        // The !! throws at once if the inflated layout lacks one of these ids.
        searchBtn = rootView.findViewById(R.id.home_search)!!
        favoriteBtn = rootView.findViewById(R.id.home_favorite)!!
        historyBtn = rootView.findViewById(R.id.home_history)!!
        pageInfoV = rootView.findViewById(R.id.pageInfo)!!
        contentV  = rootView.findViewById(R.id.fragment_container)!!
        toolbarV  = rootView.findViewById(R.id.toolbar)!!

        // Add key listeners to buttons
        val keyListener = FragmentKeyListener(this)
        searchBtn.setOnKeyListener(keyListener)
        favoriteBtn.setOnKeyListener(keyListener)
        historyBtn.setOnKeyListener(keyListener)

        // Search opens the keyboard search. Favorites passes true and history false, which selects
        // that list in DalreTixFragment.
        searchBtn.setOnClickListener {
            (activity as HomeActivity).changeFragment(VodSearchFragment(), VodSearchFragment::class.java.simpleName)
        }
        favoriteBtn.setOnClickListener { openHisFavSearch(true) }
        historyBtn.setOnClickListener { openHisFavSearch(false) }


        tabLayout = rootView.findViewById(R.id.tabLayout)!!
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val current = selectedTabPosition
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        return rootView
    }

    /**
     * Inflates the tab layout without attaching it, using tabLayout only for layout params, so the
     * returned view can become a tab's customView.
     */
    fun createTabView(tabName: String): View {

        val tabView = LayoutInflater.from(context).inflate(R.layout.go_home_tab, tabLayout, false)
        val tabTextView = tabView.findViewById<TextView>(R.id.tabTextView)!!
        tabTextView.text = tabName
        return tabView
    }

    /**
     * Lets the tabs and toolbar take focus while blocking the content area, so D-pad focus stays
     * in the top region; focusContent below does the reverse.
     */
    fun focusTabs() {
        tabLayout.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        toolbarV.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        contentV.descendantFocusability  = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }

    fun focusContent() {
        tabLayout.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        toolbarV.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        contentV.descendantFocusability  = ViewGroup.FOCUS_AFTER_DESCENDANTS
    }

    /**
     * Moves focus into the content and then onto the recommend page's first slot; if that fragment
     * is not found by its tag, focus is unlocked but not placed.
     */
    fun focusFirstMovie() {
        focusContent()
        val recommendFragment =
            fragmentManager?.findFragmentByTag(RecommendFragment::class.java.simpleName) as? RecommendFragment
        recommendFragment?.let {
            it.movie01.requestFocus()
        }

    }

    /**
     * Finds the grid by its tag in the activity's manager and posts notifyDataSetChanged to its
     * RecyclerView queue, so it runs after work already pending on that view.
     */
    fun scheduleRecommendRefresh() {

        val tag = MovieListFragment::class.java.simpleName
        val grid = activity?.supportFragmentManager?.findFragmentByTag(tag) as? MovieListFragment
        grid?.recyclerView?.post { grid.movieAdapter.notifyDataSetChanged() }

    }

    @SuppressLint("SetTextI18n")
    fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            selectedTabPosition = it.position

                when (it.position) {
                    0 -> {
                        pageInfoV.text = ""
                        val recommandFragment = RecommendFragment()

                        val fm = activity?.supportFragmentManager
                        // A plain commit after the state is saved throws IllegalStateException, so
                        // commitAllowingStateLoss is used then, and the transaction may be lost if
                        // the state is restored.
                        if (fm != null && !fm.isStateSaved) {
                            val tx = fm.beginTransaction()
                            tx.replace(
                                R.id.fragment_container,
                                recommandFragment,
                                RecommendFragment::class.java.simpleName
                            )
                            tx.commit()
                        }
                        else if(fm != null) {
                            val tx = fm.beginTransaction()
                            tx.replace(
                                R.id.fragment_container,
                                recommandFragment,
                                RecommendFragment::class.java.simpleName
                            )
                            tx.commitAllowingStateLoss()
                        }

                        // These ids match the ones filtered out of the server list in message 1,
                        // so this kind appears as a tab only once.
                        val kind = GoVODKind().apply {
                            kid = 31
                            pid = 38
                            name = "Trending Hot"
                         };
                        loadKind(kind)
                    }

                    else -> {

                        // The index is shifted by one because tab 0 has no entry in kinds.
                        val kind = kinds[it.position-1];

                        selectedKind = kind;

                        loadKind(selectedKind);
                    }
                }
            }
    }

    /**
     * Stops both running loads before starting a new one for this kind; the result comes back to
     * mHandler.
     */
    fun loadKind(kind : GoVODKind) {
        exActer.stopServerMovies()
        exActer.stopInitKindMovies()
        exActer.startInitKindMovies(kind, context, mHandler, 3, " ")
    }

    /**
     * Puts the flag under key HIS_FAV_SEARCH into a new DalreTixFragment's arguments and shows it
     * through HomeActivity, using the class simple name as the tag; the cast throws if the host is
     * another activity.
     */
    fun openHisFavSearch(toSearch: Boolean) {
        val args = Bundle().apply {
            putBoolean("HIS_FAV_SEARCH", toSearch)
        }

        val newFragment = DalreTixFragment().apply {
            arguments = args
        }

        (activity as HomeActivity).changeFragment(newFragment, DalreTixFragment::class.java.simpleName)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // A null token matches every pending callback and message on this handler.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * The grid created in message 3 gets this fragment as its pageInfoCallback, so its page
     * changes land here.
     */
    override fun setPageInfo(pageInfo: String) {
    pageInfoV.text = pageInfo
    }

    fun focusSelectedTab() {
        val tab = tabLayout.getTabAt(selectedTabPosition)
        tab?.view?.requestFocus()
    }

    /** Shows the selected tab's content again from its first page. */
    fun resetTabContent() {
        onTabSelected(tabLayout.getTabAt(selectedTabPosition))
    }

    /** Hands focus to the tab strip, on the selected tab. */
    fun requestTabFocus() {
        focusTabs()
        focusSelectedTab()
    }

    /** Called once the activation is confirmed: the kinds are loaded if the tabs are not built. */
    fun onActivated() {
        if (tabLayout.tabCount < 2) loadKinds()
    }

    fun loadKinds(){

        // The kinds come back to mHandler as message 1, which rebuilds the tabs.
        VodLoader.getInstance().startLoadMediaKinds(context, mHandler)

    }

    override fun onResume() {
        super.onResume()
        mHandler.homeFragment = this
        // Fewer than two tabs means at most the trending tab exists, so the kinds are requested
        // again; once the tabs are built, resuming keeps them.
        if (tabLayout.tabCount < 2) loadKinds()
    }

    override fun onStop() {
        super.onStop()
        // This removes only the listeners added through addOnTabSelectedListener; the click and
        // key listeners set on the tab views stay.
        tabLayout.clearOnTabSelectedListeners()
        mHandler.homeFragment = null
    }
    /**
     * This is a nested class rather than an inner one, so it reaches the fragment only through
     * this nullable property. The no-argument Handler constructor binds it to the looper of the
     * thread that creates it.
     */
    class HomeHandler (var homeFragment: HomeFragment?) : Handler() {

        override fun handleMessage(msg: Message) {

            val home = homeFragment ?: return

            msg.toString()
            when(msg.what) {

                1 -> {
                    // The list is read under the key held by the string resource load_datas.
                    var kinds = msg.data.getParcelableArrayList<GoVODKind>(home.getString(R.string.load_datas))

                    if (kinds != null) {
                        // Drops the trending kind by name prefix or by its ids. For example,
                        // server kinds [Trending Hot (38/31), Action, Drama] become kinds [Action,
                        // Drama] and tabs [Trending Hot, Action, Drama].
                        kinds = ArrayList(
                            kinds.filterNot { kind ->
                                kind.name.startsWith("Trending Hot") ||
                                        (kind.pid == 38 && kind.kid == 31)
                            }
                        )
                        home.kinds = kinds
                        val tabLayout = home.tabLayout
                        // Clearing first means a repeated message 1 rebuilds the strip instead of
                        // appending duplicate tabs.
                        tabLayout.removeAllTabs()

                        val hotTab = tabLayout.newTab()

                        hotTab.customView = home.createTabView("Trending Hot")
                        tabLayout.addTab(hotTab)

                        kinds.forEach{

                                val tab = tabLayout.newTab()

                                tab.customView = home.createTabView(it.name)
                                tabLayout.addTab(tab)
                        }
                        // Add click and key listeners to each tab
                        for (i in 0 until tabLayout.tabCount) {
                            val tab = tabLayout.getTabAt(i)
                            tab?.view?.setOnClickListener { home.onTabSelected(tab) };
                            tab?.view?.setOnKeyListener(TabKeyListener(tab, home));
                        }
                        // Opening on tab 0 shows the recommend page and starts the trending load.
                        home.onTabSelected(tabLayout.getTabAt(0))

                    }
                }
                3 -> {

                    val data = msg.data;

                    val moviesData = data.toString();
                    val indexData = defaultIndex

                    val movies = data!!
                        .getParcelableArrayList<GoVODMovie>(home.getString(R.string.load_datas))
                    val pageInfo = data.getString("PAGE_INFO")


                    // The page text is updated even when the movies are missing, and it is blanked
                    // when no page info is sent.
                    home.pageInfoV.text = pageInfo ?: ""

                    val tag = MovieListFragment::class.java.simpleName


                    if (movies != null && pageInfo != null) {
                        val grid = home.activity?.supportFragmentManager
                            ?.findFragmentByTag(tag) as? MovieListFragment
                        // With no grid under the tag, for example after tab 0's replace removed
                        // it, a new one is created with the movies, the selected kind and this
                        // fragment as page callback. Otherwise the existing grid is updated in
                        // place.
                        if (grid == null) {
                            val kind = home.selectedKind.let{selected -> selected

                                MovieListFragment().apply {
                                    arguments = Bundle().apply {
                                        putParcelableArrayList("movie_list", movies)
                                        putParcelable("selected_kind", selected)
                                    }
                                    pageInfoCallback = home
                                }
                            }
                            val tx = home.activity?.supportFragmentManager?.beginTransaction()
                            tx?.replace(R.id.fragment_container, kind, tag)
                            tx?.commit()

                        }
                        else {
                            val kind = home.selectedKind.let{selected -> selected

                                grid.apply {

                                    this.movies = movies
                                    this.selectedKind = selected

                                }
                            }
                            grid.movieAdapter.setMovies(movies, 0)

                        }
                    }
                    else {
                        movies.toString()
                    }
                }
                32 ->{
                    val data = msg.data!!;
                    val indexData = defaultIndex

                    val movies = data
                        .getParcelableArrayList<GoVODMovie>(home.getString(R.string.load_datas));
                    if (movies != null)
                    {
                        val tag = RecommendFragment::class.java.simpleName
                        val reco = home.activity?.supportFragmentManager
                            ?.findFragmentByTag(tag) as? RecommendFragment
                        if (reco != null) {
                            // The copy keeps the subList views below from pointing into the list
                            // carried by the message.
                            val list = ArrayList<GoVODMovie>(movies)
                            val moviesLoop = list.subList(0, list.size)
                            // Keeps at most five movies: with 8 movies topMovies holds 5, and with
                            // 3 movies it holds 3.
                            val topMovies = if (moviesLoop.size > 5) {
                                moviesLoop.subList(0, 5)
                            }
                            else {
                                moviesLoop
                            }

                            reco.movies = topMovies
                            reco.imageAdapter.setImages(topMovies)

                            // Start the auto-scrolling
                            reco.viewPager2.setCurrentItem(0, false)
                            // Removing first keeps repeated messages from stacking auto-scroll
                            // runs; the next run starts 3000 ms after the banner resets to item 0.
                            reco.handler.removeCallbacks(reco.autoScroller)
                            reco.handler.postDelayed(reco.autoScroller, 3000)

                            // The slots are filled only when five movies exist, so with 3 movies
                            // the banner shows 3 and the slots keep their previous images.
                            if (reco.movies.size >= 5) {
                                val items = reco.movies.take(5)
                                // Each slot loads its movie image with Glide, showing the app icon
                                // while loading and on error.
                                listOf(
                                    reco.movie01,
                                    reco.movie02,
                                    reco.movie03,
                                    reco.movie04,
                                    reco.movie05
                                ).forEachIndexed { index, slot ->
                                    Glide.with(reco)
                                        .load(items[index].img)
                                        .diskCacheStrategy(CacheStrategy.AUTOMATIC)
                                        .placeholder(R.mipmap.app_icon)
                                        .error(R.mipmap.app_icon)
                                        .dontAnimate()
                                        .into(slot)

                                    // Each slot's click listener gets the five movies and the
                                    // slot's index into them.
                                    slot.setOnClickListener(
                                        MovieClickListener(reco, items, index)
                                    )
                                }
                            }
                        }

                    }
                }

                else -> {}
            }
        }

    }

}
