/*
 * Part of the backend stand-in (see BackendServer): the home screen and its tabs. The topic
 * dashboard (work orders of a special topic, its categories, hot circle, expert and hot words),
 * micro-course videos, crowd-sourced topics with answers, solutions and rewards, hot circles, chat
 * groups and a notice's detail. Own data in backend-home.json; circles, sysTypes, courses, users
 * and demands are the shared tables.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class BackendHome {

	private static final String APP = "/helpyourself/";

	private BackendHome() {
	}

	static void register(final BackendServer server) {
		// the topic dashboard: hot circle and expert of the topic's system type, its hot words
		server.on(APP + "wapDemandController/getHotCircleBySysType1s.do", r -> {
			JsonObject type = topType(server, r.get("sysType1s"));
			return BackendServer.ok(page(hot(server, select(server.table("circles"), c -> type != null && is(c, "circleSystypeId1", str(type, "id")))),
					r.getInt("pageIndex", 1), r.getInt("pageSize", 10)));
		});
		server.on(APP + "wapDemandController/getUserInfoForExpert.do", r -> {
			JsonArray experts = new JsonArray();
			for (JsonElement u : sorted(select(server.table("users"), u -> is(u, "userType", "2") && is(u, "sysType1", r.get("sysType1s"))), "userLevel")) {
				JsonObject expert = new JsonObject();
				for (String field : new String[] { "id", "userName", "userNick", "userLevel", "userPositionName" }) {
					expert.add(field, u.getAsJsonObject().get(field));
				}
				experts.add(expert);
			}
			return BackendServer.ok(page(experts, r.getInt("pageIndex", 1), r.getInt("pageSize", 10)));
		});
		server.on(APP + "wapSysTypeSpecialController/getAllHotWordsBySysTypeSpecial.do", r -> {
			JsonArray words = new JsonArray();
			for (JsonElement w : sorted(select(server.table("hotWords"), w -> is(w, "specialId", r.get("sysTypeSpecial"))), "count")) {
				words.add(w.getAsJsonObject().get("word"));
			}
			return BackendServer.ok(words);
		});
		// hot circles: the most work orders of their system type first
		server.on(APP + "CircleController/getHotCircle.do", r -> BackendServer.ok(page(hot(server, server.table("circles")),
				r.getInt("pageIndex", 1), r.getInt("pageSize", 10))));

		// micro-course videos (the shared courses): classify 0 is all of them, newest first
		server.on(APP + "ViedoDetial/getViedoDetialList.do", r -> {
			JsonArray courses = new JsonArray();
			for (JsonElement v : page(sorted(select(server.table("courses"), v -> r.getInt("viedoClassifyId", 0) == 0
					|| is(v, "viedoClassifyId", r.get("viedoClassifyId"))), "createTime"), r.getInt("pageNum", 1), r.getInt("pageSize", 9))) {
				courses.add(BackendSearch.course(r, v.getAsJsonObject()));
			}
			return BackendServer.ok(courses);
		});

		// crowd-sourced topics; type: 0 all, 1 newest, 2 hottest, 3 open, 4 solved, 5 joined by userId
		server.on(APP + "zcItem/selectItemListByCategoryId.do", r -> {
			final int type = r.getInt("type", 0);
			List<JsonElement> items = new ArrayList<JsonElement>();
			for (JsonElement e : server.table("zcItems")) {
				JsonObject item = e.getAsJsonObject();
				String id = str(item, "id");
				boolean joined = !select(server.table("zcSolutions"), s -> is(s, "itemId", id) && is(s, "userId", r.get("userId"))).isEmpty()
						|| !select(server.table("zcAnswers"), a -> is(a, "itemId", id) && is(a, "userId", r.get("userId"))).isEmpty();
				if ((type == 3 && item.get("status").getAsInt() != 0) || (type == 4 && item.get("status").getAsInt() != 1) || (type == 5 && !joined)) {
					continue;
				}
				JsonObject row = item.deepCopy();
				row.addProperty("solutionNum", select(server.table("zcSolutions"), s -> is(s, "itemId", id)).size());
				row.addProperty("answerNum", select(server.table("zcAnswers"), a -> is(a, "itemId", id)).size());
				row.addProperty("expectedSolutionTime", millis(str(item, "expectedSolutionTime")));
				row.addProperty("expectedVoteTime", millis(str(item, "expectedVoteTime")));
				JsonObject user = new JsonObject();
				user.add("userNick", item.get("userNick"));
				row.add("userInfo", user);
				items.add(row);
			}
			if (type == 2) {
				items.sort(Comparator.comparingInt((JsonElement i) -> i.getAsJsonObject().get("solutionNum").getAsInt() + i.getAsJsonObject().get("answerNum").getAsInt()).reversed());
			} else {
				items.sort(Comparator.comparingLong((JsonElement i) -> i.getAsJsonObject().get("createTime").getAsLong()).reversed());
			}
			JsonArray all = new JsonArray();
			items.forEach(all::add);
			return BackendServer.ok(page(all, r.getInt("pageNumber", 1), r.getInt("pagesize", 10)));
		});
		server.on(APP + "zcItem/getZcItemDetail.do", r -> BackendServer.ok(server.find("zcItems", "id", r.get("id"))));
		server.on(APP + "zcAnswerController/getAnswerByItemId.do", r -> {
			JsonArray answers = new JsonArray();
			for (JsonElement a : select(server.table("zcAnswers"), a -> is(a, "itemId", r.get("itemId")))) {
				JsonObject row = a.getAsJsonObject().deepCopy();
				JsonObject user = server.find("users", "id", str(row, "userId")).deepCopy();
				user.remove("password");
				user.remove("userExperience");
				row.add("userInfoCacheBean", user);
				answers.add(row);
			}
			return BackendServer.ok(page(answers, r.getInt("pageNum", 1), r.getInt("pageSize", 10)));
		});
		server.on(APP + "zcSolutionController/getSolutionListByItemId.do", r -> BackendServer.ok(page(
				select(server.table("zcSolutions"), s -> is(s, "itemId", r.get("itemId"))), r.getInt("pageNum", 1), r.getInt("pageSize", 10))));
		// the reward board: each user's reward scores on the topic's solutions, the top three
		server.on(APP + "zcUserJoinController/getUserRewardScore.do", r -> {
			Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
			for (JsonElement s : select(server.table("zcSolutions"), s -> is(s, "itemId", r.get("itemId")))) {
				String nick = str(server.find("users", "id", str(s.getAsJsonObject(), "userId")), "userNick");
				scores.merge(nick, s.getAsJsonObject().get("rewardScore").getAsInt(), Integer::sum);
			}
			JsonArray board = new JsonArray();
			scores.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(3).forEach(e -> {
				JsonObject row = new JsonObject();
				row.addProperty("userName", e.getKey());
				row.addProperty("score", e.getValue());
				board.add(row);
			});
			return BackendServer.ok(board);
		});

		// chat groups the user is a member of
		server.on(APP + "imGroup/getGroupListByMember.do", r -> BackendServer.ok(select(server.table("imGroups"),
				g -> g.getAsJsonObject().getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(String.valueOf(r.get("userName")))))));

		server.on(APP + "AnnouncementListController/AnnouncementDetail.do", r -> {
			JsonObject notice = server.find("notices", "announcementId", r.get("announcementId"));
			return notice == null ? BackendServer.envelope(500, "公告不存在", null) : BackendServer.ok(notice);
		});
	}

	private static JsonObject topType(BackendServer server, String name) {
		for (JsonElement type : server.table("sysTypes")) {
			if (is(type, "name", name)) {
				return type.getAsJsonObject();
			}
		}
		return null;
	}

	/** The circles with their work-order count (orders of their first system type), most first. */
	private static JsonArray hot(BackendServer server, JsonArray circles) {
		JsonArray counted = new JsonArray();
		for (JsonElement c : circles) {
			JsonObject circle = c.getAsJsonObject().deepCopy();
			circle.remove("members");
			circle.addProperty("circleDemandCount", select(server.table("demands"), d -> is(d, "systemType1", str(circle, "circleSystypeId1"))).size());
			counted.add(circle);
		}
		return sorted(counted, "circleDemandCount");
	}

	private static String str(JsonObject row, String field) {
		JsonElement v = row == null ? null : row.get(field);
		return v == null || v.isJsonNull() ? null : v.getAsString();
	}

	/** The row's field has the value; a null value (not sent) matches every row. */
	private static boolean is(JsonElement row, String field, String value) {
		return value == null || value.equals(str(row.getAsJsonObject(), field));
	}

	private static JsonArray select(JsonArray rows, Predicate<JsonElement> keep) {
		JsonArray kept = new JsonArray();
		for (JsonElement row : rows) {
			if (keep.test(row)) {
				kept.add(row);
			}
		}
		return kept;
	}

	/** The rows by a field, largest (or newest) first. */
	private static JsonArray sorted(JsonArray rows, String field) {
		List<JsonElement> list = new ArrayList<JsonElement>();
		rows.forEach(list::add);
		list.sort(Comparator.comparing((JsonElement row) -> str(row.getAsJsonObject(), field),
				Comparator.nullsLast(Comparator.comparing((String v) -> v.length()).thenComparing(v -> v))).reversed());
		JsonArray out = new JsonArray();
		list.forEach(out::add);
		return out;
	}

	private static JsonArray page(JsonArray rows, int pageNum, int pageSize) {
		return BackendEndpoints.page(rows, pageNum, pageSize);
	}

	private static long millis(String date) {
		return java.time.LocalDate.parse(date).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
	}
}
