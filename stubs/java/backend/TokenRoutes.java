// Stand-in for the app's backend: access tokens (a guest token at start and at log-out, and the token check).
package backend;

import com.alibaba.fastjson.JSONObject;

class TokenRoutes {
	static void register(Router router) {
		router.post("/makeAccessToken", request -> answer(request.store, request.store.guestToken()));
		router.post("/checkAccessToken", request -> new JSONObject()
				.fluentPut("checkResult", request.store.token(request.param("token")) == null ? "ng" : "ok"));
	}

	/** The app's AccessTokenResponse for a token just made: {"access_token","expires_in" (seconds),"scope"}. */
	static JSONObject answer(Store store, String token) {
		return new JSONObject().fluentPut("access_token", token).fluentPut("expires_in", Store.TOKEN_SECONDS)
				.fluentPut("scope", store.token(token).getString("scope"));
	}
}
