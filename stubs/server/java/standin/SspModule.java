// Stand-in for the app's backends: the street report server (suishoupai): evidence uploads,
// violation and repair reports with their records, the user centre, feedback, messages, the help
// lists and the geocoder.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Paths under /suishoupai/ssp_front/ (and /ssp_front/user/messageList as the messages screen
 * writes it). The user of a request is the holder of its "token" field (the ssp token of
 * LoginModule). breach/submitphoto keeps each "evidence" file and answers its filePath;
 * breach/submitReport and repair/equipmentRepairSubmit take only evidence uploaded in this run and
 * store the report with a case number, a message and a status (审核中 / 处理中); the record lists,
 * the counts and the messages are read from what was stored. A user on the blacklist until a day
 * not yet past is refused with blackFlag "1" and that endTime. feedback keeps text of at least 10
 * characters of a known type; feedbackList lists it. The reference lists are in ssp.json.
 */
public final class SspModule {

    static final int PAGE_SIZE = 10;
    private static final String FRONT = "/suishoupai/ssp_front";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Map<StandInServer, SspModule> RUNS = Collections.synchronizedMap(new WeakHashMap<>());

    private final StandInServer server;
    private final JsonObject data = Data.read("ssp.json").getAsJsonObject();
    /** The uploaded evidence by filePath: fileName, size, serverTime. */
    private final Map<String, JsonObject> uploads = new ConcurrentHashMap<>();
    /** The reports of every user, oldest first. */
    private final List<Report> reports = new CopyOnWriteArrayList<>();
    /** The feedback of every user, oldest first. */
    private final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    /** Blacklisted ID numbers and the last day of the ban (yyyy-MM-dd). */
    private final Map<String, String> blacklist = new ConcurrentHashMap<>();
    private final AtomicInteger numbers = new AtomicInteger();

    /** A stored report: the fields as the app sent them, plus what the server added. */
    public static final class Report {
        public final String userId;
        /** true: repair/equipmentRepairSubmit; false: breach/submitReport */
        public final boolean repair;
        public final String caseNo;
        public final String submitTime;
        public final Map<String, String> fields;

        Report(String userId, boolean repair, String caseNo, String submitTime, Map<String, String> fields) {
            this.userId = userId;
            this.repair = repair;
            this.caseNo = caseNo;
            this.submitTime = submitTime;
            this.fields = fields;
        }
    }

    private SspModule(StandInServer server) {
        this.server = server;
    }

    /** The report server state of the server's run. */
    public static SspModule of(StandInServer server) {
        return RUNS.get(server);
    }

    static void register(StandInServer server) {
        final SspModule module = new SspModule(server);
        RUNS.put(server, module);
        server.route(FRONT + "/breach/submitphoto", module::upload);
        server.route(FRONT + "/map/geocoder", module::geocoder);
        server.route(FRONT + "/breach/getKeyboardData", request -> Envelopes.sspOk(module.data.get("keyboard")));
        server.route(FRONT + "/breach/submitReport", request -> module.submit(request, false));
        server.route(FRONT + "/repair/equipmentRepairSubmit", request -> module.submit(request, true));
        server.route(FRONT + "/record/illegalReportRecordTitleArr", request -> Envelopes.sspOk(module.data.get("illegalTitles")));
        server.route(FRONT + "/record/facilityRepairRecordTitleArr", request -> Envelopes.sspOk(module.data.get("repairTitles")));
        server.route(FRONT + "/record/illegalReportRecord", request -> module.records(request, false));
        server.route(FRONT + "//record/facilityRepairRecord", request -> module.records(request, true));
        server.route(FRONT + "/user/userInfo", module::userInfo);
        server.route(FRONT + "/homebanner", request -> Envelopes.sspOk(module.data.get("banners")));
        server.route(FRONT + "/user/reportDataCount", module::reportDataCount);
        server.route(FRONT + "/feedbackType", request -> Envelopes.sspOk(module.data.get("feedbackTypes")));
        server.route(FRONT + "/feedback", module::addFeedback);
        server.route(FRONT + "/feedbackList", module::feedbackList);
        server.route(FRONT + "/breach/illgalActList", request -> Envelopes.sspOk(module.data.get("illegalActs")));
        server.route(FRONT + "/repair/trafficBreakdownType", request -> Envelopes.sspOk(module.data.get("breakdownTypes")));
        server.route("/ssp_front/user/messageList", module::messageList);
    }

