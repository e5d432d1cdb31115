// Stand-in for the app's backends: the vehicle office (车管所) server under /cgsfront/.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.params.CheguansuoUrl;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * The office server: businesses with the documents each needs and the forms of those documents
 * (cgs_businesses.json), offices with their daily time slots and the service points
 * (cgs_offices.json), dictionaries, tips and pictures (cgs_home.json). Per run it keeps each
 * user's documents, appointments, feedback and suggestions. The workbench users are the accounts
 * of workbenchAccounts (cgs_offices.json) signed in on the login page, each at its office. The user of a request is the holder of its cgs_token (header, or form field); without
 * one the answer is code 204, token expired.
 */
public final class CgsModule {

    private static final String P = "/cgsfront/";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final Map<StandInServer, CgsModule> RUNS = Collections.synchronizedMap(new WeakHashMap<>());

    /** A route that needs the signed-in user. */
    private interface UserRoute {
        Reply handle(Request request, LoginModule.User user) throws Exception;
    }

    /** The documents one user has given. Keys are the form item types of each document. */
    private static final class Docs {
        final JsonObject idCard = new JsonObject();
        final JsonObject driverCard = new JsonObject();
        final JsonObject vehicleChange = new JsonObject();
        final JsonObject noVehicle = new JsonObject();
        final JsonObject vehicleInfo = new JsonObject();
        final List<JsonObject> cars = new ArrayList<>();
    }

    private final StandInServer server;
    private final JsonObject businessData = Data.read("cgs_businesses.json").getAsJsonObject();
    private final JsonObject officeData = Data.read("cgs_offices.json").getAsJsonObject();
    private final JsonObject homeData = Data.read("cgs_home.json").getAsJsonObject();
    private final Map<String, Docs> docs = new HashMap<>();
    private final List<JsonObject> appointments = new ArrayList<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final List<JsonObject> suggestions = new ArrayList<>();
    /** Signed-in people of other booking platforms, by office/day/platform. */
    private final Map<String, Integer> otherSigned = new HashMap<>();
    private int seq;
    private int lastCarId = 100;

    private CgsModule(StandInServer server) {
        this.server = server;
    }

    /** The office server of the run. */
    public static CgsModule of(StandInServer server) {
        return RUNS.get(server);
    }

    static void register(StandInServer server) {
        CgsModule module = new CgsModule(server);
        RUNS.put(server, module);
        module.routes();
    }

    private void routes() {
        // home, dictionaries, businesses, offices: no sign-in needed
        route("home/getDictionaries", r -> Envelopes.cgsOk(homeData.get("dictionaries")));
        route("home/getHomeTips", r -> Envelopes.cgsOk(homeData.get("tips")));
        route("home/getHomePicture", r -> Envelopes.cgsOk(homeData.get("pictures")));
        route("business/getBusinessList", r -> Envelopes.cgsOk(businessList()));
        route("business/getBusinessInfo", r -> {
            JsonObject b = business(r.field("business_id"));
            return b == null ? Envelopes.cgsError(201, "业务不存在") : Envelopes.cgsOk(publicBusiness(b));
        });
        route("window/businessSiteList", r -> Envelopes.cgsOk(officeList()));
        route(path(CheguansuoUrl.ALL_WANGDIAN), this::siteList);
        route(path(CheguansuoUrl.BRAND_WANGDIAN), this::brandList);
        route("cgs/getBrandModelProducer", r -> Envelopes.cgsOk(homeData.get("brandModelProducer")));
        route("cgs/getCgsAppointment", this::appointmentDays);
        route("cgs/getOfficeDetail", this::officeDetail);

        // the user's documents and the forms a business asks for
        userRoute("home/getUserType", (r, u) -> {
            JsonObject data = new JsonObject();
            data.addProperty("is_work_platform_user", workbenchOfficeId(u) == null ? 0 : 1);
            return Envelopes.cgsOk(data);
        });
        userRoute("business/handleBusinessNeedInfoList", this::needInfo);
        userRoute("business/getIdNumberForm", (r, u) -> formOf(r, "idCard"));
        userRoute("business/getDriverLicenseForm", (r, u) -> formOf(r, "driverCard"));
        userRoute("business/getCarLicenseForm", (r, u) -> formOf(r, "vehicleCard"));
        userRoute("business/getVehicleIndexForm", this::vehicleIndexForm);
        userRoute(path(CheguansuoUrl.NovehicleInfoForm), this::noVehicleForm);
        userRoute("business/getVehicleInfoForm", this::vehicleInfoForm);
        userRoute("business/checkCarLicenseNeedInfo", this::checkCar);
        userRoute("user/getUserIdCards", (r, u) -> Envelopes.cgsOk(idCardOut(docs(u).idCard, u)));
        userRoute("user/updateMineIdCards", this::saveIdCard);
        userRoute("user/getUserDriverLicense", (r, u) -> Envelopes.cgsOk(driverCardOut(docs(u).driverCard, u)));
        userRoute("user/updateMineDriverLicense", this::saveDriverCard);
        userRoute(path(CheguansuoUrl.GET_XSZ_LIST), (r, u) -> Envelopes.cgsOk(carList(u)));
        userRoute(path(CheguansuoUrl.USER_INFO), (r, u) -> Envelopes.cgsOk(userInfo(u)));
        userRoute(path(CheguansuoUrl.GET_JSZ_LIST), (r, u) -> Envelopes.cgsOk(driverCards(u)));
        userRoute("business/checkDriverLicenseNeedInfo", this::checkDriverCard);
        userRoute(path(CheguansuoUrl.ADD_XSZ), (r, u) -> saveCar(r, u, null));
        userRoute(path(CheguansuoUrl.UPDATE_XSZ), (r, u) -> saveCar(r, u, r.field("id")));
        userRoute("user/updateVehicleIndex", this::saveVehicleChange);
        userRoute(path(CheguansuoUrl.ADD_NoVehicleInfo), this::saveNoVehicle);
        userRoute("user/addVehicleInfo", this::saveVehicleInfo);

        // appointments
        userRoute("appointment/submitAppointment", this::submit);
        userRoute("appointment/getHandlingRecord/v2", this::records);
        userRoute("appointment/getAppointmentInfo", this::appointmentInfo);
        userRoute("appointment/cancelAppointment", this::cancel);
        userRoute("appointment/getQueueNumber", this::queueNumber);
        userRoute("user/getAppointmentUserIdCards", (r, u) -> {
            JsonObject a = appointment(r.field("serialNo"), u);
            return a == null ? noAppointment() : Envelopes.cgsOk(a.get("idCardInfo"));
        });
        userRoute("workingTable/getAppointmentDriverCardInfo", (r, u) -> {
            JsonObject a = appointment(r.field("serialNo"), u);
            return a == null ? noAppointment() : Envelopes.cgsOk(a.get("driverCardInfo"));
        });
        userRoute("user/getAppointmentUserCarLicense", (r, u) -> {
            JsonObject a = appointment(r.field("serialNo"), u);
            if (a == null) {
                return noAppointment();
            }
            for (JsonElement car : a.getAsJsonArray("cars")) {
                if (car.getAsJsonObject().get("vehicle_id").getAsString().equals(r.field("carLicenseId"))) {
                    return Envelopes.cgsOk(car);
                }
            }
            return Envelopes.cgsError(201, "行驶证不存在");
        });

        // the office workbench
        userRoute("workingTable/getVehicleOfficeInfo", this::workbenchOffice);
        userRoute(path(CheguansuoUrl.GZT_DETAIL_COMMON), this::checkCode);
        userRoute(path(CheguansuoUrl.GZT_DETAIL_COMMON_VERFY), this::verify);
        userRoute(path(CheguansuoUrl.GZT_DETAIL_ChaYan), this::checkForm);
        userRoute(path(CheguansuoUrl.GZT_SEND_ChaYan), this::submitCheck);
        userRoute(path(CheguansuoUrl.GZT_DETAIL_HEYAN), (r, u) -> {
            JsonObject a = workbenchOfficeOf(u) == null ? null : appointment(r.field("appointment_id"), u);
            return a == null ? noAppointment() : Envelopes.cgsOk(appointmentData(a));
        });
        userRoute(path(CheguansuoUrl.UPDATE_PIC), this::uploadPicture);
        userRoute("workingTable/signOut", this::signOut);
        userRoute("workingTable/otherSignCheck", (r, u) -> otherSign(r, u, 1));
        userRoute("workingTable/otherSignOut", (r, u) -> otherSign(r, u, -1));

        // feedback and suggestions
        userRoute("window/cgs_feedback_forbid", this::feedbackForbid);
        userRoute("window/submit/apply", this::submitFeedback);
        userRoute("window/feedbackDetail", (r, u) -> {
            JsonObject f = find(feedbacks, "serialNo", r.field("serial_no"), u);
            return f == null ? Envelopes.cgsError(201, "反馈记录不存在") : Envelopes.cgsOk(feedbackOut(f));
        });
        userRoute(path(CheguansuoUrl.SUBMIT_SUGGEST), (r, u) -> {
            String content = r.field("content");
            if (content == null || content.trim().isEmpty()) {
                return Envelopes.cgsError(201, "请输入建议内容");
            }
            synchronized (this) {
                JsonObject s = new JsonObject();
                s.addProperty("userId", u.userId);
                s.addProperty("content", content.trim());
                s.addProperty("time", LocalDateTime.now().format(TIME));
                suggestions.add(s);
            }
            return ok("提交成功", null);
        });
    }

