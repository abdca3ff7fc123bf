/*
 * Runs a bundled script inside a new WebView to reach a url and passes the script's reported
 * outcome to the session callback. start enables JavaScript, DOM storage and media playback
 * without a user gesture, and registers a JsResultHandler under a fixed name so the page can call
 * processResult. It then reads the script asset as UTF-8, inserts the escaped url through
 * String.format and evaluates the script. The result comes back only when the script calls the
 * handler.
 */
package app.websocket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Objects;

import app.functional.Callback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.io.CloseableKt;
import kotlin.Unit;
import kotlin.text.Charsets;

// Initiate new WebSocket connection on Target url and forward results to caller
public final class WebViewSocket implements SocketSession {

    public final String id;
    public final String url;
    public final Callback<SocketResult, Unit> callback;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void start(Context context) throws IOException {
        WebView webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // The handler clears its own callback after the first success or error, so this session's
        // callback is called at most once through it.
        webView.addJavascriptInterface(new JsResultHandler(new Callback<SocketResult, Unit>() {
            @Override
            public Unit invoke(SocketResult res) {
                Intrinsics.checkNotNullParameter(res, "res");
                callback.invoke(res);
                Objects.requireNonNull(WebViewSocket.this);
                return Unit.INSTANCE;
            }
        }), "feitianWebSocketMessageHandler");

        // Opening or reading the asset can throw IOException, which leaves start before any script
        // runs.
        InputStream is = context.getAssets().open("FeitianWebSocket.js");
        Intrinsics.checkNotNullExpressionValue(is, "context.assets.open(\"FeitianWebSocket.js\")");

        String script;
        Reader br;
        Reader inputStreamReader = new InputStreamReader(is, Charsets.UTF_8);
        if (inputStreamReader instanceof BufferedReader) {
            br = (BufferedReader) inputStreamReader;
        } else {
            br = new BufferedReader(inputStreamReader, 8192);
        }

        // closeFinally closes the reader whether or not the read loop throws, and attaches a
        // failure during close to the original exception as a suppressed one.
        Closeable closeable = br;
        Throwable failure = null;

        try {
            StringWriter buffer = new StringWriter();
            char[] bufferChunk = new char[8192];

            while (true) {
                // read returns -1 at end of stream, and until then each chunk of up to 8192 chars
                // is appended.
                int charsRead = br.read(bufferChunk);
                if (charsRead < 0) {
                    script = buffer.toString();
                    Intrinsics.checkNotNullExpressionValue(script, "buffer.toString()");
                    break;
                }

                buffer.write(bufferChunk, 0, charsRead);
            }
        } catch (Throwable t) {
            failure = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(closeable, failure);
        }

        // The script is a format template that takes the target url
        Object[] formatArgs = new Object[]{escapeForScript(this.url)};
        // If the asset holds more format specifiers than the single argument can fill,
        // String.format throws.
        script = String.format(script, Arrays.copyOf(formatArgs, formatArgs.length));
        Intrinsics.checkNotNullExpressionValue(script, "java.lang.String.format(format, *args)");
        webView.evaluateJavascript(script, null);
    }

    private static String escapeForScript(String value) {
        StringBuilder out = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '\\' || c == '"' || c == '\'' || c == '`' || c == '$'
                    || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public String getId() {
        return id;
    }

    public WebViewSocket(String id, String url, Callback<? super SocketResult, Unit> callback) {
        Intrinsics.checkNotNullParameter(url, "url");

        this.id = id;
        this.url = url;
        this.callback = (Callback<SocketResult, Unit>) callback;
    }
}
