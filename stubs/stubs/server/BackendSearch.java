/*
 * Part of the backend stand-in (see BackendServer): search of work orders (the shared demands
 * table) and video courses, experts, all teams (the shared circles table), the children of a
 * system type (the shared sysTypes tree), and the annual report's share count. Data in
 * backend-search.json.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class BackendSearch {

	private static final String APP = "/helpyourself/";

	private BackendSearch() {
	}

	/** A course as the app reads it: a web course (viedoType not 0) with its page's full address. */
	static JsonObject course(BackendServer.Request r, JsonObject course) {
		course = course.deepCopy();
		if (course.get("viedoType").getAsInt() != 0) {
			course.addProperty("viedoUrl", BackendServer.url(r, course.get("viedoUrl").getAsString()));
		}
		return course;
	}

	static void register(final BackendServer server) {
		// work orders by keyword in title or content; systemType 0 or -1 and resolved 2 mean any
		server.on(APP + "extendQuery/query.do", r -> {
			JsonArray hits = new JsonArray();
			for (JsonElement row : server.table("demands")) {
				JsonObject d = row.getAsJsonObject();
				if (contains(d, r.get("condition"), "title", "content") && matches(d, r, "systemType1")
						&& matches(d, r, "systemType2") && matches(d, r, "systemType3")
						&& (r.getInt("resolved", 2) == 2 || r.get("resolved").equals(d.get("resolved").getAsString()))) {
					JsonObject item = d.deepCopy();
					item.addProperty("processId", d.get("id").getAsString());
					item.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(d.get("createDate").getAsLong())));
					List<String> towardHelp = new ArrayList<String>(); // the users it was forwarded to
					for (JsonElement forward : d.getAsJsonArray("forwards")) {
						JsonObject user = server.find("users", "userNick", forward.getAsJsonObject().get("recieveUserName").getAsString());
						if (user != null) {
							towardHelp.add(user.get("id").getAsString());
						}
					}
					item.addProperty("towardHelpUserId", String.join(",", towardHelp));
					hits.add(item);
				}
			}
			JsonObject data = new JsonObject();
			data.add("result", BackendEndpoints.page(hits, r.getInt("pageNum", 1), r.getInt("pageSize", 10)));
			JsonArray keyWord = new JsonArray();
			keyWord.add(r.get("condition"));
			data.add("keyWord", keyWord);
			return counted(data, hits.size());
		});
		// video courses by keyword in title or description, optionally of one class
		server.on(APP + "ViedoDetial/searchViedoDetial.do", r -> {
			JsonArray hits = new JsonArray();
			for (JsonElement row : server.table("courses")) {
				JsonObject c = row.getAsJsonObject();
				if (contains(c, r.get("KeyWord"), "viedoTitle", "viedoDescription")
						&& (r.get("viedoClassifId") == null || r.get("viedoClassifId").equals(c.get("viedoClassifyId").getAsString()))) {
					hits.add(c);
				}
			}
			return counted(BackendEndpoints.page(hits, r.getInt("pageNum", 1), r.getInt("pageSize", 10)), hits.size());
		});
		server.on(APP + "ViedoDetial/getViedoDetial.do", r -> {
			JsonObject course = server.find("courses", "viedoId", r.get("id"));
			if (course == null) {
				return BackendServer.envelope(500, "课程不存在", null);
			}
			return BackendServer.ok(course(r, course));
		});

		// experts of the chosen system types (0 means any), and the hot experts (达人)
		server.on(APP + "userInfoController/UserInfoGetForExpert.do", r -> {
			JsonArray hits = new JsonArray();
			for (JsonElement row : server.table("experts")) {
				JsonObject e = row.getAsJsonObject();
				if (matches(e, r, "sysType1") && matches(e, r, "sysType2") && matches(e, r, "sysType3")) {
					hits.add(e);
				}
			}
			return BackendServer.ok(BackendEndpoints.page(hits, r.getInt("pageIndex", 1), r.getInt("pageSize", 10)));
		});
		server.on(APP + "userInfoController/UserInfoListGetForMaster.do", r -> {
			List<JsonObject> masters = new ArrayList<JsonObject>();
			for (JsonElement row : server.table("experts")) {
				if (row.getAsJsonObject().get("master").getAsBoolean()) {
					masters.add(row.getAsJsonObject());
				}
			}
			masters.sort((a, b) -> b.get("answerCount").getAsInt() - a.get("answerCount").getAsInt());
			JsonArray top = new JsonArray();
			for (int i = 0; i < masters.size() && i < r.getInt("darentopN", masters.size()); i++) {
				top.add(masters.get(i));
			}
			return BackendServer.ok(BackendEndpoints.page(top, r.getInt("pageIndex", 1), r.getInt("pageSize", 10)));
		});

		// the children of one system type, in the tree of the shared sysTypes table
		server.on(APP + "sysType/sysTypeGetListByPid.do", r -> {
			JsonArray types = new JsonArray();
			JsonObject parent = findType(server.table("sysTypes"), r.get("pid"));
			if (parent != null && parent.has("childTypes")) {
				for (JsonElement child : parent.getAsJsonArray("childTypes")) {
					if (types.size() < r.getInt("num", 50)) {
						types.add(child);
					}
				}
			}
			return BackendServer.ok(types);
		});

		// all teams of the chosen system types (0 means any); attentionFlag: the user is a member
		server.on(APP + "CircleController/getAllCircle.do", r -> {
			JsonArray hits = new JsonArray();
			for (JsonElement row : server.table("circles")) {
				JsonObject c = row.getAsJsonObject();
				if (matches(c, r, "circleSystypeId1") && matches(c, r, "circleSystypeId2")
						&& matches(c, r, "circleSystypeId3")) {
					JsonObject item = c.deepCopy();
					item.remove("members");
					item.addProperty("attentionFlag", c.has("members") && c.getAsJsonArray("members").toString().contains("\"" + r.get("circleUserId") + "\""));
					hits.add(item);
				}
			}
			return BackendServer.ok(BackendEndpoints.page(hits, r.getInt("pageIndex", 1), r.getInt("pageSize", 10)));
		});

		// a view or share of the annual report, counted per user
		server.on(APP + "yearReport/addViewAndShareInfo.do", r -> {
			JsonObject share = new JsonObject();
			share.addProperty("userName", r.get("userName"));
			share.addProperty("type", r.get("type"));
			share.addProperty("version", r.get("version"));
			server.table("reportShares").add(share);
			return BackendServer.ok(server.table("reportShares").size());
		});
	}

	/** The envelope with the total number of hits beside data, where the callers read it. */
	private static Object counted(Object data, int count) {
		Map<String, Object> answer = BackendServer.ok(data);
		answer.put("count", count);
		return answer;
	}

	/** Whether one of the fields holds the keyword. */
	private static boolean contains(JsonObject row, String keyword, String... fields) {
		for (String field : fields) {
			if (keyword != null && row.get(field).getAsString().contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the row's field equals the parameter of that name; a missing, 0 or -1 parameter matches any. */
	private static boolean matches(JsonObject row, BackendServer.Request r, String field) {
		int wanted = r.getInt(field, 0);
		return wanted <= 0 || (row.has(field) && row.get(field).getAsInt() == wanted);
	}

	/** The system type of that id anywhere in the tree, or null. */
	private static JsonObject findType(JsonArray types, String id) {
		for (JsonElement type : types) {
			JsonObject t = type.getAsJsonObject();
			JsonObject found = t.get("id").getAsString().equals(id) ? t
					: t.has("childTypes") ? findType(t.getAsJsonArray("childTypes"), id) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
