// Stand-in for the app's backend: SMS verification codes (the stand-in plays the SMS gateway and prints each code
// on its console) and login by phone and code.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.ThreadLocalRandom;

/** A code: {id: the phone, code, createTime}; a new one replaces the phone's last, and a code is used once. */
class LoginRoutes {
	static final long CODE_MILLIS = 5 * 60 * 1000;

	static void register(Router router) {
		router.post("/cust/getCode", LoginRoutes::sendCode);
		router.post("/cust/mobileLogin", request -> {
			String phone = request.param("mobilePhone", "");
			takeCode(request, phone);
			return TokenRoutes.answer(request.store, request.store.loginToken(phone));
		});
	}

	private static Object sendCode(Request request) {
		String phone = request.param("mobilePhone", "");
		if (!phone.matches("1[3-9]\\d{9}")) {
			throw new Router.ApiError("bad_phone", "手机号码格式不正确");
		}
		String code = String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
		JSONObject old = request.store.find("codes", phone);
		if (old != null) {
			request.store.list("codes").remove(old);
		}
		request.store.add("codes", new JSONObject().fluentPut("id", phone).fluentPut("code", code)
				.fluentPut("createTime", request.store.now()));
		System.out.println("SMS to " + phone + ": 验证码 " + code);
		return null;
	}

	/** Uses the phone's code if the request's verifyCode is it and it is fresh; else an error. */
	static void takeCode(Request request, String phone) {
		JSONObject sent = request.store.find("codes", phone);
		if (sent == null || !sent.getString("code").equals(request.param("verifyCode"))
				|| request.store.now() - sent.getLongValue("createTime") > CODE_MILLIS) {
			throw new Router.ApiError("bad_code", "验证码错误或已过期");
		}
		request.store.list("codes").remove(sent);
	}
}
