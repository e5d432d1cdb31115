// Stand-in for the app's backends: the violation part of the accident service (Constants.URL):
// the violation query by car or driver, the violation reports with their photos and video, the
// report feedback, and the old home's weather, notices and traffic news.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Violations per car and points per driver, and the old home's weather and notices, come from
 * violations.json. Reports (breachdetailall)
 * and feedback (illegalfeedback) are kept per run; a user's reports are the data of the history
 * page that breachfirstpage names. Calls are signed and answered as the accident service does.
 */
public final class ViolationModule {

    /** The secret the report form signs its parts with: MD5(appkey + secret + userid). */
    private static final String SECRET = "YOUR_APP_SECRET";
    private static final Map<StandInServer, ViolationModule> RUNS = Collections.synchronizedMap(new WeakHashMap<>());

    private final StandInServer server;
    private final JsonObject data = Data.read("violations.json").getAsJsonObject();
    /** The reports received, in order: the detail JSON plus "photos", "video" and its JSON "videoinfo". */
    private final List<JsonObject> reports = Collections.synchronizedList(new ArrayList<>());
    private final List<String> feedback = Collections.synchronizedList(new ArrayList<>());

    private ViolationModule(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        ViolationModule module = new ViolationModule(server);
        RUNS.put(server, module);
        String base = AccidentModule.BASE;
        server.route(base + "vehicleillegalinfo", module::vehicle);
        server.route(base + "driverjf", module::driver);
        server.route(base + "breachfirstpage", module::firstPage);
        server.route(base + "breachdetailall", module::report);
        server.route(base + "breachhistory", module::history);
        server.route(base + "illegalfeedback", module::feedback);
        server.route(base + "weather", module::weather);
        server.route(base + "noticelist", module::notices);
        server.route(base + "trafficnews", module::trafficNews);
    }

    /** The reports received in the server's run. */
    public static List<JsonObject> reports(StandInServer server) {
        return RUNS.get(server).reports;
    }

    /** The report feedback received in the server's run. */
    public static List<String> feedback(StandInServer server) {
        return RUNS.get(server).feedback;
    }

    private Reply vehicle(Request r) {
        if (!accident().signed(r)) {
            return AccidentModule.error("签名错误");
        }
        JsonObject car = data.getAsJsonObject("cars").getAsJsonObject(orEmpty(r.field("licenseno")));
        if (car == null || !car.get("platetype").getAsString().equals(r.field("platetype"))) {
            return AccidentModule.error("未查询到该车辆信息");
        }
        if (!car.get("engineno").getAsString().equalsIgnoreCase(orEmpty(r.field("engineno")))) {
            return AccidentModule.error("车牌号与发动机号不符");
        }
        JsonArray list = new JsonArray();
        for (JsonElement detail : car.getAsJsonArray("list")) {
            JsonObject item = new JsonObject();
            item.add("detail", detail);
            list.add(item);
        }
        JsonObject json = new JsonObject();
        json.add("list", list);
        return AccidentModule.ok(json);
    }

    private Reply driver(Request r) {
        if (!accident().signed(r)) {
            return AccidentModule.error("签名错误");
        }
        JsonObject driver = data.getAsJsonObject("drivers").getAsJsonObject(orEmpty(r.field("driverlicenseno")));
        if (driver == null || !driver.get("name").getAsString().equals(r.field("drivername"))) {
            return AccidentModule.error("驾驶人信息不符");
        }
        JsonObject json = new JsonObject();
        json.add("jf", driver.get("jf"));
        return AccidentModule.ok(json);
    }

    private Reply firstPage(Request r) {
        if (!accident().signed(r)) {
            return AccidentModule.error("签名错误");
        }
        JsonObject json = new JsonObject();
        json.addProperty("rescode", "200");
        json.addProperty("historyurl", server.base() + AccidentModule.BASE + "breachhistory?userid=" + orEmpty(r.field("userid")));
        json.add("crediturl", data.getAsJsonObject("pages").get("crediturl"));
        json.add("instructionsurl", data.getAsJsonObject("pages").get("instructionsurl"));
        json.add("breachtypelist", data.get("breachtypelist"));
        return AccidentModule.ok(json);
    }

