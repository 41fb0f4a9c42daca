/*
 * Intercepts HTTP calls that carry a RequestTag, reads the whole response body without consuming
 * it, and reports failures to the logger. A call fails when the status is not 200. For tags that
 * check business codes, it also fails when the body is empty, is not a strict JSON object, or has
 * a "code" that is not an integer equal to zero. I/O errors are reported with a retry hint and
 * then rethrown unchanged; other exceptions pass through unreported. Untagged calls go straight
 * through.
 */
package app.logging;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public final class ApiLogInterceptor implements Interceptor {
    /**
     * report casts this to ErrorLogger; with any other implementation the cast throws and the
     * report is dropped.
     */
    public interface LogWriter {
    }

    public static final class RequestTag {
        public final String raw;
        public final String method;
        public final boolean checkBusinessCode;

        public RequestTag(
                String raw,
                String method,
                boolean checkBusinessCode) {
            this.raw = raw;
            this.method = method;
            this.checkBusinessCode = checkBusinessCode;
        }

        /**
         * Builds a tag only when raw is a strict JSON object whose "method" is a string of the
         * form 1-digits-digits, such as 1-2-30. Any parse error or other shape yields null, so the
         * request stays untagged.
         */
        public static RequestTag parse(String raw) {
            String method;
            try {
                JsonElement element = LogRecord.parseJson(raw).get("method");
                method = element != null
                        && element.isJsonPrimitive()
                        && element.getAsJsonPrimitive().isString()
                        ? element.getAsString()
                        : null;
                if (method != null && !method.matches("1-\\d+-\\d+")) {
                    method = null;
                }
            } catch (IOException | RuntimeException e) {
                method = null;
            }
            return method == null ? null : new RequestTag(raw, method, true);
        }
    }

    public final LogWriter logger;

    public ApiLogInterceptor(LogWriter logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Interceptor.Chain realChain = chain;
        Request request = realChain.request();
        Objects.requireNonNull(request);
        RequestTag tag = request.tag(RequestTag.class);
        if (tag == null) {
            return realChain.proceed(realChain.request());
        }

        String responseBody = "";
        String failureMessage = null;
        Charset charset = StandardCharsets.UTF_8;
        // Declared outside the try so the I/O handler can still read whatever the body buffer
        // holds when reading failed midway.
        BufferedSource body = null;
        Response response = null;

        try {
            response = chain.proceed(chain.request());
            ResponseBody responseBodyObject = response.body();
            if (responseBodyObject != null) {
                if (responseBodyObject.contentType() != null) {
                    charset = responseBodyObject.contentType().charset(StandardCharsets.UTF_8);
                }
                body = responseBodyObject.source();
                // Buffers the entire body; reading a clone of the buffer leaves the source intact
                // for the caller of intercept.
                body.request(Long.MAX_VALUE);
                responseBody = body.getBuffer().clone().readString(charset);
            }
            if (tag.checkBusinessCode) {
                int statusCode = response.code();
                if (statusCode != 200) {
                    failureMessage = "HTTP " + statusCode;
                } else if (responseBody.trim().isEmpty()) {
                    failureMessage = "Empty response";
                } else {
                    try {
                        JsonObject object = LogRecord.parseJson(responseBody);
                        JsonElement code = object.get("code");
                        // Boolean codes are excluded; numeric and string primitives go through
                        // BigDecimal, which throws for non-numeric text.
                        if (code != null && code.isJsonPrimitive() && !code.getAsJsonPrimitive().isBoolean()) {
                            BigDecimal decimal = new BigDecimal(code.getAsString());
                            // Throws ArithmeticException for a fractional code such as 1.5, which
                            // the catch below turns into an invalid-code failure; "0" and "0.0"
                            // both pass as success.
                            decimal.toBigIntegerExact();
                            if (decimal.signum() != 0) {
                                failureMessage = "Business code=" + code + "; msg=" + object.get("msg");
                            }
                        } else {
                            failureMessage = "Missing or invalid business code";
                        }
                    } catch (IOException | RuntimeException e) {
                        failureMessage = "Invalid JSON response or business code: " + e.getClass().getSimpleName();
                    }
                }
            } else {
                int statusCode = response.code();
                if (statusCode != 200) {
                    failureMessage = "HTTP " + statusCode;
                }
            }
        } catch (Exception e) {
            // I/O failures arrive undeclared from the HTTP client; everything else passes through.
            if (!(e instanceof IOException)) {
                throw sneakyThrow(e);
            }
            String bodyText = body != null ? body.getBuffer().clone().readString(charset) : responseBody;
            if (response != null) {
                response.close();
            }
            // Reported when the call is not canceled or the failure is a timeout, but never on an
            // interrupted thread. The exception is rethrown either way.
            if ((!realChain.call().isCanceled() || LogRecord.isTimeout(e))
                    && !Thread.currentThread().isInterrupted()) {
                // -1 marks a failure before any response arrived; shouldRetry treats every status
                // below 100 as retryable.
                int statusCode = response == null ? -1 : response.code();
                report(
                        chain,
                        tag,
                        statusCode,
                        bodyText,
                        e.getClass().getSimpleName() + ": " + e.getMessage(),
                        LogRecord.shouldRetry(statusCode, e, bodyText.length()));
            }
            throw sneakyThrow(e);
        }

        // Canceled calls are not reported. response is non-null here, because every path without
        // one has thrown.
        if (failureMessage != null && !realChain.call().isCanceled()) {
            report(chain, tag, response.code(), responseBody, failureMessage, false);
        }
        return response;
    }

    /**
     * Hands one failure to the logger; a RuntimeException from the logger is swallowed, so logging
     * never changes the call's outcome.
     */
    public void report(
            Interceptor.Chain chain,
            RequestTag tag,
            int statusCode,
            String bodyText,
            String errorMessage,
            boolean shouldRetry) {
        try {
            ((ErrorLogger) logger).saveLog(
                    chain.request().url().toString(),
                    tag.method,
                    tag.raw,
                    statusCode,
                    bodyText,
                    errorMessage,
                    shouldRetry);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Throws the given throwable unchecked through an erased cast; the RuntimeException return
     * type only lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
