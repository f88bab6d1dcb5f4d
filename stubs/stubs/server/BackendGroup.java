/*
 * Part of the backend stand-in (see BackendServer): chat groups (the imGroups table; a work order's
 * group is named by the order's id) with their members, joining, the experts one may invite, grey
 * notices; a user by user name.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;

final class BackendGroup {

	private static final String APP = "/helpyourself/";

	private BackendGroup() {
	}

	static void register(final BackendServer server) {
		// a group's members, by the group's id or, for a work order's group, the order's id
		server.on(APP + "imGroup/getMemberByRongGroupId.do", r -> BackendServer.ok(members(server, r.get("rongGroupId"))));
		server.on(APP + "imDemand/getProblemMember.do", r -> BackendServer.ok(members(server, r.get("problemId"))));
		// joins a user to a work order's group (made on its first member); data null for an unknown user
		server.on(APP + "imGroup/problemGroupJoinUser.do", r -> {
			if (server.find("users", "userName", r.get("userName")) == null) {
				return BackendServer.ok(null);
			}
			JsonObject group = server.find("imGroups", "rongGroupId", r.get("groupId"));
			if (group == null) {
				group = new JsonObject();
				group.addProperty("rongGroupId", r.get("groupId"));
				group.addProperty("groupName", r.get("groupName"));
				group.add("members", new JsonArray());
				server.table("imGroups").add(group);
			}
			JsonPrimitive name = new JsonPrimitive(r.get("userName"));
			if (!group.getAsJsonArray("members").contains(name)) {
				group.getAsJsonArray("members").add(name);
			}
			return BackendServer.ok(group);
		});
		// the experts (userType 2) of the work order's province
		server.on(APP + "imUserConfig/getExpertAllPeople.do", r -> BackendServer.ok(experts(server, r.get("provinceId"), "")));
		// the experts of the province not yet in the group (userNameStr: the members' nicks, as the
		// members screen hands them on, or names); data null when there are none
		server.on(APP + "imUserConfig/getExpertInfo.do", r -> {
			JsonArray experts = experts(server, r.get("provinceId"), r.get("userNameStr"));
			return BackendServer.ok(experts.size() == 0 ? null : experts);
		});
		// a grey notice, kept with the group it is sent to
		server.on(APP + "imGroup/sendGroupGreyNotice.do", r -> {
			JsonObject group = server.find("imGroups", "rongGroupId", r.get("toGroupId"));
			if (group == null) {
				return BackendServer.envelope(500, "群组不存在", null);
			}
			if (!group.has("notices")) {
				group.add("notices", new JsonArray());
			}
			JsonObject notice = new JsonObject();
			notice.addProperty("fromUserId", r.get("fromUserId"));
			notice.addProperty("content", r.get("content"));
			group.getAsJsonArray("notices").add(notice);
			return BackendServer.ok(null);
		});
		server.on(APP + "userInfoController/getUserByUserName.do", r -> {
			JsonObject user = server.find("users", "userName", r.get("userName"));
			return user == null ? BackendServer.envelope(500, "用户不存在", null) : BackendServer.ok(person(user));
		});
	}

	private static JsonArray members(BackendServer server, String groupId) {
		JsonArray members = new JsonArray();
		JsonObject group = server.find("imGroups", "rongGroupId", groupId);
		if (group != null) {
			for (JsonElement name : group.getAsJsonArray("members")) {
				members.add(person(server.find("users", "userName", name.getAsString())));
			}
		}
		return members;
	}

	private static JsonArray experts(BackendServer server, String provinceId, String except) {
		JsonArray experts = new JsonArray();
		for (JsonElement u : server.table("users")) {
			JsonObject user = u.getAsJsonObject();
			if ("2".equals(user.get("userType").getAsString()) && user.get("provinceId").getAsString().equals(provinceId)
					&& !Arrays.asList(String.valueOf(except).split(",")).contains(user.get("userName").getAsString())
					&& !Arrays.asList(String.valueOf(except).split(",")).contains(user.get("userNick").getAsString())) {
				experts.add(person(user));
			}
		}
		return experts;
	}

	/** A user as the lists read one: no password, the department under the name they read. */
	private static JsonObject person(JsonObject user) {
		JsonObject person = user.deepCopy();
		person.remove("password");
		person.add("userInfoDepartmentName", user.get("fullorgname"));
		return person;
	}
}
