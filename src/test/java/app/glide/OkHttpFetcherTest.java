/*
 * Drives OkHttpFetcher's callbacks without any network. The Glide callback is set directly and
 * onResponse is fed hand-built OkHttp responses for the success and HTTP error paths. loadData is
 * also given an unparsable URL to check that the failure reaches the callback instead of being
 * thrown.
 */
package app.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;

public class OkHttpFetcherTest {

    /**
     * Records whichever of Glide's two callback methods fires, so each test can assert that one
     * path was taken and the other left null.
     */
    static final class Result implements DataFetcher.DataCallback<InputStream> {
        InputStream data;
        Exception error;
        @Override public void onDataReady(InputStream data) { this.data = data; }
        @Override public void onLoadFailed(Exception e) { this.error = e; }
    }

    /**
     * Builds an OkHttp response with the given status code and an image/png body; the message
     * repeats the code.
     */
    static Response response(int code, String body) {
        return new Response.Builder()
                .request(new Request.Builder().url("http://example.invalid/a.png").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("status " + code)
                .body(ResponseBody.create(body, MediaType.get("image/png")))
                .build();
    }

    @Test
    public void successfulResponseHandsTheBodyToGlide() throws Exception {
        // Null constructor arguments are enough here, because onResponse is handed the response
        // directly and reports to the callback set on the next line.
        OkHttpFetcher fetcher = new OkHttpFetcher(null, null, null);
        Result result = new Result();
        fetcher.callback = result;

        fetcher.onResponse(null, response(200, "png"));

        assertNull(result.error);
        assertEquals("png", new String(result.data.readAllBytes(), "UTF-8"));
    }

    @Test
    public void failedResponseIsReportedWithItsStatus() {
        OkHttpFetcher fetcher = new OkHttpFetcher(null, null, null);
        Result result = new Result();
        fetcher.callback = result;

        fetcher.onResponse(null, response(404, ""));

        assertNull(result.data);
        assertTrue(result.error instanceof HttpException);
        assertEquals(404, ((HttpException) result.error).getStatusCode());
    }

    @Test
    public void aRequestThatCannotBeBuiltIsReportedAsAFailure() {
        // OkHttp's Request.Builder rejects "not a url" with IllegalArgumentException, and the test
        // expects that exception to reach onLoadFailed instead of escaping loadData.
        OkHttpFetcher fetcher = new OkHttpFetcher(null, new GlideUrl("not a url"), null);
        Result result = new Result();

        fetcher.loadData(Priority.NORMAL, result);

        assertNull(result.data);
        assertTrue(result.error instanceof IllegalArgumentException);
    }
}
