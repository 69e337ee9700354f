// Stand-in for the app's backend: the settings screens: feedback to the managers, the account (phone and QQ bindings,
// the real-name check, the bank card) and the app's newest version with its APK file.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;
import java.util.stream.Collectors;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The account is kept on the user: phone, qqNum, realName, idCard, idCardImage (Base64), realNameStatus ("0" none,
 * "1" under review, "2" failed, "3" passed), realNameFailure, bankCardStatus ("1" none, "2" bound, "3" failed), bankCard.
 * A feedback message: {id, userId (whose thread), isManager, nickName (a manager's), msg, createTime}.
 * An app version: {id, os, version, buildNo, note, size (bytes of padding in its APK)}.
 */
class AccountRoutes {
	/** The bank card form's path as the app writes it (URLManager.USER_BANKCARD), as it arrives percent-encoded. */
	static final String BANK_CARD = "/cust/" + URLEncoder.encode("＊＊＊＊＊＊＊", StandardCharsets.UTF_8);

	static void register(Router router) {
		router.get("/cust/feedback", AccountRoutes::feedback);
		router.post("/cust/addFeedback", AccountRoutes::addFeedback);
		router.get("/cust/myAccount", AccountRoutes::myAccount);
		router.post("/cust/bindPhone/{phone}", AccountRoutes::bindPhone);
		router.post("/cust/unBindPhone", request -> unbind(request, "phone", "您还未绑定手机号"));
		router.post("/cust/bindqqNum/{openid}", AccountRoutes::bindQQ);
		router.post("/cust/unBindqqNum", request -> unbind(request, "qqNum", "您还未绑定QQ"));
		router.post("/cust/realNameCheck", AccountRoutes::realNameCheck);
		router.post(BANK_CARD, AccountRoutes::bankCard);
		router.post("/app/version", AccountRoutes::version);
		router.get("/app/download/{id}", AccountRoutes::apk);
	}

	/** The caller's thread with the managers' answers, oldest first, as the app's FeedbackBean reads it. */
	private static Object feedback(Request request) {
		JSONObject user = request.requireUser();
		return request.paged(request.store.stream("feedback")
				.filter(f -> user.getString("id").equals(f.getString("userId")))
				.sorted(Comparator.comparingLong((JSONObject f) -> f.getLongValue("createTime")).thenComparingInt(f -> f.getIntValue("id")))
				.map(f -> {
					JSONObject writer = f.getBooleanValue("isManager") ? f : user;
					return new JSONObject().fluentPut("isManager", f.getBooleanValue("isManager"))
							.fluentPut("nickName", writer.getString("nickName")).fluentPut("imgUrl", writer.getString("imgUrl"))
							.fluentPut("msg", f.getString("msg")).fluentPut("createTime", f.getLongValue("createTime"));
				})
				.collect(Collectors.toList()));
	}

	private static Object addFeedback(Request request) {
		JSONObject user = request.requireUser();
		String msg = request.param("msg", "").trim();
		if (msg.isEmpty()) {
			throw new Router.ApiError("empty_msg", "反馈内容不能为空");
		}
		request.store.add("feedback", new JSONObject().fluentPut("userId", user.get("id")).fluentPut("isManager", false)
				.fluentPut("msg", msg).fluentPut("createTime", request.store.now()));
		return null;
	}

	private static Object myAccount(Request request) {
		JSONObject user = request.requireUser();
		return new JSONObject().fluentPut("mobilePhone", user.getString("phone")).fluentPut("qqNum", user.getString("qqNum"))
				.fluentPut("realNameStatus", user.getOrDefault("realNameStatus", "0"))
				.fluentPut("realNameFailure", user.getString("realNameFailure"))
				.fluentPut("bankCardStatus", user.getOrDefault("bankCardStatus", "1"));
	}

	/** Binds the phone with the code sent to it; a phone another user has is refused in the words the app compares. */
	private static Object bindPhone(Request request) {
		JSONObject user = request.requireUser();
		String phone = request.var("phone");
		if (request.store.stream("users").anyMatch(u -> phone.equals(u.getString("phone")))) {
			return Router.Response.text(200, "application/json", "{\"error\":{\"code\":600,\"error\":\"该手机号已被绑定，您不能再使用绑定功能\"}}");
		}
		LoginRoutes.takeCode(request, phone);
		user.put("phone", phone);
		return null;
	}

	/** The openid QQ gave the app for this user. */
	private static Object bindQQ(Request request) {
		JSONObject user = request.requireUser();
		String openid = request.var("openid");
		if (request.store.stream("users").anyMatch(u -> openid.equals(u.getString("qqNum")))) {
			throw new Router.ApiError("qq_bound", "该QQ号已绑定其他账号");
		}
		user.put("qqNum", openid);
		return null;
	}

	private static Object unbind(Request request, String field, String notBound) {
		JSONObject user = request.requireUser();
		if (user.getString(field) == null || user.getString(field).isEmpty()) {
			throw new Router.ApiError("not_bound", notBound);
		}
		user.put(field, "");
		return null;
	}

	/** Multipart imageFile (the ID card photo), idcard, realname: kept for review, the status becomes "under review". */
	private static Object realNameCheck(Request request) {
		JSONObject user = request.requireUser();
		Request.Part image = request.part("imageFile");
		String realname = request.param("realname", ""), idcard = request.param("idcard", "");
		if (image == null || image.data.length == 0 || realname.isEmpty() || idcard.isEmpty()) {
			throw new Router.ApiError("incomplete", "请填写完整的实名认证信息");
		}
		user.fluentPut("realName", realname).fluentPut("idCard", idcard).fluentPut("idCardImage", Base64.getEncoder().encodeToString(image.data))
				.fluentPut("realNameStatus", "1").fluentPut("realNameFailure", "");
		return null;
	}

	/**
	 * Form realname, idcard and bankcard: the card (kept as bankCard) binds under the name a passed real-name check
	 * holds, or, for a user without one, with an ID number; else, or without a card number, the binding fails.
	 */
	private static Object bankCard(Request request) {
		JSONObject user = request.requireUser();
		String realname = request.param("realname", ""), bankcard = request.param("bankcard", "");
		boolean bound = !bankcard.isEmpty() && ("3".equals(user.getString("realNameStatus")) ? realname.equals(user.getString("realName"))
				: !realname.isEmpty() && !request.param("idcard", "").isEmpty());
		user.fluentPut("bankCardStatus", bound ? "2" : "3").put("bankCard", bound ? bankcard : "");
		return null;
	}

	/** The newest build for the os, as the app's AppUpdate reads it; its url is on the host the app asked. */
	private static Object version(Request request) {
		JSONObject newest = request.store.stream("appVersions").filter(v -> v.getString("os").equals(request.param("os")))
				.max(Comparator.comparingInt(v -> v.getIntValue("buildNo")))
				.orElseThrow(() -> new Router.ApiError("no_version", "暂无可更新的版本"));
		return new JSONObject().fluentPut("version", newest.getString("version")).fluentPut("buildNo", newest.getIntValue("buildNo"))
				.fluentPut("note", newest.getString("note"))
				.fluentPut("url", "http://" + request.header("host") + "/huaihua/service/app/download/" + newest.get("id"));
	}

	/** The version's APK: a zip made from its record (name, build and note, and size bytes of padding). */
	private static Object apk(Request request) throws IOException {
		JSONObject version = request.store.find("appVersions", request.var("id"));
		if (version == null) {
			return Router.Response.text(404, "text/plain", "no such version");
		}
		ByteArrayOutputStream apk = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(apk)) {
			zip.setLevel(Deflater.NO_COMPRESSION);
			zip.putNextEntry(new ZipEntry("assets/version.txt"));
			zip.write((version.getString("version") + " build " + version.getIntValue("buildNo") + "\n" + version.getString("note"))
					.getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("assets/padding"));
			zip.write(new byte[version.getIntValue("size")]);
		}
		return new Router.Response(200, "application/vnd.android.package-archive", apk.toByteArray());
	}
}
