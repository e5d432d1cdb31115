// Stand-in for the app's backends: the update check of the app server.
package standin;

import com.google.gson.JsonObject;

/**
 * /bjjjfront/appversion (GET or POST, fields platform and appName): the latest version of that
 * app, with the versions that may skip it ('&'-joined names) and the notes ('#' for line breaks).
 */
final class AppVersionModule {

    private AppVersionModule() {
    }

    static void register(final StandInServer server) {
        server.route("/bjjjfront/appversion", new Route() {
            @Override
            public Reply handle(Request request) {
                if (!"android".equals(request.field("platform"))) {
                    return Envelopes.appError("201", "不支持的平台");
                }
                JsonObject entry = server.state().appVersions.get(request.field("appName"));
                if (entry == null) {
                    return Envelopes.appError("201", "未找到应用版本信息");
                }
                return Envelopes.appOk(entry);
            }
        });
    }
}
