package homeutils;

import com.rendara.interfaces.OnProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes a download into the folder path, under the last segment of the request URL (update.apk
 * when the URL has none), and tells the listener: onSuccess(file) once the whole body is on disk,
 * onError for a failed call, an HTTP error status or a write failure (a partly written file is
 * deleted).
 */
public final class DownloadCallback implements Callback {
    private final OnProgressListener listener;
    private final String path;

    public DownloadCallback(OnProgressListener listener, String path) {
        this.listener = listener;
        this.path = path;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        File file = null;
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            File dir = new File(path);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            file = new File(dir, fileName(response.request().url().pathSegments()));
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            listener.onSuccess(file);
        } catch (IOException e) {
            if (file != null) {
                file.delete();
            }
            listener.onError(e);
        }
    }

    static String fileName(java.util.List<String> segments) {
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        return last.isEmpty() ? "update.apk" : last;
    }
}
