/*
 * Part of the backend stand-in (see BackendServer): publishing a work order and the pickers it
 * uses. The user's province and city and the majors of each topic are in backend-publish.json
 * (majors and teams are the shared sysTypes and circles tables); an uploaded file is kept under
 * /kfs/upload/ (the /kfs/ path serves it); a published order goes into the shared demands table.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

final class BackendPublish {

	private static final String APP = "/helpyourself/";

	private BackendPublish() {
	}

	static void register(final BackendServer server) {
		// the user's province and city (with their names, which ProblemActivity shows)
		server.on(APP + "provinceInfo.do", r -> {
			JsonObject user = server.find("users", "id", r.get("userId"));
			return BackendServer.ok(user == null ? null : server.find("cities", "cityId", user.get("cityId").getAsString()));
		});
		// the majors a user may publish under, per topic (11, 12, 13): trees of the shared sysTypes
		server.on(APP + "sysType/getSysTypeByParamsForCreate.do", r -> {
			JsonArray topics = new JsonArray();
			for (JsonElement t : server.table("createTopics")) {
				JsonObject topic = t.getAsJsonObject().deepCopy();
				JsonArray types = new JsonArray();
				for (JsonElement id : topic.remove("sysTypeIds").getAsJsonArray()) {
					types.add(sysType(server.table("sysTypes"), id.getAsString()));
				}
				topic.add("systypeList", types);
				topics.add(topic);
			}
			return BackendServer.ok(topics);
		});
		server.on(APP + "CircleController/getSearchCircleList.do", r -> BackendServer.ok(matching(server.table("circles"), r.get("circleName"), "circleName")));
		// users by nick or user name
		server.on(APP + "userInfoController/getUserByNickOrName.do", r -> {
			JsonArray users = new JsonArray();
			for (JsonElement u : matching(server.table("users"), r.get("userName"), "userNick", "userName")) {
				JsonObject user = new JsonObject();
				for (String field : new String[] { "id", "userNick", "userName" }) {
					user.add(field, u.getAsJsonObject().get(field));
				}
				users.add(user);
			}
			return BackendServer.ok(BackendEndpoints.page(users, 1, r.getInt("pageSize", 10)));
		});
		// an attachment: checked against its token, stored, answered with its path (list item)
		server.on("/kfs/public/uploadify/uploadify.php", r -> {
			byte[] file = r.files.get("Filedata");
			if (!md5(("unique_salt" + r.get("timestamp")).getBytes(StandardCharsets.UTF_8)).equals(r.get("token"))) {
				return BackendServer.envelope(0, "上传失败：令牌无效", null);
			}
			if (file == null || file.length == 0) {
				return BackendServer.envelope(0, "上传失败：文件为空", null);
			}
			String name = r.get("Filedata");
			String path = "upload/" + md5(file) + name.substring(Math.max(0, name.lastIndexOf('.')));
			server.data.getAsJsonObject("files").addProperty("/kfs/" + path, Base64.getEncoder().encodeToString(file));
			return BackendServer.envelope(1, "上传成功", path + ",");
		});
		server.on(APP + "demandcore/addDemand.do", r -> {
			JsonArray demands = server.table("demands");
			int id = 1000;
			for (JsonElement d : demands) {
				id = Math.max(id, d.getAsJsonObject().get("id").getAsInt());
			}
			JsonObject user = server.find("users", "id", r.get("userId"));
			JsonObject demand = new JsonObject();
			demand.addProperty("id", String.valueOf(id + 1));
			for (String field : new String[] { "title", "content", "userId", "provinceId", "cityId", "toUsers", "toCircles",
					"userPhoneNum", "userEMail", "attachmentPath" }) {
				demand.addProperty(field, r.get(field));
			}
			demand.addProperty("type", r.get("dType"));
			demand.addProperty("userNick", user == null ? r.get("userName") : user.get("userNick").getAsString());
			demand.addProperty("createDate", String.valueOf(System.currentTimeMillis()));
			demand.addProperty("resolved", "0");
			for (int n = 1; n <= 3; n++) {
				JsonObject type = sysType(server.table("sysTypes"), r.get("systemType" + n));
				demand.addProperty("systemType" + n, r.getInt("systemType" + n, 0));
				demand.addProperty("systemTypeName" + n, type == null ? "" : type.get("name").getAsString());
			}
			demand.addProperty("reasonDictId", "");
			demand.addProperty("specialId", "");
			demand.addProperty("lockUserId", "");
			for (String list : new String[] { "attention", "answers", "forwards", "files" }) {
				demand.add(list, new JsonArray());
			}
			for (String path : r.get("attachmentPath") == null ? new String[0] : r.get("attachmentPath").split(",")) {
				if (!path.isEmpty()) {
					JsonObject file = new JsonObject();
					file.addProperty("attachmentUrl", path);
					file.addProperty("attachmentName", path.substring(path.lastIndexOf('/') + 1));
					file.add("userNick", demand.get("userNick"));
					file.addProperty("operateTypeName", "发布");
					demand.getAsJsonArray("files").add(file);
				}
			}
			demand.add("evaluate", null);
			demands.add(demand);
			return BackendServer.ok(demand.get("id"));
		});
	}

	/** The major (system type) of an id in a tree of majors, or null. */
	private static JsonObject sysType(JsonArray types, String id) {
		for (JsonElement type : types) {
			JsonObject t = type.getAsJsonObject();
			JsonObject hit = t.get("id").getAsString().equals(id) ? t : t.has("childTypes") ? sysType(t.getAsJsonArray("childTypes"), id) : null;
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}

	/** The rows whose field (any of fields) holds the key. */
	private static JsonArray matching(JsonArray rows, String key, String... fields) {
		JsonArray hits = new JsonArray();
		for (JsonElement row : rows) {
			for (String field : fields) {
				if (key != null && !key.isEmpty() && row.getAsJsonObject().get(field).getAsString().contains(key)) {
					hits.add(row);
					break;
				}
			}
		}
		return hits;
	}

	private static String md5(byte[] bytes) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
	}
}
