// Stand-in for the app's backends: what the servers hold during one run.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data of one server run, filled from the data folder at start and changed by requests and
 * tests. Each module keeps its part here.
 */
public final class State {

    /** Update-check answer per appName: version, msg, avaliableVersions, downloadUrl. */
    public final Map<String, JsonObject> appVersions = new ConcurrentHashMap<>();

    State() {
        for (Map.Entry<String, JsonElement> e : Data.read("appversion.json").getAsJsonObject().entrySet()) {
            appVersions.put(e.getKey(), e.getValue().getAsJsonObject());
        }
    }
}
