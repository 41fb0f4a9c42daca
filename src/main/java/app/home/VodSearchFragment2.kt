/*
 * Runs a search screen where an on-screen key grid builds a query and a results grid shows the
 * matching movies. Each key press edits both the EditText and the inputBuilder mirror, writes the
 * query into goVodKind, and queues message 5 on SearchHandler, which restarts the VodLoader
 * search. Results come back as message 3, whose bundle fills the movie grid, the highlighted query
 * line and the page label, then hides the loading view. DPAD RIGHT and LEFT move focus between the
 * two grids, while DPAD UP/DOWN and swipes on the movie grid request the previous or next page.
 * release() stops loading and detaches the handler so late messages are dropped.
 */
package app.home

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

import app.ui.MovieAdapter
import app.ui.SearchKeyAdapter
import app.ui2.FullKeyOffsetDecoration
import app.ui2.MovieItemDecoration
import app.listeners.AdapterItemListener
import app.ui.focus.VodPageStack
import app.ui.focus.RecyclerGestureController
import app.utils.ViewUtils
import cyroto.VodLoader
import base.BaseFragment

import java.util.Objects

class VodSearchFragment2 : BaseFragment() {


    /**
     * Mirrors the EditText's contents; its emptiness decides whether the hot-search label is used
     * as the query and whether message 3 highlights anything.
     */
    private val inputBuilder = StringBuilder()
    private val pendingKeys = mutableListOf<String>()

    /**
     * Query descriptor handed to every VodLoader call; n holds the search text (or the hot-search
     * label) and g is reset to DEFAULT_INDEX on each key press.
     */
    private lateinit var goVodKind: GoVODKind
    /**
     * Nullable so release() can drop it; the !! uses elsewhere assume release() has not run yet.
     */
    private var searchHandler: SearchHandler? = null

    private lateinit var rootView: View

    private lateinit var keyRv: RecyclerView
    private lateinit var inputView: EditText
    private lateinit var inputTextView: TextView
    private lateinit var pageView: TextView
    private lateinit var movieRoot: FrameLayout
    private lateinit var movieRv: RecyclerView
    private lateinit var loadingView: RelativeLayout

    private lateinit var fullKeyItemDecoration: FullKeyOffsetDecoration
    private lateinit var fullKeyAdapter: SearchKeyAdapter
    private lateinit var pinyinArr: Array<String>
    private lateinit var keyRvLayoutMgr: GridLayoutManager
    private lateinit var keyOnRvItemListener: KeyItemListener

    private lateinit var movieAdapter: MovieAdapter
    private lateinit var movieOnRvItemListener: MovieItemListener

    private lateinit var hotSearchStr: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fullKeyItemDecoration = FullKeyOffsetDecoration(requireContext())
        pinyinArr = resources.getStringArray(R.array.go_pinyin_key_full)
        // Six columns; KeyItemListener reads spanCount from this manager to tell when a key sits
        // in the rightmost column.
        keyRvLayoutMgr = GridLayoutManager(activity, 6)
        keyOnRvItemListener = KeyItemListener(this)
        movieOnRvItemListener = MovieItemListener(this)

        // The handler keeps a reference to this fragment that release() clears, so messages
        // arriving afterwards are ignored.
        searchHandler = SearchHandler(this)
        // The first query uses the hot-search label as its text, so the initial load asks for
        // hot-search results.
        goVodKind = GoVODKind().apply {
            n = getString(R.string.hot_search)
            hotSearchStr = getString(R.string.hot_search)
            d = -1
            e = -1
        }