    /** xUtils multipart: detail (URL-encoded JSON), each photo and the video as file + JSON. */
    private Reply report(Request r) throws Exception {
        String detailText = r.field("detail");
        if (detailText == null) {
            return raw("参数不完整");
        }
        JsonObject detail = JsonParser.parseString(URLDecoder.decode(detailText, "UTF-8")).getAsJsonObject();
        if (!str(detail, "sn").equalsIgnoreCase(AccidentModule.md5(str(detail, "appkey") + SECRET + str(detail, "userid")))) {
            return raw("签名错误");
        }
        String type = str(detail, "breachtype");
        boolean realName = "1".equals(str(detail, "realnameflag"));
        if (str(detail, "bid").isEmpty() || type.isEmpty()
                || (realName && (str(detail, "phoneno").isEmpty() || str(detail, "breachperson").isEmpty()
                || str(detail, "idcard").isEmpty() || str(detail, "breachsign").isEmpty()))) {
            return raw("参数不完整");
        }
        JsonArray photos = new JsonArray();
        String video = null;
        JsonObject videoInfo = null;
        for (Request.FilePart file : r.files) {
            String info = r.fields.get(file.name);
            if (file.size == 0 || info == null) {
                return raw("参数不完整");
            }
            if (file.name.endsWith(".mp4")) {
                video = file.name;
                videoInfo = JsonParser.parseString(URLDecoder.decode(info, "UTF-8")).getAsJsonObject();
                videoInfo.remove("sn");
            } else {
                photos.add(file.name);
            }
        }
        if (photos.size() != 3) {
            return raw("参数不完整");
        }
        JsonObject report = detail.deepCopy();
        report.remove("sn");
        report.add("photos", photos);
        report.addProperty("video", video);
        report.add("videoinfo", videoInfo);
        report.addProperty("state", "待审核");
        reports.add(report);
        JsonObject o = new JsonObject();
        o.addProperty("rescode", "200");
        o.addProperty("resdes", "举报成功");
        o.addProperty("bid", str(detail, "bid"));
        return Reply.json(200, o);
    }

    /** The history page's data: the user's reports, latest first. */
    private Reply history(Request r) {
        String userid = orEmpty(r.field("userid"));
        JsonArray list = new JsonArray();
        synchronized (reports) {
            for (JsonObject report : reports) {
                if (userid.equals(str(report, "userid"))) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"bid", "breachdate", "breachtype", "brecarno", "breaddress", "state"}) {
                        row.add(key, report.get(key));
                    }
                    list.add(row);
                }
            }
        }
        JsonArray latestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            latestFirst.add(list.get(i));
        }
        JsonObject json = new JsonObject();
        json.add("list", latestFirst);
        return AccidentModule.ok(json);
    }

    private Reply feedback(Request r) {
        if (!accident().signed(r)) {
            return AccidentModule.error("签名错误");
        }
        String content = orEmpty(r.field("content")).trim();
        if (content.isEmpty()) {
            return AccidentModule.error("请输入意见内容");
        }
        feedback.add(content);
        JsonObject json = new JsonObject();
        json.addProperty("rescode", "200");
        return AccidentModule.ok("提交成功", json);
    }

    /** The old home's weather of the place sent (latx/lngy), as the data file gives it. */
    private Reply weather(Request r) {
        if (!accident().signed(r)) {
            return AccidentModule.error("签名错误");
        }
        if (orEmpty(r.field("latx")).isEmpty() || orEmpty(r.field("lngy")).isEmpty()) {
            return AccidentModule.error("位置信息为空");
        }
        return AccidentModule.ok(data.get("weather"));
    }

    /** The old home's notices: traffic police (0), insurance (1), insurance supervision (2), roads (3). */
    private Reply notices(Request r) {
        if (!accident().signed(r)) {
            return AccidentModule.error("签名错误");
        }
        JsonObject json = new JsonObject();
        json.add("list", data.get("notices"));
        return AccidentModule.ok(json);
    }

    /** The old home's traffic news page (newsurl) for the place sent. */
    private Reply trafficNews(Request r) {
        if (!accident().signed(r)) {
            return AccidentModule.error("签名错误");
        }
        if (orEmpty(r.field("latx")).isEmpty() || orEmpty(r.field("lngy")).isEmpty()) {
            return AccidentModule.error("位置信息为空");
        }
        JsonObject json = new JsonObject();
        json.add("newsurl", data.getAsJsonObject("pages").get("newsurl"));
        return AccidentModule.ok(json);
    }

    private AccidentModule accident() {
        return AccidentModule.of(server);
    }

    private static Reply raw(String resdes) {
        JsonObject o = new JsonObject();
        o.addProperty("rescode", "400");
        o.addProperty("resdes", resdes);
        return Reply.json(200, o);
    }

    private static String str(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
