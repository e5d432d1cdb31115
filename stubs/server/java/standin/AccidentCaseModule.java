// Stand-in for the app's backends: the accident cases of the accident service (Constants.URL,
// com.lanleza.driving_simple), from the accident number to the history.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The accident cases of a run: an accident number is given for a new case (accidentinfor), the
 * photos are kept (photoproof), the case moves on as the app reports it (taskstate,
 * accidentcarinfo), a two-car dispute goes to the nearest traffic team (policecaseinfo) whose
 * handling paper the app polls for (processpapertimer), a claim is filed with an insurer
 * (claimcaseinfo) and rated (getreason, evaluationInfo); the hub, the forms and the history read
 * it back. Users and the sign check are the accident service's ({@link AccidentModule}); the
 * answers use its envelope.
 */
public final class AccidentCaseModule {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter NUMBER = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final Map<StandInServer, AccidentCaseModule> RUNS = Collections.synchronizedMap(new WeakHashMap<>());

    /** One accident. */
    public static final class Case {
        public final String accidentno;
        public final String userid;
        /** "0" single car, "2" two cars, as accidentinfor sends it. */
        public final String accidenttype;
        public final String date;
        final String lon;
        final String lat;
        public volatile boolean photosDone;
        public volatile boolean carsDone;
        public volatile boolean closed;
        /** The traffic team a dispute was reported to, or null. */
        public volatile String trafficname;
        /** The police handling paper issued for the dispute, or null. */
        public volatile JsonObject paper;
        /** Liability decided (two cars). */
        public volatile boolean dutyDone;
        /** The insurer and city of the claim filed, or null. */
        public volatile String claimCompany;
        public volatile String claimCity;
        /** The rating given: personescord 0-3 (null before), reason code and words. */
        public volatile String score;
        public volatile String reasoncode;
        public volatile String evaluation;
        public final List<JsonObject> cars = Collections.synchronizedList(new ArrayList<>());
        /** The photos received: imagename, imagetype, phototype, imagedate, imagelon, imagelat, size (bytes). */
        public final List<JsonObject> photos = Collections.synchronizedList(new ArrayList<>());

        Case(String accidentno, String userid, String accidenttype, String date, String lon, String lat) {
            this.accidentno = accidentno;
            this.userid = userid;
            this.accidenttype = accidenttype;
            this.date = date;
            this.lon = lon;
            this.lat = lat;
        }

        boolean single() {
            return "0".equals(accidenttype);
        }
    }

    private final StandInServer server;
    private final List<Case> cases = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger numbers = new AtomicInteger(100);

    private AccidentCaseModule(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        AccidentCaseModule m = new AccidentCaseModule(server);
        RUNS.put(server, m);
        String base = AccidentModule.BASE;
        server.route(base + "accidentinfor", r -> m.call(r, m::accidentInfor));
        server.route(base + "latestcaseinoneday", r -> m.call(r, m::latestCase));
        server.route(base + "photoproof", r -> m.call(r, m::photo));
        server.route(base + "taskstate", r -> m.call(r, m::taskState));
        server.route(base + "getaccidentcarinfo", r -> m.call(r, m::carInfo));
        server.route(base + "accidentcarinfo", r -> m.call(r, m::saveCars));
        server.route(base + "claimcaseinfo", r -> m.call(r, m::claim));
        server.route(base + "getreason", r -> AccidentModule.of(server).signed(r) ? m.reasons()
                : Envelopes.accidentError("0", "签名错误"));
        server.route(base + "evaluationInfo", r -> m.call(r, m::rate));
        server.route(base + "policecaseinfo", r -> m.call(r, m::police));
        server.route(base + "processpapertimer", r -> m.call(r, m::paper));
        server.route(base + "historycase", r -> m.call(r, m::history));
        server.route(base + "historycasedetail", r -> m.call(r, m::historyDetail));
    }

    /** The cases of the server's run. */
    public static AccidentCaseModule of(StandInServer server) {
        return RUNS.get(server);
    }

