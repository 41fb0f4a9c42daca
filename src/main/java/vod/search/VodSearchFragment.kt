/*
 * Runs a TV-style search screen: an on-screen letter grid builds a query, and a four-column grid
 * shows the matching movies with page info. Key clicks edit both inputBuilder and the EditText,
 * then post LOAD_SEARCH to MovieSearchHandler, which restarts ExActerManager loading with
 * goVodKind and the typed text. LOAD_MOVIE messages that reach the handler fill the movie grid,
 * highlight the keyword and hide the loading view. D-pad edges move focus between the two grids by
 * toggling focusability and movieRootV's descendantFocusability. The nested listeners, handler and
 * touch controller reach the fragment through a nullable owner, and onDestroy clears the handler's
 * owner.
 */
package vod.search

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.skytv.R
import com.rendara.utils.MLog
import com.rendara.utils.Utils
import com.models.skygo.HomeActivity
import com.models.skygo.datas.GoSearchMovie
import com.models.skygo.datas.GoVODKind
import com.models.skygo.datas.GoVODMovie

import adapter.KeyAdapter
import app.ui.MovieAdapter
import base.BaseFragment
import cyroto.VodLoader as ExActerManager
import app.listeners.AdapterItemListener as ItemEventListener
import app.home.MovieDetailsFragment as MovieDetailFragment
import app.ui.focus.VodPageStack
import app.ui.focus.RecyclerGestureController
import app.utils.ViewUtils
import app.ui2.FullKeyOffsetDecoration as KeyItemDecoration
import app.ui2.MovieItemDecoration

/**
 * Holds the state shared by the nested listener and handler classes, which reach it only through
 * their owner field. goVodKind is the request object reused for every search: its name is
 * overwritten on each key press and its page index is reset to 0.
 */
class VodSearchFragment : BaseFragment() {
    lateinit var rootView: View

    // all keys with alphabet
    lateinit var keyRvV: RecyclerView

    // movie search results
    lateinit var movieRvV: RecyclerView

    /**
     * Its descendantFocusability marks which pane owns focus. FOCUS_AFTER_DESCENDANTS means the
     * movie grid is active and FOCUS_BLOCK_DESCENDANTS means the key grid is active; onResume
     * reads this flag.
     */
    lateinit var movieRootV: FrameLayout

    // key recyclerView adapter
    lateinit var fullKeyAdapter: KeyAdapter

    // alphabet decoration
    lateinit var fullKeyItemDecoration: KeyItemDecoration

    // save alphabet
    lateinit var pinyinArr: Array<String>

    // pinyin column layout manager
    lateinit var keyRvLayoutMgr: GridLayoutManager

    // key recyclerView item click listener
    lateinit var keyOnRvItemListener: VodKeyListener

    // current search key
    val inputBuilder: StringBuilder = StringBuilder()

    // movie search results
    lateinit var movieAdapter: MovieAdapter

    // hot and initial search key
    lateinit var hotSearchStr: String

    // current search request
    lateinit var goVodKind: GoVODKind

    // movie recyclerView item click listener
    lateinit var movieOnRvItemListener: MovieItemListener

    // handler load movie
    var handler: MovieSearchHandler? = null

    // search input text
    lateinit var inputV: EditText

    // search result tips
    lateinit var inputTextV: TextView

    // page info
    lateinit var pageV: TextView

    val pendingList = ArrayList<Any>()

    /**
     * Shown at creation and on every key click, and hidden only in codeBlock once a LOAD_MOVIE
     * result is shown.
     */
    lateinit var loadingV: RelativeLayout