    // ------------------------------------------------------------------ accessors for tests

    /** The user's appointments as the server holds them (serialNo, state, officeId, date, …). */
    public synchronized List<JsonObject> appointments(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : appointments) {
            if (a.get("userId").getAsString().equals(userId)) {
                list.add(a.deepCopy());
            }
        }
        return list;
    }

    /** The suggestions the user has sent, oldest first. */
    public synchronized List<String> suggestions(String userId) {
        List<String> list = new ArrayList<>();
        for (JsonObject s : suggestions) {
            if (s.get("userId").getAsString().equals(userId)) {
                list.add(s.get("content").getAsString());
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ routing

    private static String path(String url) {
        return url.substring(url.indexOf(P) + P.length());
    }

    private void route(String path, Route route) {
        server.route(P + path, request -> {
            synchronized (CgsModule.this) {
                return route.handle(request);
            }
        });
    }

    private void userRoute(String path, UserRoute route) {
        route(path, request -> {
            String token = request.header("cgs_token");
            if (token == null || token.isEmpty()) {
                token = request.field("cgs_token");
            }
            LoginModule login = LoginModule.of(server);
            LoginModule.User user = login == null ? null : login.userByCgsToken(token);
            if (user == null) {
                return Envelopes.cgsError(204, "登录已失效，请重新登录");
            }
            return route.handle(request, user);
        });
    }

    private static Reply ok(String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", Envelopes.tree(data));
        }
        return Reply.json(200, o);
    }

    private Docs docs(LoginModule.User u) {
        Docs d = docs.get(u.userId);
        if (d == null) {
            d = new Docs();
            docs.put(u.userId, d);
        }
        return d;
    }

    // ------------------------------------------------------------------ businesses and forms

    private JsonArray businessList() {
        JsonArray list = new JsonArray();
        for (JsonElement t : businessData.getAsJsonArray("types")) {
            JsonObject type = new JsonObject();
            type.addProperty("businessTypeName", str(t.getAsJsonObject(), "businessTypeName"));
            JsonArray items = new JsonArray();
            for (JsonElement b : t.getAsJsonObject().getAsJsonArray("businessList")) {
                items.add(publicBusiness(b.getAsJsonObject()));
            }
            type.add("businessList", items);
            list.add(type);
        }
        return list;
    }

    private static JsonObject publicBusiness(JsonObject b) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"businessId", "businessName", "handleType", "handleInstructions", "businessDetail"}) {
            o.add(key, b.get(key));
        }
        return o;
    }

    private JsonObject business(String id) {
        for (JsonElement t : businessData.getAsJsonArray("types")) {
            for (JsonElement b : t.getAsJsonObject().getAsJsonArray("businessList")) {
                if (str(b.getAsJsonObject(), "businessId").equals(id)) {
                    return b.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static boolean needs(JsonObject business, String doc) {
        return has(business.getAsJsonArray("needs"), doc);
    }

    /** The form of a document for the business: its own, else the common one. */
    private JsonElement form(JsonObject business, String doc) {
        JsonObject own = business.getAsJsonObject("forms");
        if (own != null && own.has(doc)) {
            return own.get(doc);
        }
        return businessData.getAsJsonObject("forms").get(doc);
    }

    private Reply formOf(Request r, String doc) {
        JsonObject b = business(r.field("business_id"));
        return b == null ? Envelopes.cgsError(201, "业务不存在") : Envelopes.cgsOk(form(b, doc));
    }

    /** The value the server holds for a form item of a document. */
    private String value(String doc, JsonObject stored, LoginModule.User u, JsonObject business, String type) {
        switch (type) {
            case "userName":
            case "ownerName":
                return "vehicleCard".equals(doc) ? str(stored, type) : u.name;
            case "idCardNo":
            case "driverLicenseNo":
            case "ownerIdNo":
                return u.certNo;
            case "indexType":
                return business == null ? "" : str(business, "changeType");
            default:
                return str(stored, type);
        }
    }

    /** 0 nothing given yet, 1 given but a required item is missing, 2 complete. */
    private int state(String doc, JsonObject stored, LoginModule.User u, JsonObject business) {
        if (stored.size() == 0) {
            return 0;
        }
        JsonElement form = form(business, doc);
        List<JsonElement> items = new ArrayList<>();
        if (form.isJsonArray()) {
            form.getAsJsonArray().forEach(items::add);
        } else {
            form.getAsJsonObject().getAsJsonArray("images").forEach(items::add);
            form.getAsJsonObject().getAsJsonArray("infoList").forEach(items::add);
        }
        for (JsonElement item : items) {
            JsonObject formItem = item.getAsJsonObject();
            boolean required = !formItem.has("is_need") || formItem.get("is_need").getAsInt() == 1;
            if (required && value(doc, stored, u, business, str(formItem, "type")).isEmpty()) {
                return 1;
            }
        }
        return 2;
    }

    private Reply needInfo(Request r, LoginModule.User u) {
        JsonObject b = business(r.field("business_id"));
        if (b == null) {
            return Envelopes.cgsError(201, "业务不存在");
        }
        return Envelopes.cgsOk(need(b, u, ids(r.field("car_license_id"))));
    }

    /** What the business needs from the user, each with its state, and whether all is complete. */
    private JsonObject need(JsonObject b, LoginModule.User u, List<String> carIds) {
        Docs d = docs(u);
        JsonObject data = new JsonObject();
        boolean full = true;
        if (needs(b, "idCard")) {
            int s = state("idCard", d.idCard, u, b);
            data.add("idCard", bean(u.name, mask(u.certNo), s));
            full &= s == 2;
        }
        if (needs(b, "driverCard")) {
            int s = state("driverCard", d.driverCard, u, b);
            data.add("driverCard", bean("驾驶证", "准驾车型 " + str(d.driverCard, "zhunjiachexing"), s));
            full &= s == 2;
        }
        if (needs(b, "vehicleCard")) {
            int s = carIds.isEmpty() ? 0 : 2;
            for (String id : carIds) {
                JsonObject car = car(d, id);
                if (car == null || state("vehicleCard", car, u, b) != 2) {
                    s = 1;
                }
            }
            data.add("vehicleCard", bean("行驶证", "已选择" + carIds.size() + "辆车", s));
            full &= s == 2;
        }
        if (needs(b, "vehicleChange")) {
            int s = state("vehicleChange", d.vehicleChange, u, b);
            JsonObject bean = bean("车辆变更或转移申请", str(d.vehicleChange, "indexCode"), s);
            bean.addProperty("indexNumber", str(d.vehicleChange, "indexCode"));
            bean.addProperty("carNumber", str(d.vehicleChange, "licenseNo"));
            data.add("vehicleChange", bean);
            full &= s == 2;
        }
        if (needs(b, "no_vehicle_info")) {
            int s = state("no_vehicle_info", d.noVehicle, u, b);
            data.add("no_vehicle_info", bean("非机动车信息", noVehicleText(d.noVehicle), s));
            full &= s == 2;
        }
        if (needs(b, "vehicleInfo")) {
            int s = state("vehicleInfo", d.vehicleInfo, u, b);
            JsonObject bean = bean("车辆信息", str(d.vehicleInfo, "carIdNo"), s);
            bean.addProperty("carModel", str(d.vehicleInfo, "carModel"));
            data.add("vehicleInfo", bean);
            full &= s == 2;
        }
        data.addProperty("handle_data_full", full ? 1 : 0);
        return data;
    }

    private static JsonObject bean(String name, String description, int actionType) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("description", description);
        o.addProperty("action_type", actionType);
        return o;
    }

    private static String noVehicleText(JsonObject n) {
        return (str(n, "brandName") + " " + str(n, "modelName") + " " + str(n, "bodyColor")).trim();
    }

    // ------------------------------------------------------------------ saving documents

    /** Copies the non-empty fields into the document, each under its form item type. */
    private static void put(JsonObject doc, Request r, String... fieldToType) {
        for (int i = 0; i + 1 < fieldToType.length; i += 2) {
            String v = r.field(fieldToType[i]);
            if (v != null && !v.trim().isEmpty()) {
                doc.addProperty(fieldToType[i + 1], v.trim());
            }
        }
    }

    /** Keeps each uploaded photo of the part names as the address it is served at. */
    private static void photos(JsonObject doc, Request r, String... partToType) {
        for (int i = 0; i + 1 < partToType.length; i += 2) {
            for (Request.FilePart f : r.files) {
                if (partToType[i].equals(f.name) && f.size > 0) {
                    doc.addProperty(partToType[i + 1], photoUrl());
                }
            }
        }
    }

    private static String photoUrl() {
        // Unlike a real upload, which the server keeps, this drops the uploaded bytes and returns
        // a fresh random address on each call.
        return "https://cgs.example/cgsfront/file/" + UUID.randomUUID() + ".jpg";
    }

    private Reply saveIdCard(Request r, LoginModule.User u) {
        String idNumber = r.field("id_number");
        if (idNumber != null && !idNumber.isEmpty() && !idNumber.equals(u.certNo)) {
            return Envelopes.cgsError(201, "身份证号与登录用户不一致");
        }
        String sex = r.field("sex");
        if (sex != null && !sex.isEmpty() && !sex.matches("[01]")) {
            return Envelopes.cgsError(201, "性别信息有误");
        }
        JsonObject d = docs(u).idCard;
        put(d, r, "sex", "sex", "nation", "minzu", "birthday", "birthday", "certificate_validity", "certificateDate",
                "id_card_address", "idCardAddress", "live_address", "liveAddress");
        photos(d, r, "image_front", "image_front", "image_back", "image_back");
        return ok("身份证信息保存成功", null);
    }

    private JsonObject idCardOut(JsonObject d, LoginModule.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("name", u.name);
        o.addProperty("idCardNo", u.certNo);
        if (d.has("sex")) {
            o.addProperty("sex", d.get("sex").getAsInt());
        }
        o.addProperty("minzu", str(d, "minzu"));
        o.addProperty("birthday", str(d, "birthday"));
        o.addProperty("certificateDate", str(d, "certificateDate"));
        o.addProperty("idCardAddress", str(d, "idCardAddress"));
        o.addProperty("id_card_address", str(d, "idCardAddress"));
        o.addProperty("liveAddress", str(d, "liveAddress"));
        o.addProperty("live_address", str(d, "liveAddress"));
        o.addProperty("idCardPhotoP", str(d, "image_front"));
        o.addProperty("idCardPhotoN", str(d, "image_back"));
        return o;
    }

    private Reply saveDriverCard(Request r, LoginModule.User u) {
        String idNumber = r.field("id_number");
        if (idNumber != null && !idNumber.isEmpty() && !idNumber.equals(u.certNo)) {
            return Envelopes.cgsError(201, "驾驶证号与登录用户不一致");
        }
        String type = r.field("drivingType");
        if (type != null && !type.isEmpty() && !dictionaryHas("driving_type", type)) {
            return Envelopes.cgsError(201, "准驾车型有误");
        }
        JsonObject d = docs(u).driverCard;
        put(d, r, "sex", "sex", "birthday", "birthday", "firstReceiveCertificateDate", "firstDriverLicenseDate",
                "first_certificate_date", "driverLicenseDate", "certificate_validity", "youxiaoqixian",
                "drivingType", "zhunjiachexing", "archiveNumber", "archivesNo");
        photos(d, r, "image_front", "image_front", "image_back", "image_back");
        return ok("驾驶证信息保存成功", null);
    }

    private JsonObject driverCardOut(JsonObject d, LoginModule.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("name", u.name);
        o.addProperty("idCardNo", u.certNo);
        if (d.has("sex")) {
            o.addProperty("sex", d.get("sex").getAsInt());
        }
        for (String key : new String[]{"birthday", "firstDriverLicenseDate", "zhunjiachexing", "driverLicenseDate",
                "youxiaoqixian", "archivesNo"}) {
            o.addProperty(key, str(d, key));
        }
        o.addProperty("driverLicensePhotoP", str(d, "image_front"));
        o.addProperty("driverLicensePhotoN", str(d, "image_back"));
        return o;
    }

    /** The user's documents in short: ID card, driving licence, vehicle licences. */
    private JsonObject userInfo(LoginModule.User u) {
        Docs d = docs(u);
        JsonObject data = new JsonObject();
        if (d.idCard.size() > 0) {
            data.add("id_card", bean(u.name, u.name + "  " + mask(u.certNo), 2));
        }
        if (d.driverCard.size() > 0) {
            data.add("drive_card", driverCardBean(d, u));
        }
        data.add("vehicle_card", carList(u));
        return data;
    }

    /** A user holds one driving licence, listed with id 1 once given. */
    private JsonArray driverCards(LoginModule.User u) {
        JsonArray list = new JsonArray();
        if (docs(u).driverCard.size() > 0) {
            list.add(driverCardBean(docs(u), u));
        }
        return list;
    }

    private static JsonObject driverCardBean(Docs d, LoginModule.User u) {
        JsonObject o = bean(u.name, "准驾车型 " + str(d.driverCard, "zhunjiachexing"), 2);
        o.addProperty("id", 1);
        o.addProperty("idCardNo", u.certNo);
        return o;
    }

    private Reply checkDriverCard(Request r, LoginModule.User u) {
        JsonObject b = business(r.field("business_id"));
        if (b == null || !"1".equals(r.field("driverLicenseId")) || docs(u).driverCard.size() == 0) {
            return Envelopes.cgsError(201, b == null ? "业务不存在" : "驾驶证不存在");
        }
        if (state("driverCard", docs(u).driverCard, u, b) != 2) {
            return Envelopes.cgsError(201, "该驾驶证信息不完整，请补充后再选择");
        }
        return Envelopes.cgsOk(driverCardBean(docs(u), u));
    }

    private boolean dictionaryHas(String list, String key) {
        for (JsonElement e : homeData.getAsJsonObject("dictionaries").getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), "key").equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject car(Docs d, String id) {
        for (JsonObject car : d.cars) {
            if (str(car, "id").equals(id)) {
                return car;
            }
        }
        return null;
    }

    private JsonArray carList(LoginModule.User u) {
        JsonArray list = new JsonArray();
        for (JsonObject car : docs(u).cars) {
            list.add(carOut(car));
        }
        return list;
    }

    private static JsonObject carOut(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Integer.parseInt(str(c, "id")));
        o.addProperty("vehicle_id", str(c, "id"));
        o.addProperty("licenseNo", str(c, "licenseNo"));
        o.addProperty("car_number", str(c, "licenseNo"));
        o.addProperty("engineNo", str(c, "engineNo"));
        o.addProperty("engin_no", str(c, "engineNo"));
        if (c.has("vehicleType")) {
            o.addProperty("vehicleType", Integer.parseInt(str(c, "vehicleType")));
        }
        o.addProperty("useType", str(c, "useType"));
        o.addProperty("carModel", str(c, "carModel"));
        o.addProperty("carIdNo", str(c, "carIdNo"));
        o.addProperty("registDatetime", str(c, "registDatetime"));
        o.addProperty("carLicenseDateime", str(c, "carLicenseDatetime"));
        o.addProperty("userName", str(c, "userName"));
        o.addProperty("carLicensePhotoP", str(c, "image_front"));
        o.addProperty("carLicensePhotoN", str(c, "image_back"));
        return o;
    }

    private Reply saveCar(Request r, LoginModule.User u, String id) {
        Docs d = docs(u);
        JsonObject car = id == null ? new JsonObject() : car(d, id);
        if (car == null) {
            return Envelopes.cgsError(201, "行驶证不存在");
        }
        String plate = r.field("car_number");
        if (plate == null || !plate.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) {
            return Envelopes.cgsError(201, "号牌号码格式不正确");
        }
        for (JsonObject other : d.cars) {
            if (other != car && plate.equals(str(other, "licenseNo"))) {
                return Envelopes.cgsError(201, "该号牌号码的行驶证已添加");
            }
        }
        String type = r.field("car_type");
        if (type != null && !type.isEmpty() && !dictionaryHas("car_type", type)) {
            return Envelopes.cgsError(201, "车辆类型有误");
        }
        if (id == null) {
            if (d.cars.size() >= 3) {
                return Envelopes.cgsError(201, "最多可添加3个行驶证");
            }
            car.addProperty("id", String.valueOf(++lastCarId));
            d.cars.add(car);
        }
        put(car, r, "car_number", "licenseNo", "owner_name", "userName", "car_type", "vehicleType",
                "engine_number", "engineNo", "car_model", "carModel", "registration_date", "registDatetime",
                "first_receive_certificate_date", "carLicenseDatetime", "archives_no", "carIdNo",
                "use_property", "useType");
        photos(car, r, "image_front", "image_front", "image_back", "image_back");
        return ok(id == null ? "行驶证添加成功" : "行驶证修改成功", null);
    }

    private Reply checkCar(Request r, LoginModule.User u) {
        JsonObject b = business(r.field("business_id"));
        JsonObject car = car(docs(u), r.field("car_license_id"));
        if (b == null || car == null) {
            return Envelopes.cgsError(201, b == null ? "业务不存在" : "行驶证不存在");
        }
        if (state("vehicleCard", car, u, b) != 2) {
            return Envelopes.cgsError(201, "该行驶证信息不完整，请补充后再选择");
        }
        return Envelopes.cgsOk(carOut(car));
    }

    private Reply vehicleIndexForm(Request r, LoginModule.User u) {
        JsonObject b = business(r.field("business_id"));
        if (b == null) {
            return Envelopes.cgsError(201, "业务不存在");
        }
        JsonObject form = form(b, "vehicleChange").deepCopy().getAsJsonObject();
        JsonObject stored = docs(u).vehicleChange;
        for (String part : new String[]{"images", "infoList"}) {
            for (JsonElement e : form.getAsJsonArray(part)) {
                JsonObject item = e.getAsJsonObject();
                item.addProperty("value", value("vehicleChange", stored, u, b, str(item, "type")));
            }
        }
        return Envelopes.cgsOk(form);
    }

    private Reply saveVehicleChange(Request r, LoginModule.User u) {
        String idNo = r.field("changerIdNo");
        if (idNo != null && !idNo.isEmpty() && !idNo.matches("\\d{17}[0-9X]")) {
            return Envelopes.cgsError(201, "接收人身份证号格式不正确");
        }
        JsonObject d = docs(u).vehicleChange;
        put(d, r, "indexCode", "indexCode", "licenseNo", "licenseNo", "carIdNo", "carIdNo",
                "changerName", "changerName", "changerIdNo", "changerIdNo");
        photos(d, r, "image_front", "image_front");
        return ok("申请表信息保存成功", null);
    }

    private Reply noVehicleForm(Request r, LoginModule.User u) {
        return filledForm(r, "no_vehicle_info", docs(u).noVehicle);
    }

    /** The business's form, each row holding the value the user saved under its type. */
    private Reply filledForm(Request r, String formName, JsonObject saved) {
        JsonObject b = business(r.field("business_id"));
        if (b == null) {
            return Envelopes.cgsError(201, "业务不存在");
        }
        JsonArray form = form(b, formName).deepCopy().getAsJsonArray();
        for (JsonElement e : form) {
            JsonObject item = e.getAsJsonObject();
            item.addProperty("value", str(saved, str(item, "type")));
        }
        return Envelopes.cgsOk(form);
    }

    private Reply saveNoVehicle(Request r, LoginModule.User u) {
        String last6 = r.field("no_vehicle_id");
        if (last6 != null && !last6.isEmpty() && last6.length() != 6) {
            return Envelopes.cgsError(201, "请输入整车编码后六位");
        }
        String phone = r.field("contact_phone");
        if (phone != null && !phone.isEmpty() && !phone.matches("1\\d{10}")) {
            return Envelopes.cgsError(201, "联系电话格式不正确");
        }
        JsonObject d = docs(u).noVehicle;
        put(d, r, "no_vehicle_id", "noVehicleNo", "no_vehicle_code", "noVehicleCode", "producer_name", "producerName",
                "brand_name", "brandName", "model_name", "modelName", "body_color", "bodyColor",
                "contact_phone", "contactPhone");
        photos(d, r, "certificate_photo", "certificatePhoto", "invoice_photo", "invoicePhoto");
        return ok("非机动车信息保存成功", null);
    }

    private Reply vehicleInfoForm(Request r, LoginModule.User u) {
        return filledForm(r, "vehicleInfo", docs(u).vehicleInfo);
    }

    private Reply saveVehicleInfo(Request r, LoginModule.User u) {
        String vin = r.field("vehicle_id");
        if (vin != null && !vin.isEmpty() && !vin.toUpperCase().matches("[A-HJ-NPR-Z0-9]{17}")) {
            return Envelopes.cgsError(201, "车辆识别代码应为17位字母或数字");
        }
        JsonObject d = docs(u).vehicleInfo;
        put(d, r, "vehicle_id", "carIdNo", "car_model", "carModel", "engine_number", "engineNo",
                "car_qualification_number", "certificateNo");
        if (d.has("carIdNo")) {
            d.addProperty("carIdNo", str(d, "carIdNo").toUpperCase());
        }
        return ok("车辆信息保存成功", null);
    }

    // ------------------------------------------------------------------ offices and time slots

    private List<JsonObject> offices() {
        List<JsonObject> list = new ArrayList<>();
        officeData.getAsJsonArray("offices").forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private JsonObject office(String id) {
        for (JsonObject o : offices()) {
            if (str(o, "officeId").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private JsonArray officeList() {
        JsonArray list = new JsonArray();
        for (JsonObject o : offices()) {
            JsonObject d = new JsonObject();
            d.addProperty("deptId", str(o, "officeId"));
            d.addProperty("officeName", str(o, "officeName"));
            d.addProperty("phoneNumber", str(o, "phoneNumber"));
            list.add(d);
        }
        return list;
    }

    private JsonObject stage(String id) {
        for (JsonElement e : officeData.getAsJsonArray("stages")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Appointments not cancelled at the office, on the day, in the stage (any stage for null). */
    private int booked(String officeId, String day, String stageId) {
        int n = 0;
        for (JsonObject a : appointments) {
            if (str(a, "officeId").equals(officeId) && str(a, "date").equals(day) && a.get("state").getAsInt() != 2
                    && (stageId == null || str(a, "stageId").equals(stageId))) {
                n++;
            }
        }
        return n;
    }

    private int free(String officeId, String day, JsonObject stage) {
        return stage.get("capacity").getAsInt() - booked(officeId, day, str(stage, "id"));
    }

    private List<LocalDate> bookingDays() {
        List<LocalDate> days = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < officeData.get("bookingDays").getAsInt(); i++) {
            days.add(today.plusDays(i));
        }
        return days;
    }

    private List<JsonObject> officesFor(String businessId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : offices()) {
            if (has(o.getAsJsonArray("businesses"), businessId)) {
                list.add(o);
            }
        }
        return list;
    }

    private boolean anyFree(List<JsonObject> offices, String day) {
        for (JsonObject o : offices) {
            for (JsonElement s : officeData.getAsJsonArray("stages")) {
                if (free(str(o, "officeId"), day, s.getAsJsonObject()) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private Reply appointmentDays(Request r) {
        JsonObject b = business(r.field("business_id"));
        if (b == null) {
            return Envelopes.cgsError(201, "业务不存在");
        }
        List<JsonObject> offices = officesFor(str(b, "businessId"));
        JsonArray days = new JsonArray();
        String first = null;
        for (LocalDate day : bookingDays()) {
            String text = day.format(DAY);
            boolean open = anyFree(offices, text);
            if (open && first == null) {
                first = text;
            }
            JsonObject d = new JsonObject();
            d.addProperty("handleTime", text);
            d.addProperty("week", WEEK[day.getDayOfWeek().getValue() - 1]);
            d.addProperty("state", open ? 0 : 1);
            days.add(d);
        }
        String asked = r.field("data");
        String day = asked == null || asked.isEmpty() ? (first == null ? LocalDate.now().format(DAY) : first) : asked;
        double[] from = userPoint(r.field("latitude"), r.field("longitude"), true);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : offices) {
            JsonObject t = new JsonObject();
            for (String key : new String[]{"officeId", "officeName", "officeAddress", "latitude", "longitude", "starNum", "starDesc"}) {
                t.add(key, o.get(key));
            }
            double km = from == null ? -1 : km(from, o);
            t.addProperty("km", km);
            t.addProperty("distance", distanceText(km));
            JsonArray stages = new JsonArray();
            boolean open = false;
            for (JsonElement e : officeData.getAsJsonArray("stages")) {
                JsonObject s = e.getAsJsonObject();
                int free = free(str(o, "officeId"), day, s);
                open |= free > 0;
                JsonObject st = new JsonObject();
                st.addProperty("id", str(o, "officeId") + "_" + day + "_" + str(s, "id"));
                st.addProperty("officeAppointmentTimeId", str(s, "id"));
                st.addProperty("amPm", str(s, "amPm"));
                st.addProperty("handleStage", str(s, "handleStage"));
                st.addProperty("appointmentDesc", free > 0 ? "余" + free : "约满");
                st.addProperty("isAllowAppointment", free > 0 ? 1 : 0);
                st.addProperty("refuseReason", "该时段已约满，请选择其他时段");
                stages.add(st);
            }
            t.addProperty("isAppointment", open ? 1 : 0);
            t.addProperty("appointmentDesc", open ? "可预约" : "已约满");
            t.add("appointmentHandleStageList", stages);
            list.add(t);
        }
        list.sort(Comparator.comparingDouble(t -> t.get("km").getAsDouble()));
        JsonArray officeList = new JsonArray();
        list.forEach(t -> {
            t.remove("km");
            officeList.add(t);
        });
        JsonObject data = new JsonObject();
        data.add("appointmentTimeList", days);
        data.addProperty("recentlyAvailableTime", day);
        data.add("vehicleOfficeList", officeList);
        return Envelopes.cgsOk(data);
    }

    private Reply officeDetail(Request r) {
        JsonObject o = office(r.field("officeId"));
        if (o == null) {
            return Envelopes.cgsError(201, "车管所不存在");
        }
        String id = str(o, "officeId");
        LocalDateTime now = LocalDateTime.now();
        String today = now.toLocalDate().format(DAY);
        int signed = 0;
        for (JsonObject a : appointments) {
            if (str(a, "officeId").equals(id) && str(a, "date").equals(today) && a.get("state").getAsInt() == 1) {
                signed++;
            }
        }
        for (Map.Entry<String, Integer> e : otherSigned.entrySet()) {
            if (e.getKey().startsWith(id + "/" + today + "/")) {
                signed += e.getValue();
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("currentNum", signed);
        data.addProperty("updateTime", now.format(DateTimeFormatter.ofPattern("HH:mm")));
        data.add("todayCount", hourly(id, now.toLocalDate(), now.getHour()));
        data.add("yesterdayCount", hourly(id, now.toLocalDate().minusDays(1), 24));
        JsonArray types = new JsonArray();
        for (JsonElement t : o.getAsJsonArray("carTypes")) {
            JsonObject c = new JsonObject();
            c.addProperty("carTypeName", t.getAsString());
            types.add(c);
        }
        data.add("carTypeArr", types);
        return Envelopes.cgsOk(data);
    }

    /** One bar an hour of the office's day: the share of the stage's places that are booked. */
    private JsonArray hourly(String officeId, LocalDate day, int hourNow) {
        JsonArray list = new JsonArray();
        for (JsonElement e : officeData.getAsJsonArray("stages")) {
            JsonObject s = e.getAsJsonObject();
            for (int h = s.get("from").getAsInt(); h <= s.get("to").getAsInt(); h++) {
                JsonObject bar = new JsonObject();
                bar.addProperty("timeDesc", String.format("%02d:00", h));
                bar.addProperty("peopleCount", (float) booked(officeId, day.format(DAY), str(s, "id"))
                        / s.get("capacity").getAsInt());
                bar.addProperty("everTime", h < hourNow ? 1 : 0);
                list.add(bar);
            }
        }
        return list;
    }

    private Reply siteList(Request r) {
        String type = r.field("site_code");
        String brands = r.field("brand_code");
        String businessId = r.field("business_id");
        double[] from = userPoint(r.field("latitude"), r.field("longitude"), false);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : officeData.getAsJsonArray("sites")) {
            JsonObject s = e.getAsJsonObject();
            if ((businessId != null && !businessId.isEmpty() && !has(s.getAsJsonArray("businesses"), businessId))
                    || (type != null && !type.isEmpty() && !type.equals(str(s, "site_code")))
                    || (brands != null && !brands.isEmpty() && !Arrays.asList(brands.split(",")).contains(str(s, "brand_code")))) {
                continue;
            }
            JsonObject o = s.deepCopy();
            o.remove("businesses");
            double km = from == null ? -1 : km(from, s);
            o.addProperty("km", km);
            o.addProperty("distance", distanceText(km));
            list.add(o);
        }
        list.sort(Comparator.comparingDouble(o -> o.get("km").getAsDouble()));
        int page = parseInt(r.field("page_number"), 1);
        JsonArray sites = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(list.size(), page * 10); i++) {
            list.get(i).remove("km");
            sites.add(list.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("siteList", sites);
        data.addProperty("net_work_handle_tip", str(officeData, "siteTip"));
        return Envelopes.cgsOk(data);
    }

    private Reply brandList(Request r) {
        String businessId = r.field("business_id");
        JsonArray types = new JsonArray();
        for (JsonElement e : officeData.getAsJsonArray("siteTypes")) {
            JsonObject t = e.getAsJsonObject();
            for (JsonElement s : officeData.getAsJsonArray("sites")) {
                JsonObject site = s.getAsJsonObject();
                if (str(site, "site_code").equals(str(t, "site_code"))
                        && (businessId == null || has(site.getAsJsonArray("businesses"), businessId))) {
                    types.add(t);
                    break;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("site_type_list", types);
        return Envelopes.cgsOk(data);
    }

    /**
     * The position sent, as GCJ-02; bd09 positions (the app's location) are converted. Null when
     * no usable position was sent.
     */
    private static double[] userPoint(String lat, String lng, boolean bd09) {
        double la = parseDouble(lat);
        double lo = parseDouble(lng);
        if (la <= 0 || lo <= 0) {
            return null;
        }
        if (!bd09) {
            return new double[]{la, lo};
        }
        double x = lo - 0.0065;
        double y = la - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    private static double km(double[] from, JsonObject place) {
        double la1 = Math.toRadians(from[0]);
        double la2 = Math.toRadians(parseDouble(str(place, "latitude")));
        double dLa = la2 - la1;
        double dLo = Math.toRadians(parseDouble(str(place, "longitude")) - from[1]);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2)
                + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(h));
    }

    private static String distanceText(double km) {
        if (km < 0) {
            return "";
        }
        return km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km);
    }

    // ------------------------------------------------------------------ appointments

    private Reply submit(Request r, LoginModule.User u) {
        JsonObject b = business(r.field("business_id"));
        if (b == null) {
            return Envelopes.cgsError(201, "业务不存在");
        }
        if (!"100".equals(r.field("handle_type_id"))) {
            return Envelopes.cgsError(201, "该办理方式不支持预约");
        }
        List<String> carIds = needs(b, "vehicleCard") ? ids(r.field("vehicleId")) : Collections.emptyList();
        if (need(b, u, carIds).get("handle_data_full").getAsInt() != 1) {
            return Envelopes.cgsError(201, "办理资料不完整，请补充后再预约");
        }
        JsonObject office = office(r.field("office_id"));
        if (office == null || !has(office.getAsJsonArray("businesses"), str(b, "businessId"))) {
            return Envelopes.cgsError(201, "该车管所不能办理此业务");
        }
        String day = r.field("data");
        boolean inWindow = false;
        for (LocalDate d : bookingDays()) {
            inWindow |= d.format(DAY).equals(day);
        }
        JsonObject stage = stage(r.field("appointment_time_id"));
        if (!inWindow || stage == null) {
            return Envelopes.cgsError(201, "预约时间不在可预约范围内");
        }
        if (free(str(office, "officeId"), day, stage) <= 0) {
            return Envelopes.cgsError(201, "该时段已约满，请选择其他时段");
        }
        for (JsonObject a : appointments) {
            if (str(a, "userId").equals(u.userId) && str(a, "businessId").equals(str(b, "businessId"))
                    && a.get("state").getAsInt() <= 1) {
                return Envelopes.cgsError(201, "您已预约该业务，请勿重复预约");
            }
        }
        JsonObject a = new JsonObject();
        String serial = "YY" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", ++seq);
        a.addProperty("serialNo", serial);
        a.addProperty("checkNum", String.format("%06d", Math.abs((serial + u.userId).hashCode()) % 1000000));
        a.addProperty("userId", u.userId);
        a.addProperty("userName", u.name);
        a.addProperty("certNo", u.certNo);
        a.addProperty("businessId", str(b, "businessId"));
        a.addProperty("officeId", str(office, "officeId"));
        a.addProperty("date", day);
        a.addProperty("stageId", str(stage, "id"));
        a.addProperty("submitTime", LocalDateTime.now().format(TIME));
        a.addProperty("state", 0);
        snapshot(a, b, u, carIds);
        appointments.add(a);
        JsonObject data = new JsonObject();
        data.addProperty("serialNo", serial);
        return ok("预约成功", data);
    }

    /** The documents as they were when the appointment was made. */
    private void snapshot(JsonObject a, JsonObject b, LoginModule.User u, List<String> carIds) {
        Docs d = docs(u);
        if (needs(b, "idCard")) {
            a.add("idCardInfo", idCardOut(d.idCard, u));
        }
        if (needs(b, "driverCard")) {
            a.add("driverCardInfo", driverCardOut(d.driverCard, u));
        }
        JsonArray cars = new JsonArray();
        for (String id : carIds) {
            cars.add(carOut(car(d, id)));
        }
        a.add("cars", cars);
        if (needs(b, "vehicleChange")) {
            JsonObject change = d.vehicleChange;
            JsonObject changeMsg = new JsonObject();
            changeMsg.addProperty("zb_no", str(change, "indexCode"));
            changeMsg.addProperty("zb_type", str(b, "changeType"));
            changeMsg.addProperty("car_no", str(change, "licenseNo"));
            changeMsg.addProperty("car_sbm", str(change, "carIdNo"));
            changeMsg.addProperty("owner_name", u.name);
            changeMsg.addProperty("owner_id", u.certNo);
            changeMsg.addProperty("changer_name", str(change, "changerName"));
            changeMsg.addProperty("changer_id", str(change, "changerIdNo"));
            changeMsg.addProperty("pic_url", str(change, "image_front"));
            a.add("clzbMsg", changeMsg);
        }
        if (needs(b, "no_vehicle_info")) {
            JsonObject n = d.noVehicle;
            JsonObject o = new JsonObject();
            o.addProperty("default_display", noVehicleText(n));
            String[] keys = {"no_vehicle_id", "noVehicleNo", "no_vehicle_code", "noVehicleCode", "producer_name", "producerName",
                    "brand_name", "brandName", "model_name", "modelName", "body_color", "bodyColor",
                    "contact_phone", "contactPhone", "certificate_photo", "certificatePhoto", "invoice_photo", "invoicePhoto"};
            for (int i = 0; i < keys.length; i += 2) {
                o.addProperty(keys[i], str(n, keys[i + 1]));
            }
            a.add("noVehicle", o);
        }
        if (needs(b, "vehicleInfo")) {
            JsonObject v = d.vehicleInfo;
            JsonObject o = new JsonObject();
            o.addProperty("vehicle_id", str(v, "carIdNo"));
            o.addProperty("car_model", str(v, "carModel"));
            o.addProperty("engine_number", str(v, "engineNo"));
            o.addProperty("car_qualification_number", str(v, "certificateNo"));
            a.add("carInfo", o);
        }
    }

    private static final String[] STATES = {"待办理", "已签到", "已取消", "已核验", "核验未通过", "已查验", "已办结", "未办结"};

    /** The appointment of the serial number, for its owner or a workbench user of its office. */
    private JsonObject appointment(String serial, LoginModule.User u) {
        for (JsonObject a : appointments) {
            if (str(a, "serialNo").equals(serial) && (str(a, "userId").equals(u.userId)
                    || str(a, "officeId").equals(workbenchOfficeId(u)))) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject find(List<JsonObject> list, String key, String value, LoginModule.User u) {
        for (JsonObject o : list) {
            if (str(o, key).equals(value) && str(o, "userId").equals(u.userId)) {
                return o;
            }
        }
        return null;
    }

    private static Reply noAppointment() {
        return Envelopes.cgsError(201, "预约记录不存在");
    }

    private Reply records(Request r, LoginModule.User u) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject a : appointments) {
            if (str(a, "userId").equals(u.userId)) {
                JsonObject b = business(str(a, "businessId"));
                JsonObject stage = stage(str(a, "stageId"));
                JsonObject o = new JsonObject();
                o.addProperty("appointment_id", str(a, "serialNo"));
                o.addProperty("business_name", str(b, "businessName"));
                o.addProperty("handingStatus", STATES[a.get("state").getAsInt()]);
                o.addProperty("handleType", "预约办理");
                o.addProperty("officeName", str(office(str(a, "officeId")), "officeName"));
                o.addProperty("date", str(a, "date") + " " + str(stage, "amPm") + str(stage, "handleStage"));
                o.addProperty("recordType", "1");
                o.addProperty("appointmentId", str(a, "serialNo"));
                o.addProperty("appointmentDate", o.get("date").getAsString());
                o.addProperty("appointmentType", "预约办理");
                o.addProperty("handleTitle", str(b, "businessName"));
                o.addProperty("handleState", STATES[a.get("state").getAsInt()]);
                o.addProperty("sort", str(a, "submitTime") + str(a, "serialNo"));
                all.add(o);
            }
        }
        for (JsonObject f : feedbacks) {
            if (str(f, "userId").equals(u.userId)) {
                JsonObject o = new JsonObject();
                o.addProperty("appointment_id", str(f, "serialNo"));
                o.addProperty("business_name", "线上问题反馈");
                o.addProperty("handingStatus", str(f, "reply").isEmpty() ? "待回复" : "已回复");
                o.addProperty("handleType", "问题反馈");
                o.addProperty("officeName", str(office(str(f, "deptId")), "officeName"));
                o.addProperty("date", str(f, "time"));
                o.addProperty("recordType", "2");
                o.addProperty("sort", str(f, "time") + str(f, "serialNo"));
                all.add(o);
            }
        }
        all.sort(Comparator.comparing((JsonObject o) -> str(o, "sort")).reversed());
        int page = parseInt(r.field("pageIndex"), 1);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 10; i >= 0 && i < Math.min(all.size(), page * 10); i++) {
            all.get(i).remove("sort");
            list.add(all.get(i));
        }
        return Envelopes.cgsOk(list);
    }

    private Reply appointmentInfo(Request r, LoginModule.User u) {
        JsonObject a = appointment(r.field("appointment_id"), u);
        return a == null ? noAppointment() : Envelopes.cgsOk(appointmentData(a));
    }

    /** An appointment as its detail screens read it. */
    private JsonObject appointmentData(JsonObject a) {
        JsonObject b = business(str(a, "businessId"));
        JsonObject office = office(str(a, "officeId"));
        JsonObject stage = stage(str(a, "stageId"));
        int state = a.get("state").getAsInt();
        boolean today = str(a, "date").equals(LocalDate.now().format(DAY));
        JsonObject data = new JsonObject();

        JsonObject business = new JsonObject();
        business.addProperty("businessName", str(b, "businessName"));
        business.addProperty("businessId", str(b, "businessId"));
        business.addProperty("handleType", "预约办理");
        data.add("business_info", business);

        JsonObject check = new JsonObject();
        check.addProperty("have_machine", office.get("haveMachine").getAsInt());
        check.addProperty("checkNum", str(a, "checkNum"));
        check.addProperty("queueNumber", str(a, "queueNumber"));
        check.addProperty("handle_instructions", str(b.getAsJsonObject("handleInstructions"), "descLinkUrl"));
        check.addProperty("isShowCancelBtn", state == 0 ? 1 : 0);
        check.addProperty("isShowScanBtn", state == 0 && today ? "1" : "0");
        data.add("checknum_info", check);
        data.addProperty("xtd_signed", state == 1 ? "1" : "0");

        JsonObject info = new JsonObject();
        info.addProperty("appointmentTime", str(a, "date") + " " + str(stage, "amPm") + " " + str(stage, "handleStage"));
        info.addProperty("appointmentId", str(a, "serialNo"));
        info.addProperty("submitTime", str(a, "submitTime"));
        info.addProperty("stateCode", state);
        info.addProperty("stateDesc", STATES[state] + (state == 2 ? "：" + str(a, "cancelReason")
                : state == 4 ? "：" + str(a, "rejectReason") : ""));
        data.add("appointment_info", info);

        JsonObject o = new JsonObject();
        for (String key : new String[]{"officeId", "officeName", "officeAddress", "latitude", "longitude"}) {
            o.add(key, office.get(key));
        }
        data.add("vehicle_office_info", o);

        if (a.has("idCardInfo")) {
            JsonObject idNumberInfo = new JsonObject();
            idNumberInfo.addProperty("name", str(a, "userName"));
            idNumberInfo.addProperty("id_number", str(a, "certNo"));
            data.add("id_number_info", idNumberInfo);
        }
        if (a.get("cars").getAsJsonArray().size() > 0) {
            data.add("vehicle_info", a.get("cars"));
        }
        if (a.has("driverCardInfo")) {
            data.add("drive_license_info", a.get("driverCardInfo"));
        }
        if (a.has("clzbMsg")) {
            data.add("clzbMsg", a.get("clzbMsg"));
        }
        if (a.has("noVehicle")) {
            JsonArray list = new JsonArray();
            list.add(a.get("noVehicle"));
            data.add("no_vehicle_info", list);
        }
        if (a.has("carInfo")) {
            JsonArray list = new JsonArray();
            list.add(a.get("carInfo"));
            data.add("car_info", list);
        }
        return data;
    }

    private Reply cancel(Request r, LoginModule.User u) {
        JsonObject a = appointment(r.field("appointment_id"), u);
        if (a == null) {
            return noAppointment();
        }
        if (a.get("state").getAsInt() != 0) {
            return Envelopes.cgsError(201, "当前预约状态不能取消");
        }
        String reason = r.field("cancel_reason");
        if (reason == null || reason.trim().isEmpty()) {
            return Envelopes.cgsError(201, "请选择取消原因");
        }
        a.addProperty("state", 2);
        a.addProperty("cancelReason", reason.trim());
        return ok("取消成功", null);
    }

    private Reply queueNumber(Request r, LoginModule.User u) {
        JsonObject a = appointment(r.field("serialNo"), u);
        if (a == null) {
            return noAppointment();
        }
        JsonObject office = office(str(a, "officeId"));
        JsonObject data = new JsonObject();
        String error = null;
        if (!str(office, "officeId").equals(r.field("yyfid")) || !str(office, "deptCode").equals(r.field("deptCode"))) {
            error = "请扫描" + str(office, "officeName") + "的排号机二维码";
        } else if (!str(a, "date").equals(LocalDate.now().format(DAY))) {
            error = "请在预约当天签到";
        } else if (a.get("state").getAsInt() != 0) {
            error = "当前预约状态不能签到";
        }
        if (error != null) {
            data.addProperty("status", "1");
            data.addProperty("errorMsg", error);
            return Envelopes.cgsOk(data);
        }
        int waiting = 0;
        int number = 1;
        for (JsonObject other : appointments) {
            if (str(other, "officeId").equals(str(a, "officeId")) && str(other, "date").equals(str(a, "date"))
                    && other.has("queueNumber")) {
                number++;
                if (other.get("state").getAsInt() == 1) {
                    waiting++;
                }
            }
        }
        a.addProperty("state", 1);
        a.addProperty("queueNumber", String.format("A%03d", number));
        data.addProperty("status", "0");
        data.addProperty("waitNum", String.valueOf(waiting));
        data.addProperty("queueNumber", str(a, "queueNumber"));
        return Envelopes.cgsOk(data);
    }

    // ------------------------------------------------------------------ workbench

    /** The office id of a workbench user (by the account signed in with), or null for other users. */
    String workbenchOfficeId(LoginModule.User u) {
        JsonElement id = officeData.getAsJsonObject("workbenchAccounts").get(LoginModule.of(server).account(u));
        return id == null ? null : id.getAsString();
    }

    /** The office of a workbench user, or null for other users. */
    private JsonObject workbenchOfficeOf(LoginModule.User u) {
        String id = workbenchOfficeId(u);
        return id == null ? null : office(id);
    }

    private static Reply notWorkbench() {
        return Envelopes.cgsError(201, "您不是车管所工作台用户");
    }

    private Reply workbenchOffice(Request r, LoginModule.User u) {
        JsonObject office = workbenchOfficeOf(u);
        if (office == null) {
            return notWorkbench();
        }
        LocalDate today = LocalDate.now();
        JsonObject info = new JsonObject();
        info.addProperty("officeId", str(office, "officeId"));
        info.addProperty("vehicle_office", str(office, "officeName"));
        info.addProperty("isOpenPeopleCount", office.get("haveMachine").getAsInt() == 1);
        JsonObject data = new JsonObject();
        data.addProperty("data_time", today.format(DAY) + " " + WEEK[today.getDayOfWeek().getValue() - 1]);
        data.add("vehicle_office_info", info);
        return Envelopes.cgsOk(data);
    }

    /**
     * The appointment of a check code at the workbench user's office (a scanned code may carry
     * the "ptyy:" prefix of the appointment's QR code); it must be for today and not cancelled.
     */
    private JsonObject byCheckCode(String code, JsonObject office, String[] error) {
        String checkNum = code == null ? "" : code.trim().replaceFirst("^ptyy:", "");
        for (JsonObject a : appointments) {
            if (str(a, "checkNum").equalsIgnoreCase(checkNum)) {
                if (!str(a, "officeId").equals(str(office, "officeId"))) {
                    error[0] = "该预约不属于" + str(office, "officeName");
                } else if (a.get("state").getAsInt() == 2) {
                    error[0] = "该预约已取消";
                } else if (!str(a, "date").equals(LocalDate.now().format(DAY))) {
                    error[0] = "该预约的办理日期为" + str(a, "date");
                } else {
                    return a;
                }
                return null;
            }
        }
        error[0] = "核验码不存在，请确认后重新输入";
        return null;
    }

    private Reply checkCode(Request r, LoginModule.User u) {
        JsonObject office = workbenchOfficeOf(u);
        if (office == null) {
            return notWorkbench();
        }
        String officeId = r.field("officeId");
        if (officeId != null && !officeId.isEmpty() && !officeId.equals(str(office, "officeId"))) {
            return Envelopes.cgsError(201, "车管所信息有误");
        }
        String[] error = new String[1];
        JsonObject a = byCheckCode(r.field("check_num"), office, error);
        return a == null ? Envelopes.cgsError(201, error[0]) : Envelopes.cgsOk(appointmentData(a));
    }

    private Reply verify(Request r, LoginModule.User u) {
        JsonObject office = workbenchOfficeOf(u);
        if (office == null) {
            return notWorkbench();
        }
        JsonObject a = appointment(r.field("appointment_id"), u);
        if (a == null || !str(a, "officeId").equals(str(office, "officeId"))) {
            return noAppointment();
        }
        if (a.get("state").getAsInt() > 1) {
            return Envelopes.cgsError(201, "该预约已处理");
        }
        boolean pass = "1".equals(r.field("result"));
        String reason = r.field("reason");
        if (!pass && (reason == null || reason.trim().isEmpty())) {
            return Envelopes.cgsError(201, "请输入不通过的原因");
        }
        a.addProperty("state", pass ? 3 : 4);
        if (!pass) {
            a.addProperty("rejectReason", reason.trim());
        }
        return ok(pass ? "核验通过" : "提交成功", null);
    }

    /** The check form of an appointment: each document as {type, value, is_need, allow_change}. */
    private Reply checkForm(Request r, LoginModule.User u) {
        JsonObject office = workbenchOfficeOf(u);
        if (office == null) {
            return notWorkbench();
        }
        String[] error = new String[1];
        JsonObject a = byCheckCode(r.field("check_num"), office, error);
        if (a == null) {
            return Envelopes.cgsError(201, error[0]);
        }
        if (a.get("state").getAsInt() > 3) {
            return Envelopes.cgsError(201, "该预约已" + STATES[a.get("state").getAsInt()]);
        }
        JsonObject b = business(str(a, "businessId"));
        JsonObject data = new JsonObject();
        data.addProperty("serial_no", str(a, "serialNo"));
        data.addProperty("businessName", str(b, "businessName"));
        data.addProperty("handleType", "预约办理");
        data.addProperty("handleFormName", b.has("changeType") ? str(b, "changeType") : str(b, "businessName"));
        if (a.has("idCardInfo")) {
            JsonObject c = a.getAsJsonObject("idCardInfo");
            data.add("idCardInfo", items(str(a, "serialNo") + "-1", c, b, "idCard",
                    "userName", "name", "idCardNo", "idCardNo", "sex", "sex", "minzu", "minzu", "birthday", "birthday",
                    "certificateDate", "certificateDate", "idCardAddress", "idCardAddress", "liveAddress", "liveAddress",
                    "idCardPhotoP", "idCardPhotoP", "idCardPhotoN", "idCardPhotoN"));
        }
        if (a.has("driverCardInfo")) {
            JsonObject c = a.getAsJsonObject("driverCardInfo");
            data.add("driverCardInfo", items(str(a, "serialNo") + "-2", c, b, "driverCard",
                    "userName", "name", "driverLicenseNo", "idCardNo", "sex", "sex", "birthday", "birthday",
                    "firstDriverLicenseDate", "firstDriverLicenseDate", "zhunjiachexing", "zhunjiachexing",
                    "driverLicenseDate", "driverLicenseDate", "youxiaoqixian", "youxiaoqixian", "archivesNo", "archivesNo",
                    "driverLicensePhotoP", "driverLicensePhotoP", "driverLicensePhotoN", "driverLicensePhotoN"));
        }
        if (a.getAsJsonArray("cars").size() > 0) {
            JsonArray cars = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("cars")) {
                JsonObject c = e.getAsJsonObject();
                cars.add(items(str(c, "vehicle_id"), c, b, "vehicleCard",
                        "licenseNo", "licenseNo", "vehicleType", "vehicleType", "engineNo", "engineNo", "userName", "userName",
                        "useType", "useType", "carModel", "carModel", "carIdNo", "carIdNo", "registDatetime", "registDatetime",
                        "carLicenseDatetime", "carLicenseDateime", "carLicensePhotoP", "carLicensePhotoP",
                        "carLicensePhotoN", "carLicensePhotoN"));
            }
            data.add("vehicleCardInfoList", cars);
        }
        if (a.has("clzbMsg")) {
            data.add("vehicleChangeInfo", items(str(a, "serialNo") + "-4", a.getAsJsonObject("clzbMsg"), b, "vehicleChange",
                    "indexCode", "zb_no", "indexType", "zb_type", "licenseNo", "car_no", "carIdNo", "car_sbm",
                    "ownerName", "owner_name", "ownerIdNo", "owner_id", "changerName", "changer_name",
                    "changerIdNo", "changer_id", "certificatePhoto", "pic_url"));
        }
        if (a.has("carInfo")) {
            JsonObject c = a.getAsJsonObject("carInfo").deepCopy();
            c.addProperty("handleBusiness", str(b, "businessName"));
            c.addProperty("checkCarType", "注册登记安全检验");
            JsonArray list = items(str(a, "serialNo") + "-5", c, b, "vehicleInfo",
                    "carIdNo", "vehicle_id", "carModel", "car_model", "engineNo", "engine_number",
                    "certificateNo", "car_qualification_number", "handleBusiness", "handleBusiness",
                    "checkCarType", "checkCarType", "licensePlateType", "licensePlateType", "drivingMode", "drivingMode",
                    "fuelType", "fuelType");
            list.get(6).getAsJsonObject().addProperty("checkCarTypeCode", "1");
            data.add("vehicleInfo", list);
        }
        if (a.has("noVehicle")) {
            JsonArray list = items(str(a, "serialNo") + "-6", a.getAsJsonObject("noVehicle"), b, "no_vehicle_info",
                    "noVehicleNo", "no_vehicle_id", "certificatePhoto", "certificate_photo", "noVehicleCode", "no_vehicle_code",
                    "motorCode", "motor_code", "producerName", "producer_name", "brandName", "brand_name",
                    "modelName", "model_name", "bodyColor", "body_color", "contactPhone", "contact_phone",
                    "invoicePhoto", "invoice_photo", "noVehiclePhoto", "no_vehicle_photo");
            data.add("noVehicleInfo", list);
        }
        return Envelopes.cgsOk(data);
    }

    /**
     * The items of one document of the check form: first its id, then each type with the value
     * the snapshot holds under its key; the business's form decides which are required (types it
     * does not name are, as the officer fills them in).
     */
    private JsonArray items(String id, JsonObject values, JsonObject business, String doc, String... typeToKey) {
        Map<String, Integer> need = new HashMap<>();
        JsonElement form = form(business, doc);
        List<JsonElement> listed = new ArrayList<>();
        if (form.isJsonArray()) {
            form.getAsJsonArray().forEach(listed::add);
        } else {
            form.getAsJsonObject().getAsJsonArray("images").forEach(listed::add);
            form.getAsJsonObject().getAsJsonArray("infoList").forEach(listed::add);
        }
        for (JsonElement e : listed) {
            need.put(str(e.getAsJsonObject(), "type"), e.getAsJsonObject().has("is_need")
                    ? e.getAsJsonObject().get("is_need").getAsInt() : 1);
        }
        need.put("idCardPhotoP", need.get("image_front"));
        need.put("idCardPhotoN", need.get("image_back"));
        need.put("driverLicensePhotoP", need.get("image_front"));
        need.put("driverLicensePhotoN", need.get("image_back"));
        need.put("carLicensePhotoP", need.get("image_front"));
        need.put("carLicensePhotoN", need.get("image_back"));
        if ("vehicleChange".equals(doc)) {
            need.put("certificatePhoto", need.get("image_front"));
        }
        JsonArray list = new JsonArray();
        JsonObject first = new JsonObject();
        first.addProperty("type", "id");
        first.addProperty("value", id);
        list.add(first);
        for (int i = 0; i + 1 < typeToKey.length; i += 2) {
            JsonObject item = new JsonObject();
            item.addProperty("type", typeToKey[i]);
            item.addProperty("value", str(values, typeToKey[i + 1]));
            Integer n = need.get(typeToKey[i]);
            item.addProperty("is_need", n == null ? 1 : n);
            item.addProperty("allow_change", 0);
            list.add(item);
        }
        return list;
    }

    private Reply submitCheck(Request r, LoginModule.User u) {
        JsonObject office = workbenchOfficeOf(u);
        JsonObject a = office == null ? null : appointment(r.field("serial_no"), u);
        if (a == null || !str(a, "officeId").equals(str(office, "officeId"))) {
            return office == null ? notWorkbench() : noAppointment();
        }
        if (a.get("state").getAsInt() > 3 || a.get("state").getAsInt() == 2) {
            return Envelopes.cgsError(201, "该预约已" + STATES[a.get("state").getAsInt()]);
        }
        String[][] needed = {{"idCardInfo", "idCardInfo"}, {"driverCardInfo", "driverCardInfo"}, {"clzbMsg", "vehicleChangeInfo"},
                {"carInfo", "vehicleInfo"}, {"noVehicle", "noVehicleInfo"}};
        JsonObject check = new JsonObject();
        for (String[] n : needed) {
            if (a.has(n[0])) {
                JsonElement section = parse(r.field(n[1]));
                if (section == null || !section.isJsonObject()) {
                    return Envelopes.cgsError(201, "查验信息不完整");
                }
                check.add(n[1], section);
            }
        }
        if (a.getAsJsonArray("cars").size() > 0) {
            JsonElement cars = parse(r.field("vehicleCardInfoList"));
            if (cars == null || !cars.isJsonArray() || cars.getAsJsonArray().size() != a.getAsJsonArray("cars").size()) {
                return Envelopes.cgsError(201, "查验信息不完整");
            }
            check.add("vehicleCardInfoList", cars);
        }
        a.add("check", check);
        a.addProperty("state", 5);
        return ok("查验提交成功", null);
    }

    private static JsonElement parse(String text) {
        try {
            return text == null || text.isEmpty() ? null : com.google.gson.JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Reply uploadPicture(Request r, LoginModule.User u) {
        if (workbenchOfficeOf(u) == null) {
            return notWorkbench();
        }
        if (!String.valueOf(r.field("file_type")).matches("[1-6]")) {
            return Envelopes.cgsError(201, "图片类型有误");
        }
        for (Request.FilePart f : r.files) {
            if ("imgFile".equals(f.name) && f.size > 0) {
                JsonObject data = new JsonObject();
                data.addProperty("filePath", photoUrl());
                return ok("上传成功", data);
            }
        }
        return Envelopes.cgsError(201, "请选择图片");
    }

    /** Signing out of an appointment handled at the office: 1 done, 2 not done. */
    private Reply signOut(Request r, LoginModule.User u) {
        JsonObject office = workbenchOfficeOf(u);
        if (office == null) {
            return notWorkbench();
        }
        String[] error = new String[1];
        JsonObject a = byCheckCode(r.field("check_num"), office, error);
        if (a == null) {
            return Envelopes.cgsError(201, error[0]);
        }
        String reason = r.field("reason");
        if (!"1".equals(reason) && !"2".equals(reason)) {
            return Envelopes.cgsError(201, "请选择办理状态");
        }
        int state = a.get("state").getAsInt();
        if (state == 4 || state >= 6) {
            return Envelopes.cgsError(201, "该预约已" + STATES[state]);
        }
        a.addProperty("state", "1".equals(reason) ? 6 : 7);
        return ok("签离成功", null);
    }

    /** People of other booking platforms counted in and out at the office, by platform. */
    private Reply otherSign(Request r, LoginModule.User u, int step) {
        JsonObject office = workbenchOfficeOf(u);
        if (office == null) {
            return notWorkbench();
        }
        String channel = r.field("channel");
        if (channel == null || !dictionaryHas("appointmentPlatform", channel)) {
            return Envelopes.cgsError(201, "请选择预约平台");
        }
        String key = str(office, "officeId") + "/" + LocalDate.now().format(DAY) + "/" + channel;
        int count = otherSigned.getOrDefault(key, 0) + step;
        if (count < 0) {
            return Envelopes.cgsError(201, "该平台没有未签离的预约");
        }
        otherSigned.put(key, count);
        return ok(step > 0 ? "签到成功" : "签离成功", null);
    }

    // ------------------------------------------------------------------ feedback

    /** Feedback waits for an answer; with three waiting, the user must wait before sending more. */
    private Reply feedbackForbid(Request r, LoginModule.User u) {
        int waiting = 0;
        for (JsonObject f : feedbacks) {
            if (str(f, "userId").equals(u.userId) && str(f, "reply").isEmpty()) {
                waiting++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("enable", waiting >= 3 ? 1 : 0);
        data.addProperty("reason", waiting >= 3 ? "您已有" + waiting + "条问题反馈正在处理中，请等待回复后再提交" : "");
        return Envelopes.cgsOk(data);
    }

    private Reply submitFeedback(Request r, LoginModule.User u) {
        JsonObject office = office(r.field("deptId"));
        if (office == null) {
            return Envelopes.cgsError(201, "请选择车管所");
        }
        String text = r.field("description");
        if (text == null || text.trim().length() < 10) {
            return Envelopes.cgsError(201, "问题描述至少输入10个字");
        }
        JsonArray images = new JsonArray();
        for (Request.FilePart f : r.files) {
            if ("images".equals(f.name) && f.size > 0) {
                images.add(photoUrl());
            }
        }
        if (images.size() > 3) {
            return Envelopes.cgsError(201, "最多上传3张图片");
        }
        JsonObject f = new JsonObject();
        f.addProperty("serialNo", "FK" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", ++seq));
        f.addProperty("userId", u.userId);
        f.addProperty("deptId", str(office, "officeId"));
        f.addProperty("description", text.trim());
        f.addProperty("time", LocalDateTime.now().format(TIME));
        f.addProperty("reply", "");
        f.add("images", images);
        feedbacks.add(f);
        JsonObject data = new JsonObject();
        data.addProperty("serial_no", str(f, "serialNo"));
        return ok("提交成功", data);
    }

    private JsonObject feedbackOut(JsonObject f) {
        JsonObject o = new JsonObject();
        o.addProperty("businessNum", str(f, "serialNo"));
        o.addProperty("officeName", str(office(str(f, "deptId")), "officeName"));
        o.addProperty("stateDesc", str(f, "reply").isEmpty() ? "待回复" : "已回复");
        o.addProperty("sendStr", str(f, "description"));
        o.addProperty("time", str(f, "time"));
        o.addProperty("response", str(f, "reply"));
        o.add("image", f.get("images"));
        return o;
    }

    // ------------------------------------------------------------------ helpers

    private static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean has(JsonArray array, String value) {
        if (array == null) {
            return false;
        }
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The ids of a ";"-joined list, without empty ones. */
    private static List<String> ids(String joined) {
        List<String> list = new ArrayList<>();
        if (joined != null) {
            for (String id : joined.split(";")) {
                if (!id.trim().isEmpty() && !list.contains(id.trim())) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }

    private static String mask(String certNo) {
        return certNo.length() < 8 ? certNo
                : certNo.substring(0, 4) + "**********" + certNo.substring(certNo.length() - 4);
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static double parseDouble(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