    /** The case with the number, or null. */
    public Case find(String accidentno) {
        synchronized (cases) {
            for (Case c : cases) {
                if (c.accidentno.equals(accidentno)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Opens a new case for the user, with a new accident number. */
    public Case open(String userid, String accidenttype, String date, String lon, String lat) {
        String accidentno = "SG" + LocalDateTime.now().format(NUMBER) + userid + numbers.incrementAndGet();
        Case c = new Case(accidentno, userid, accidenttype, date, lon, lat);
        cases.add(c);
        return c;
    }

    private interface Call {
        Reply handle(AccidentModule.User user, Request r);
    }

    /** Checks the sign and the user, then answers the call. */
    private Reply call(Request r, Call call) {
        AccidentModule accident = AccidentModule.of(server);
        if (!accident.signed(r)) {
            return Envelopes.accidentError("0", "签名错误");
        }
        AccidentModule.User user = accident.byId(r.field("userid"));
        if (user == null) {
            return Envelopes.accidentError("0", "用户不存在，请重新登录");
        }
        return call.handle(user, r);
    }

    private Reply accidentInfor(AccidentModule.User user, Request r) {
        String type = nz(r.field("accidenttype"));
        if (!type.equals("0") && !type.equals("2")) {
            return Envelopes.accidentError("0", "事故类型错误");
        }
        if (nz(r.field("lon")).isEmpty() || nz(r.field("lat")).isEmpty()) {
            return Envelopes.accidentError("0", "未获取到事故位置");
        }
        String date = nz(r.field("accidentdate")).isEmpty() ? LocalDateTime.now().format(TIME) : r.field("accidentdate");
        JsonObject json = new JsonObject();
        json.addProperty("accidentno", open(user.userid, type, date, r.field("lon"), r.field("lat")).accidentno);
        return Envelopes.accidentOk(json);
    }

    /** The user's last case of the day: in progress (latestflag 1) with its steps, or none. */
    private Reply latestCase(AccidentModule.User user, Request r) {
        Case last = null;
        synchronized (cases) {
            for (Case c : cases) {
                if (c.userid.equals(user.userid)) {
                    last = c;
                }
            }
        }
        JsonObject json = new JsonObject();
        if (last == null || last.closed) {
            json.addProperty("latestflag", "0");
            json.add("caseinfo", last == null ? new JsonObject() : caseInfo(last));
            json.add("pointlist", new JsonArray());
            return Envelopes.accidentOk(json);
        }
        json.addProperty("latestflag", "1");
        json.add("caseinfo", caseInfo(last));
        json.addProperty("callinsure", "1");
        JsonArray points = new JsonArray();
        if (last.single()) {
            points.add(point("拍照取证", last.photosDone && last.carsDone));
            points.add(point("保险报案", last.claimCompany != null));
        } else {
            points.add(point("拍照取证", last.photosDone));
            points.add(point("责任认定", last.dutyDone));
            points.add(point("保险报案", last.claimCompany != null));
        }
        json.add("pointlist", points);
        return Envelopes.accidentOk(json);
    }

    /** type 2: the photos are taken; type 0: the case ends with the accident type given. */
    private Reply taskState(AccidentModule.User user, Request r) {
        Case c = own(user, r.field("accidentno"));
        if (c == null) {
            return Envelopes.accidentError("0", "事故不存在");
        }
        String type = nz(r.field("type"));
        if (type.equals("2")) {
            if (c.photos.isEmpty()) {
                return Envelopes.accidentError("0", "请先上传事故照片");
            }
            c.photosDone = true;
        } else if (type.equals("0")) {
            c.closed = true;
        } else {
            return Envelopes.accidentError("0", "参数错误");
        }
        return Envelopes.accidentOk(new JsonObject());
    }

    /** Keeps a photo of the accident (the Base64 image with its record); a photo sent again replaces it. */
    private Reply photo(AccidentModule.User user, Request r) {
        Case c = own(user, r.field("accidentno"));
        if (c == null) {
            return Envelopes.accidentError("0", "事故不存在");
        }
        String name = nz(r.field("imagename"));
        byte[] image;
        try {
            image = java.util.Base64.getMimeDecoder().decode(nz(r.field("image")));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (name.isEmpty() || image.length == 0) {
            return Envelopes.accidentError("0", "照片内容为空");
        }
        JsonObject photo = new JsonObject();
        for (String key : new String[]{"imagename", "imagetype", "phototype", "imagedate", "imagelon", "imagelat"}) {
            photo.addProperty(key, nz(r.field(key)));
        }
        photo.addProperty("size", image.length);
        synchronized (c.photos) {
            c.photos.removeIf(p -> name.equals(p.get("imagename").getAsString()));
            c.photos.add(photo);
        }
        JsonObject json = new JsonObject();
        json.addProperty("imagename", name);
        return Envelopes.accidentOk(json);
    }

    /** The cars last given for the accident. */
    private Reply carInfo(AccidentModule.User user, Request r) {
        Case c = own(user, r.field("accidentno"));
        if (c == null) {
            return Envelopes.accidentError("0", "事故不存在");
        }
        JsonObject json = new JsonObject();
        json.add("casecarlist", cars(c));
        return Envelopes.accidentOk(json);
    }

    private Reply saveCars(AccidentModule.User user, Request r) {
        Case c = own(user, r.field("accidentno"));
        if (c == null) {
            return Envelopes.accidentError("0", "事故不存在");
        }
        JsonElement list = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject().get("casecarlist") : null;
        if (list == null && r.field("casecarlist") != null) {
            list = JsonParser.parseString(r.field("casecarlist"));
        }
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            return Envelopes.accidentError("0", "请填写当事车辆信息");
        }
        if (c.single() != (list.getAsJsonArray().size() == 1)) {
            return Envelopes.accidentError("0", "当事车辆数与事故类型不符");
        }
        for (JsonElement car : list.getAsJsonArray()) {
            if (nz(str(car.getAsJsonObject(), "casecarno")).isEmpty()) {
                return Envelopes.accidentError("0", "请填写车牌号");
            }
        }
        synchronized (c.cars) {
            c.cars.clear();
            for (JsonElement car : list.getAsJsonArray()) {
                c.cars.add(car.getAsJsonObject());
            }
        }
        c.carsDone = true;
        return Envelopes.accidentOk(new JsonObject());
    }

    /** Files the claim with the insurer chosen; a claim filed before is answered rescode 207. */
    private Reply claim(AccidentModule.User user, Request r) {
        Case c = own(user, r.field("accidentno"));
        if (c == null) {
            return Envelopes.accidentError("0", "事故不存在");
        }
        if (c.single() ? !c.carsDone : !c.dutyDone) {
            return Envelopes.accidentError("0", c.single() ? "请先完成拍照取证" : "请先进行责任认定");
        }
        if (nz(r.field("companycode")).isEmpty() || nz(r.field("citycode")).isEmpty()) {
            return Envelopes.accidentError("0", "请选择保险公司及城市");
        }
        JsonObject json = new JsonObject();
        if (c.claimCompany != null) {
            json.addProperty("rescode", "207");
            json.addProperty("resdes", "您已报案，请等待保险公司联系");
            return Envelopes.accidentOk(json);
        }
        c.claimCompany = r.field("companycode");
        c.claimCity = r.field("citycode");
        json.addProperty("rescode", "200");
        json.addProperty("resdes", "报案成功");
        return Envelopes.accidentOk(json);
    }

    /** Reports a two-car dispute to the traffic team nearest to the accident. */
    private Reply police(AccidentModule.User user, Request r) {
        Case c = own(user, r.field("accidentno"));
        if (c == null) {
            return Envelopes.accidentError("0", "事故不存在");
        }
        if (c.single()) {
            return Envelopes.accidentError("0", "单车事故无需交警定责");
        }
        if (!c.photosDone) {
            return Envelopes.accidentError("0", "请先完成拍照取证");
        }
        if (!c.carsDone) {
            return Envelopes.accidentError("0", "请先填写当事车辆信息");
        }
        double lon;
        double lat;
        try {
            lon = Double.parseDouble(nz(r.field("caselon")));
            lat = Double.parseDouble(nz(r.field("caselat")));
        } catch (NumberFormatException e) {
            return Envelopes.accidentError("0", "未获取到事故位置");
        }
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : Data.read("traffic_teams.json").getAsJsonArray()) {
            JsonObject team = e.getAsJsonObject();
            double dx = Double.parseDouble(team.get("lon").getAsString()) - lon;
            double dy = Double.parseDouble(team.get("lat").getAsString()) - lat;
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = team;
            }
        }
        c.trafficname = nearest.get("trafficname").getAsString();
        return Envelopes.accidentOk(nearest);
    }

    /**
     * The police handling paper of a reported dispute. The team issues it when the app first asks
     * after the report: each car of the case with equal liability (2), as the team rules when the
     * parties dispute; until a dispute is reported there is none.
     */
    private Reply paper(AccidentModule.User user, Request r) {
        Case c = own(user, r.field("accidentno"));
        if (c == null) {
            return Envelopes.accidentError("0", "事故不存在");
        }
        if (c.trafficname == null) {
            return Envelopes.accidentError("0", "暂无交警定责意见");
        }
        synchronized (c) {
            if (c.paper == null) {
                JsonObject paper = new JsonObject();
                paper.addProperty("paperno", "KCD" + c.accidentno.substring(2));
                paper.addProperty("trafficname", c.trafficname);
                JsonArray duties = new JsonArray();
                for (JsonElement e : cars(c)) {
                    JsonObject given = e.getAsJsonObject();
                    JsonObject duty = new JsonObject();
                    duty.addProperty("carname", nz(str(given, "caseperson")));
                    duty.addProperty("carno", nz(str(given, "casecarno")));
                    duty.addProperty("carphone", nz(str(given, "casephone")));
                    duty.addProperty("dutytype", "2");
                    duty.addProperty("insurecode", nz(str(given, "companycode")));
                    duty.addProperty("insurename", nz(str(given, "companyname")));
                    duty.addProperty("localflag", nz(str(given, "localflag")));
                    duty.addProperty("driverlicenseno", nz(str(given, "driverlicenseno")));
                    duties.add(duty);
                }
                paper.add("dutylist", duties);
                c.paper = paper;
            }
        }
        return Envelopes.accidentOk(c.paper);
    }

    private Reply reasons() {
        JsonObject json = new JsonObject();
        json.add("list", Data.read("accident_reasons.json"));
        return Envelopes.accidentOk(json);
    }

    /** Rates the claim's service: 0 very satisfied to 3 not satisfied; the case then ends. */
    private Reply rate(AccidentModule.User user, Request r) {
        Case c = own(user, r.field("accidentno"));
        if (c == null) {
            return Envelopes.accidentError("0", "事故不存在");
        }
        if (c.claimCompany == null) {
            return Envelopes.accidentError("0", "保险报案后才能评价");
        }
        if (c.score != null) {
            return Envelopes.accidentError("0", "您已评价过该案件");
        }
        String score = nz(r.field("personescord"));
        if (!score.matches("[0-3]")) {
            return Envelopes.accidentError("0", "请对服务进行评价");
        }
        String reason = nz(r.field("reasoncode"));
        if (!reason.isEmpty() && !Data.read("accident_reasons.json").toString().contains("\"" + reason + "\"")) {
            return Envelopes.accidentError("0", "评价原因有误");
        }
        c.score = score;
        c.reasoncode = reason;
        c.evaluation = nz(r.field("personevaluate"));
        c.closed = true;
        return Envelopes.accidentOk(new JsonObject());
    }

    /** The user's cases, newest first. */
    private Reply history(AccidentModule.User user, Request r) {
        JsonArray list = new JsonArray();
        synchronized (cases) {
            for (int i = cases.size() - 1; i >= 0; i--) {
                if (cases.get(i).userid.equals(user.userid)) {
                    list.add(caseInfo(cases.get(i)));
                }
            }
        }
        JsonObject json = new JsonObject();
        json.add("list", list);
        return Envelopes.accidentOk(json);
    }

    private Reply historyDetail(AccidentModule.User user, Request r) {
        Case c = own(user, r.field("accidentno"));
        if (c == null) {
            return Envelopes.accidentError("0", "事故不存在");
        }
        JsonObject json = new JsonObject();
        json.addProperty("acctype", c.single() ? "0" : "1");
        json.addProperty("casehaptime", c.date);
        json.addProperty("caseaddress", "经度" + c.lon + "，纬度" + c.lat);
        json.addProperty("casevideolist", "");
        json.addProperty("chaturl", "");
        JsonArray cars = new JsonArray();
        for (JsonElement e : cars(c)) {
            JsonObject given = e.getAsJsonObject();
            JsonObject car = new JsonObject();
            car.addProperty("casecarno", nz(str(given, "casecarno")));
            car.addProperty("driverno", nz(str(given, "driverlicenseno")));
            car.addProperty("inscomname", nz(str(given, "companyname")));
            car.addProperty("carownname", nz(str(given, "caseperson")));
            car.addProperty("carownphone", nz(str(given, "casephone")));
            cars.add(car);
        }
        json.add("casecarlist", cars);
        JsonArray images = new JsonArray();
        synchronized (c.photos) {
            for (JsonObject p : c.photos) {
                JsonObject image = new JsonObject();
                image.addProperty("imagetypename", imageType(p.get("imagetype").getAsString()));
                image.addProperty("imagedate", p.get("imagedate").getAsString());
                image.addProperty("imageaddress", "经度" + p.get("imagelon").getAsString() + "，纬度" + p.get("imagelat").getAsString());
                image.addProperty("imageurl", "http://api.accident.example" + AccidentModule.BASE + "image/" + p.get("imagename").getAsString());
                images.add(image);
            }
        }
        json.add("accidentimagelist", images);
        return Envelopes.accidentOk(json);
    }

    private Case own(AccidentModule.User user, String accidentno) {
        Case c = find(nz(accidentno));
        return c != null && c.userid.equals(user.userid) ? c : null;
    }

    private JsonObject caseInfo(Case c) {
        JsonObject json = new JsonObject();
        json.addProperty("accidentno", c.accidentno);
        json.addProperty("casenumber", c.accidentno);
        json.addProperty("casetype", c.single() ? "0" : "1");
        json.addProperty("reportime", c.date);
        json.addProperty("state", c.closed ? "已结束" : c.claimCompany != null ? "已报案" : c.photosDone ? "取证完成" : "处理中");
        JsonObject car = c.cars.isEmpty() ? null : c.cars.get(0);
        json.addProperty("inscomcode", car == null ? "" : nz(str(car, "companycode")));
        json.addProperty("inscomname", car == null ? "" : nz(str(car, "companyname")));
        json.addProperty("instel", "");
        return json;
    }

    /** The name of a photo's type: the three required views, else another photo of the scene. */
    private static String imageType(String imagetype) {
        switch (imagetype) {
            case "0":
                return "侧前方";
            case "1":
                return "侧后方";
            case "2":
                return "碰撞部位";
            default:
                return "其他现场照片";
        }
    }

    private static JsonArray cars(Case c) {
        JsonArray list = new JsonArray();
        synchronized (c.cars) {
            c.cars.forEach(list::add);
        }
        return list;
    }

    private static JsonObject point(String name, boolean hook) {
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        json.addProperty("hook", hook ? "1" : "0");
        return json;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
