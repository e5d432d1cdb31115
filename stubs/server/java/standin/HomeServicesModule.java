// Stand-in for the app's backends: the home screens' lists (all functions, service guide),
// the notifications and ads of the message service, and the feedback portal.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * front/module/v3/list: the module groups (modules.json). bjjjfront/businessList and
 * businessDetailList (pageIndex from 1, businessId; 10 a page): the service guide (guide.json).
 * getMsgListOfType ({"msgType":n}) and getAdInfo.do ({"adtype":n}): the messages of a type and
 * the ad of a type (notices.json), both as the accident service answers. addFkyj: stores the
 * feedback {fkrxm, lxdh, fkyj, yjlx}.
 */
public final class HomeServicesModule {

    static final int PAGE_SIZE = 10;
    private static final Map<StandInServer, HomeServicesModule> RUNS = Collections.synchronizedMap(new WeakHashMap<>());

    /** The messages of type 2 this run lists (tests may change them). */
    public final List<JsonObject> messages = new CopyOnWriteArrayList<>();
    /** The feedback received, as sent. */
    public final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    private final JsonObject notices = Data.read("notices.json").getAsJsonObject();

    private HomeServicesModule() {
        for (JsonElement e : notices.getAsJsonObject("messages").getAsJsonArray("2")) {
            messages.add(e.getAsJsonObject());
        }
    }

    public static HomeServicesModule of(StandInServer server) {
        return RUNS.get(server);
    }

    static void register(StandInServer server) {
        final HomeServicesModule module = new HomeServicesModule();
        RUNS.put(server, module);
        final JsonArray modules = Data.read("modules.json").getAsJsonArray();
        final JsonObject guide = Data.read("guide.json").getAsJsonObject();
        server.route("/front/module/v3/list", request -> Envelopes.appOk(modules));
        server.route("/bjjjfront/businessList", request -> Envelopes.appOk(guide.get("businessList")));
        server.route("/bjjjfront/businessDetailList", request -> articles(guide.getAsJsonObject("articles"), request));
        server.route("/industryguild_mobile_standard_self2.1.2/mobile/standard/getMsgListOfType", module::messageList);
        server.route("/cmsforbjmobile/v1/ads/getAdInfo.do", module::ad);
        server.route("/portal/system/yijian/addFkyj", module::addFeedback);
    }

    private static Reply articles(JsonObject articles, Request request) {
        String id = request.field("businessId");
        int page;
        try {
            page = Integer.parseInt(request.field("pageIndex"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (id == null || id.isEmpty() || page < 1) {
            return Envelopes.appError("201", "参数错误");
        }
        JsonArray all = articles.has(id) ? articles.getAsJsonArray(id) : new JsonArray();
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            result.add(all.get(i));
        }
        return Envelopes.appOk(result);
    }

    private Reply messageList(Request request) {
        if (request.field("msgType") == null) {
            return Envelopes.accidentError("0", "参数错误");
        }
        JsonObject json = new JsonObject();
        json.add("list", Envelopes.tree("2".equals(request.field("msgType")) ? messages : Collections.emptyList()));
        return Envelopes.accidentOk(json);
    }

    private Reply ad(Request request) {
        String type = request.field("adtype");
        if (type == null) {
            return Envelopes.accidentError("0", "参数错误");
        }
        JsonObject ads = notices.getAsJsonObject("ads");
        if (ads.has(type)) {
            return Envelopes.accidentOk(ads.get(type));
        }
        JsonObject none = new JsonObject();
        none.addProperty("advertisementflag", "false");
        return Envelopes.accidentOk(none);
    }

    private Reply addFeedback(Request request) {
        String text = request.field("fkyj");
        String type = request.field("yjlx");
        if (text == null || text.isEmpty()) {
            return Envelopes.proError(201, "反馈意见不能为空");
        }
        if (!"1".equals(type) && !"2".equals(type)) {
            return Envelopes.proError(201, "意见类型不正确");
        }
        feedback.add(request.json.getAsJsonObject());
        return Envelopes.proOk(null);
    }
}
