/*
 * Part of the backend stand-in (see BackendServer): sign-in. Users are in backend-users.json;
 * the OA login sends user name and password encoded as the app's DensityUtils2.encrypt does
 * (Base64 of the UTF-8 text), the normal login sends them plain.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class BackendUsers {

	private static final String LOGIN = "/helpyourself/userInfoController/";

	private BackendUsers() {
	}

	static void register(final BackendServer server) {
		server.on(LOGIN + "mobileUserLogin.do", r -> login(server.find("users", "userName", r.get("userName")), r.get("password")));
		server.on(LOGIN + "mobileOAUserLoginEncrypt.do", r -> login(server.find("users", "oaName", decode(r.get("userName"))), decode(r.get("password"))));
		// the YG edition's OA login sends them plain
		server.on(LOGIN + "mobileOAUserLogin.do", r -> login(server.find("users", "oaName", r.get("userName")), r.get("password")));
		server.on(LOGIN + "updateUserPwd.do", r -> {
			JsonObject user = server.find("users", "id", r.get("userId"));
			boolean changed = user != null && user.get("password").getAsString().equals(r.get("oldUserPwd"));
			if (changed) {
				user.addProperty("password", r.get("newUserPwd"));
			}
			JsonObject result = new JsonObject();
			result.addProperty("result", changed ? "1" : "0");
			return BackendServer.ok(result);
		});
		// one-tap login: the user is known by name, the sign-in service has checked the person
		server.on(LOGIN + "mobileUserLoginWo.do", r -> login(server.find("users", "userName", r.get("userName")), null));
	}

	private static Object login(JsonObject user, String password) {
		if (user == null || (password != null && !password.equals(user.get("password").getAsString()))) {
			return BackendServer.envelope(500, "用户名或密码错误", null);
		}
		JsonObject bean = user.deepCopy();
		bean.remove("password");
		return BackendServer.ok(bean);
	}

	private static String decode(String text) {
		try {
			return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			return "";
		}
	}
}
