// Stand-in for the gomobile runtime class go.Seq (bound into the locally built Xray core AAR; no
// registry serves it). Holds only what our code calls: setContext.
package go;

public final class Seq {
    private static Object context;

    private Seq() {
    }

    /** Hands the Android context to the bound runtime before the core starts. */
    public static void setContext(Object ctx) {
        context = ctx;
    }
}
