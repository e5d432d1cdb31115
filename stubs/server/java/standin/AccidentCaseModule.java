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
 * photos and videos are kept (photoproof, videoproof), the case moves on as the app reports it (taskstate,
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
        /** How taskstate ended the case: "0" cancelled, "1" handed to the police on the scene. */
        public volatile String closedAs;
        /** The traffic team a dispute was reported to, or null. */
        public volatile String trafficname;
        /** The police handling paper issued for the dispute, or null. */
        public volatile JsonObject paper;
        /** Liability decided (two cars). */
        public volatile boolean dutyDone;
        /** The insurer and city of the claim filed, or null. */
        public volatile String claimCompany;
        public volatile String claimCity;
        public volatile String claimDate;
        /** The rating given: personescord 0-3 (null before), reason code and words. */
        public volatile String score;
        public volatile String reasoncode;
        public volatile String evaluation;
        /** The pay information the insurer reported for the claim, or null. */
        public volatile String cpsmoney;
        /** The number of the video survey booked for the case, or null. */
        public volatile String surveyNo;
        public final List<JsonObject> cars = Collections.synchronizedList(new ArrayList<>());
        /** The photos received: imagename, imagetype, phototype, imagedate, imagelon, imagelat, size (bytes). */
        public final List<JsonObject> photos = Collections.synchronizedList(new ArrayList<>());
        /** The photos' bytes, by imagename, served at image/NAME. */
        public final Map<String, byte[]> images = new java.util.concurrent.ConcurrentHashMap<>();
        /** The videos received (videoproof): videoname, videoduration, videosize, screendate, flowtype, size (bytes). */
        public final List<JsonObject> videos = Collections.synchronizedList(new ArrayList<>());
        /** The clip of the video received last, or null. */
        public volatile byte[] clip;
        /** The codes sent to the parties' phones for signing the liability (selfvalicode), by phone. */
        public final Map<String, String> codes = new java.util.concurrent.ConcurrentHashMap<>();
        /** The liability the parties agreed (dutyinfo): carno, dutytpe (0 full, 1 none, 2 equal), phoneno, localflag, date, lon, lat. */
        public final List<JsonObject> duties = Collections.synchronizedList(new ArrayList<>());
        /** The parties' signatures (JPEG) under the agreed liability, by plate number. */
        public final Map<String, byte[]> signatures = new java.util.concurrent.ConcurrentHashMap<>();
        /** The situation code and the parties' own words on the accident, as agreed. */
        public volatile String accidentdes;
        public volatile String accidentother;
        /** The team's paper was handed to the app; it is handed again after the user talks with the team. */
        public volatile boolean paperHanded;
        /** The chat with the traffic team, oldest first, each as pushed: accidentno, msgid, from, to, type (0 text, 1 voice), content, voicelength, sendtime. */
        public final List<JsonObject> chat = Collections.synchronizedList(new ArrayList<>());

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
    /** The dictionaries of accident.json (accident kinds, insurers). */
    private final JsonObject dictionary = Data.read("accident.json").getAsJsonObject().getAsJsonObject("dictionary");
    private final List<Case> cases = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger numbers = new AtomicInteger(100);

    private AccidentCaseModule(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        AccidentCaseModule module = new AccidentCaseModule(server);
        RUNS.put(server, module);
        String base = AccidentModule.BASE;
        server.route(base + "accidentinfor", r -> module.call(r, module::accidentInfor));
        server.route(base + "latestcaseinoneday", r -> module.call(r, module::latestCase));
        server.route(base + "photoproof", r -> module.callCase(r, module::photo));
        server.route(base + "videoproof", module::video);
        server.route(base + "taskstate", r -> module.callCase(r, module::taskState));
        server.route(base + "getaccidentcarinfo", r -> module.callCase(r, module::carInfo));
        server.route(base + "accidentcarinfo", r -> module.callCase(r, module::saveCars));
        server.route(base + "claimcaseinfo", r -> module.callCase(r, module::claim));
        server.route(base + "getreason", r -> AccidentModule.of(server).signed(r) ? module.reasons()
                : Envelopes.accidentError("0", "签名错误"));
        server.route(base + "evaluationInfo", r -> module.callCase(r, module::rate));
        server.route(base + "policecaseinfo", r -> module.callCase(r, module::police));
        server.route(base + "processpapertimer", r -> module.callCase(r, module::paper));
        server.route(base + "signprocesspaper", r -> module.callCase(r, module::signPaper));
        server.route(base + "sendmessage", r -> module.callCase(r, module::chat));
        server.route(base + "historycase", r -> module.call(r, module::history));
        server.route(base + "historycasedetail", r -> module.callCase(r, module::historyDetail));
        server.route(base + "usercarinfo", r -> module.call(r, module::userCarInfo));
        server.route(base + "selfvalicode", r -> module.callCase(r, module::sendCodes));
        server.route(base + "dutyinfo", r -> module.callCase(r, module::duty));
        server.route(base + "agreement", module::agreement);
        server.routePrefix(base + "resbook/", module::resbook);
        server.routePrefix(base + "casevideo/", module::caseVideo);
        server.routePrefix(base + "image/", module::image);
        server.route(base + "chat", module::chatPage);
        server.route("/boot-zcbl-survey-api/survey/v1/bjjjorder", module::surveyOrder);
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

    private interface CaseCall {
        Reply handle(AccidentModule.User user, Case c, Request r);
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

    /** A signed call of a user about one of the user's own cases (the field accidentno). */
    private Reply callCase(Request r, CaseCall call) {
        return call(r, (user, request) -> {
            Case c = own(user, request.field("accidentno"));
            return c == null ? Envelopes.accidentError("0", "事故不存在") : call.handle(user, c, request);
        });
    }

    private Reply accidentInfor(AccidentModule.User user, Request r) {
        String type = orEmpty(r.field("accidenttype"));
        if (!type.equals("0") && !type.equals("2")) {
            return Envelopes.accidentError("0", "事故类型错误");
        }
        if (orEmpty(r.field("lon")).isEmpty() || orEmpty(r.field("lat")).isEmpty()) {
            return Envelopes.accidentError("0", "未获取到事故位置");
        }
        String date = orEmpty(r.field("accidentdate")).isEmpty() ? LocalDateTime.now().format(TIME) : r.field("accidentdate");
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
        json.addProperty("callinsure", noLiability(last) ? "0" : "1");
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
    private Reply taskState(AccidentModule.User user, Case c, Request r) {
        String type = orEmpty(r.field("type"));
        if (type.equals("2")) {
            if (c.photos.isEmpty()) {
                return Envelopes.accidentError("0", "请先上传事故照片");
            }
            c.photosDone = true;
        } else if (type.equals("0")) {
            c.closedAs = orEmpty(r.field("accidenttype"));
            c.closed = true;
        } else {
            return Envelopes.accidentError("0", "参数错误");
        }
        return Envelopes.accidentOk(new JsonObject());
    }

    /** Keeps a photo of the accident (the Base64 image with its record); a photo sent again replaces it. */
    private Reply photo(AccidentModule.User user, Case c, Request r) {
        String name = orEmpty(r.field("imagename"));
        byte[] image;
        try {
            image = java.util.Base64.getMimeDecoder().decode(orEmpty(r.field("image")));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (name.isEmpty() || image.length == 0) {
            return Envelopes.accidentError("0", "照片内容为空");
        }
        JsonObject photo = new JsonObject();
        for (String key : new String[]{"imagename", "imagetype", "phototype", "imagedate", "imagelon", "imagelat"}) {
            photo.addProperty(key, orEmpty(r.field(key)));
        }
        photo.addProperty("size", image.length);
        synchronized (c.photos) {
            c.photos.removeIf(p -> name.equals(p.get("imagename").getAsString()));
            c.photos.add(photo);
        }
        c.images.put(name, image);
        JsonObject json = new JsonObject();
        json.addProperty("imagename", name);
        return Envelopes.accidentOk(json);
    }

    /**
     * Keeps a video of the accident: the file part with its record in `param` (JSON, or URL-encoded
     * JSON); a video sent again under its name replaces it. The app reads rescode 200 as sent.
     */
    private Reply video(Request r) throws Exception {
        String param = orEmpty(r.field("param")).trim();
        JsonObject p;
        try {
            p = JsonParser.parseString(param.startsWith("%") ? java.net.URLDecoder.decode(param, "UTF-8") : param).getAsJsonObject();
        } catch (RuntimeException e) {
            return videoReply("参数错误");
        }
        AccidentModule.User user = AccidentModule.of(server).byId(str(p, "userid"));
        if (user == null) {
            return videoReply("用户不存在，请重新登录");
        }
        Case c = own(user, str(p, "accidentno"));
        if (c == null) {
            return videoReply("事故不存在");
        }
        if (r.files.isEmpty() || r.files.get(0).size == 0) {
            return videoReply("视频内容为空");
        }
        JsonObject video = new JsonObject();
        for (String key : new String[]{"videoname", "videoduration", "videosize", "screendate", "flowtype"}) {
            video.addProperty(key, orEmpty(str(p, key)));
        }
        video.addProperty("size", r.files.get(0).size);
        String name = orEmpty(str(p, "videoname"));
        synchronized (c.videos) {
            c.videos.removeIf(v -> name.equals(v.get("videoname").getAsString()));
            c.videos.add(video);
        }
        c.clip = r.files.get(0).content;
        return videoReply(null);
    }

    /** The videoproof answer: the accident envelope with rescode 200 when kept, else the reason. */
    private static Reply videoReply(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("resultcode", error == null ? "1" : "0");
        o.addProperty("rescode", error == null ? "200" : "201");
        o.addProperty("resdes", error == null ? "成功" : error);
        return Reply.json(200, o);
    }

    /** The cars last given for the accident. */
    private Reply carInfo(AccidentModule.User user, Case c, Request r) {
        JsonObject json = new JsonObject();
        json.add("casecarlist", cars(c));
        return Envelopes.accidentOk(json);
    }

    private Reply saveCars(AccidentModule.User user, Case c, Request r) {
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
            if (orEmpty(str(car.getAsJsonObject(), "casecarno")).isEmpty()) {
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
    private Reply claim(AccidentModule.User user, Case c, Request r) {
        if (c.single() ? !c.carsDone : !c.dutyDone) {
            return Envelopes.accidentError("0", c.single() ? "请先完成拍照取证" : "请先进行责任认定");
        }
        if (orEmpty(r.field("companycode")).isEmpty() || orEmpty(r.field("citycode")).isEmpty()) {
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
        c.claimDate = LocalDateTime.now().format(TIME);
        json.addProperty("rescode", "200");
        json.addProperty("resdes", "报案成功");
        return Envelopes.accidentOk(json);
    }

    /** Reports a two-car dispute to the traffic team nearest to the accident. */
    private Reply police(AccidentModule.User user, Case c, Request r) {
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
            lon = Double.parseDouble(orEmpty(r.field("caselon")));
            lat = Double.parseDouble(orEmpty(r.field("caselat")));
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
        c.accidentdes = orEmpty(r.field("accidentdes"));
        c.accidentother = orEmpty(r.field("accidentother"));
        return Envelopes.accidentOk(nearest);
    }

    /**
     * The police handling paper of a reported dispute. The team issues it when the app first asks
     * after the report: each car of the case with equal liability (2), as the team rules when the
     * parties dispute; until a dispute is reported there is none.
     * The app is handed the paper once, and again after the user has talked with the team.
     */
    private Reply paper(AccidentModule.User user, Case c, Request r) {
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
                    duty.addProperty("carname", orEmpty(str(given, "caseperson")));
                    duty.addProperty("carno", orEmpty(str(given, "casecarno")));
                    duty.addProperty("carphone", orEmpty(str(given, "casephone")));
                    duty.addProperty("dutytype", "2");
                    duty.addProperty("insurecode", orEmpty(str(given, "companycode")));
                    duty.addProperty("insurename", orEmpty(str(given, "companyname")));
                    duty.addProperty("localflag", orEmpty(str(given, "localflag")));
                    duty.addProperty("driverlicenseno", orEmpty(str(given, "driverlicenseno")));
                    duties.add(duty);
                }
                paper.add("dutylist", duties);
                c.paper = paper;
            }
            if (c.paperHanded) {
                return Envelopes.accidentError("0", "暂无交警定责意见");
            }
            c.paperHanded = true;
        }
        return Envelopes.accidentOk(c.paper);
    }

    /**
     * The parties sign the team's paper (signprocesspaper): a signature for each car of the paper,
     * each party not signing on this phone (localflag 0) with the code sent to the phone given
     * (verification). The case keeps the liability as the paper rules it and answers the address
     * of the agreement page.
     */
    private Reply signPaper(AccidentModule.User user, Case c, Request r) {
        if (c.paper == null || !c.paper.get("paperno").getAsString().equals(r.field("paperno"))) {
            return Envelopes.accidentError("0", "交警定责单不存在");
        }
        if (c.dutyDone) {
            return Envelopes.accidentError("0", "您已完成责任认定，请勿重复定责");
        }
        Map<String, JsonObject> ruled = new java.util.HashMap<>();
        for (JsonElement e : c.paper.getAsJsonArray("dutylist")) {
            ruled.put(str(e.getAsJsonObject(), "carno"), e.getAsJsonObject());
        }
        JsonArray list = array(r, "signlist");
        Map<String, byte[]> signs = new java.util.HashMap<>();
        for (JsonElement e : list) {
            JsonObject party = e.getAsJsonObject();
            String code = orEmpty(str(party, "valicode"));
            if (!ruled.containsKey(str(party, "licenseno"))) {
                return Envelopes.accidentError("0", "当事车辆与定责单不符");
            }
            if (!"1".equals(str(party, "localflag")) && (code.isEmpty() || !code.equals(AccidentModule.of(server).code(orEmpty(str(party, "phoneno")))))) {
                return Envelopes.accidentError("0", "验证码错误，请核对后重新输入");
            }
            byte[] sign = signature(party);
            if (sign.length == 0) {
                return Envelopes.accidentError("0", "请当事人签名后再提交");
            }
            signs.put(str(party, "licenseno"), sign);
        }
        if (signs.size() != ruled.size()) {
            return Envelopes.accidentError("0", "请所有当事人签名确认");
        }
        synchronized (c.duties) {
            c.duties.clear();
            for (JsonElement e : list) {
                JsonObject party = e.getAsJsonObject();
                JsonObject duty = new JsonObject();
                duty.addProperty("carno", str(party, "licenseno"));
                duty.addProperty("dutytpe", str(ruled.get(str(party, "licenseno")), "dutytype"));
                duty.addProperty("phoneno", orEmpty(str(party, "phoneno")));
                duty.addProperty("localflag", orEmpty(str(party, "localflag")));
                duty.addProperty("date", orEmpty(str(party, "signtime")));
                duty.addProperty("lon", orEmpty(str(party, "latx")));
                duty.addProperty("lat", orEmpty(str(party, "lngy")));
                c.duties.add(duty);
            }
        }
        c.signatures.putAll(signs);
        c.dutyDone = true;
        return agreementAddress(c);
    }

    /**
     * A message to the traffic team of the dispute (sendmessage: a text, or a voice recording in
     * Base64 with its file name), sent to the team's number. The team answers by push (JPush MSG;
     * the answer is kept in the chat) and hands its paper again for the user to reconsider.
     */
    private Reply chat(AccidentModule.User user, Case c, Request r) {
        if (c.trafficname == null) {
            return Envelopes.accidentError("0", "请先提交交警定责");
        }
        String teamPhone = "";
        for (JsonElement e : Data.read("traffic_teams.json").getAsJsonArray()) {
            if (c.trafficname.equals(str(e.getAsJsonObject(), "trafficname"))) {
                teamPhone = str(e.getAsJsonObject(), "trafficphone");
            }
        }
        if (!teamPhone.equals(r.field("to"))) {
            return Envelopes.accidentError("0", "消息接收人有误");
        }
        String type = orEmpty(r.field("msgtype"));
        if (!type.matches("[01]") || orEmpty(r.field("content")).isEmpty()) {
            return Envelopes.accidentError("0", "消息内容为空");
        }
        c.chat.add(message(c, user.userid, teamPhone, type, type.equals("1") ? orEmpty(r.field("name")) : r.field("content"), orEmpty(r.field("voicelength"))));
        c.chat.add(message(c, teamPhone, user.userid, "0", c.trafficname + "：已收到您的消息，我们将重新核实事故责任，请留意接收定责意见。", "0"));
        c.paperHanded = false;
        return Envelopes.accidentOk(new JsonObject());
    }

    private JsonObject message(Case c, String from, String to, String type, String content, String voicelength) {
        JsonObject msg = new JsonObject();
        msg.addProperty("accidentno", c.accidentno);
        msg.addProperty("msgid", "MSG" + numbers.incrementAndGet());
        msg.addProperty("from", from);
        msg.addProperty("to", to);
        msg.addProperty("type", type);
        msg.addProperty("content", content);
        msg.addProperty("voicelength", voicelength);
        msg.addProperty("sendtime", LocalDateTime.now().format(TIME));
        return msg;
    }

    private Reply reasons() {
        JsonObject json = new JsonObject();
        json.add("list", Data.read("accident_reasons.json"));
        return Envelopes.accidentOk(json);
    }

    /** Rates the claim's service: 0 very satisfied to 3 not satisfied; the case then ends. */
    private Reply rate(AccidentModule.User user, Case c, Request r) {
        if (c.claimCompany == null) {
            return Envelopes.accidentError("0", "保险报案后才能评价");
        }
        if (c.score != null) {
            return Envelopes.accidentError("0", "您已评价过该案件");
        }
        String score = orEmpty(r.field("personescord"));
        if (!score.matches("[0-3]")) {
            return Envelopes.accidentError("0", "请对服务进行评价");
        }
        String reason = orEmpty(r.field("reasoncode"));
        if (!reason.isEmpty() && !Data.read("accident_reasons.json").toString().contains("\"" + reason + "\"")) {
            return Envelopes.accidentError("0", "评价原因有误");
        }
        c.score = score;
        c.reasoncode = reason;
        c.evaluation = orEmpty(r.field("personevaluate"));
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

    private Reply historyDetail(AccidentModule.User user, Case c, Request r) {
        JsonObject json = new JsonObject();
        json.addProperty("acctype", c.single() ? "0" : "1");
        json.addProperty("casehaptime", c.date);
        json.addProperty("caseaddress", "经度" + c.lon + "，纬度" + c.lat);
        json.addProperty("casevideolist", c.clip == null ? "" : server.base() + AccidentModule.BASE + "casevideo/" + c.accidentno + ".mp4");
        json.addProperty("chaturl", c.chat.isEmpty() ? "" : server.base() + AccidentModule.BASE + "chat?accidentno=" + c.accidentno);
        json.addProperty("insreportdate", orEmpty(c.claimDate));
        json.addProperty("instel", c.claimCompany == null ? "" : insurerPhone(c.claimCompany));
        JsonArray cars = new JsonArray();
        for (JsonElement e : cars(c)) {
            JsonObject given = e.getAsJsonObject();
            JsonObject car = new JsonObject();
            car.addProperty("casecarno", orEmpty(str(given, "casecarno")));
            car.addProperty("driverno", orEmpty(str(given, "driverlicenseno")));
            car.addProperty("inscomname", orEmpty(str(given, "companyname")));
            car.addProperty("carownname", orEmpty(str(given, "caseperson")));
            car.addProperty("carownphone", orEmpty(str(given, "casephone")));
            cars.add(car);
        }
        json.add("casecarlist", cars);
        JsonArray images = new JsonArray();
        synchronized (c.photos) {
            for (JsonObject p : c.photos) {
                JsonObject image = new JsonObject();
                image.addProperty("imagetypename", imageType(p.get("imagetype").getAsString()));
                image.addProperty("imagetype", p.get("imagetype").getAsString());
                image.addProperty("imagedate", p.get("imagedate").getAsString());
                image.addProperty("imageaddress", "经度" + p.get("imagelon").getAsString() + "，纬度" + p.get("imagelat").getAsString());
                image.addProperty("imageurl", server.base() + AccidentModule.BASE + "image/" + p.get("imagename").getAsString());
                images.add(image);
            }
        }
        json.add("accidentimagelist", images);
        json.addProperty("resbookimgurl", c.dutyDone ? server.base() + AccidentModule.BASE + "resbook/" + c.accidentno + ".png" : "");
        json.addProperty("cpsmoney", orEmpty(c.cpsmoney));
        return Envelopes.accidentOk(json);
    }

    /**
     * resbook/ACCIDENTNO.png: the accident's liability paper once liability is decided, a page
     * with a band at the top and a signed line for each car of the case.
     */
    private Reply resbook(Request r) throws java.io.IOException {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        Case c = find(name.replace(".png", ""));
        if (c == null || !c.dutyDone) {
            return Envelopes.notFound(r.path);
        }
        java.awt.image.BufferedImage page = new java.awt.image.BufferedImage(600, 800, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = page.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 600, 800);
        g.setColor(new java.awt.Color(0x2F5FB3));
        g.fillRect(0, 0, 600, 100);
        g.setColor(java.awt.Color.DARK_GRAY);
        for (int i = 0; i < c.cars.size(); i++) {
            g.fillRect(60, 160 + i * 120, 480, 6);
        }
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(page, "png", out);
        return Reply.bytes(200, "image/png", out.toByteArray());
    }

    /** casevideo/ACCIDENTNO.mp4: the clip of the case's video received last. */
    private Reply caseVideo(Request r) {
        Case c = find(r.path.substring(r.path.lastIndexOf('/') + 1).replace(".mp4", ""));
        return c == null || c.clip == null ? Envelopes.notFound(r.path) : Reply.bytes(200, "video/mp4", c.clip);
    }

    /** image/NAME: the photo of that name as it was received. */
    private Reply image(Request r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        synchronized (cases) {
            for (Case c : cases) {
                byte[] image = c.images.get(name);
                if (image != null) {
                    return Reply.bytes(200, "image/jpeg", image);
                }
            }
        }
        return Envelopes.notFound(r.path);
    }

    /** chat?accidentno=: the page of the case's chat with the traffic team, oldest first. */
    private Reply chatPage(Request r) {
        Case c = find(orEmpty(r.field("accidentno")));
        if (c == null) {
            return Envelopes.notFound(r.path);
        }
        StringBuilder html = new StringBuilder();
        for (JsonObject msg : new ArrayList<>(c.chat)) {
            html.append("<p>").append(c.userid.equals(str(msg, "from")) ? "我" : orEmpty(c.trafficname)).append(" ").append(str(msg, "sendtime"))
                    .append("：").append("1".equals(str(msg, "type")) ? "[语音" + str(msg, "voicelength") + "秒]" : str(msg, "content")).append("</p>");
        }
        return Reply.html(html.toString());
    }

    /**
     * The video survey service books a survey for the reporter's car: the car must be in a case
     * whose claim was filed, reported by the case's user or the car's driver.
     */
    private Reply surveyOrder(Request r) {
        String phone = orEmpty(r.field("siReportPhone"));
        String licenseNo = orEmpty(r.field("siReportLicenseNo"));
        if (phone.isEmpty() || licenseNo.isEmpty()) {
            return Envelopes.accidentError("0", "报案电话及车牌号不能为空");
        }
        synchronized (cases) {
            for (int i = cases.size() - 1; i >= 0; i--) {
                Case c = cases.get(i);
                AccidentModule.User user = AccidentModule.of(server).byId(c.userid);
                for (JsonElement e : cars(c)) {
                    JsonObject car = e.getAsJsonObject();
                    if (c.claimCompany != null && licenseNo.equals(str(car, "casecarno"))
                            && (phone.equals(str(car, "casephone")) || user != null && phone.equals(user.phone))) {
                        if (c.surveyNo == null) {
                            c.surveyNo = "VS" + c.accidentno.substring(2);
                        }
                        JsonObject data = new JsonObject();
                        data.addProperty("siSurveyNo", c.surveyNo);
                        data.addProperty("siReportPhone", phone);
                        JsonObject json = new JsonObject();
                        json.add("data", data);
                        return Envelopes.accidentOk(json);
                    }
                }
            }
        }
        return Envelopes.accidentError("0", "未查询到该车辆的理赔报案");
    }

    /**
     * The car a scanned car code names (CarInfoDetailActivity's code: its owner's id, plate and
     * phone), with the owner's details for the other party's form.
     */
    private Reply userCarInfo(AccidentModule.User user, Request r) {
        AccidentModule.User owner = AccidentModule.of(server).byId(r.field("qruserid"));
        JsonObject car = owner == null || !owner.phone.equals(r.field("phoneno")) ? null : owner.cars.get(orEmpty(r.field("licenseno")));
        if (car == null) {
            return Envelopes.accidentError("0", "未查询到该车辆信息");
        }
        JsonObject json = car.deepCopy();
        json.addProperty("rescode", "200");
        json.addProperty("licenseno", car.get("carno").getAsString());
        json.addProperty("owner", orEmpty(owner.name).isEmpty() ? orEmpty(str(car, "owner")) : owner.name);
        json.addProperty("driverlicenseno", orEmpty(owner.driverlicenseno));
        json.addProperty("phoneno", owner.phone);
        return Envelopes.accidentOk(json);
    }

    /** Sends a signing code to the phone of each party marked sendflag 1; the case keeps it. */
    private Reply sendCodes(AccidentModule.User user, Case c, Request r) {
        JsonArray list = array(r, "dutylist");
        if (!sameCars(c, list, "casecarno")) {
            return Envelopes.accidentError("0", "当事车辆与事故信息不符");
        }
        List<String> phones = new ArrayList<>();
        for (JsonElement e : list) {
            if ("1".equals(str(e.getAsJsonObject(), "sendflag"))) {
                String phone = orEmpty(str(e.getAsJsonObject(), "casephone"));
                if (!phone.matches("1\\d{10}")) {
                    return Envelopes.accidentError("0", "手机号输入有误");
                }
                phones.add(phone);
            }
        }
        if (phones.isEmpty()) {
            return Envelopes.accidentError("0", "请选择接收验证码的当事人");
        }
        for (String phone : phones) {
            c.codes.put(phone, String.format("%06d", java.util.concurrent.ThreadLocalRandom.current().nextInt(1000000)));
        }
        return AccidentModule.ok("验证码已发送", new JsonObject());
    }

    /**
     * The liability the parties agree on the spot: every car of the case with its liability, the
     * code sent to each other party's phone and every party's signature. The case keeps them and
     * answers the address of the agreement page.
     */
    private Reply duty(AccidentModule.User user, Case c, Request r) {
        if (!c.photosDone) {
            return Envelopes.accidentError("0", "请先完成拍照取证");
        }
        if (c.dutyDone) {
            return Envelopes.accidentError("0", "您已完成责任认定，请勿重复定责");
        }
        JsonArray list = array(r, "dutylist");
        if (!sameCars(c, list, "carno")) {
            return Envelopes.accidentError("0", "当事车辆与事故信息不符");
        }
        if (orEmpty(r.field("accidentdes")).isEmpty()) {
            return Envelopes.accidentError("0", "请选择事故情形");
        }
        Map<String, byte[]> signs = new java.util.HashMap<>();
        for (JsonElement e : list) {
            JsonObject party = e.getAsJsonObject();
            String code = orEmpty(str(party, "valicode"));
            if (!orEmpty(str(party, "dutytpe")).matches("[012]")) {
                return Envelopes.accidentError("0", "请选择责任类型");
            }
            if (!"1".equals(str(party, "localflag")) && (code.isEmpty() || !code.equals(c.codes.get(orEmpty(str(party, "phoneno")))))) {
                return Envelopes.accidentError("0", "验证码错误，请核对后重新输入");
            }
            byte[] sign = signature(party);
            if (sign.length == 0) {
                return Envelopes.accidentError("0", "请当事人签名后再提交");
            }
            signs.put(str(party, "carno"), sign);
        }
        synchronized (c.duties) {
            c.duties.clear();
            for (JsonElement e : list) {
                JsonObject duty = e.getAsJsonObject().deepCopy();
                duty.remove("content");
                duty.remove("valicode");
                c.duties.add(duty);
            }
        }
        c.signatures.putAll(signs);
        c.accidentdes = r.field("accidentdes");
        c.accidentother = orEmpty(r.field("accidentother"));
        c.codes.clear();
        c.dutyDone = true;
        return agreementAddress(c);
    }

    /** The answer of a liability decided: the address of the case's agreement page. */
    private Reply agreementAddress(Case c) {
        JsonObject json = new JsonObject();
        json.addProperty("url", server.base() + AccidentModule.BASE + "agreement?accidentno=" + c.accidentno);
        return Envelopes.accidentOk(json);
    }

    /** agreement?accidentno=: the page of the liability agreed for the case (AgreementActivity). */
    private Reply agreement(Request r) {
        Case c = find(orEmpty(r.field("accidentno")));
        if (c == null || !c.dutyDone) {
            return Envelopes.notFound(r.path);
        }
        String des = c.accidentdes;
        for (JsonElement e : dictionary.getAsJsonArray("accidentlist")) {
            if (c.accidentdes.equals(str(e.getAsJsonObject(), "code"))) {
                des = str(e.getAsJsonObject(), "des");
            }
        }
        StringBuilder html = new StringBuilder("<h3>机动车交通事故快速处理协议书</h3><p>事故编号：" + c.accidentno + "</p><p>事故时间：" + c.date
                + "</p><p>事故地点：经度" + c.lon + "，纬度" + c.lat + "</p><p>事故情形：" + des
                + (c.accidentother.isEmpty() ? "" : "，" + c.accidentother) + "</p><table border=\"1\">"
                + "<tr><th>车牌号</th><th>驾驶人</th><th>电话</th><th>保险公司</th><th>责任</th><th>签名</th></tr>");
        for (JsonObject duty : new ArrayList<>(c.duties)) {
            String carno = str(duty, "carno");
            JsonObject given = new JsonObject();
            for (JsonElement e : cars(c)) {
                if (carno.equals(str(e.getAsJsonObject(), "casecarno"))) {
                    given = e.getAsJsonObject();
                }
            }
            html.append("<tr><td>").append(carno).append("</td><td>").append(orEmpty(str(given, "caseperson")))
                    .append("</td><td>").append(orEmpty(str(duty, "phoneno"))).append("</td><td>").append(orEmpty(str(given, "companyname")))
                    .append("</td><td>").append(new String[]{"全责", "无责", "同责"}[Integer.parseInt(str(duty, "dutytpe"))])
                    .append("</td><td>").append(c.signatures.containsKey(carno) ? "已签名" : "").append("</td></tr>");
        }
        html.append("</table>");
        return Reply.html(html.toString());
    }

    /** The JSON array sent under the key, or an empty one. */
    private static JsonArray array(Request r, String key) {
        JsonElement list = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject().get(key) : null;
        return list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
    }

    /** Whether the list names each car given for the case once, under the key. */
    private static boolean sameCars(Case c, JsonArray list, String key) {
        java.util.Set<String> plates = new java.util.HashSet<>();
        for (JsonElement e : cars(c)) {
            plates.add(str(e.getAsJsonObject(), "casecarno"));
        }
        java.util.Set<String> named = new java.util.HashSet<>();
        for (JsonElement e : list) {
            named.add(str(e.getAsJsonObject(), key));
        }
        return !plates.isEmpty() && list.size() == plates.size() && named.equals(plates);
    }

    private Case own(AccidentModule.User user, String accidentno) {
        Case c = find(orEmpty(accidentno));
        return c != null && c.userid.equals(user.userid) ? c : null;
    }

    private JsonObject caseInfo(Case c) {
        JsonObject json = new JsonObject();
        json.addProperty("accidentno", c.accidentno);
        json.addProperty("casenumber", c.accidentno);
        json.addProperty("casetype", c.single() ? "0" : "1");
        json.addProperty("reportime", c.date);
        json.addProperty("state", state(c));
        JsonObject car = c.cars.isEmpty() ? null : c.cars.get(0);
        json.addProperty("inscomcode", car == null ? "" : orEmpty(str(car, "companycode")));
        json.addProperty("inscomname", car == null ? "" : orEmpty(str(car, "companyname")));
        json.addProperty("instel", insurerPhone(c.claimCompany != null ? c.claimCompany : car == null ? "" : orEmpty(str(car, "companycode"))));
        return json;
    }

    /**
     * The state code the history reads: 0 取证完成, 1 待定责, 2 待保险报案, 3 待理赔 (also a party with
     * no liability, whose damage the other's insurer pays), 4 待评价 once the insurer reported the
     * pay, 5 完成, 6 已撤销案件, 7 照片未审核 while the photos are not all taken, 8 案件转现场.
     */
    private static String state(Case c) {
        if (c.score != null) {
            return "5";
        }
        if (c.closed) {
            return "1".equals(c.closedAs) ? "8" : "6";
        }
        if (c.cpsmoney != null) {
            return "4";
        }
        if (c.claimCompany != null || noLiability(c)) {
            return "3";
        }
        if (c.single() ? c.carsDone : c.dutyDone) {
            return "2";
        }
        return !c.photosDone ? "7" : c.single() ? "0" : "1";
    }

    /** The phone of the insurer with the code (accident.json's insurelist), or "". */
    private String insurerPhone(String code) {
        for (JsonElement e : dictionary.getAsJsonArray("insurelist")) {
            if (code.equals(str(e.getAsJsonObject(), "inscomcode"))) {
                return str(e.getAsJsonObject(), "insphone");
            }
        }
        return "";
    }

    /** The name of a photo's type, by the photo screens' numbering, else another photo of the scene. */
    private static String imageType(String imagetype) {
        switch (imagetype) {
            case "0":
                return "侧前方";
            case "1":
                return "侧后方";
            case "2":
                return "碰撞部位";
            case "3":
                return "本方车全景";
            case "4":
                return "对方车全景";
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

    /** Whether the parties agreed that this phone's car (localflag 1) has no liability: it has nothing to claim. */
    private static boolean noLiability(Case c) {
        synchronized (c.duties) {
            return c.duties.stream().anyMatch(d -> "1".equals(str(d, "localflag")) && "1".equals(str(d, "dutytpe")));
        }
    }

    /** A party's signature (JPEG, Base64 in content), or none when it is missing or not Base64. */
    private static byte[] signature(JsonObject party) {
        try {
            return java.util.Base64.getMimeDecoder().decode(orEmpty(str(party, "content")));
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