        VodLoader.getInstance()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.go_vod_search_layout_new, container, false)

        keyRv = rootView.findViewById(R.id.search_key_rv)
        inputView = rootView.findViewById(R.id.search_input_v)
        inputTextView = rootView.findViewById(R.id.search_input_text_v)
        pageView = rootView.findViewById(R.id.search_movies_page_v)

        movieRoot = rootView.findViewById(R.id.search_movies_root_v)
        movieRv = rootView.findViewById(R.id.search_content_list)
        // Touch gestures on the results grid go to MovieScrollListener, which turns swipes into
        // page requests.
        movieRv.addOnItemTouchListener(MovieScrollListener(this, movieRv))

        loadingView = rootView.findViewById(R.id.loading_v)

        keyRv.run {
            layoutManager = keyRvLayoutMgr
            addItemDecoration(fullKeyItemDecoration)
            fullKeyAdapter = SearchKeyAdapter(keyRv)
            fullKeyAdapter.addRvItemListener(keyOnRvItemListener)
            adapter = fullKeyAdapter
        }

        movieRv.run {
            layoutManager = GridLayoutManager(activity, 4)
            addItemDecoration(MovieItemDecoration(requireContext()))
            movieAdapter = MovieAdapter(movieRv)
            movieAdapter.addRvItemListener(movieOnRvItemListener)
            adapter = movieAdapter
        }

        // Queues message 5 right away so the initial results start loading while the key grid is
        // being filled.
        Utils.sendMsg(searchHandler!!, 5)
        val keys = pinyinArr
        keyRv.run {
            keyRvLayoutMgr.spanCount = 6
            fullKeyItemDecoration.fullMode = true
            fullKeyAdapter.keys = keys
            fullKeyAdapter.fullMode = true
            fullKeyAdapter.count = keys.size
            fullKeyAdapter.notifyDataSetChanged()
            ViewUtils.setFocusState(this, true, true)
            // Focus is set again in a post so it also applies after the first layout pass has
            // created the key views.
            post { ViewUtils.setFocusState(this, true, true) }
        }
        // Stays visible until message 3 hides it.
        loadingView.visibility = View.VISIBLE

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // keyRvLayoutMgr is created once in onCreate and reused; a LayoutManager may belong to
        // only one RecyclerView, so it is detached here to let a recreated view attach it again.
        keyRv.layoutManager = null
    }

    override fun onResume() {
        super.onResume()

        // Focus goes back to the results only if they held it when the fragment paused
        // (KeyItemListener sets FOCUS_AFTER_DESCENDANTS) and there are results to focus.
        if (movieRoot.descendantFocusability == ViewGroup.FOCUS_AFTER_DESCENDANTS && movieAdapter.count > 0) {
            movieRoot.post { ViewUtils.setFocusState(movieRoot, true, false) }
        }
    }

    override fun release() {
        super.release()

        VodPageStack.getInstance().remove(this)
        VodLoader.getInstance().stopInitKindMovies()
        VodLoader.getInstance().stopServerMovies()
        // owner is cleared before pending messages are removed, so any message already being
        // handled returns early in handleMessage.
        searchHandler?.run {
            owner = null
            removeCallbacksAndMessages(null)
        }
        searchHandler = null
    }

    /**
     * Applies one key: "del" removes the last character, "space" appends a space only after some
     * text (a query never starts with one), "empty" clears everything, and any other key is
     * appended. The query is then written into goVodKind and message 5 is queued 200 ms later; the
     * handler stops any running loads before it starts a new one.
     */
    private fun handleKeyInput(view: View, curKey: String, position: Int) {
        when(curKey) {
            "del" -> {
                if (inputBuilder.isNotEmpty()) {
                    inputBuilder.setLength(inputBuilder.length - 1)
                    // Uses the builder's new length as the delete start, so with "ab" the builder
                    // becomes "a" and the EditText loses the range 1 to 2; this relies on both
                    // holding text of the same length.
                    inputView.text?.delete(inputBuilder.length, inputBuilder.length + 1)
                }
            }
            "space" -> {
                if (inputBuilder.isNotEmpty()) {
                    inputView.append(" ")
                    inputBuilder.append(" ")
                }
            }
            "empty" -> {
                if (inputBuilder.isNotEmpty()) {
                    inputBuilder.setLength(0)
                    inputView.setText("")
                }
            }
            else -> {
                // The builder takes pinyinArr[position] while the EditText takes curKey; these
                // match while the adapter's keys are pinyinArr, as set in onCreateView.
                inputBuilder.append(pinyinArr[position])
                inputView.text?.append(curKey)
            }
        }

        goVodKind.run {
            n = if (inputBuilder.isEmpty()) hotSearchStr else inputBuilder.toString()
            g = DEFAULT_INDEX
        }
        Utils.sendMsg(searchHandler!!, 5, 200L)
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }


    /**
     * Reacts to selection, clicks and DPAD keys on the results grid; clicking a result opens its
     * detail page.
     */
    class MovieItemListener internal constructor(owner: VodSearchFragment2?) : AdapterItemListener {

        private val owner: VodSearchFragment2? = owner
        /**
         * Last paging direction requested; it blocks a second request in that direction until
         * message 3 resets it to -1.
         */
        var lastKeyCode = -1

        override fun onItemSelected(view: View, position: Int) {
            owner?.run { movieAdapter.selectedIndex = position }
        }

        override fun onItemClick(view: View, position: Int) {
            owner?.run {
                // Copies each field of the search result into a GoVODMovie so DetailFragment can
                // be created from it.
                val mv: GoSearchMovie? = movieAdapter.getItem(position)
                if (mv != null) {
                    val goVODMovie = GoVODMovie().apply {
                        c = mv.c
                        d = mv.d
                        e = mv.e
                        f = mv.f
                        g = mv.g
                        h = mv.h
                        i = mv.i
                        j = mv.j
                        k = mv.k
                        l = mv.l
                        m = mv.m
                        n = mv.n
                        o = mv.o
                        p = mv.p
                    }
                    val fragmentActivity = activity
                    (fragmentActivity as HomeActivity).changeFragment(
                        DetailFragment.create(fragmentActivity, goVODMovie),
                        DetailFragment::class.java.simpleName
                    )
                }
            }
        }

        override fun onItemKeyCode(view: View, position: Int, keyEvent: KeyEvent, keyCode: Int) {
            owner?.run {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // UP on the top row requests the previous page (true, as in
                        // onSwipeUp). lastKeyCode blocks repeat requests in the same
                        // direction until message 3 resets it.
                        if (position < movieAdapter.columns && lastKeyCode != KeyEvent.KEYCODE_DPAD_UP) {
                            VodLoader.getInstance().startPageMovies(
                                goVodKind,
                                requireContext(),
                                true,
                                false,
                                searchHandler!!,
                                DEFAULT_INDEX,
                                inputView.text.toString()
                            )
                            lastKeyCode = keyCode
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // On the top row of a page holding more than one row, DOWN only moves
                        // within the page. With 4 columns and 8 results, position 2 gives move2End
                        // true and no request, while position 5 requests the next page; with 3
                        // results, position 1 also requests it.
                        val move2End = position < movieAdapter.columns
                                && movieAdapter.columns < movieAdapter.count
                        if (!move2End && lastKeyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                            VodLoader.getInstance().startPageMovies(
                                goVodKind,
                                requireContext(),
                                false,
                                false,
                                searchHandler!!,
                                DEFAULT_INDEX,
                                inputView.text.toString()
                            )
                            lastKeyCode = keyCode
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        // Leftmost column: focus returns to the key grid. Blocking descendants
                        // keeps movie items from taking focus again, and onResume checks this
                        // flag.
                        if (position % movieAdapter.columns == 0) {
                            movieAdapter.run {
                                setActive(false)
                                selectedHolder?.setFocused(false)
                            }
                            ViewUtils.setFocusState(movieRoot, false, false)
                            ViewUtils.setFocusState(movieRv, false, false)
                            movieRoot.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

                            keyRv.run {
                                ViewUtils.setFocusState(this, true, true)
                                post {
                                    // Posted so the selection is applied after keyRv's new focus
                                    // state has taken effect.
                                    fullKeyAdapter.setSelection(0)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns swipes on the results grid into page requests: a swipe down asks for the next page
     * (false) and a swipe up for the previous one (true), matching DPAD DOWN and UP, but only when
     * results exist and with no lastKeyCode guard. Taps and long presses do nothing.
     */
    internal class MovieScrollListener(owner: VodSearchFragment2?, view: RecyclerView)
        : RecyclerGestureController(view) {

        private val owner: VodSearchFragment2? = owner

        override fun onTapView(view: View) {}

        override fun onLongPressView(view: View) {}

        override fun onSwipeDown() {
            owner?.run {
                if (movieAdapter.count > 0) {
                    VodLoader.getInstance().startPageMovies(
                        goVodKind,
                        requireContext(),
                        false,
                        false,
                        searchHandler!!,
                        DEFAULT_INDEX,
                        inputView.text.toString())
                }
            }
        }

        override fun onSwipeUp() {
            owner?.run {
                if (movieAdapter.count > 0) {
                    VodLoader.getInstance().startPageMovies(
                        goVodKind,
                        requireContext(),
                        true,
                        false,
                        searchHandler!!,
                        DEFAULT_INDEX,
                        inputView.text.toString())
                }
            }
        }
    }

    /**
     * Handles message 5 (restart the search) and message 3 (show results) on the thread that
     * created it, which is the thread running onCreate; owner is a var so release() can clear it.
     */
    internal class SearchHandler(owner: VodSearchFragment2?) : Handler() {

        var owner: VodSearchFragment2? = null

        init {
            this.owner = owner
        }

        override fun handleMessage(msg: Message) {
            // After release() owner is null and every message is dropped.
            val fragment: VodSearchFragment2 = owner ?: return
            fragment.run {
                when (msg.what) {
                    5 -> {
                        VodLoader.getInstance().run {
                            // Both running loads are stopped before a new search starts with the
                            // current goVodKind and the EditText's text.
                            stopInitKindMovies()
                            stopServerMovies()

                            Objects.toString(goVodKind)
                            startInitKindMovies(goVodKind, requireContext(), searchHandler!!, DEFAULT_INDEX, inputView.text.toString())
                        }
                    }
                    3 -> {
                        msg.data?.run {
                            // The results list is read from the bundle under the
                            // R.string.load_datas key; if it is missing, the grid is cleared with
                            // an empty list.
                            movieAdapter.setData(
                                getParcelableArrayList(fragment.getString(R.string.load_datas)) ?: arrayListOf(), 0)
                            movieRv.post { ViewUtils.setFocusState(movieRoot, true, false) }

                            // 输入框文字
                            val kindInfo = getString(fragment.getString(R.string.kind_info_key)) ?: ""
                            // Colours the part of kindInfo after its first "(" up to the query
                            // length plus one. With kindInfo "(ab) 12" and query "ab": start 0,
                            // end 3, and characters 1 to 2 ("ab") are coloured. An empty query, a
                            // missing "(" or an end past the text shows kindInfo without colour.
                            val start = kindInfo.indexOf("(")
                            val end = if (inputBuilder.isEmpty()) -1 else goVodKind.n?.let { it.length + 1 } ?: -1
                            if (start in 0..(end-1) && end < kindInfo.length) {
                                val span = SpannableString(kindInfo)
                                span.setSpan(
                                    ForegroundColorSpan(Color.parseColor("#1478fb")),
                                    start + 1,
                                    end,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                inputTextView.text = span
                            } else {
                                inputTextView.text = kindInfo
                            }
                            // 更新页码
                            pageView.text = getString(fragment.getString(R.string.page_info_key))
                            loadingView.visibility = View.GONE
                        }
                        // Allows one new page request in either direction now that a result has
                        // arrived.
                        movieOnRvItemListener.lastKeyCode = -1
                    }
                    else -> {}
                }
            }
        }

        internal companion object {
            private const val DEFAULT_WHAT = 0
        }
    }

    /**
     * Reacts to the key grid: clicks edit the query, and DPAD RIGHT from the rightmost column or
     * the last key moves focus to the results.
     */
    internal class KeyItemListener(owner: VodSearchFragment2?) :  AdapterItemListener {
        private val owner: VodSearchFragment2? = owner

        override fun onItemSelected(view: View, position: Int) {
            owner?.run { fullKeyAdapter.selectedIndex = position }
        }

        override fun onItemClick(view: View, position: Int) {
            // Shown before the key is applied; message 3 hides it again once new results arrive.
            owner!!.loadingView.visibility = View.VISIBLE
            owner?.run {
                var key: String? = ""
                fullKeyAdapter.selectedIndex = position
                // If the lookup throws, key keeps its initial value and the error is logged.
                try {
                    key = fullKeyAdapter.keys[position]
                } catch (exp: Exception) {
                    exp.printStackTrace()
                    MLog.e("", "")
                }
                if (key != null) {

                    handleKeyInput(view, key, position)
                    pendingKeys.clear()
                }
            }
        }

        override fun onItemKeyCode(view: View, position: Int, keyEvent: KeyEvent, keyCode: Int) {
            owner?.run {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        var moveToMovieRv = false
                        // index is position plus one. With spanCount 6, position 5 gives index 6,
                        // the right edge, so focus moves; position 4 gives 5 and stays. The last
                        // key also moves focus even when it is not in the rightmost column.
                        var index = 1 + position
                        if (index % keyRvLayoutMgr.spanCount == 0) {
                            moveToMovieRv = true
                        } else if (index == fullKeyAdapter.count) {
                            moveToMovieRv = true
                        }
                        // Focus moves only when there are results to focus.
                        if (moveToMovieRv && movieAdapter.count > 0) {
                            movieAdapter.run {
                                setActive(true)
                            }

                            ViewUtils.setFocusState(keyRv, false, false)
                            ViewUtils.setFocusState(movieRoot, true, false)
                            // Descendant focus is enabled in a post, after movieRoot has become
                            // focusable, then the first result is selected.
                            movieRv.post {
                                movieRoot.descendantFocusability =
                                    ViewGroup.FOCUS_AFTER_DESCENDANTS
                                movieAdapter.setSelection(0)
                            }
                        }
                    }
                    else -> {}
                }
            }
        }

    }
}
