package fetch;

/**
 * Data helper that app.vod.CyroToManager creates with itself (its dataHelper field). The manager
 * only holds it; none of its tasks calls into it.
 */
public final class DataHelper {
}
