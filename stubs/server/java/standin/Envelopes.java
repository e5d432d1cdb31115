// Stand-in for the app's backends: the reply envelopes of each server.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.params.BaseUrl;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wraps answers the way each server of the app does. A data value may be a JsonElement or any
 * object Gson can write (a Map, a List, a String, a number); null leaves data out.
 */
public final class Envelopes {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Envelopes() {
    }

    public static JsonElement tree(Object data) {
        if (data == null) {
            return JsonNull.INSTANCE;
        }
        return data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
    }

    /** App server (/bjjjfront/…, /front/…): rspCd 200 and the JSON of data AES-encrypted. */
    public static Reply appOk(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("rspCd", "200");
        o.addProperty("rspMsg", "成功");
        if (data != null) {
            o.addProperty("data", encrypt(GSON.toJson(tree(data))));
        }
        return Reply.json(200, o);
    }

    /** App server refusal: any rspCd other than 200, 4001 and 000000 reaches the app as rspMsg. */
    public static Reply appError(String rspCd, String rspMsg) {
        JsonObject o = new JsonObject();
        o.addProperty("rspCd", rspCd);
        o.addProperty("rspMsg", rspMsg);
        return Reply.json(200, o);
    }

    /** Office (CGS) server /cgsfront/…: code 200. */
    public static Reply cgsOk(Object data) {
        return codeEnvelope(200, "message", "成功", data);
    }

    /** Office (CGS) server refusal: 204 token expired (the app logs out), 201/203 refused. */
    public static Reply cgsError(int code, String message) {
        return codeEnvelope(code, "message", message, null);
    }

    /** Permit server /pro/…: code 200. */
    public static Reply proOk(Object data) {
        return codeEnvelope(200, "msg", "成功", data);
    }

    public static Reply proError(int code, String msg) {
        return codeEnvelope(code, "msg", msg, null);
    }

    /** Report server /suishoupai/…: code 200. */
    public static Reply sspOk(Object data) {
        return codeEnvelope(200, "msg", "成功", data);
    }

    public static Reply sspError(int code, String msg) {
        return codeEnvelope(code, "msg", msg, null);
    }

    /** Accident service (…/mobile/standard/…): resultcode 1 and json_str the JSON text of json. */
    public static Reply accidentOk(Object json) {
        return accident("1", "成功", json);
    }

    public static Reply accidentError(String resultcode, String resdes) {
        return accident(resultcode, resdes, null);
    }

    /** HTTP 404 for a path no module serves. */
    public static Reply notFound(String path) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 404);
        o.addProperty("message", "接口不存在: " + path);
        return Reply.json(404, o);
    }

    /** AES/CBC/PKCS5Padding with key = IV = BaseUrl.aeskey, Base64 without line breaks. */
    public static String encrypt(String plain) {
        return new String(Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE,
                plain.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    }

    public static String decrypt(String base64) {
        return new String(aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(base64)),
                StandardCharsets.UTF_8);
    }

    private static byte[] aes(int mode, byte[] input) {
        try {
            byte[] key = BaseUrl.aeskey.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply codeEnvelope(int code, String messageKey, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty(messageKey, message);
        if (data != null) {
            o.add("data", tree(data));
        }
        return Reply.json(200, o);
    }

    private static Reply accident(String resultcode, String resdes, Object json) {
        JsonObject o = new JsonObject();
        o.addProperty("resultcode", resultcode);
        o.addProperty("resdes", resdes);
        if (json != null) {
            o.addProperty("json_str", GSON.toJson(tree(json)));
        }
        return Reply.json(200, o);
    }
}
