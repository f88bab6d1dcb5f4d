/*
 * Part of the backend stand-in (see BackendServer): a work order's detail and what is done with
 * it (reply and its classification, claim, follow, forward to teams or people, change of major,
 * adoption and rating, processing history). Works on the shared `demands` table; majors, teams,
 * perception types and reply dictionaries are in backend-detail.json.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class BackendDetail {

	private static final String APP = "/helpyourself/";

	private BackendDetail() {
	}

	static void register(final BackendServer server) {
		registerMajorClassification(server);
		server.on(APP + "demandcore/demandDetail.do", r -> {
			JsonObject demand = server.find("demands", "id", r.get("dId"));
			return demand == null ? BackendServer.envelope(500, "工单不存在", null) : BackendServer.ok(detail(demand));
		});
		server.on(APP + "demand/answerAdd.do", r -> {
			JsonObject demand = server.find("demands", "id", r.get("demandId"));
			JsonObject answer = new JsonObject();
			answer.addProperty("id", String.valueOf(5000 + count(server, "answers") + 1));
			answer.addProperty("content", r.get("content"));
			answer.addProperty("createDate", now());
			answer.addProperty("userId", r.get("userId"));
			answer.addProperty("userNick", nick(server, r.get("userId")));
			answer.addProperty("isAdoption", "0");
			answer.addProperty("answerCategory", r.get("answerCategory"));
			demand.getAsJsonArray("answers").add(answer);
			log(server, demand, 2, 0, r.get("userId"), null, null, r.get("content"));
			return BackendServer.ok(answer.get("id").getAsString());
		});

		// claim / unclaim: one holder at a time
		server.on(APP + "demand/demandLockAdd.do", r -> {
			JsonObject demand = server.find("demands", "id", r.get("demandId"));
			if (!demand.get("lockUserId").getAsString().isEmpty()) {
				return BackendServer.envelope(201, "已被他人认领", null);
			}
			demand.addProperty("lockUserId", r.get("userId"));
			log(server, demand, 3, 0, r.get("userId"), null, null, null);
			return BackendServer.ok(null);
		});
		server.on(APP + "demand/demandLockRemove.do", r -> {
			JsonObject demand = server.find("demands", "id", r.get("demandId"));
			if (!demand.get("lockUserId").getAsString().equals(r.get("userId"))) {
				return BackendServer.envelope(201, "您未认领该工单", null);
			}
			demand.addProperty("lockUserId", "");
			log(server, demand, 7, 0, r.get("userId"), null, null, null);
			return BackendServer.ok(null);
		});
		server.on(APP + "demandcore/demandAttentionBydId.do", r -> {
			JsonArray attention = server.find("demands", "id", r.get("dId")).getAsJsonArray("attention");
			for (JsonElement user : attention) {
				if (user.getAsString().equals(r.get("uId"))) {
					return BackendServer.envelope(201, "您已关注过该工单", null);
				}
			}
			attention.add(r.get("uId"));
			return BackendServer.ok(null);
		});

		// forward to teams (also: link a team after a change of major) and to people
		server.on(APP + "demandcore/addCircleRelevanceDemand.do", r -> {
			JsonObject demand = server.find("demands", "id", r.get("demandId"));
			for (String circleId : r.get("toCircles").split(",")) {
				JsonObject circle = server.find("circles", "circleId", circleId);
				String name = circle == null ? circleId : circle.get("circleName").getAsString();
				forward(server, demand, r, name);
				log(server, demand, 4, 2, r.get("userId"), null, name, r.get("suggestionLog"));
			}
			return BackendServer.ok(null);
		});
		server.on(APP + "demand/towardHelpAdd.do", r -> {
			JsonObject demand = server.find("demands", "id", r.get("dId"));
			for (String userId : r.get("toUsers").split(",")) {
				forward(server, demand, r, nick(server, userId));
				log(server, demand, 4, 1, r.get("userId"), nick(server, userId), null, r.get("suggestionLog"));
			}
			return BackendServer.ok(null);
		});

		// adopt a reply, then rate the work order
		server.on(APP + "demand/answerSetIsGood.do", r -> {
			for (JsonElement row : server.table("demands")) {
				for (JsonElement answer : row.getAsJsonObject().getAsJsonArray("answers")) {
					JsonObject a = answer.getAsJsonObject();
					if (a.get("id").getAsString().equals(r.get("answerId"))) {
						a.addProperty("isAdoption", "1");
						row.getAsJsonObject().addProperty("resolved", "1");
						row.getAsJsonObject().addProperty("demandLabelType", r.get("demandLabelType"));
						log(server, row.getAsJsonObject(), 5, 0, r.get("userId"), a.get("userNick").getAsString(), null, null);
						return BackendServer.ok(null);
					}
				}
			}
			return BackendServer.envelope(500, "回复不存在", null);
		});
		server.on(APP + "demand/saveDemandEvaluate.do", r -> {
			JsonObject evaluate = new JsonObject();
			evaluate.addProperty("efficiencyMark", r.getInt("efficiencyMark", 0));
			evaluate.addProperty("attitudeMark", r.getInt("attitudeMark", 0));
			evaluate.addProperty("resultMark", r.getInt("resultMark", 0));
			evaluate.addProperty("evaluateNote", r.get("evaluateNote"));
			server.find("demands", "id", r.get("demandId")).add("evaluate", evaluate);
			return BackendServer.ok(null);
		});

		// change of major (the user's province and city: provinceInfo.do, answered by another part)
		server.on(APP + "sysType/getSysTypeSuperConfig.do", r -> {
			JsonElement ids = server.data.getAsJsonObject("sysTypeSuperConfig").get(r.get("id"));
			return BackendServer.ok(ids == null ? "" : ids.getAsString());
		});
		server.on(APP + "sysType/sysTypeGetByLevel.do", r -> BackendServer.ok(server.table("sysTypes")));
		server.on(APP + "CircleController/getHelpCircleList.do", r -> {
			JsonArray circles = new JsonArray();
			for (JsonElement circle : server.table("circles")) {
				if (r.getInt("circleSystypeId1", 0) <= 0
						|| circle.getAsJsonObject().get("circleSystypeId1").getAsString().equals(r.get("circleSystypeId1"))) {
					circles.add(circle);
				}
			}
			return BackendServer.ok(circles);
		});
		server.on(APP + "demand/updateDemandSystemType.do", r -> {
			JsonObject demand = server.find("demands", "id", r.get("dId"));
			String names = "";
			for (int level = 1; level <= 3; level++) {
				JsonObject type = sysType(server.table("sysTypes"), r.get("systemType" + level));
				demand.addProperty("systemType" + level, r.getInt("systemType" + level, 0));
				demand.addProperty("systemTypeName" + level, type == null ? null : type.get("name").getAsString());
				names += type == null ? "" : (level > 1 ? ">" : "") + type.get("name").getAsString();
			}
			log(server, demand, 8, 0, r.get("userId"), null, null, null).addProperty("systemType", names);
			return BackendServer.envelope(200, "修改成功", null);
		});

		// a reply's classification: perception type, problem type, cause, scope
		server.on(APP + "demandcore/getSenseSortByPid.do", r -> {
			JsonArray sorts = new JsonArray();
			for (JsonElement sort : server.table("senseSorts")) {
				if (sort.getAsJsonObject().get("parentId").getAsString().equals(r.get("parentId"))) {
					sorts.add(sort);
				}
			}
			return BackendServer.ok(sorts);
		});
		server.on(APP + "demandcore/getSenseSortRelationByDid.do", r -> {
			JsonObject demand = server.find("demands", "id", r.get("demandId"));
			JsonObject sort = demand.has("senseSortId") ? server.find("senseSorts", "id", demand.get("senseSortId").getAsString()) : null;
			JsonObject relation = new JsonObject();
			relation.addProperty("firstSortName", sort == null ? "" : sort.get("name").getAsString());
			return BackendServer.ok(relation);
		});
		server.on(APP + "demandcore/updateSenseSortRelation.do", r -> {
			server.find("demands", "id", r.get("DemandId")).addProperty("senseSortId", r.get("FirstSortId"));
			return BackendServer.ok(null);
		});
		server.on(APP + "demandDict/getDemandDictCategoryForERP.do", r -> {
			JsonArray dicts = new JsonArray();
			for (JsonElement dict : server.table("demandDicts")) {
				if (dict.getAsJsonObject().get("pid").getAsString().equals(r.get("pid"))) {
					dicts.add(dict);
				}
			}
			return BackendServer.ok(dicts);
		});
		server.on(APP + "demandDict/addDemandReasonCategory.do", r -> {
			JsonObject demand = server.find("demands", "id", r.get("demandId"));
			if (!demand.has("reasonCategories")) {
				demand.add("reasonCategories", new JsonArray());
			}
			JsonObject category = new JsonObject();
			category.addProperty("categoryDictId", r.get("categoryDictId"));
			category.addProperty("category", r.get("category"));
			category.addProperty("categoryDictId2", r.get("categoryDictId2"));
			category.addProperty("category2", r.get("category2"));
			demand.getAsJsonArray("reasonCategories").add(category);
			return BackendServer.ok(null);
		});
		server.on(APP + "demandDict/getDemandReasonCategoryByDemandId.do", r -> {
			JsonObject demand = server.find("demands", "id", r.get("demandId"));
			JsonArray categories = demand.getAsJsonArray("reasonCategories");
			JsonObject category = new JsonObject();
			category.addProperty("category", categories == null ? "" : categories.get(0).getAsJsonObject().get("category").getAsString());
			category.addProperty("reason", categories == null || categories.size() < 2 ? "" : categories.get(1).getAsJsonObject().get("category").getAsString());
			return BackendServer.ok(category);
		});
		server.on(APP + "demandProblemRange/addDemandProblemRange.do", r -> {
			server.find("demands", "id", r.get("demandId")).addProperty("demandRange", r.get("demandRange"));
			return BackendServer.ok(null);
		});
	}

	/** The reply classification of ERP/BSS majors (279, 350, 86): problem type, knowledge category, SQL, data repair, 2I2C. */
	static void registerMajorClassification(final BackendServer server) {
		// experts may classify a reply's problem type and knowledge category
		server.on(APP + "demand/selectionClassificationPermission.do", r -> {
			JsonObject user = server.find("users", "id", r.get("userId"));
			return BackendServer.ok(user != null && "2".equals(user.get("userType").getAsString()));
		});
		server.on(APP + "demandDict/getDictBySysType.do", r -> {
			JsonArray dicts = new JsonArray();
			for (JsonElement dict : server.table("demandDicts")) {
				if (dict.getAsJsonObject().get("pid").getAsString().equals(r.get("pid"))) {
					dicts.add(dict);
				}
			}
			return BackendServer.ok(dicts);
		});
		server.on(APP + "knowledgeCategory/findKnowledgeCategoryByProvinceCitySysTypeList.do", r -> BackendServer.ok(server.table("replyKnowledgeCategories")));
		server.on(APP + "knowledgeCategoryRecord/findDemandKnowledgeRecordByDemandId.do", r -> {
			JsonObject demand = server.find("demands", "id", r.get("demandId"));
			JsonObject category = demand.has("knowledgeCategoryId") ? server.find("replyKnowledgeCategories", "categoryId", demand.get("knowledgeCategoryId").getAsString()) : null;
			JsonObject record = new JsonObject();
			if (category != null) {
				record.addProperty("knowledgeCategoryWayName", category.get("categoryName").getAsString());
			}
			return BackendServer.ok(category == null ? null : record);
		});
		server.on(APP + "knowledgeCategoryRecord/addDemandKnowledgeRecord.do", r -> stored(server, r, "knowledgeCategoryId", "knowledgeCategoryId"));
		// each state answers data null until it is first stored
		server.on(APP + "demandDict/getSQLOperation.do", r -> status(server, r, "sqlStatus"));
		server.on(APP + "demandDict/setSQLOperation.do", r -> stored(server, r, "sqlStatus", "status"));
		server.on(APP + "demandDict/getDemandOperationExtend.do", r -> status(server, r, "dataRepairStatus"));
		server.on(APP + "demandDict/setDemandOperationExtend.do", r -> stored(server, r, "dataRepairStatus", "dataRepairStatus"));
		server.on(APP + "nDemandCore/findDemand2I2CInfo.do", r -> status(server, r, "twoI2cStatus"));
		server.on(APP + "nDemandCore/insertOrUpdateDemand2I2CInfo.do", r -> stored(server, r, "twoI2cStatus", "status"));
		// a user's profile: who, where, majors, and the teams (backend-lists.json) one is a member of
		server.on(APP + "userInfoController/getIndexUserInfo.do", r -> {
			JsonObject user = server.find("users", "id", r.get("userId"));
			JsonObject info = user.deepCopy();
			info.remove("password");
			JsonObject city = server.find("cities", "cityId", user.get("cityId").getAsString());
			info.addProperty("userHeaderImage", user.get("userMidHeaderImage").getAsString());
			info.addProperty("provinceName", city == null ? "" : city.get("provinceName").getAsString());
			info.addProperty("cityName", city == null ? "" : city.get("cityName").getAsString());
			info.addProperty("department", user.get("fullorgname").getAsString());
			JsonArray majors = new JsonArray();
			JsonObject major = new JsonObject();
			major.add("systemTypeName", user.get("sysType1"));
			majors.add(major);
			info.add("allExpertSystem", majors);
			JsonArray circles = new JsonArray();
			for (JsonElement team : server.table("teams")) {
				if (team.getAsJsonObject().getAsJsonArray("members").contains(user.get("id"))) {
					circles.add(team);
				}
			}
			info.add("belongCircles", circles);
			return BackendServer.ok(info);
		});
	}

	private static Object status(BackendServer server, BackendServer.Request r, String field) {
		JsonObject demand = server.find("demands", "id", r.get("demandId"));
		if (!demand.has(field)) {
			return BackendServer.ok(null);
		}
		JsonObject status = new JsonObject();
		status.add("status", demand.get(field));
		return BackendServer.ok(status);
	}

	private static Object stored(BackendServer server, BackendServer.Request r, String field, String param) {
		server.find("demands", "id", r.get("demandId")).addProperty(field, r.get(param));
		return BackendServer.ok(null);
	}

	/** The detail the screens read: the order, its lock, followers, files, forwards, answers, rating, history. */
	private static JsonObject detail(JsonObject demand) {
		JsonObject detail = demand.deepCopy();
		String lock = demand.get("lockUserId").getAsString();
		if (!lock.isEmpty()) {
			JsonObject demandLock = new JsonObject();
			demandLock.addProperty("userId", lock);
			detail.add("demandLock", demandLock);
		}
		detail.addProperty("attentionCount", demand.getAsJsonArray("attention").size());
		detail.add("fileList", demand.get("files"));
		detail.add("forwardList", demand.get("forwards"));
		detail.add("answerList", demand.get("answers"));
		detail.add("demandEvaluate", demand.get("evaluate"));
		for (JsonElement answer : demand.getAsJsonArray("answers")) {
			if ("1".equals(answer.getAsJsonObject().get("isAdoption").getAsString())) {
				detail.add("adoptAnswer", answer);
			}
		}
		detail.add("responseLog", demand.has("log") ? demand.get("log") : new JsonArray());
		return detail;
	}

	/** Adds an entry to the order's processing history (actionType and toObject as the history screen reads them). */
	private static JsonObject log(BackendServer server, JsonObject demand, int actionType, int toObject, String userId,
			String toUserNick, String toCircleName, String suggestionLog) {
		if (!demand.has("log")) {
			demand.add("log", new JsonArray());
		}
		JsonObject entry = new JsonObject();
		entry.addProperty("createDate", now());
		entry.addProperty("actionType", actionType);
		entry.addProperty("toObject", toObject);
		entry.addProperty("actionUserNick", nick(server, userId));
		entry.addProperty("toUserNick", toUserNick);
		entry.addProperty("toCircleName", toCircleName);
		entry.addProperty("suggestionLog", suggestionLog);
		demand.getAsJsonArray("log").add(entry);
		return entry;
	}

	private static void forward(BackendServer server, JsonObject demand, BackendServer.Request r, String receiver) {
		JsonObject forward = new JsonObject();
		forward.addProperty("sourceUserName", nick(server, r.get("userId")));
		forward.addProperty("recieveUserName", receiver);
		forward.addProperty("forwardTime", now());
		forward.addProperty("suggestionLog", r.get("suggestionLog"));
		forward.addProperty("changedUserName", r.get("changedUserName"));
		forward.addProperty("changedUserPhoneNum", r.get("changedUserPhoneNum"));
		demand.getAsJsonArray("forwards").add(forward);
	}

	private static JsonObject sysType(JsonArray types, String id) {
		for (JsonElement type : types) {
			JsonObject t = type.getAsJsonObject();
			if (t.get("id").getAsString().equals(id)) {
				return t;
			}
			JsonObject child = t.has("childTypes") ? sysType(t.getAsJsonArray("childTypes"), id) : null;
			if (child != null) {
				return child;
			}
		}
		return null;
	}

	private static int count(BackendServer server, String list) {
		int count = 0;
		for (JsonElement row : server.table("demands")) {
			count += row.getAsJsonObject().getAsJsonArray(list).size();
		}
		return count;
	}

	private static String nick(BackendServer server, String userId) {
		JsonObject user = server.find("users", "id", userId);
		return user == null ? userId : user.get("userNick").getAsString();
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis());
	}
}
