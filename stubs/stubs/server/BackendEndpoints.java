/*
 * Part of the backend stand-in (see BackendServer): the paths it answers, each working on the
 * stand-in's in-memory data.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

final class BackendEndpoints {

	private static final String APP = "/helpyourself/";

	private BackendEndpoints() {
	}

	static void register(final BackendServer server) {
		BackendUsers.register(server);
		BackendHome.register(server);
		BackendDetail.register(server);
		BackendRobot.register(server);
		BackendPublish.register(server);
		BackendSearch.register(server);
		BackendLists.register(server);
		BackendGroup.register(server);
		// start-up: maintenance window, version, splash images
		server.on(APP + "mobile/isReachable.do", r -> BackendServer.ok(server.data.get("maintenance")));
		server.on(APP + "mobile/getVersion.do", r -> {
			JsonObject version = server.data.getAsJsonObject("version").deepCopy();
			version.addProperty("url", BackendServer.url(r, version.get("url").getAsString()));
			return BackendServer.ok(version);
		});
		// the banner images, as paths below /helpyourself/ (where the home screen loads them)
		server.on(APP + "wapSysTypeSpecialController/getImgPathForAppIndex.do", r -> BackendServer.ok(server.table("splashImages")));
		server.on(APP + "res/img/", r -> server.image(r.path.substring(r.path.lastIndexOf('/') + 1)));
		server.on("/kfs/", r -> {
			JsonElement file = server.data.getAsJsonObject("files").get(r.path);
			if (file != null) {
				return Base64.getDecoder().decode(file.getAsString());
			}
			return server.image(r.path.substring(r.path.lastIndexOf('/') + 1));
		});

		// what BaseApplication loads at start: special topics and notices
		server.on(APP + "wapSysTypeSpecialController/getAllSystypeSpecial.do", r -> BackendServer.ok(server.table("specials")));
		server.on(APP + "AnnouncementListController/AnnouncementList.do", r -> {
			JsonArray notices = new JsonArray();
			for (JsonElement notice : server.table("notices")) {
				JsonObject n = notice.getAsJsonObject();
				if ((r.get("sysType") == null || r.get("sysType").isEmpty() || r.get("sysType").equals(n.get("sysType").getAsString()))
						&& (r.get("flag") == null || r.get("flag").equals(n.get("flag").getAsString()))
						&& (r.get("superSysType") == null || "0".equals(r.get("superSysType")) || r.get("superSysType").equals(n.get("superSysType").getAsString()))) {
					notices.add(n);
				}
			}
			return BackendServer.ok(page(notices, r.getInt("pageNum", 1), r.getInt("pageSize", 10)));
		});

		// the IM token for a user, which the RongCloud stand-in's connect reads back
		server.on("/IMServer/getIMToken", r -> BackendServer.ok(ImTokens.issue(r.get("userCode"))));
	}

	/** Page pageNum (from 1) of pageSize rows. */
	static JsonArray page(JsonArray rows, int pageNum, int pageSize) {
		JsonArray page = new JsonArray();
		for (int i = (pageNum - 1) * pageSize; i < rows.size() && i < pageNum * pageSize; i++) {
			page.add(rows.get(i));
		}
		return page;
	}
}
