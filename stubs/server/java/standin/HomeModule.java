// Stand-in for the app's backends: the home tab and the public information tab of the app server.
package standin;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * home/v3/info: the tiles of the home tab from the data file, with today's driving restriction
 * (tail numbers by weekday, none at the weekend); message/info/v2: the page the info tab shows.
 */
final class HomeModule {

    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private HomeModule() {
    }

    static void register(StandInServer server) {
        final JsonObject data = Data.read("home.json").getAsJsonObject();
        server.route("/bjjjfront/home/v3/info", request -> Envelopes.appOk(homeInfo(data, LocalDate.now())));
        server.route("/bjjjfront/message/info/v2", request -> Envelopes.appOk(data.get("message")));
    }

    static JsonObject homeInfo(JsonObject data, LocalDate day) {
        JsonObject home = data.getAsJsonObject("home").deepCopy();
        int weekday = day.getDayOfWeek().getValue();
        JsonObject tips = new JsonObject();
        tips.addProperty("day", day.format(DateTimeFormatter.ofPattern("M月d日")));
        tips.addProperty("week", WEEK[weekday - 1]);
        JsonObject weihao = data.getAsJsonObject("weihao");
        tips.addProperty("weihao", weihao.has(String.valueOf(weekday)) ? weihao.get(String.valueOf(weekday)).getAsString() : "不限行");
        home.add("tips", tips);
        return home;
    }
}
