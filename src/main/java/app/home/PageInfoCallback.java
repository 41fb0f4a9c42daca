package app.home;

/**
 * Receives the page text ("page/pages") of the movie grid shown in a tab of the history screen.
 */
public interface PageInfoCallback {
    void setPageInfo(String pageInfo);
}
