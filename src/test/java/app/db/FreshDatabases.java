package app.db;

import com.models.skygo.datas.GoVODMovie;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** A new DatabaseManager for each test; its two databases are closed and deleted after it. */
public final class FreshDatabases extends ExternalResource {
    public DatabaseManager db;

    @Override
    protected void before() {
        DatabaseManager.instance = null;
        db = DatabaseManager.getInstance();
    }

    @Override
    protected void after() {
        db.dataDb.writableMaster.getDatabase().close();
        db.otherDb.writableMaster.getDatabase().close();
        RuntimeEnvironment.getApplication().deleteDatabase("go_data.db");
        RuntimeEnvironment.getApplication().deleteDatabase("go_oth.db");
        DatabaseManager.instance = null;
    }

    /** A movie of the page and kind, titled after its id. */
    public static GoVODMovie movie(int pid, int kid, int mid) {
        GoVODMovie movie = new GoVODMovie();
        movie.pid = pid;
        movie.kid = kid;
        movie.mid = mid;
        movie.title = "m" + mid;
        return movie;
    }
}
