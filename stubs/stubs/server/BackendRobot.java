/*
 * Part of the backend stand-in (see BackendServer): the Q&A robot and its knowledge records, the
 * work-order search, the YG edition's hot items, knowledge categories and company circles, and the
 * China Unicom sign-in service's user-info call of the one-tap login. Data in backend-robot.json.
 * The robot answers a question from the knowledge record whose keywords the question holds most;
 * the work-order search matches titles that share two characters in a row with the key words.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class BackendRobot {

	private static final String APP = "/helpyourself/";
	private static final String KNOWLEDGE = APP + "knowledgeCategoryRecord/";

	private BackendRobot() {
	}

	static void register(final BackendServer server) {
		// knowledge records: most recently viewed, newest updates, by (parent) category
		server.on(KNOWLEDGE + "findKnowledgeRecordNewViewerByProvince.do", r -> records(server, r, null, "lastViewed"));
		server.on(KNOWLEDGE + "findKnowledgeRecordNewUpdate.do", r -> records(server, r, null, "updateTime"));
		server.on(KNOWLEDGE + "findKnowledgeRecordByPCategoryId.do", r -> records(server, r, r.get("categoryId"), "updateTime"));

		server.on(APP + "robot/robotForAsk.do", r -> {
			JsonObject best = null;
			int bestHits = 0;
			String question = String.valueOf(r.get("question"));
			for (JsonElement e : server.table("knowledgeRecords")) {
				int hits = 0;
				for (JsonElement keyword : e.getAsJsonObject().getAsJsonArray("keywords")) {
					hits += question.contains(keyword.getAsString()) ? 1 : 0;
				}
				if (hits > bestHits) {
					best = e.getAsJsonObject();
					bestHits = hits;
				}
			}
			JsonObject qa = new JsonObject();
			qa.addProperty("qa_id", String.valueOf(8001 + server.table("robotQa").size()));
			qa.addProperty("session_id", r.get("sessionId"));
			qa.addProperty("question", question);
			qa.addProperty("userCode", r.get("userCode"));
			qa.addProperty("code", best == null ? "0" : "1");
			qa.addProperty("answer", best == null ? "" : best.get("answer").getAsString());
			server.table("robotQa").add(qa);
			return BackendServer.ok(qa);
		});
		server.on(APP + "robot/robotForCommentQa.do", r -> {
			JsonObject qa = server.find("robotQa", "qa_id", r.get("qaId"));
			if (qa == null) {
				return BackendServer.envelope(500, "no such question", null);
			}
			qa.addProperty("resolveType", r.get("resolveType"));
			return BackendServer.ok(null);
		});
		server.on(APP + "push/insertMessageFromSatisfy.do", r -> {
			server.table("robotSatisfy").add(new Gson().toJsonTree(r.params));
			return BackendServer.ok(null);
		});
		// a knowledge item opened from the robot's list: kept, and it counts as the latest viewed
		server.on(APP + "nRebootSessionRecord/updateNRebootSessionRecord.do", r -> {
			server.table("robotSessionRecords").add(new Gson().toJsonTree(r.params));
			long latest = 0;
			JsonObject viewed = null;
			for (JsonElement e : server.table("knowledgeRecords")) {
				JsonObject record = e.getAsJsonObject();
				latest = Math.max(latest, record.get("lastViewed").getAsLong());
				if (String.valueOf(r.get("knowledgeCode")).equals(id(record))) {
					viewed = record;
				}
			}
			if (viewed != null) {
				viewed.addProperty("lastViewed", latest + 1);
			}
			return BackendServer.ok(null);
		});
		// work orders (the app's category "demand") whose titles share two characters with the key words
		server.on(APP + "searchMash/searchDemandAndDocument.do", r -> {
			String words = String.valueOf(r.get("keyWords"));
			JsonArray found = new JsonArray();
			for (JsonElement e : server.table("demands")) {
				JsonObject demand = e.getAsJsonObject();
				if (shares(words, demand.get("title").getAsString())) {
					JsonObject row = new JsonObject();
					row.addProperty("knowledgeType", "demand");
					row.addProperty("demandId", demand.get("id").getAsString());
					row.addProperty("demandTitle", demand.get("title").getAsString());
					found.add(row);
				}
			}
			return BackendServer.ok(BackendEndpoints.page(found, r.getInt("pageNum", 1), r.getInt("pageSize", 10)));
		});

		// the YG edition: hot items, their details, knowledge categories, company circles
		server.on(APP + "cloudCompany/getCloudCompanyList.do",
				r -> BackendServer.ok(BackendEndpoints.page(server.table("cloudCompanyHots"), r.getInt("pageNum", 1), r.getInt("pageSize", 10))));
		server.on(APP + "cloudCompany/getCloudCompanyDetail.do", r -> {
			JsonObject hot = server.find("cloudCompanyHots", "id", r.get("id"));
			return hot == null ? BackendServer.envelope(404, "该热点不存在", null) : BackendServer.ok(hot);
		});
		server.on(APP + "cloudCompany/getCloudCompanyCircleList.do", r -> BackendServer.ok(server.table("cloudCompanyCircles")));
		server.on(APP + "knowledgeCategory/findKnowledgeCategoryAllProvinceCitySysTypeList.do", r -> {
			JsonArray roots = new JsonArray();
			for (JsonElement e : server.table("knowledgeCategories")) {
				JsonObject category = e.getAsJsonObject();
				if ("0".equals(category.get("parentId").getAsString()) && category.get("systemType1").getAsString().equals(r.get("systemType1"))
						&& category.get("categoryColumnId").getAsString().equals(r.get("categoryColumnId"))) {
					JsonObject root = category.deepCopy();
					JsonArray children = new JsonArray();
					for (JsonElement c : server.table("knowledgeCategories")) {
						if (category.get("categoryId").equals(c.getAsJsonObject().get("parentId"))) {
							children.add(c);
						}
					}
					root.add("children", children);
					roots.add(root);
				}
			}
			return BackendServer.ok(roots);
		});

		// China Unicom's sign-in service (BaseApplication.API): the account of a one-tap access token
		server.on("/api/user/get_info", r -> {
			JsonObject account = server.find("oneTapAccounts", "accesstoken", r.get("accesstoken"));
			JsonObject answer = new JsonObject();
			if (account == null) {
				answer.addProperty("code", "1001");
				answer.addProperty("msg", "invalid accesstoken");
			} else {
				answer.addProperty("code", "0");
				answer.addProperty("userid", account.get("userid").getAsString());
			}
			return answer;
		});
	}

	/** Records of the province and system (and of a category or its children), newest first by the field. */
	private static Object records(BackendServer server, BackendServer.Request r, String categoryId, final String newest) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : server.table("knowledgeRecords")) {
			JsonObject record = e.getAsJsonObject();
			JsonObject category = server.find("knowledgeCategories", "categoryId", record.get("categoryId").getAsString());
			if (record.get("provinceId").getAsString().equals(r.get("provinceId")) && record.get("systemType1").getAsString().equals(r.get("systemType1"))
					&& (categoryId == null || categoryId.equals(category.get("categoryId").getAsString()) || categoryId.equals(category.get("parentId").getAsString()))) {
				rows.add(record);
			}
		}
		rows.sort(Comparator.comparingLong((JsonObject row) -> row.get(newest).getAsLong()).reversed());
		JsonArray all = new JsonArray();
		rows.forEach(all::add);
		int pageSize = r.getInt("pageSize", r.getInt("pagesize", 10));
		return BackendServer.ok(BackendEndpoints.page(all, r.getInt("pageNumber", 1), pageSize));
	}

	private static String id(JsonObject record) {
		return record.get("document".equals(record.get("knowledgeType").getAsString()) ? "documentId" : "demandId").getAsString();
	}

	/** Whether the text holds two characters in a row of the words. */
	private static boolean shares(String words, String text) {
		for (int i = 0; i + 2 <= words.length(); i++) {
			if (text.contains(words.substring(i, i + 2))) {
				return true;
			}
		}
		return false;
	}
}