    /**
     * Builds only objects that need no views. The initial request uses the hot-search string as
     * its name, with pid and kid set to -1, so the first LOAD_SEARCH asks for hot results rather
     * than a typed keyword.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fullKeyItemDecoration = KeyItemDecoration(requireContext())
        pinyinArr = resources.getStringArray(R.array.go_pinyin_key_full)
        keyRvLayoutMgr = GridLayoutManager(activity, 6)
        keyOnRvItemListener = VodKeyListener(this)
        movieOnRvItemListener = MovieItemListener(this)
        handler = MovieSearchHandler(this)
        goVodKind = GoVODKind()
        hotSearchStr = getString(R.string.hot_search)
        goVodKind.name = getString(R.string.hot_search)
        goVodKind.pid = -1
        goVodKind.kid = -1
        ExActerManager.getInstance()
    }

    /**
     * LOAD_SEARCH is sent before the key grid is filled. It is handled after this method returns,
     * when inputV is still empty, so the first load passes an empty text together with the
     * hot-search kind name.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.go_vod_search_layout_new, container, false)
        keyRvV = rootView.findViewById(R.id.search_key_rv)!!
        inputV = rootView.findViewById(R.id.search_input_v)!!
        inputTextV = rootView.findViewById(R.id.search_input_text_v)!!
        pageV = rootView.findViewById(R.id.search_movies_page_v)!!
        movieRootV = rootView.findViewById(R.id.search_movies_root_v)!!
        movieRvV = rootView.findViewById(R.id.search_content_list)!!
        loadingV = rootView.findViewById(R.id.loading_v)!!

        movieRvV.addOnItemTouchListener(MovieTouchListener(this, movieRvV))

        keyRvV.layoutManager = keyRvLayoutMgr
        keyRvV.addItemDecoration(fullKeyItemDecoration)
        fullKeyAdapter = KeyAdapter(keyRvV)
        fullKeyAdapter.addRvItemListener(keyOnRvItemListener)
        keyRvV.adapter = fullKeyAdapter

        movieRvV.layoutManager = GridLayoutManager(activity, 4)
        movieRvV.addItemDecoration(MovieItemDecoration(requireContext()))
        movieAdapter = MovieAdapter(movieRvV)
        movieAdapter.addRvItemListener(movieOnRvItemListener)
        movieRvV.adapter = movieAdapter

        // prepare for hot search
        Utils.sendMsg(handler!!, MovieSearchHandler.LOAD_SEARCH)
        // Full mode uses six columns, and count equals the key array length. The right-edge test
        // in VodKeyListener relies on both values.
        keyRvLayoutMgr.spanCount = 6
        fullKeyItemDecoration.isFullMode = true
        fullKeyAdapter.keys = pinyinArr
        fullKeyAdapter.fullMode = true
        fullKeyAdapter.count = pinyinArr.size
        fullKeyAdapter.notifyDataSetChanged()
        ViewUtils.setFocusable(keyRvV, true, true)
        // Posted so that focus is requested after the grid has been laid out and has children to
        // take it.
        keyRvV.post { keyRvV.requestFocus() }
        loadingV.visibility = View.VISIBLE
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        keyRvV.layoutManager = null
    }

    override fun onResume() {
        super.onResume()
        // Only when the movie pane owned focus at resume time, and only if it has results, is its
        // highlight shown again; otherwise the key grid keeps focus.
        if (movieRootV.descendantFocusability == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            if (movieAdapter.count > 0) {
                movieRootV.post { movieAdapter.setFocusVisible(true) }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops all three loader jobs, then detaches the handler's owner and drops queued
        // messages. Any message that still arrives finds owner null and does nothing.
        VodPageStack.getInstance().remove(this)
        ExActerManager.getInstance().stopInitKindMovies()
        ExActerManager.getInstance().stopPageMovies(); ExActerManager.getInstance().stopServerMovies()
        handler?.owner = null
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    // on virtual key clicks
    fun onVirtualKey(view: View, text: String, lastIndex: Int) {
        // inputBuilder and the EditText are kept the same length, so "del" can remove the matching
        // character. For example, with "ba" typed, the builder becomes "b" and the text range 1..2
        // is deleted, leaving "b". The "space" key does nothing on an empty query, so a query
        // cannot start with a space.
        when (text) {
            "del" -> { // delete
                if (inputBuilder.isNotEmpty()) {
                    inputBuilder.setLength(inputBuilder.length - 1)
                    inputV.text?.delete(inputBuilder.length, inputBuilder.length + 1)
                }
            }

            "empty" -> { // clear all search key
                if (inputBuilder.isNotEmpty()) {
                    inputBuilder.setLength(0)
                    inputV.setText("")
                }
            }

            "space" -> { // put in space
                if (inputBuilder.isNotEmpty()) {
                    inputV.append(" ")
                    inputBuilder.append(" ")
                }
            }

            else -> { // alphabet
                // text was read from fullKeyAdapter.keys, which is pinyinArr, at the same
                // position, so both sides receive the same letter.
                inputBuilder.append(pinyinArr[lastIndex])
                inputV.text?.append(text)
            }
        }
        // Runs for every key, even when "del" or "empty" changed nothing. An empty query falls
        // back to the hot-search name, and the page index restarts at 0 before the new search is
        // posted.
        val key = if (inputBuilder.isEmpty()) hotSearchStr else inputBuilder.toString()
        goVodKind.name = key
        goVodKind.uiPageIndex = 0
        Utils.sendMsg(handler!!, MovieSearchHandler.LOAD_SEARCH, 200L)
    }

    class VodKeyListener(fragment: VodSearchFragment) : ItemEventListener {
        var owner: VodSearchFragment? = fragment
        override fun onItemClick(view: View, position: Int) {
            owner!!.loadingV.visibility = View.VISIBLE
            owner?.run {
                fullKeyAdapter.selectedPosition = position
                // An index that is out of range becomes an empty string instead of throwing here,
                // so the click still goes on to onVirtualKey.
                val text: String? = try {
                    fullKeyAdapter.keys[position]
                } catch (e: Exception) {
                    e.printStackTrace()
                    MLog.e("", "")
                    ""
                }
                text?.let {
                    onVirtualKey(view, it, position)
                    pendingList.clear()
                }
            }
        }

        override fun onItemSelected(view: View, position: Int) {
            owner?.let {
                it.fullKeyAdapter.selectedPosition = position
            }
        }

        override fun onItemKeyCode(view: View, position: Int, keyEvent: KeyEvent, keyCode: Int) {
            owner?.run {
                // Right-edge test: with six columns, positions 5, 11 and 17 give (position + 1) %
                // 6 == 0. The last key counts as an edge even when its row is short. Focus moves
                // over only if there are results to land on.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && ((position + 1) % keyRvLayoutMgr.spanCount == 0 || position + 1 == fullKeyAdapter.count)) {
                    if (movieAdapter.count > 0) {
                        movieAdapter.setFocusVisible(true)
                        ViewUtils.setFocusable(keyRvV, false, false)
                        ViewUtils.setFocusable(movieRootV, true, false)
                        // Unblocking descendants and selecting the first movie are posted, so they
                        // run after the focusability changes above are in effect.
                        movieRvV.post {
                            movieRootV.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                            movieAdapter.setSelection(0)
                        }
                    }
                }
            }
        }
    }

    class MovieItemListener(fragment: VodSearchFragment) : ItemEventListener {
        /**
         * Holds the last key that requested a page, so holding UP or DOWN on an edge row issues
         * one load rather than one per repeat. LOAD_MOVIE resets it to -1.
         */
        var lastKeyCode = -1
        var owner: VodSearchFragment? = fragment
        override fun onItemClick(view: View, position: Int) {
            owner?.run {
                // A failed cast or lookup yields null, and the click then does nothing.
                val movie: GoSearchMovie? = try {
                    movieAdapter.getItem(position) as GoSearchMovie?
                } catch (e: Exception) {
                    null
                }
                if (movie != null) {
                    // Copies the search result field by field into a GoVODMovie, the type
                    // MovieDetailFragment.newInstance takes.
                    val vodMovie = GoVODMovie().apply {
                        mid = movie.mid
                        title = movie.title
                        img = movie.img
                        year = movie.year
                        kid = movie.kid
                        pid = movie.pid
                        director = movie.director
                        actor = movie.actor
                        uuid = movie.uuid
                        desc = movie.desc
                        content = movie.content
                        bigImg = movie.bigImg
                        playPos = movie.playPos
                        insertTs = movie.insertTs
                    }
                    val homeActivity = activity as HomeActivity
                    homeActivity.changeFragment(
                        MovieDetailFragment.newInstance(homeActivity, vodMovie),
                        MovieDetailFragment::class.java.simpleName
                    )
                }
            }
        }