    /** Bans the holder of the ID number from reporting until the end of the day endTime (yyyy-MM-dd). */
    public void blacklist(String idNumber, String endTime) {
        blacklist.put(idNumber, endTime);
    }

    /** The reports stored so far, oldest first. */
    public List<Report> reports() {
        return reports;
    }

    /** The feedback stored so far, oldest first. */
    public List<JsonObject> feedback() {
        return feedback;
    }

    private LoginModule.User user(Request request) {
        return LoginModule.of(server).userBySspToken(request.field("token"));
    }

    private static Reply signedOut() {
        return Envelopes.sspError(201, "登录信息已失效，请重新登录");
    }

    private Reply upload(Request request) {
        Request.FilePart file = null;
        for (Request.FilePart part : request.files) {
            if ("evidence".equals(part.name) && part.size > 0) {
                file = part;
            }
        }
        if (file == null) {
            return Envelopes.sspError(201, "请选择上传的文件");
        }
        int n = numbers.incrementAndGet();
        String day = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        String name = file.fileName;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String filePath = "upload/" + day + "/" + n + ext;
        JsonObject upload = new JsonObject();
        upload.addProperty("fileName", name);
        upload.addProperty("size", file.size);
        upload.addProperty("serverTime", request.field("serverTime"));
        uploads.put(filePath, upload);
        JsonObject reply = new JsonObject();
        reply.addProperty("filePath", filePath);
        reply.addProperty("thumbFilePath", "upload/" + day + "/" + n + "_thumb.jpg");
        return Envelopes.sspOk(reply);
    }

    /** location "lat,lng" (GCJ-02) → the address of the nearest place within 2 km. */
    private Reply geocoder(Request request) {
        String[] location = String.valueOf(request.field("location")).split(",");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(location[0].trim());
            lng = Double.parseDouble(location[1].trim());
        } catch (RuntimeException e) {
            return Envelopes.sspError(201, "位置参数错误");
        }
        JsonObject nearest = null;
        double best = 2000;
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject();
            double d = distance(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
            if (d <= best) {
                best = d;
                nearest = place;
            }
        }
        if (nearest == null) {
            return Envelopes.sspError(201, "未查询到该位置的地址");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("address", nearest.get("address").getAsString() + nearest.get("name").getAsString());
        reply.addProperty("city", nearest.get("city").getAsString());
        return Envelopes.sspOk(reply);
    }

