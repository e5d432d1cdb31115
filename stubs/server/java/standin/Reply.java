// Stand-in for the app's backends: an HTTP answer.
package standin;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;

/**
 * An HTTP status with a JSON body, or with the bytes of another content type (a picture).
 */
public final class Reply {

    public final int status;
    public final String body;
    /** The content type and bytes of a non-JSON body; null for JSON. */
    public final String type;
    public final byte[] bytes;
    /** Where a redirect points (the Location header); null otherwise. */
    public final String location;

    public Reply(int status, String body) {
        this(status, body, null, null, null);
    }

    private Reply(int status, String body, String type, byte[] bytes, String location) {
        this.status = status;
        this.body = body;
        this.type = type;
        this.bytes = bytes;
        this.location = location;
    }

    /** A temporary redirect (307): the client repeats the request, as it was, at the address. */
    public static Reply redirect(String location) {
        return new Reply(307, "", null, null, location);
    }

    /** The bytes as the body, of the content type (e.g. "image/png"). */
    public static Reply bytes(int status, String type, byte[] bytes) {
        return new Reply(status, "", type, bytes, null);
    }

    /** A UTF-8 HTML page (200) with the body's markup. */
    public static Reply html(String body) {
        return bytes(200, "text/html;charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    public static Reply json(int status, JsonElement body) {
        return new Reply(status, Envelopes.GSON.toJson(body));
    }
}
