// Stand-in for the app's backends: a request as handlers see it.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A parsed request: the raw path as sent, the query and form fields (URL-encoded or multipart)
 * in one map, the file parts of a multipart body, and the body as JSON when it is JSON text
 * (plain, or URL-encoded as the accident service sends it).
 */
public final class Request {

    /** A file part of a multipart body. */
    public static final class FilePart {
        public final String name;
        public final String fileName;
        public final long size;
        public final byte[] content;

        FilePart(String name, String fileName, byte[] content) {
            this.name = name;
            this.fileName = fileName;
            this.size = content.length;
            this.content = content;
        }
    }

    public final String method;
    public final String path;
    public final Map<String, String> fields;
    public final List<FilePart> files;
    public final String body;
    /** The JSON body, or null when the body is not JSON. */
    public final JsonElement json;
    private final HttpExchange exchange;

    private Request(HttpExchange exchange, Map<String, String> fields, List<FilePart> files,
                    String body, JsonElement json) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getRawPath();
        this.fields = Collections.unmodifiableMap(fields);
        this.files = Collections.unmodifiableList(files);
        this.body = body;
        this.json = json;
    }

    /**
     * A query or form field, else a top-level member of a JSON object body (as text); null when
     * absent.
     */
    public String field(String name) {
        String value = fields.get(name);
        if (value == null && json != null && json.isJsonObject()) {
            JsonElement member = ((JsonObject) json).get(name);
            if (member != null && !member.isJsonNull()) {
                value = member.isJsonPrimitive() ? member.getAsString() : member.toString();
            }
        }
        return value;
    }

    /** A request header, or null. */
    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    static Request parse(HttpExchange exchange) throws IOException {
        byte[] raw = readAll(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        Map<String, String> fields = new LinkedHashMap<>();
        List<FilePart> files = new ArrayList<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), fields);
        JsonElement json = null;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(body, fields);
        } else if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)")
                    .matcher(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (m.find()) {
                decodeMultipart(raw, m.group(1), fields, files);
            }
        } else {
            json = parseJson(body.trim());
            if (json == null && body.trim().startsWith("%")) {
                json = parseJson(urlDecode(body.trim()).trim());
            }
        }
        return new Request(exchange, fields, files, body, json);
    }

    private static JsonElement parseJson(String text) {
        if (!text.startsWith("{") && !text.startsWith("[")) {
            return null;
        }
        try {
            return JsonParser.parseString(text);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private static void decodeForm(String text, Map<String, String> fields) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                fields.put(urlDecode(pair), "");
            } else {
                fields.put(urlDecode(pair.substring(0, eq)), urlDecode(pair.substring(eq + 1)));
            }
        }
    }

    private static void decodeMultipart(byte[] raw, String boundary, Map<String, String> fields,
                                        List<FilePart> files) {
        // ISO-8859-1 maps each byte to one char, so part contents keep their exact bytes.
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || headEnd < 0) {
                continue;
            }
            String head = utf8(part.substring(0, headEnd));
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName != null) {
                files.add(new FilePart(name, fileName, content.getBytes(StandardCharsets.ISO_8859_1)));
            } else if (name != null) {
                fields.put(name, utf8(content));
            }
        }
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String utf8(String isoText) {
        return new String(isoText.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
