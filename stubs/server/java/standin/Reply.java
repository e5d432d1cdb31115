// Stand-in for the app's backends: an HTTP answer.
package standin;

import com.google.gson.JsonElement;

/**
 * An HTTP status with a JSON body.
 */
public final class Reply {

    public final int status;
    public final String body;

    public Reply(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public static Reply json(int status, JsonElement body) {
        return new Reply(status, Envelopes.GSON.toJson(body));
    }
}