    private Reply submit(Request request, boolean repair) {
        LoginModule.User user = user(request);
        if (user == null) {
            return signedOut();
        }
        String endTime = blacklist.get(user.certNo);
        if (endTime != null && !LocalDate.parse(endTime).isBefore(LocalDate.now())) {
            JsonObject reply = new JsonObject();
            reply.addProperty("blackFlag", "1");
            reply.addProperty("endTime", endTime);
            return Envelopes.sspOk(reply);
        }
        String evidence = request.field("evidence");
        String video = request.field("video");
        if (repair) {
            if (!uploaded(evidence, 1)) {
                return Envelopes.sspError(201, "请上传报修照片");
            }
        } else if (!(empty(video) ? uploaded(evidence, 2) : uploaded(video, 1))) {
            return Envelopes.sspError(201, "请上传违法证据");
        }
        if (!repair) {
            if ("1".equals(request.field("licenseForm"))) {
                if (!abnormal(request.field("licenseAbnormal"))) {
                    return Envelopes.sspError(201, "请选择无牌原因");
                }
            } else if (request.field("licenseNo") == null || !request.field("licenseNo").matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9\\u4e00-\\u9fa5]{5,6}")) {
                return Envelopes.sspError(201, "请输入正确的车牌号");
            }
        }
        try {
            Double.parseDouble(request.field("latitude"));
            Double.parseDouble(request.field("longitude"));
        } catch (RuntimeException e) {
            return Envelopes.sspError(201, "请选择地点");
        }
        if (empty(request.field("address"))) {
            return Envelopes.sspError(201, "请选择地点");
        }
        if (empty(request.field("dateTime"))) {
            return Envelopes.sspError(201, "缺少拍摄时间");
        }
        Map<String, String> fields = new ConcurrentHashMap<>(request.fields);
        fields.remove("token");
        String remark = request.field("remark");
        fields.put("remark", empty(remark) ? "" : decode(remark));
        LocalDateTime now = LocalDateTime.now();
        String caseNo = (repair ? "BX" : "WF") + now.format(DateTimeFormatter.BASIC_ISO_DATE)
                + String.format("%04d", numbers.incrementAndGet());
        reports.add(new Report(user.userId, repair, caseNo, now.format(TIME), fields));
        JsonObject reply = new JsonObject();
        reply.addProperty("blackFlag", "0");
        reply.addProperty("endTime", "");
        reply.addProperty("caseNo", caseNo);
        return Envelopes.sspOk(reply);
    }

    /** The comma-separated paths are count uploads of this run. */
    private boolean uploaded(String paths, int count) {
        if (empty(paths)) {
            return false;
        }
        String[] each = paths.split(",");
        if (each.length != count) {
            return false;
        }
        for (String path : each) {
            if (!uploads.containsKey(path.trim())) {
                return false;
            }
        }
        return true;
    }

    private boolean abnormal(String id) {
        for (JsonElement e : data.getAsJsonObject("keyboard").getAsJsonArray("licenseAbnormal")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private String abnormalName(String id) {
        for (JsonElement e : data.getAsJsonObject("keyboard").getAsJsonArray("licenseAbnormal")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    /** The user's reports of one kind, newest first; type "0" is all, "1" the open ones, "2" the closed. */
    private Reply records(Request request, boolean repair) {
        LoginModule.User user = user(request);
        if (user == null) {
            return signedOut();
        }
        String type = request.field("type");
        List<JsonObject> list = new ArrayList<>();
        for (int i = reports.size() - 1; i >= 0; i--) {
            Report r = reports.get(i);
            if (r.repair == repair && r.userId.equals(user.userId)
                    && (empty(type) || "0".equals(type) || "1".equals(type))) {
                list.add(record(r));
            }
        }
        return Envelopes.sspOk(page(list, request.field("page")));
    }

    private JsonObject record(Report r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.caseNo);
        o.addProperty("ajbh", r.caseNo);
        o.addProperty("time", r.submitTime);
        o.addProperty("dateTime", r.fields.get("dateTime"));
        o.addProperty("dz", r.fields.get("address"));
        o.addProperty("tjzt", r.repair ? "处理中" : "审核中");
        o.addProperty("type", "1");
        o.addProperty("remarks", r.fields.get("remark"));
        o.addProperty("evidence", r.fields.get("evidence"));
        o.addProperty("video", r.fields.get("video"));
        if (!r.repair) {
            o.addProperty("name", "1".equals(r.fields.get("licenseForm"))
                    ? abnormalName(r.fields.get("licenseAbnormal")) : r.fields.get("licenseNo"));
        }
        return o;
    }

    private Reply userInfo(Request request) {
        LoginModule.User user = user(request);
        if (user == null) {
            return signedOut();
        }
        JsonObject o = new JsonObject();
        o.addProperty("integral", "0");
        o.addProperty("userName", user.name);
        o.addProperty("phoneNumber", user.phone);
        o.addProperty("idNumber", user.certNo);
        o.addProperty("bottomTip", data.get("bottomTip").getAsString());
        return Envelopes.sspOk(o);
    }

    /** The user's counts: all reports, violation reports, repair reports. */
    private Reply reportDataCount(Request request) {
        LoginModule.User user = user(request);
        if (user == null) {
            return signedOut();
        }
        int violations = 0;
        int repair = 0;
        for (Report r : reports) {
            if (r.userId.equals(user.userId)) {
                if (r.repair) {
                    repair++;
                } else {
                    violations++;
                }
            }
        }
        JsonArray counts = new JsonArray();
        counts.add(count("累计上报", violations + repair));
        counts.add(count("违法投诉", violations));
        counts.add(count("设施报修", repair));
        return Envelopes.sspOk(counts);
    }

    private static JsonObject count(String title, int value) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("desc", String.valueOf(value));
        return o;
    }

    private Reply addFeedback(Request request) {
        LoginModule.User user = user(request);
        if (user == null) {
            return signedOut();
        }
        String detail = request.field("detail");
        if (detail == null || detail.length() < 10) {
            return Envelopes.sspError(201, "问题描述至少输入10个字");
        }
        String typeDesc = null;
        for (JsonElement e : data.getAsJsonArray("feedbackTypes")) {
            if (e.getAsJsonObject().get("typeCode").getAsString().equals(request.field("typeCode"))) {
                typeDesc = e.getAsJsonObject().get("typeDesc").getAsString();
            }
        }
        if (typeDesc == null) {
            return Envelopes.sspError(201, "请选择建议类型");
        }
        JsonObject content = new JsonObject();
        content.addProperty("question", detail);
        JsonObject o = new JsonObject();
        o.addProperty("userId", user.userId);
        o.addProperty("userName", request.field("userName"));
        o.addProperty("phoneNumber", request.field("phoneNumber"));
        o.addProperty("typeCode", request.field("typeCode"));
        o.addProperty("typeDesc", typeDesc);
        o.addProperty("dateTime", LocalDateTime.now().format(TIME));
        o.addProperty("content", Envelopes.GSON.toJson(content));
        feedback.add(o);
        return Envelopes.sspOk(null);
    }

    private Reply feedbackList(Request request) {
        LoginModule.User user = user(request);
        if (user == null) {
            return signedOut();
        }
        List<JsonObject> list = new ArrayList<>();
        for (int i = feedback.size() - 1; i >= 0; i--) {
            JsonObject o = feedback.get(i);
            if (o.get("userId").getAsString().equals(user.userId)) {
                JsonObject row = o.deepCopy();
                row.remove("userId");
                list.add(row);
            }
        }
        return Envelopes.sspOk(page(list, request.field("pageIndex")));
    }

    /** One message for each report of the user, newest first. */
    private Reply messageList(Request request) {
        LoginModule.User user = user(request);
        if (user == null) {
            return signedOut();
        }
        List<JsonObject> list = new ArrayList<>();
        for (int i = reports.size() - 1; i >= 0; i--) {
            Report r = reports.get(i);
            if (r.userId.equals(user.userId)) {
                JsonObject o = new JsonObject();
                o.addProperty("dateTime", r.submitTime);
                o.addProperty("businessType", r.repair ? "1" : "0");
                o.addProperty("businessName", r.repair ? "设施报修" : "违法投诉");
                o.addProperty("reportId", r.caseNo);
                o.addProperty("title", r.repair ? "处理中" : "审核中");
                o.addProperty("detail", (r.repair ? "您的报修已提交，地点：" : "您的投诉已提交，地点：")
                        + r.fields.get("address"));
                list.add(o);
            }
        }
        return Envelopes.sspOk(page(list, request.field("page")));
    }

    /** Page n (from 1) of PAGE_SIZE rows; a missing or bad number is page 1. */
    private static JsonArray page(List<JsonObject> list, String pageText) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(pageText));
        } catch (RuntimeException e) {
            page = 1;
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            out.add(list.get(i));
        }
        return out;
    }

    /** The remark as the app sends it: URL-encoded once more inside the form. */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Metres between two points (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
