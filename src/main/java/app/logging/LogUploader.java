package app.logging;

import com.google.gson.JsonElement;

import java.io.IOException;

import n9.a0_2;
import n9.u_2;
import n9.v_2;
import n9.x_2;
import n9.z_2;

public final class LogUploader implements LogDispatcher.Prober {
    public final v_2 uploadClient;
    public final v_2 probeClient;
    /**
     * Separate clients keep the probe's 10 timeout apart from the upload's 30.
     */
    public final String probeUrl = "https://www.google.com";
    public final String uploadUrl = "https://data.collector.example/submit/text-log";

    public LogUploader() {
        v_2.a_2 uploadBuilder = new v_2.a_2();
        uploadBuilder.c(30L);
        uploadBuilder.f = false;
        uploadBuilder.h = false;
        uploadClient = new v_2(uploadBuilder);
        v_2.a_2 probeBuilder = new v_2.a_2();
        probeBuilder.c(10L);
        probeBuilder.f = false;
        probeBuilder.h = false;
        probeBuilder.i = false;
        probeClient = new v_2(probeBuilder);
    }

    /**
     * Success requires HTTP 200 plus a body with at least one non-blank string id under "logs".
     * The response is always closed.
     */
    public boolean upload(LogRecord record, String body) {
        x_2.a_2 builder = new x_2.a_2();
        builder.j(uploadUrl);
        builder.e("appid", record.appId);
        builder.e("userid", record.userId);
        builder.g(z_2.c(
                u_2.c.b("text/plain; charset=utf-8"),
                body));
        x_2 request = builder.b();
        try (a0_2 response = ((s9.e_2) uploadClient.b(request)).a()) {
            return response.g == 200
                    && response.j != null
                    && hasLogs(response.j.h());
        }
    }

    /**
     * Any parse or shape failure gives false. That includes a non-object element met before a
     * valid id, even if a later element would match.
     */
    public static boolean hasLogs(String body) {
        try {
            com.google.gson.JsonArray logs = LogRecord.parseJson(body).getAsJsonArray("logs");
            for (JsonElement element : logs) {
                JsonElement id = element.getAsJsonObject().get("id");
                if (id != null && id.isJsonPrimitive()
                        && id.getAsJsonPrimitive().isString()
                        && !id.getAsString().trim().isEmpty()) return true;
            }
            return false;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