        override fun onItemSelected(view: View, position: Int) {
            owner?.let { it.movieAdapter.selectedPosition = position }
        }

        override fun onItemKeyCode(view: View, position: Int, keyEvent: KeyEvent, keyCode: Int) {
            owner?.run {
                when (keyCode) {
                    // Leaving the first column (with four columns, positions 0, 4 and 8) hands
                    // focus back to the key grid. It hides the movie highlight, blocks the movie
                    // pane's descendants and selects key 0.
                    KeyEvent.KEYCODE_DPAD_LEFT -> if (position % movieAdapter.columns == 0) {
                        movieAdapter.setFocusVisible(false)
                        movieAdapter.focusHolder?.setFocusVisible(false)
                        ViewUtils.setFocusable(movieRootV, false, false)
                        ViewUtils.setFocusable(movieRvV, false, false)
                        movieRootV.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                        ViewUtils.setFocusable(keyRvV, true, true)
                        keyRvV.post { fullKeyAdapter.setSelection(0) }
                    }
                    // Top row only: requests a page with the third argument true, the same call
                    // the swipe-up gesture makes.
                    KeyEvent.KEYCODE_DPAD_UP -> if (position < movieAdapter.columns && lastKeyCode != KeyEvent.KEYCODE_DPAD_UP) {
                        ExActerManager.getInstance().startLoadMoviePageData(goVodKind, requireContext(), true, false, handler!!, 0, inputV.text.toString())
                        lastKeyCode = keyCode
                    }

                    // Fires from any row below the first. It also fires when a single row holds
                    // every result: with 4 columns and 3 results, columns >= count lets DOWN from
                    // position 0 load.
                    KeyEvent.KEYCODE_DPAD_DOWN -> if (position >= movieAdapter.columns || movieAdapter.columns >= movieAdapter.count) {
                        if (lastKeyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                            ExActerManager.getInstance().startLoadMoviePageData(goVodKind, requireContext(), false, false, handler!!, 0, inputV.text.toString())
                            lastKeyCode = keyCode
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Built without an explicit looper, so it handles messages on the thread that created it in
     * onCreate. Once onDestroy clears owner, every message is ignored.
     */
    class MovieSearchHandler(fragment: VodSearchFragment) : Handler() {
        var owner: VodSearchFragment? = fragment
        override fun handleMessage(msg: Message) {
            owner?.run {
                when (msg.what) {
                    // A missing list becomes empty, which clears the grid. lastKeyCode is reset
                    // even when the message has no data, so the next edge key can request a page
                    // again.
                    LOAD_MOVIE -> {
                        msg.data?.let { data ->
                            movieAdapter.setDatasSelect(
                                data.getParcelableArrayList(getString(R.string.load_datas))
                                    ?: ArrayList()
                            )
                            movieRvV.post { movieAdapter.setFocusVisible(true) }
                            codeBlock(
                                data.getString(getString(R.string.kind_info_key)) ?: "",
                                data.getString(getString(R.string.page_info_key))
                            )
                        }
                        movieOnRvItemListener.lastKeyCode = -1
                    }
                    // Stops every running load before starting a new one, so only the latest query
                    // keeps loading. It starts at page 0 with the current EditText text.
                    LOAD_SEARCH -> {
                        ExActerManager.getInstance().apply {
                            stopInitKindMovies()
                            stopPageMovies(); stopServerMovies()
                            goVodKind.toString()
                            startInitKindMovies(
                                goVodKind,
                                requireContext(),
                                handler!!,
                                0,
                                inputV.text.toString()
                            )
                        }
                    }
                }

            }
        }

        /**
         * keyWordLength is -1 when nothing has been typed, so no highlight is applied to hot
         * results. Otherwise it is the name length plus 1. For name "ab" that gives 3: with "(" at
         * index 0, the span covers indices 1 to 2, the two keyword letters. The span needs "("
         * before that end and the end inside the text.
         */
        private fun codeBlock(vodKindList: String, moviePage: String?) {
            owner!!.let {
                val keyWordLength = if (it.inputBuilder.isEmpty()) -1 else {
                    it.goVodKind.name?.run { length + 1 } ?: -1
                }
                val indexStart = vodKindList.indexOf("(")
                if (indexStart >= 0 && indexStart < keyWordLength && keyWordLength < vodKindList.length) {
                    val spn = SpannableString(vodKindList)
                    spn.setSpan(
                        ForegroundColorSpan(Color.parseColor("#1478fb")),
                        indexStart + 1,
                        keyWordLength,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    it.inputTextV.text = spn
                } else it.inputTextV.text = vodKindList
                // moviePage may be null, in which case the page label is cleared; the loading view
                // is hidden either way.
                it.pageV.text = moviePage
                it.loadingV.visibility = View.GONE
            }
        }

        companion object {
            const val LOAD_SEARCH = 5

            // load movies
            const val LOAD_MOVIE = 3

            const val NO_FLAG = 0
        }
    }

    /**
     * Swipes issue the same page requests as D-pad UP and DOWN, only when results exist. Unlike
     * the D-pad, they are not guarded by lastKeyCode, so each swipe sends a request.
     */
    class MovieTouchListener(fragment: VodSearchFragment, view: RecyclerView) :
        RecyclerGestureController(view) {
        var owner: VodSearchFragment? = fragment
        override fun onTapView(rv: View) {}
        override fun onLongPressView(rv: View) {}
        override fun onSwipeUp() {
            owner?.run {
                if (movieAdapter.count > 0) {
                    ExActerManager.getInstance()
                        .startLoadMoviePageData(goVodKind, requireContext(), true, false, handler!!, 0, inputV.text.toString())
                }
            }
        }

        override fun onSwipeDown() {
            owner?.run {
                if (movieAdapter.count > 0) {
                    ExActerManager.getInstance()
                        .startLoadMoviePageData(goVodKind, requireContext(), false, false, handler!!, 0, inputV.text.toString())
                }
            }
        }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
