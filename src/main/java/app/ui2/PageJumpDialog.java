/*
 * Page-picker dialog for one movie category. It counts the category's movies in the local
 * database, fills a five-column grid with page numbers from 1 to N, scrolls to and focuses the
 * category's current page, and forwards item clicks to the given handler through
 * ItemClickForwarder. Movies are counted from the VOD movie table, or from the search movie table
 * when pid is -1, at ten per page. show() pins the window to the bottom right at full height.
 */
package app.ui2;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseManager;
import app.ui.FocusRequestRunnable;
import app.ui.PageJumpAdapter;

import com.android.skytv.R;
import com.vellanex.data.db.GoSearchMovieDao;
import com.vellanex.data.db.GoVODMovieDao;
import com.models.skygo.datas.GoVODKind;

import java.util.ArrayList;

import na.h_2;
import na.j_2;

public final class PageJumpDialog extends KeyboardDialog{
    public Context context;
    public DatabaseManager dataManager;
    public RecyclerView pageList;
    public PageJumpAdapter pageAdapter;

    public PageJumpDialog(Context context, GoVODKind category, Handler msgHandler){
        super(context);
        // Keeps the soft keyboard hidden while the dialog has focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.setContentView(R.layout.go_page_jump_layout);

        this.context = context;
        dataManager = DatabaseManager.getInstance();
        pageList = (RecyclerView) findViewById(R.id.page_rv);
        pageAdapter = new PageJumpAdapter(pageList);
        pageList.setLayoutManager(new GridLayoutManager(this.context, 5));
        pageList.setAdapter(pageAdapter);

        category.toString();
        int pageCount = getPageCount(category);
        ArrayList<Integer> pageContent = new ArrayList<>();
        // Page numbers run from 1 to pageCount inclusive; a count of 0 leaves the list empty.
        for(int i=1;i<=pageCount;i++){
            pageContent.add(i);
        }
        int currentPage = category.page;
        pageAdapter.pages = pageContent;
        pageAdapter.notifyDataSetChanged();
        pageAdapter.recyclerView.l0(currentPage);
        // post queues the focus request on the view's message loop, so it runs after the list's
        // pending layout.
        pageAdapter.recyclerView.post(new FocusRequestRunnable(pageAdapter, currentPage));
        pageAdapter.setOnItemClickListener(new ItemClickForwarder(msgHandler));
    }
    @Override
    public final void show(){
        // The layout attributes are changed after super.show(), once the window exists, and then
        // written back with setAttributes.
        super.show();
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.RIGHT|Gravity.BOTTOM;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Removing the decor view's padding lets the content reach the window's edges.
        this.getWindow().getDecorView().setPadding(0,0,0,0);
        this.getWindow().setAttributes(layoutParams);
    }
    private int getPageCount(GoVODKind category){
        h_2 movieQuery = dataManager.database.daoSession.getGoVODMovieDao().queryBuilder();
        j_2 pidCondition = GoVODMovieDao.Properties.Pid.a(category.pid);
        j_2[] moreConditions = {GoVODMovieDao.Properties.Kid.a(category.kid)};
        movieQuery.a.a(pidCondition, moreConditions);
        int count = movieQuery.e().size();
        // When pid is -1, the search movie table is queried with the same pid and kid, and its
        // count replaces the first one.
        if(category.pid == -1){
            h_2 searchQuery = dataManager.database.daoSession.getGoSearchMovieDao().queryBuilder();
            j_2 searchPidCondition = GoSearchMovieDao.Properties.Pid.a(category.pid);
            j_2[] searchMoreConditions = {GoSearchMovieDao.Properties.Kid.a(category.kid)};
            searchQuery.a.a(searchPidCondition, searchMoreConditions);
            count = searchQuery.e().size();
        }
        int pageSize = 10;
        // Float division followed by a ceiling rounds partial pages up: 25 movies give 3 pages, 20
        // give 2, and 0 give 0.
        return (int)Math.ceil(((float)count) /pageSize);
    }
}
