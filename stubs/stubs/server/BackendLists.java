/*
 * Part of the backend stand-in (see BackendServer): the work-order lists (mine, followed, by topic
 * and category, of my teams or major, pending), the teams a user belongs to or follows, regions,
 * and work-order notifications. The lists read the shared demands table, so an order published,
 * claimed, followed, answered or forwarded through other calls shows in them. Teams, regions and
 * notifications are in backend-lists.json.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

final class BackendLists {

	private static final String APP = "/helpyourself/";

	private BackendLists() {
	}

	static void register(final BackendServer server) {
		// my work orders (MyAppealActivity's tabs)
		server.on(APP + "demand/demandGetUserPublished.do", r -> list(server, r, d -> is(d, "userId", r.get("uId")) && resolved(d, r.get("isResolved"))));
		server.on(APP + "demand/demandGetAtMe.do", r -> list(server, r, d -> has(d, "toUsers", r.get("uId")) && resolved(d, r.get("isResolved"))));
		server.on(APP + "demand/demandGetUserAnswered.do", r -> list(server, r, d -> answeredBy(d, r.get("userId")) && resolved(d, r.get("resolved"))));
		server.on(APP + "demandcore/askMeDemand.do", r -> list(server, r, d -> forwardedTo(d, nick(server, r.get("userId")))));
		server.on(APP + "demand/getMyClaim.do", r -> list(server, r, d -> is(d, "lockUserId", r.get("userId"))));
		server.on(APP + "myWork/getMyAtOtherDemandForMyJoin.do", r -> list(server, r, d -> forwardedBy(server, d, r.get("userId"), true)));
		server.on(APP + "myWork/getMyAtOtherCircleDemandForMyJoin.do", r -> list(server, r, d -> forwardedBy(server, d, r.get("userId"), false)));
		server.on(APP + "myWork/getMyForwardDemandForMyJoin.do", r -> list(server, r, d -> linked(server, "externalSystem", d, "userId", r.get("userId"))));
		server.on(APP + "bigService/findBigServiceMyCreate.do", r -> list(server, r, d -> linked(server, "bigServices", d, "userName", r.get("userName"))));
		server.on(APP + "demand/getExternalSystem.do", r -> list(server, r, d -> linked(server, "externalSystem", d, "userId", r.get("userId"))));

		// followed work orders and teams (MyAttentionActivity)
		server.on(APP + "demand/demandGetUserAttended.do", r -> list(server, r, d -> contains(d.getAsJsonArray("attention"), r.get("uId"))));
		server.on(APP + "CircleController/attentionCircleList.do", r -> teams(server, t -> contains(t.getAsJsonArray("followers"), r.get("circleUserId"))));
		server.on(APP + "CircleController/joinCircleList.do", r -> teams(server, t -> contains(t.getAsJsonArray("members"), r.get("circleUserId"))));
		// isJoin 0: the teams I am in, 1: the other teams
		server.on(APP + "CircleController/getCircleCondition.do", r -> teams(server, t -> contains(t.getAsJsonArray("members"), r.get("circleUserId")) == "0".equals(r.get("isJoin"))));
		server.on(APP + "demand/getAtCircleDemandByCircleIds.do", r -> list(server, r, d -> inTeams(d, r.get("circleIds")) && resolved(d, r.get("isResolved"))));

		// by topic and category, or the orders of my major (AllAppealActivity)
		server.on(APP + "wapDemandController/getDemandBySystypeSpecail.do", r -> list(server, r,
				d -> is(d, "specialId", r.get("specailId")) && ("0".equals(r.get("typeLevel")) || is(d, "systemType" + r.get("typeLevel"), r.get("sysType")))
						&& resolved(d, r.get("isResolved"))));
		server.on(APP + "wapDemandController/getMyInterestedDemand.do", r -> list(server, r, d -> !is(d, "userId", r.get("userId")) && ofMajor(server, d, r.get("userId"))));
		server.on(APP + "demand/demandGetPublished.do", r -> list(server, r,
				d -> (is(d, "systemType" + r.get("typeLevel"), r.get("sysType")) || is(d, "systemTypeName" + r.get("typeLevel"), r.get("sysType"))) && resolved(d, r.get("isResolved"))));
		// the categories of a topic's first-level name (the level below comes from sysType/sysTypeGetListByPid.do)
		server.on(APP + "wapSysTypeSpecialController/getAllSystypeBySysTypeIds.do", r -> BackendServer.ok(types(server.table("sysTypes"), "name", r.get("sysType1"))));

		// orders of my teams or my major with status and region (TeamOfMajorActivity)
		server.on(APP + "demandcore/workBenchNotHandleSupportCircle.do", r -> list(server, r, d -> inTeams(d, r.get("circleId")) && status(d, r) && region(d, r)));
		server.on(APP + "demandcore/workBenchSystemTypeHelp.do", r -> list(server, r, d -> ofMajor(server, d, r.get("userId")) && support(d, r.get("supportStatus")) && status(d, r) && region(d, r)));
		// the regions below one (method getLowerProvinces), else the user's own province and city
		server.on(APP + "provinceInfo.do", r -> {
			if ("getLowerProvinces".equals(r.get("method"))) {
				JsonArray regions = new JsonArray();
				for (JsonElement region : server.table("provinces")) {
					if (is(region.getAsJsonObject(), "parentId", r.get("id"))) {
						regions.add(region);
					}
				}
				return BackendServer.ok(regions);
			}
			JsonObject user = server.find("users", "id", r.get("userId"));
			return BackendServer.ok(user == null ? null : server.find("cities", "cityId", user.get("cityId").getAsString()));
		});

		// pending: 6 to answer, 4 to adopt, 2 to rate (WaitForDealWithActivity, Experts_WorkBenchActivity)
		server.on(APP + "demand/demandGetMyWaitHandle.do", r -> list(server, r, d -> pending(server, d, r.get("userId"), r.get("type"))));

		// work-order notifications: state 1 unread, 2 read; noticeState 0 asks for all
		server.on(APP + "notifyController/getNoticeCountByUserId.do", r -> BackendServer.ok(notices(server, r.get("noticeUserId"), "1").size()));
		server.on(APP + "notifyController/getNoticesByUserId.do", r -> BackendServer.ok(BackendEndpoints.page(
				notices(server, r.get("noticeUserId"), r.get("noticeState")), r.getInt("pageIndex", 1), r.getInt("pageSize", 10))));
		server.on(APP + "notifyController/updateNoticeStateByUserId.do", r -> {
			for (JsonElement notice : notices(server, r.get("userId"), "1")) {
				notice.getAsJsonObject().addProperty("noticeState", 2);
			}
			return BackendServer.ok(null);
		});
		server.on(APP + "notifyController/readNoticeById.do", r -> {
			JsonObject notice = server.find("notifications", "noticeId", r.get("startId"));
			if (notice == null || !is(notice, "noticeUserId", r.get("userId"))) {
				return BackendServer.envelope(500, "消息不存在", null);
			}
			notice.addProperty("noticeState", 2);
			return BackendServer.ok(null);
		});
	}

	/** The matching orders, newest first, as list rows, page pageNum of pageSize. */
	private static Object list(BackendServer server, BackendServer.Request r, Predicate<JsonObject> match) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement d : server.table("demands")) {
			if (match.test(d.getAsJsonObject())) {
				rows.add(row(server, d.getAsJsonObject()));
			}
		}
		rows.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
		JsonArray all = new JsonArray();
		rows.forEach(all::add);
		return BackendServer.ok(BackendEndpoints.page(all, r.getInt("pageNum", 1), r.getInt("pageSize", 10)));
	}

	/** An order as the list screens read it: counts, the claim, and who it was forwarded to. */
	private static JsonObject row(BackendServer server, JsonObject demand) {
		JsonObject row = demand.deepCopy();
		row.addProperty("attentionCount", demand.getAsJsonArray("attention").size());
		row.addProperty("answerCount", demand.getAsJsonArray("answers").size());
		if (!demand.get("lockUserId").getAsString().isEmpty()) {
			JsonObject lock = new JsonObject();
			lock.add("userId", demand.get("lockUserId"));
			row.add("demandLock", lock);
		}
		List<String> towardHelp = new ArrayList<String>();
		for (JsonElement user : server.table("users")) {
			if (forwardedTo(demand, user.getAsJsonObject().get("userNick").getAsString())) {
				towardHelp.add(user.getAsJsonObject().get("id").getAsString());
			}
		}
		row.addProperty("towardHelpUserId", String.join(",", towardHelp));
		return row;
	}

	private static Object teams(BackendServer server, Predicate<JsonObject> match) {
		JsonArray teams = new JsonArray();
		for (JsonElement team : server.table("teams")) {
			if (match.test(team.getAsJsonObject())) {
				teams.add(team);
			}
		}
		return BackendServer.ok(teams);
	}

	private static JsonArray notices(BackendServer server, String userId, String state) {
		JsonArray notices = new JsonArray();
		for (JsonElement notice : server.table("notifications")) {
			JsonObject n = notice.getAsJsonObject();
			if (is(n, "noticeUserId", userId) && ("0".equals(state) || is(n, "noticeState", state))) {
				notices.add(n);
			}
		}
		return notices;
	}

	/** The categories whose field has the value, at any depth of the tree. */
	private static JsonArray types(JsonArray tree, String field, String value) {
		JsonArray found = new JsonArray();
		for (JsonElement node : tree) {
			JsonObject type = node.getAsJsonObject();
			JsonArray below = new JsonArray();
			for (String key : type.keySet()) {
				if (type.get(key).isJsonArray()) {
					below.addAll(type.getAsJsonArray(key));
				}
			}
			if (is(type, field, value)) {
				found.add(type);
			} else {
				found.addAll(types(below, field, value));
			}
		}
		return found;
	}

	private static boolean is(JsonObject row, String field, String value) {
		JsonElement v = row.get(field);
		return value != null && v != null && !v.isJsonNull() && v.getAsString().equals(value);
	}

	/** A comma list field holding the value. */
	private static boolean has(JsonObject row, String field, String value) {
		JsonElement v = row.get(field);
		return value != null && v != null && !v.isJsonNull() && Arrays.asList(v.getAsString().split(",")).contains(value);
	}

	private static boolean contains(JsonArray values, String value) {
		for (JsonElement v : values) {
			if (v.getAsString().equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** isResolved / resolved filter: 0 unresolved, 1 resolved, anything else all. */
	private static boolean resolved(JsonObject d, String filter) {
		return !"0".equals(filter) && !"1".equals(filter) || is(d, "resolved", filter);
	}

	private static boolean inTeams(JsonObject d, String circleIds) {
		if (circleIds != null) {
			for (String id : circleIds.split(",")) {
				if (has(d, "toCircles", id)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean answeredBy(JsonObject d, String userId) {
		for (JsonElement answer : d.getAsJsonArray("answers")) {
			if (is(answer.getAsJsonObject(), "userId", userId)) {
				return true;
			}
		}
		return false;
	}

	private static boolean adopted(JsonObject d) {
		for (JsonElement answer : d.getAsJsonArray("answers")) {
			if (is(answer.getAsJsonObject(), "isAdoption", "1")) {
				return true;
			}
		}
		return false;
	}

	private static boolean forwardedTo(JsonObject d, String receiver) {
		for (JsonElement forward : d.getAsJsonArray("forwards")) {
			if (is(forward.getAsJsonObject(), "recieveUserName", receiver)) {
				return true;
			}
		}
		return false;
	}

	/** Forwarded by the user to a person (toPerson) or else to a team. */
	private static boolean forwardedBy(BackendServer server, JsonObject d, String userId, boolean toPerson) {
		for (JsonElement forward : d.getAsJsonArray("forwards")) {
			JsonObject f = forward.getAsJsonObject();
			if (is(f, "sourceUserName", nick(server, userId))
					&& (server.find("users", "userNick", f.get("recieveUserName").getAsString()) != null) == toPerson) {
				return true;
			}
		}
		return false;
	}

	/** The order is listed for the user in a table of the data file (ITSM, big service). */
	private static boolean linked(BackendServer server, String table, JsonObject d, String field, String value) {
		for (JsonElement link : server.table(table)) {
			if (is(link.getAsJsonObject(), "demandId", d.get("id").getAsString()) && is(link.getAsJsonObject(), field, value)) {
				return true;
			}
		}
		return false;
	}

	/** The order belongs to the user's major (first level, by name). */
	private static boolean ofMajor(BackendServer server, JsonObject d, String userId) {
		JsonObject user = server.find("users", "id", userId);
		return user != null && is(d, "systemTypeName1", user.get("sysType1").getAsString());
	}

	/** supportStatus 1: forwarded to outside support, 2: supported by inner teams, else all. */
	private static boolean support(JsonObject d, String supportStatus) {
		if ("1".equals(supportStatus)) {
			return d.getAsJsonArray("forwards").size() > 0;
		}
		return !"2".equals(supportStatus) || d.get("toCircles") != null && !d.get("toCircles").getAsString().isEmpty();
	}

	/** demandStatus 1 to claim, 2 to handle (claimed), 3 to adopt, 4 solved, else all. */
	private static boolean status(JsonObject d, BackendServer.Request r) {
		boolean open = is(d, "resolved", "0");
		boolean claimed = !d.get("lockUserId").getAsString().isEmpty();
		switch (r.getInt("demandStatus", 0)) {
		case 1:
			return open && !claimed;
		case 2:
			return open && claimed;
		case 3:
			return open && d.getAsJsonArray("answers").size() > 0;
		case 4:
			return !open;
		default:
			return true;
		}
	}

	/** provinceId / cityId filters; "0" or none is everywhere. */
	private static boolean region(JsonObject d, BackendServer.Request r) {
		for (String field : new String[] { "provinceId", "cityId" }) {
			String value = r.get(field);
			if (value != null && !value.isEmpty() && !"0".equals(value) && !is(d, field, value)) {
				return false;
			}
		}
		return true;
	}

	private static boolean pending(BackendServer server, JsonObject d, String userId, String type) {
		boolean mine = is(d, "userId", userId);
		boolean open = is(d, "resolved", "0");
		if ("4".equals(type)) {
			return mine && open && d.getAsJsonArray("answers").size() > 0 && !adopted(d);
		}
		if ("2".equals(type)) {
			return mine && !open && (d.get("evaluate") == null || d.get("evaluate").isJsonNull());
		}
		boolean toMe = has(d, "toUsers", userId);
		for (JsonElement team : server.table("teams")) {
			JsonObject t = team.getAsJsonObject();
			toMe |= contains(t.getAsJsonArray("members"), userId) && has(d, "toCircles", t.get("circleId").getAsString());
		}
		return !mine && open && toMe && !answeredBy(d, userId);
	}

	private static String nick(BackendServer server, String userId) {
		JsonObject user = server.find("users", "id", userId);
		return user == null ? null : user.get("userNick").getAsString();
	}
}
