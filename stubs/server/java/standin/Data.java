// Stand-in for the app's backends: the reference data files.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the JSON files of the data folder: the system property standin.data, else
 * stubs/server/data under the working directory.
 */
public final class Data {

    private Data() {
    }

    public static File dir() {
        return new File(System.getProperty("standin.data", "stubs/server/data"));
    }

    public static JsonElement read(String fileName) {
        File file = new File(dir(), fileName);
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file.getAbsolutePath(), e);
        }
    }
}
