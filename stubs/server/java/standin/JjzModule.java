// Stand-in for the app's backends: the entry-permit server (/pro//…: the user's vehicles, permit
// applications and permits, its dictionaries, the permit offices and the licence OCR) and the old
// permit service (/bjentry/…) that shows the same permits in its older form.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The permit server of one run. Every /pro//… call needs the jjz_token that login/tydkjjz/v1
 * issued (else code 401) and acts for that token's user; a refusal answers code 500 with its
 * reason in msg.
 * <p>
 * Vehicles: at most pzxx.clbdsx bound per user, a Beijing plate (京) or a plate, plate type or
 * vehicle type outside the dictionaries is refused, and a vehicle with a live application cannot
 * be edited or unbound.
 * <p>
 * Applications: checkHandle offers limits.offerDays consecutive entry dates, from today (or from
 * the day after the vehicle's permit in effect ends), and refuses while the vehicle has an
 * application under review or a permit awaiting or in effect, and 六环内 (01) once the vehicle has
 * used its limits.yearTimes01 permits of the year. An application is under review (blzt 5 审核中)
 * for limits.reviewSeconds (the system property standin.jjz.review overrides it) and is then
 * granted: awaiting (6) before its entry date, in effect (1) from that date for limits.validDays
 * days, expired (7) after them. Under review or awaiting, it can be cancelled (8), at most
 * limits.cancelsPerDay times a day for a user; a cancelled one no longer counts as used.
 * <p>
 * The permit's images (front, back, QR code) are PNG pictures the server draws, the QR code
 * holding the permit's number, plate and dates.
 */
final class JjzModule {

    private static final String PRO = "/pro//";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A handler of the permit server, called with the user of the request's jjz_token. */
    private interface UserRoute {
        Reply handle(Request request, LoginModule.User user) throws Exception;
    }

    /** A vehicle bound to a user. */
    private static final class Vehicle {
        final String vId;
        final String owner;
        String hphm;
        String hpzl;
        String hpzlmc;
        String fdjh;
        String ppxh;
        String zcsj;
        String cllx;
        String cllxmc;

        Vehicle(String vId, String owner) {
            this.vId = vId;
            this.owner = owner;
        }
    }

    /** A permit application; its state follows from the clock (see blzt). */
    private static final class Apply {
        String applyId;
        String sqsj;
        Instant submitted;
        String owner;
        String hphm;
        String hpzl;
        String jjzzl;
        LocalDate jjrq;
        String jsrxm;
        String jszh;
        String dabh;
        String jjdq;
        String jjlk;
        String jjlkmc;
        String jjmd;
        String jjmdmc;
        String xxdz;
        JsonArray txrxx = new JsonArray();
        String jjzh;
        boolean cancelled;
    }

    private final StandInServer server;
    private final JsonObject data;
    private final JsonObject limits;
    private final List<Vehicle> vehicles = new CopyOnWriteArrayList<>();
    private final List<Apply> applies = new CopyOnWriteArrayList<>();
    /** Cancels per user: the day and how many that day. */
    private final Map<String, String> cancels = new ConcurrentHashMap<>();
    /** The driver's file number a user last applied with. */
    private final Map<String, String> fileNumbers = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    private JjzModule(StandInServer server) {
        this.server = server;
        this.data = Data.read("jjz.json").getAsJsonObject();
        this.limits = data.getAsJsonObject("limits");
    }

    static void register(StandInServer server) {
        JjzModule module = new JjzModule(server);
        module.pro("ucDicController/queryDic", module::queryDic);
        module.pro("applyRecordController/stateList", module::stateList);
        module.pro("vehicleController/getUserIdInfo", module::vehicleList);
        module.pro("vehicleController/getInfo", module::vehicleInfo);
        module.pro("vehicleController/edit", module::vehicleEdit);
        module.pro("relationController/add", module::vehicleAdd);
        module.pro("relationController/deleteRelation", module::vehicleUnbind);
        module.pro("jjzOcrController/ocr/1", (request, user) -> ocr(request, "号牌号码", "发动机号", "品牌型号", "注册日期", "车辆类型"));
        module.pro("jjzOcrController/ocr/2", (request, user) -> ocr(request, "驾驶证号", "姓名"));
        module.pro("windowController/listNameInfo", module::offices);
        module.pro("applyRecordController/checkHandle", module::checkHandle);
        module.pro("applyRecordController/getJsrxx", module::driver);
        module.pro("applyRecordController/applyCheckNum", (request, user) -> module.checkPeople(request.json));
        module.pro("applyRecordController/insertApplyRecord", module::insert);
        module.pro("applyRecordController/applyRecordList", module::records);
        module.pro("applyRecordController/applyDetail", module::detail);
        module.pro("applyRecordController/cancelApply", module::cancel);
        module.pro("applyRecordController/cardInfoById", module::card);
        module.pro("applyRecordController/turnOver", (request, user) -> Envelopes.proOk(base64(back(request.field("jjzzl")))));
        module.pro("applyRecordController/historyCardInfo", module::pastPermits);
        module.pro("qrcodeController/generateQrcode", module::qrCode);
        server.route("/bjentry/enterBJ/queryEnterBJInfo", module::oldPermits);
        server.route("/bjentry/appliance/queryBannerInfo", request -> module.banners());
        server.routePrefix("/bjentry/enterBJ/paper/", module::paperImage);
        server.routePrefix("/bjentry/appliance/banner/", request -> Reply.bytes(200, "image/png",
                card(750, 300, bannerColor(request.path), null)));
    }

    private void pro(String path, UserRoute route) {
        server.route(PRO + path, request -> {
            LoginModule login = LoginModule.of(server);
            LoginModule.User user = login == null ? null : login.userByJjzToken(request.header("jjz_token"));
            if (user == null) {
                return Envelopes.proError(401, "登录已失效，请重新登录");
            }
            return route.handle(request, user);
        });
    }

    // ------------------------------------------------------------------ dictionaries, offices

    private Reply queryDic(Request request, LoginModule.User user) {
        JsonElement list = data.getAsJsonObject("dic").get(String.valueOf(request.field("type")));
        return list == null ? refuse("字典类型不存在") : Envelopes.proOk(list);
    }

    /** The offices by distance from (jd, wd), with that distance; in their order without one. */
    private Reply offices(Request request, LoginModule.User user) {
        double jd = number(request.field("jd"));
        double wd = number(request.field("wd"));
        boolean located = jd != 0 && wd != 0;
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("offices")) {
            JsonObject office = e.getAsJsonObject().deepCopy();
            double meters = located ? meters(wd, jd, number(office.get("bgddBdwd").getAsString()),
                    number(office.get("bgddBdJd").getAsString())) : 0;
            office.addProperty("meters", meters);
            office.addProperty("bzcjl", !located ? "" : meters < 1000 ? Math.round(meters) + "m"
                    : String.format("%.1fkm", meters / 1000));
            list.add(office);
        }
        list.sort(Comparator.comparingDouble(o -> o.get("meters").getAsDouble()));
        JsonArray page = new JsonArray();
        for (JsonObject office : page(list, request)) {
            office.remove("meters");
            page.add(office);
        }
        return Envelopes.proOk(page);
    }

    /**
     * The stand-in recognises no text: it takes the photo and answers the fields empty, for the
     * user to fill in.
     */
    private static Reply ocr(Request request, String... fields) {
        if (request.files.isEmpty() || request.files.get(0).size == 0) {
            return refuse("请上传证件照片");
        }
        JsonObject result = new JsonObject();
        for (String field : fields) {
            result.addProperty(field, "");
        }
        return Envelopes.proOk(result);
    }

    // ------------------------------------------------------------------ vehicles

    private Reply vehicleList(Request request, LoginModule.User user) {
        if (!user.certNo.equals(request.field("sfzmhm"))) {
            return refuse("身份证明号码与登录用户不符");
        }
        JsonArray list = new JsonArray();
        for (Vehicle v : vehiclesOf(user)) {
            list.add(vehicleJson(v));
        }
        return Envelopes.proOk(list);
    }

    private Reply vehicleInfo(Request request, LoginModule.User user) {
        Vehicle v = vehicle(user, request.field("vId"));
        return v == null ? refuse("未查询到该车辆") : Envelopes.proOk(vehicleJson(v));
    }

    private Reply vehicleAdd(Request request, LoginModule.User user) {
        JsonObject body = request.json != null && request.json.isJsonObject() ? request.json.getAsJsonObject() : new JsonObject();
        JsonObject relation = body.has("relation") ? body.getAsJsonObject("relation") : new JsonObject();
        JsonObject fields = body.has("vehicle") ? body.getAsJsonObject("vehicle") : new JsonObject();
        if (!user.certNo.equals(text(relation, "sfzmhm"))) {
            return refuse("身份证明号码与登录用户不符");
        }
        int max = Integer.parseInt(data.getAsJsonObject("pzxx").get("clbdsx").getAsString());
        if (vehiclesOf(user).size() >= max) {
            return refuse("每位用户最多绑定" + max + "辆车");
        }
        Vehicle v = new Vehicle("V" + String.format("%06d", ids.incrementAndGet()), user.certNo);
        String refused = fill(v, user, fields);
        if (refused != null) {
            return refuse(refused);
        }
        vehicles.add(v);
        return ok("添加成功", null);
    }

    private Reply vehicleEdit(Request request, LoginModule.User user) {
        Vehicle v = vehicle(user, request.field("vId"));
        if (v == null) {
            return refuse("未查询到该车辆");
        }
        if (live(v) != null) {
            return refuse("该车辆有审核中或有效期内的进京证，不能修改");
        }
        Vehicle edited = new Vehicle(v.vId, v.owner);
        String refused = fill(edited, user, request.json != null && request.json.isJsonObject()
                ? request.json.getAsJsonObject() : new JsonObject());
        if (refused != null) {
            return refuse(refused);
        }
        vehicles.set(vehicles.indexOf(v), edited);
        return ok("修改成功", null);
    }

    private Reply vehicleUnbind(Request request, LoginModule.User user) {
        Vehicle v = vehicle(user, request.field("vId"));
        if (v == null || !user.certNo.equals(request.field("sfzmhm"))) {
            return refuse("未查询到该车辆");
        }
        if (live(v) != null) {
            return refuse("该车辆有审核中或有效期内的进京证，不能解除绑定");
        }
        vehicles.remove(v);
        return ok("解除绑定成功", null);
    }

    /** Checks and copies the vehicle's fields; the refusal, or null. */
    private String fill(Vehicle v, LoginModule.User user, JsonObject fields) {
        v.hphm = text(fields, "hphm").toUpperCase();
        v.hpzl = text(fields, "hpzl");
        v.fdjh = text(fields, "fdjh");
        v.ppxh = text(fields, "ppxh");
        v.zcsj = text(fields, "zcsj");
        v.cllx = text(fields, "cllx");
        if (v.hphm.isEmpty() || v.hpzl.isEmpty() || v.fdjh.isEmpty() || v.ppxh.isEmpty() || v.zcsj.isEmpty()
                || v.cllx.isEmpty()) {
            return "请填写完整的车辆信息";
        }
        if (v.hphm.startsWith("京")) {
            return "京籍车辆无需办理进京证";
        }
        if (!v.hphm.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) {
            return "号牌号码格式不正确";
        }
        v.hpzlmc = dicName("HPZL_HLW", v.hpzl);
        v.cllxmc = dicName("CLLXFL_HLW", v.cllx);
        if (v.hpzlmc == null) {
            return "号牌种类不正确";
        }
        if (v.cllxmc == null) {
            return "车辆类型不正确";
        }
        LocalDate registered = day(v.zcsj);
        if (registered == null || registered.isAfter(LocalDate.now())) {
            return "注册日期不正确";
        }
        for (Vehicle other : vehiclesOf(user)) {
            if (!other.vId.equals(v.vId) && other.hphm.equals(v.hphm) && other.hpzl.equals(v.hpzl)) {
                return "该车辆已绑定";
            }
        }
        return null;
    }

    private JsonObject vehicleJson(Vehicle v) {
        JsonObject o = new JsonObject();
        o.addProperty("vId", v.vId);
        o.addProperty("hphm", v.hphm);
        o.addProperty("hpzl", v.hpzl);
        o.addProperty("hpzlmc", v.hpzlmc);
        o.addProperty("fdjh", v.fdjh);
        o.addProperty("ppxh", v.ppxh);
        o.addProperty("zcsj", v.zcsj);
        o.addProperty("cllx", v.cllx);
        o.addProperty("cllxmc", v.cllxmc);
        return o;
    }

    private List<Vehicle> vehiclesOf(LoginModule.User user) {
        List<Vehicle> list = new ArrayList<>();
        for (Vehicle v : vehicles) {
            if (v.owner.equals(user.certNo)) {
                list.add(v);
            }
        }
        return list;
    }

    private Vehicle vehicle(LoginModule.User user, String vId) {
        for (Vehicle v : vehiclesOf(user)) {
            if (v.vId.equals(vId)) {
                return v;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ the permit home

    private Reply stateList(Request request, LoginModule.User user) {
        if (!user.certNo.equals(request.field("sfzmhm"))) {
            return refuse("身份证明号码与登录用户不符");
        }
        JsonObject result = new JsonObject();
        result.add("pzxx", data.get("pzxx"));
        result.addProperty("ylzqyms", type("01").get("desc").getAsString());
        result.addProperty("elzqyms", type("02").get("desc").getAsString());
        JsonArray cars = new JsonArray();
        for (Vehicle v : vehiclesOf(user)) {
            cars.add(carState(v));
        }
        result.add("bzclxx", cars);
        return Envelopes.proOk(result);
    }

    /**
     * A vehicle on the permit home: its counts of the year, whether each permit type can be
     * applied for (else why not), its current application (bzxx) and a further live one (ecbzxx).
     */
    private JsonObject carState(Vehicle v) {
        JsonObject car = new JsonObject();
        car.addProperty("vId", v.vId);
        car.addProperty("hphm", v.hphm);
        car.addProperty("hpzl", v.hpzl);
        int used = usedThisYear(v);
        car.addProperty("ybcs", String.valueOf(used));
        car.addProperty("kjts", "0");
        car.addProperty("sycs", String.valueOf(Math.max(0, limits.get("yearTimes01").getAsInt() - used)));
        String refused02 = notApplicable(v, "02");
        String refused01 = notApplicable(v, "01");
        car.addProperty("ylzsfkb", refused01 == null);
        car.addProperty("elzsfkb", refused02 == null);
        car.addProperty("bnbzyy", refused02 != null ? refused02 : refused01 != null ? refused01 : "");
        List<Apply> mine = appliesOf(v);
        Apply current = live(v);
        if (current == null && !mine.isEmpty()) {
            current = mine.get(0);
        }
        JsonArray bzxx = new JsonArray();
        JsonArray ecbzxx = new JsonArray();
        if (current != null) {
            bzxx.add(applyJson(current, true));
        }
        for (Apply a : mine) {
            int blzt = blzt(a);
            if (a != current && (blzt == 5 || blzt == 6 || blzt == 1)) {
                ecbzxx.add(applyJson(a, false));
            }
        }
        car.add("bzxx", bzxx);
        car.add("ecbzxx", ecbzxx);
        car.addProperty("ecztbz", ecbzxx.size() > 0 ? "1" : "0");
        return car;
    }

    // ------------------------------------------------------------------ applications

    /** The state of an application now: 5 under review, 6 awaiting, 1 in effect, 7 expired, 8 cancelled. */
    private int blzt(Apply a) {
        if (a.cancelled) {
            return 8;
        }
        long review = Long.getLong("standin.jjz.review", limits.get("reviewSeconds").getAsLong());
        if (Instant.now().isBefore(a.submitted.plusSeconds(review))) {
            return 5;
        }
        LocalDate today = LocalDate.now();
        if (today.isBefore(a.jjrq)) {
            return 6;
        }
        return today.isAfter(end(a)) ? 7 : 1;
    }

    private static String blztmc(int blzt) {
        switch (blzt) {
            case 1:
                return "审核通过（生效中）";
            case 5:
                return "审核中";
            case 6:
                return "审核通过（待生效）";
            case 7:
                return "已失效";
            default:
                return "已取消";
        }
    }

    private LocalDate end(Apply a) {
        return a.jjrq.plusDays(limits.get("validDays").getAsInt() - 1);
    }

    /** The days of validity left from today on (all of them before it starts). */
    private long daysLeft(Apply a) {
        LocalDate today = LocalDate.now();
        LocalDate from = today.isAfter(a.jjrq) ? today : a.jjrq;
        return Math.max(0, ChronoUnit.DAYS.between(from, end(a)) + 1);
    }

    /** The vehicle's applications, the latest first. */
    private List<Apply> appliesOf(Vehicle v) {
        List<Apply> list = new ArrayList<>();
        for (Apply a : applies) {
            if (a.owner.equals(v.owner) && a.hphm.equals(v.hphm) && a.hpzl.equals(v.hpzl)) {
                list.add(0, a);
            }
        }
        return list;
    }

    /** The vehicle's application under review, awaiting or in effect, the earliest first; or null. */
    private Apply live(Vehicle v) {
        Apply first = null;
        for (Apply a : appliesOf(v)) {
            int blzt = blzt(a);
            if ((blzt == 5 || blzt == 6 || blzt == 1) && (first == null || a.jjrq.isBefore(first.jjrq))) {
                first = a;
            }
        }
        return first;
    }

    /** The 六环内 permits of this year that count (not cancelled). */
    private int usedThisYear(Vehicle v) {
        int used = 0;
        for (Apply a : appliesOf(v)) {
            if ("01".equals(a.jjzzl) && a.jjrq.getYear() == LocalDate.now().getYear() && !a.cancelled) {
                used++;
            }
        }
        return used;
    }

    /**
     * Why the vehicle cannot have a permit of the type applied for now, or null: a live
     * application other than a permit in effect that ends today, or no 六环内 permit left.
     */
    private String notApplicable(Vehicle v, String jjzzl) {
        for (Apply a : appliesOf(v)) {
            int blzt = blzt(a);
            if (blzt == 5) {
                return "您的进京证申请正在审核中，请耐心等待";
            }
            if (blzt == 6 || blzt == 1 && end(a).isAfter(LocalDate.now())) {
                return "该车辆已有待生效或有效期内的进京证，不能重复申请";
            }
        }
        if ("01".equals(jjzzl) && usedThisYear(v) >= limits.get("yearTimes01").getAsInt()) {
            return "本年度六环内进京证办理次数已用完";
        }
        return null;
    }

    /** An application as the permit home and the old service read it. */
    private JsonObject applyJson(Apply a, boolean withImage) {
        int blzt = blzt(a);
        JsonObject o = new JsonObject();
        o.addProperty("applyId", a.applyId);
        o.addProperty("sqsj", a.sqsj);
        o.addProperty("blzt", blzt);
        o.addProperty("blztmc", blztmc(blzt));
        o.addProperty("jjzzl", a.jjzzl);
        o.addProperty("jjzzlmc", type(a.jjzzl).get("name").getAsString());
        o.addProperty("jjrq", DAY.format(a.jjrq));
        o.addProperty("jsrxm", a.jsrxm);
        o.addProperty("jszh", a.jszh);
        o.addProperty("yxqs", DAY.format(a.jjrq));
        o.addProperty("yxqz", DAY.format(end(a)));
        if (blzt == 6 || blzt == 1 || blzt == 7) {
            o.addProperty("jjzh", a.jjzh);
            o.addProperty("sxrqmc", DAY.format(a.jjrq));
            o.addProperty("sxsyts", daysLeft(a));
            if (withImage) {
                o.addProperty("tphtml", base64(front(a)));
            }
        }
        return o;
    }

    /**
     * The entry dates the vehicle can have a permit of the type for (jjrqs, with their weekdays
     * and restriction notes), and the days a permit is valid (kbyxts).
     */
    private Reply checkHandle(Request request, LoginModule.User user) {
        Vehicle v = vehicle(user, request.field("vId"));
        String jjzzl = request.field("jjzzl");
        if (v == null || !v.hphm.equals(request.field("hphm")) || !user.certNo.equals(request.field("sfzmhm"))) {
            return refuse("未查询到该车辆");
        }
        if (!"01".equals(jjzzl) && !"02".equals(jjzzl)) {
            return refuse("请选择进京证种类");
        }
        String refused = notApplicable(v, jjzzl);
        if (refused != null) {
            return refuse(refused);
        }
        JsonArray days = new JsonArray();
        JsonArray weekDays = new JsonArray();
        JsonArray notes = new JsonArray();
        JsonObject weihao = data.getAsJsonObject("weihao");
        for (LocalDate day : offeredDays(v)) {
            String week = data.getAsJsonArray("weekdays").get(day.getDayOfWeek().getValue() - 1).getAsString();
            JsonElement tail = weihao.get(String.valueOf(day.getDayOfWeek().getValue()));
            days.add(DAY.format(day));
            weekDays.add(week);
            notes.add(DAY.format(day) + " " + week + (tail == null ? "，本市机动车不限行。"
                    : "，尾号" + tail.getAsString() + "的机动车限行，进京车辆同样遵守。") + data.get("xxts").getAsString());
        }
        JsonObject result = new JsonObject();
        result.add("jjrqs", days);
        result.add("weekDays", weekDays);
        result.add("xxtss", notes);
        result.addProperty("kbyxts", limits.get("validDays").getAsString());
        return Envelopes.proOk(result);
    }

    /**
     * limits.offerDays days from today, or from the day after the vehicle's permit in effect
     * ends.
     */
    private List<LocalDate> offeredDays(Vehicle v) {
        LocalDate first = LocalDate.now();
        for (Apply a : appliesOf(v)) {
            if (blzt(a) == 1 && !end(a).isBefore(first)) {
                first = end(a).plusDays(1);
            }
        }
        List<LocalDate> days = new ArrayList<>();
        for (int i = 0; i < limits.get("offerDays").getAsInt(); i++) {
            days.add(first.plusDays(i));
        }
        return days;
    }

    /** The signed-in driver: name, licence number (the ID number) and the last file number used. */
    private Reply driver(Request request, LoginModule.User user) {
        JsonObject result = new JsonObject();
        result.addProperty("jsrxm", user.name);
        result.addProperty("jszh", user.certNo);
        result.addProperty("dabh", fileNumbers.getOrDefault(user.certNo, ""));
        return Envelopes.proOk(result);
    }

    /** The driver and the companions of an application; the refusal, or code 200. */
    private Reply checkPeople(JsonElement body) {
        JsonObject o = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String refused = people(o);
        return refused != null ? refuse(refused) : ok("校验通过", null);
    }

    private String people(JsonObject o) {
        if (text(o, "jsrxm").isEmpty()) {
            return "请输入驾驶人姓名";
        }
        if (!idNumber(text(o, "jszh"))) {
            return "驾驶证号格式不正确";
        }
        String dabh = text(o, "dabh");
        if (!dabh.isEmpty() && !dabh.matches("\\d{12}")) {
            return "档案编号应为12位数字";
        }
        JsonArray txrxx = o.has("txrxx") && o.get("txrxx").isJsonArray() ? o.getAsJsonArray("txrxx") : new JsonArray();
        int max = limits.get("companions").getAsInt();
        if (txrxx.size() > max) {
            return "同行人最多" + max + "人";
        }
        for (int i = 0; i < txrxx.size(); i++) {
            JsonObject p = txrxx.get(i).getAsJsonObject();
            String who = "第" + (i + 1) + "位同行人";
            if (text(p, "txrxm").isEmpty()) {
                return who + "姓名不能为空";
            }
            if (!idNumber(text(p, "txrsfzh"))) {
                return who + "身份证号格式不正确";
            }
            if (!text(p, "txrsjh").matches("1\\d{10}")) {
                return who + "手机号格式不正确";
            }
        }
        return null;
    }

    /** An 18-character ID number with its check digit. */
    private static boolean idNumber(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** A new application, under review; data holds the lines the success screen shows. */
    private Reply insert(Request request, LoginModule.User user) {
        JsonObject o = request.json != null && request.json.isJsonObject() ? request.json.getAsJsonObject() : new JsonObject();
        Vehicle v = vehicle(user, text(o, "vId"));
        if (v == null || !v.hphm.equals(text(o, "hphm")) || !v.hpzl.equals(text(o, "hpzl"))
                || !user.certNo.equals(text(o, "sfzmhm"))) {
            return refuse("未查询到该车辆");
        }
        String jjzzl = text(o, "jjzzl");
        if (!"01".equals(jjzzl) && !"02".equals(jjzzl)) {
            return refuse("请选择进京证种类");
        }
        String refused = notApplicable(v, jjzzl);
        if (refused == null) {
            refused = people(o);
        }
        if (refused != null) {
            return refuse(refused);
        }
        LocalDate jjrq = day(text(o, "jjrq"));
        if (jjrq == null || !offeredDays(v).contains(jjrq)) {
            return refuse("进京日期不可选");
        }
        if (text(o, "jjmd").isEmpty()) {
            return refuse("请选择进京目的");
        }
        if (text(o, "jjlk").isEmpty()) {
            return refuse("请选择进京路口");
        }
        if (text(o, "jjdq").isEmpty() || text(o, "xxdz").isEmpty()) {
            return refuse("请填写进京目的地");
        }
        Apply a = new Apply();
        int seq = ids.incrementAndGet();
        a.applyId = "AP" + String.format("%08d", seq);
        LocalDateTime now = LocalDateTime.now();
        a.sqsj = TIME.format(now);
        a.submitted = Instant.now();
        a.owner = user.certNo;
        a.hphm = v.hphm;
        a.hpzl = v.hpzl;
        a.jjzzl = jjzzl;
        a.jjrq = jjrq;
        a.jsrxm = text(o, "jsrxm");
        a.jszh = text(o, "jszh").toUpperCase();
        a.dabh = text(o, "dabh");
        a.jjdq = text(o, "jjdq");
        a.jjlk = text(o, "jjlk");
        a.jjlkmc = text(o, "jjlkmc");
        a.jjmd = text(o, "jjmd");
        a.jjmdmc = text(o, "jjmdmc");
        a.xxdz = text(o, "xxdz");
        if (o.has("txrxx") && o.get("txrxx").isJsonArray()) {
            a.txrxx = o.getAsJsonArray("txrxx");
        }
        a.jjzh = "JJZ" + DateTimeFormatter.BASIC_ISO_DATE.format(jjrq) + String.format("%05d", seq);
        if (!a.dabh.isEmpty()) {
            fileNumbers.put(user.certNo, a.dabh);
        }
        applies.add(a);
        JsonArray lines = new JsonArray();
        lines.add("您的进京证申请已提交，正在审核。");
        lines.add("号牌号码：" + a.hphm);
        lines.add("证件种类：" + type(jjzzl).get("name").getAsString());
        lines.add("进京日期：" + DAY.format(jjrq) + " 至 " + DAY.format(end(a)));
        lines.add("审核结果请在申请记录中查看。");
        return Envelopes.proOk(lines);
    }

    /**
     * A vehicle's applications of a year (by entry date), the latest first, a page at a time,
     * with its counts of that year.
     */
    private Reply records(Request request, LoginModule.User user) {
        Vehicle v = null;
        for (Vehicle candidate : vehiclesOf(user)) {
            if (candidate.hphm.equals(request.field("hphm")) && candidate.hpzl.equals(request.field("hpzl"))) {
                v = candidate;
            }
        }
        if (v == null || !user.certNo.equals(request.field("sfzmhm"))) {
            return refuse("未查询到该车辆");
        }
        int year = (int) number(request.field("bznd"));
        List<JsonObject> rows = new ArrayList<>();
        for (Apply a : appliesOf(v)) {
            if (a.jjrq.getYear() == year) {
                rows.add(recordJson(a));
            }
        }
        JsonArray page = new JsonArray();
        page(rows, request).forEach(page::add);
        JsonObject table = new JsonObject();
        table.add("rows", page);
        table.addProperty("total", rows.size());
        JsonObject car = carState(v);
        JsonObject result = new JsonObject();
        result.add("ybcs", car.get("ybcs"));
        result.add("kjts", car.get("kjts"));
        result.add("sycs", car.get("sycs"));
        result.add("tableDataInfo", table);
        return Envelopes.proOk(result);
    }

    /** An application as the record lists and the detail read it. */
    private JsonObject recordJson(Apply a) {
        JsonObject o = applyJson(a, false);
        o.addProperty("hphm", a.hphm);
        o.addProperty("hpzl", a.hpzl);
        o.addProperty("bznd", String.valueOf(a.jjrq.getYear()));
        o.addProperty("jjlk", a.jjlk);
        o.addProperty("jjlkmc", a.jjlkmc);
        o.addProperty("jjmd", a.jjmd);
        o.addProperty("jjmdmc", a.jjmdmc);
        o.addProperty("jjdq", a.jjdq);
        o.addProperty("xxdz", a.xxdz);
        o.add("txrxx", a.txrxx);
        return o;
    }

    /** The user's application of the applyId and sqsj, or null. */
    private Apply apply(LoginModule.User user, Request request) {
        for (Apply a : applies) {
            if (a.owner.equals(user.certNo) && a.applyId.equals(request.field("applyId"))
                    && a.sqsj.equals(request.field("sqsj"))) {
                return a;
            }
        }
        return null;
    }

    private Reply detail(Request request, LoginModule.User user) {
        Apply a = apply(user, request);
        if (a == null) {
            return refuse("未查询到该申请");
        }
        JsonArray list = new JsonArray();
        list.add(recordJson(a));
        return Envelopes.proOk(list);
    }

    /** Cancels an application under review or awaiting, within the user's cancels of the day. */
    private Reply cancel(Request request, LoginModule.User user) {
        Apply a = apply(user, request);
        if (a == null || !user.certNo.equals(request.field("sfzmhm"))) {
            return refuse("未查询到该申请");
        }
        int blzt = blzt(a);
        if (blzt != 5 && blzt != 6) {
            return refuse("该申请当前状态不能取消");
        }
        String today = DAY.format(LocalDate.now());
        String[] done = cancels.getOrDefault(user.certNo, today + " 0").split(" ");
        int count = done[0].equals(today) ? Integer.parseInt(done[1]) : 0;
        if (count >= limits.get("cancelsPerDay").getAsInt()) {
            return refuse("今日取消次数已用完，请明日再试");
        }
        cancels.put(user.certNo, today + " " + (count + 1));
        a.cancelled = true;
        return ok("取消成功", null);
    }

    /** The e-permit of a granted application: its front picture and texts. */
    private Reply card(Request request, LoginModule.User user) {
        Apply a = apply(user, request);
        int blzt = a == null ? 0 : blzt(a);
        if (blzt != 6 && blzt != 1 && blzt != 7) {
            return refuse("该申请暂无电子证件");
        }
        JsonObject result = new JsonObject();
        result.addProperty("applyId", a.applyId);
        result.addProperty("sqsj", a.sqsj);
        result.addProperty("blzt", blzt);
        result.addProperty("jjzzl", a.jjzzl);
        result.addProperty("jjzzlmc", type(a.jjzzl).get("name").getAsString());
        result.addProperty("zjqyms", type(a.jjzzl).get("desc").getAsString());
        result.addProperty("xxts", "有效期：" + DAY.format(a.jjrq) + " 至 " + DAY.format(end(a)) + "。"
                + data.get("xxts").getAsString());
        result.addProperty("tphtml", base64(front(a)));
        return Envelopes.proOk(result);
    }

    /** A QR code of the permit and the moment it was made; only while the permit is valid. */
    private Reply qrCode(Request request, LoginModule.User user) {
        Apply a = apply(user, request);
        int blzt = a == null ? 0 : blzt(a);
        if (blzt != 6 && blzt != 1) {
            return refuse("该证件不在有效期内");
        }
        LocalDateTime now = LocalDateTime.now();
        JsonObject result = new JsonObject();
        result.addProperty("sxsj", DateTimeFormatter.ofPattern("HH:mm:ss").format(now));
        result.addProperty("base64Code", base64(qrPng(a.jjzh + "|" + a.hphm + "|" + DAY.format(a.jjrq) + "|"
                + DAY.format(end(a)) + "|" + TIME.format(now), 240)));
        return Envelopes.proOk(result);
    }

    /** The user's granted permits of a year, of one type or all, the latest entry date first. */
    private Reply pastPermits(Request request, LoginModule.User user) {
        if (!user.certNo.equals(request.field("sfzmhm"))) {
            return refuse("身份证明号码与登录用户不符");
        }
        int year = (int) number(request.field("bznd"));
        String jjzzl = request.field("jjzzl");
        List<Apply> granted = new ArrayList<>();
        for (Apply a : applies) {
            int blzt = blzt(a);
            if (a.owner.equals(user.certNo) && a.jjrq.getYear() == year && (blzt == 6 || blzt == 1 || blzt == 7)
                    && (jjzzl == null || jjzzl.isEmpty() || jjzzl.equals(a.jjzzl))) {
                granted.add(a);
            }
        }
        granted.sort(Comparator.comparing((Apply a) -> a.jjrq).reversed());
        JsonArray rows = new JsonArray();
        for (Apply a : page(granted, request)) {
            rows.add(recordJson(a));
        }
        JsonObject result = new JsonObject();
        result.add("rows", rows);
        result.addProperty("total", granted.size());
        return Envelopes.proOk(result);
    }

    // ------------------------------------------------------------------ the old permit service

    /**
     * The user's vehicles with their permits awaiting or in effect (status "1"), as the old
     * permit home reads them; the user is the one of the jjz_token header.
     */
    private Reply oldPermits(Request request) {
        LoginModule login = LoginModule.of(server);
        LoginModule.User user = login == null ? null : login.userByJjzToken(request.header("jjz_token"));
        if (user == null) {
            return Envelopes.appError("4002", "登录已失效，请重新登录");
        }
        JsonArray cars = new JsonArray();
        for (Vehicle v : vehiclesOf(user)) {
            JsonObject car = new JsonObject();
            car.addProperty("licenseNo", v.hphm);
            car.addProperty("carType", v.hpzl);
            car.addProperty("clickFlag", notApplicable(v, "02") == null ? "1" : "0");
            JsonArray permits = new JsonArray();
            for (Apply a : appliesOf(v)) {
                int blzt = blzt(a);
                if (blzt == 6 || blzt == 1) {
                    JsonObject p = new JsonObject();
                    p.addProperty("applyId", a.applyId);
                    p.addProperty("licenseNo", a.hphm);
                    p.addProperty("driverName", a.jsrxm);
                    p.addProperty("status", "1");
                    p.addProperty("statusDesc", blztmc(blzt));
                    p.addProperty("startTime", DAY.format(a.jjrq));
                    p.addProperty("endTime", DAY.format(end(a)));
                    p.addProperty("effectiveDays", String.valueOf(daysLeft(a)));
                    p.addProperty("paperId", a.jjzh);
                    p.addProperty("enterBJPageUrl", server.base() + "/bjentry/enterBJ/paper/" + a.applyId + ".png");
                    p.addProperty("paperReversePhoto", server.base() + "/bjentry/enterBJ/paper/" + a.applyId + "-back.png");
                    permits.add(p);
                }
            }
            car.add("enterbjApply", permits);
            car.addProperty("applyFlag", permits.size() > 0 ? "1" : "0");
            car.addProperty("applyDesc", permits.size() > 0 ? "" : "暂无有效期内的进京证");
            cars.add(car);
        }
        JsonObject result = new JsonObject();
        result.add("carList", cars);
        return Envelopes.appOk(result);
    }

    private Reply banners() {
        JsonArray list = new JsonArray();
        int i = 0;
        for (JsonElement e : data.getAsJsonArray("banners")) {
            JsonObject banner = e.getAsJsonObject().deepCopy();
            banner.addProperty("picUrl", server.base() + "/bjentry/appliance/banner/" + i++ + ".png");
            list.add(banner);
        }
        return Envelopes.appOk(list);
    }

    /** paper/ID.png: the permit's front; paper/ID-back.png: its back. */
    private Reply paperImage(Request request) {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1).replace(".png", "");
        boolean back = name.endsWith("-back");
        String applyId = back ? name.substring(0, name.length() - 5) : name;
        for (Apply a : applies) {
            int blzt = blzt(a);
            if (a.applyId.equals(applyId) && (blzt == 6 || blzt == 1 || blzt == 7)) {
                return Reply.bytes(200, "image/png", back ? back(a.jjzzl) : front(a));
            }
        }
        return Envelopes.notFound(request.path);
    }

    // ------------------------------------------------------------------ pictures

    /** The permit's front: a card in the colour of its type holding the permit's QR code. */
    private byte[] front(Apply a) {
        String text = a.jjzh + "|" + a.hphm + "|" + DAY.format(a.jjrq) + "|" + DAY.format(end(a));
        return card(670, 420, typeColor(a.jjzzl), qr(text, 260));
    }

    private static byte[] back(String jjzzl) {
        int c = typeColor(jjzzl);
        // The type's colour halfway to white.
        return card(670, 420, ((c >> 1) & 0x7F7F7F) + 0x808080, null);
    }

    private static int typeColor(String jjzzl) {
        return "01".equals(jjzzl) ? 0x3A6FE0 : 0x2FA85A;
    }

    private static int bannerColor(String path) {
        return path.endsWith("0.png") ? 0x4E86F7 : 0xE7792E;
    }

    /** A QR code of the text as a square of modules, true for dark. */
    private static boolean[][] qr(String text, int size) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            boolean[][] dots = new boolean[matrix.getHeight()][matrix.getWidth()];
            for (int y = 0; y < dots.length; y++) {
                for (int x = 0; x < dots[y].length; x++) {
                    dots[y][x] = matrix.get(x, y);
                }
            }
            return dots;
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A PNG card: white, a band of the colour at the top, and the QR code (if any) centred on the
     * white part.
     */
    private static byte[] card(int width, int height, int color, boolean[][] code) {
        int[] pixels = new int[width * height];
        int band = height / 6;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = y < band ? color : 0xFFFFFF;
            }
        }
        if (code != null) {
            int top = band + (height - band - code.length) / 2;
            int left = (width - code.length) / 2;
            for (int y = 0; y < code.length; y++) {
                for (int x = 0; x < code[y].length; x++) {
                    pixels[(top + y) * width + left + x] = code[y][x] ? 0x000000 : 0xFFFFFF;
                }
            }
        }
        return png(width, height, pixels);
    }

    /** The QR code alone, as a PNG. */
    private static byte[] qrPng(String text, int size) {
        boolean[][] code = qr(text, size);
        int[] pixels = new int[code.length * code.length];
        for (int y = 0; y < code.length; y++) {
            for (int x = 0; x < code.length; x++) {
                pixels[y * code.length + x] = code[y][x] ? 0x000000 : 0xFFFFFF;
            }
        }
        return png(code.length, code.length, pixels);
    }

    /** An 8-bit RGB PNG of the pixels (0xRRGGBB, row by row). */
    private static byte[] png(int width, int height, int[] pixels) {
        byte[] raw = new byte[height * (width * 3 + 1)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                raw[i++] = (byte) (p >> 16);
                raw[i++] = (byte) (p >> 8);
                raw[i++] = (byte) p;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            zipped.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt(body.length).array(), 0, 4);
        out.write(name, 0, 4);
        out.write(body, 0, body.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject type(String jjzzl) {
        return data.getAsJsonObject("types").getAsJsonObject("02".equals(jjzzl) ? "02" : "01");
    }

    private String dicName(String dic, String code) {
        for (JsonElement e : data.getAsJsonObject("dic").getAsJsonArray(dic)) {
            if (e.getAsJsonObject().get("zdbm").getAsString().equals(code)) {
                return e.getAsJsonObject().get("zdz").getAsString();
            }
        }
        return null;
    }

    /** The items of page pageNum (from 1) of pageSize (default 20). */
    private static <T> List<T> page(List<T> list, Request request) {
        int num = Math.max(1, (int) number(request.field("pageNum")));
        int size = (int) number(request.field("pageSize"));
        size = size <= 0 ? 20 : size;
        int from = Math.min(list.size(), (num - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static double number(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static LocalDate day(String text) {
        try {
            return LocalDate.parse(text, DAY);
        } catch (DateTimeParseException | NullPointerException e) {
            return null;
        }
    }

    /** Great-circle distance in metres. */
    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    private static Reply refuse(String msg) {
        return Envelopes.proError(500, msg);
    }

    /** code 200 with the message the app shows. */
    private static Reply ok(String msg, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", msg);
        if (result != null) {
            o.add("data", result);
        }
        return Reply.json(200, o);
    }
}
