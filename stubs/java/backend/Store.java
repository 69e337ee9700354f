// Stand-in for the app's backend: its data, in memory, loaded from seed.json at each start.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.stream.Stream;

/** Collections of JSON objects by name (a key of seed.json each); objects have an "id". */
public class Store {
	public static final long TOKEN_SECONDS = 7200;

	private final JSONObject data;

	public Store() {
		try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
			data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("seed.json", e);
		}
	}

	/** The collection, created empty if the seed has none. */
	public synchronized JSONArray list(String name) {
		JSONArray list = data.getJSONArray(name);
		if (list == null) {
			data.put(name, list = new JSONArray());
		}
		return list;
	}

	public Stream<JSONObject> stream(String name) {
		return list(name).stream().map(JSONObject.class::cast);
	}

	/** The object whose id reads as the given id, or null. */
	public synchronized JSONObject find(String name, Object id) {
		return stream(name).filter(o -> String.valueOf(id).equals(o.getString("id"))).findFirst().orElse(null);
	}

	/** Adds the object, with the next free number as its id if it has none. */
	public synchronized JSONObject add(String name, JSONObject item) {
		if (!item.containsKey("id")) {
			item.put("id", stream(name).mapToInt(o -> o.getIntValue("id")).max().orElse(0) + 1);
		}
		list(name).add(item);
		return item;
	}

	public long now() {
		return System.currentTimeMillis();
	}

	/** The live (known, unexpired) token record {id: the token, userId (none for a guest), scope, expiresAt}, or null. */
	public synchronized JSONObject token(String token) {
		JSONObject t = token == null ? null : find("tokens", token);
		return t != null && t.getLongValue("expiresAt") > now() ? t : null;
	}

	/** The user a live token belongs to, or null for a guest or a dead token. */
	public synchronized JSONObject user(String token) {
		JSONObject t = token(token);
		return t == null || t.get("userId") == null ? null : find("users", t.get("userId"));
	}

	public synchronized String guestToken() {
		return newToken(null, "guest");
	}

	/** Logs the phone's user in (a new user for a new phone) and gives a new user token. */
	public synchronized String loginToken(String phone) {
		JSONObject user = stream("users").filter(u -> phone.equals(u.getString("phone"))).findFirst().orElse(null);
		if (user == null) {
			user = add("users", new JSONObject().fluentPut("phone", phone).fluentPut("nickName", phone)
					.fluentPut("imgUrl", "").fluentPut("sex", "").fluentPut("birthday", ""));
		}
		return newToken(user.get("id"), "user");
	}

	private String newToken(Object userId, String scope) {
		String token = UUID.randomUUID().toString().replace("-", "");
		add("tokens", new JSONObject().fluentPut("id", token).fluentPut("userId", userId)
				.fluentPut("scope", scope).fluentPut("expiresAt", now() + TOKEN_SECONDS * 1000));
		return token;
	}
}
