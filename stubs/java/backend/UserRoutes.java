// Stand-in for the app's backend: the me tab (weather, recommended apps, hot news), the user's profile and apps, and
// the user's counters and lists drawn from what the other areas store (consults, complaints, favorites, comments).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * weather {id, city (name), tempRange, weatherType (a drawable name)}; recommendApps {id, cityCode, name, imgUrl, url,
 * module, type}; apps (what a user may add) {id, cityCode, category, name, imgUrl, url, module, type}; a user's
 * apps are the ids in users[].appIds, in the order added; images {id, data} (uploaded avatars).
 */
class UserRoutes {
	static void register(Router router) {
		router.get("/owc/homeWeather", request -> request.store.stream("weather")
				.filter(w -> w.getString("city").equals(request.param("city"))).findFirst().orElse(null));
		router.get("/app/recommendApps", request -> request.store.stream("recommendApps")
				.filter(a -> a.getString("cityCode").equals(request.param("cityCode"))).collect(Collectors.toList()));
		router.get("/news/hotNews", UserRoutes::hotNews);
		router.get("/cust/detail", request -> profile(request.requireUser()));
		router.post("/cust/changeNickerName", request -> change(request, "nickName", "nickerName"));
		router.post("/cust/changeGender", request -> change(request, "sex", "gender"));
		router.post("/cust/changeBirthday", request -> change(request, "birthday", "birthday"));
		router.post("/cust/changeCustImage", UserRoutes::changeImage);
		router.get("/img/avatar/{id}", request -> {
			JSONObject image = request.store.find("images", request.var("id"));
			return image == null ? Router.Response.text(404, "text/plain", "no such image")
					: new Router.Response(200, "image/jpeg", (byte[]) image.get("data"));
		});
		router.get("/cust/appList", request -> myApps(request.requireUser(), request.store)
				.filter(a -> a.getString("cityCode").equals(request.param("cityCode")))
				.map(a -> new JSONObject(new LinkedHashMap<>(a)).fluentRemove("category").fluentRemove("cityCode"))
				.collect(Collectors.toList()));
		router.get("/cust/allApps", UserRoutes::allApps);
		router.post("/cust/addApp", request -> {
			JSONArray ids = appIds(request.requireUser());
			Integer id = app(request).getInteger("id");
			if (!ids.contains(id)) {
				ids.add(id);
			}
			return null;
		});
		router.post("/cust/removeApp", request -> {
			appIds(request.requireUser()).remove(app(request).getInteger("id"));
			return null;
		});
		router.get("/cust/myNumCount", UserRoutes::counts);
		router.get("/cust/myConsult", request -> request.paged(myConsults(request.requireUser(), request.store)
				.map(UserRoutes::consultRow).collect(Collectors.toList())));
		router.get("/cust/myConsults", request -> request.paged(favorites(request, "consults", "consults")
				.map(c -> consultRow(c.fluentPut("type", "consults"))).collect(Collectors.toList())));
		router.get("/cust/myGov", request -> request.paged(favorites(request, "gov", "gov")
				.map(g -> pick(g, "id", "name", "orgName")).collect(Collectors.toList())));
		router.get("/cust/favoriteNews", request -> request.paged(favorites(request, "news", "news")
				.map(n -> pick(n, "id", "isTop", "title", "createTime", "commentCount", "likeCount", "imgUrl"))
				.collect(Collectors.toList())));
		router.get("/cust/hall", request -> request.paged(favorites(request, "hall", "halls")
				.map(h -> h.fluentPut("distance", distance(h, Double.parseDouble(request.param("lat", "0")),
						Double.parseDouble(request.param("lng", "0")))))
				.collect(Collectors.toList())));
		router.get("/cust/comments", UserRoutes::comments);
	}

	/** The city's news, most commented (then most liked, then newest) first, as the app's HotNewsBean reads them. */
	private static Object hotNews(Request request) {
		return request.paged(request.store.stream("news").filter(n -> n.getString("cityCode").equals(request.param("cityCode")))
				.sorted(Comparator.comparingInt((JSONObject n) -> n.getIntValue("commentCount"))
						.thenComparingInt(n -> n.getIntValue("likeCount")).thenComparingLong(n -> n.getLongValue("createTime")).reversed())
				.map(n -> pick(n, "title", "createTime", "commentCount", "likeCount", "imgUrl").fluentPut("newsId", n.get("id")))
				.collect(Collectors.toList()));
	}

	private static JSONObject profile(JSONObject user) {
		return pick(user, "nickName", "sex", "birthday", "imgUrl");
	}

	/** Sets the user's field to the form's value: an empty answer when stored. */
	private static Object change(Request request, String field, String param) {
		JSONObject user = request.requireUser();
		String value = request.param(param, "").trim();
		if (value.isEmpty() && field.equals("nickName")) {
			throw new Router.ApiError("empty_name", "昵称不能为空");
		}
		user.put(field, value);
		return null;
	}

	/** Keeps the uploaded imageFile (the app's cropped JPEG) and makes it the user's avatar, served at the new imgUrl. */
	private static Object changeImage(Request request) {
		JSONObject user = request.requireUser();
		Request.Part file = request.part("imageFile");
		if (file == null || file.data.length == 0) {
			throw new Router.ApiError("no_image", "请选择图片");
		}
		JSONObject image = request.store.add("images", new JSONObject().fluentPut("data", file.data));
		user.put("imgUrl", "/img/avatar/" + image.get("id"));
		return null;
	}

	private static JSONArray appIds(JSONObject user) {
		if (user.getJSONArray("appIds") == null) {
			user.put("appIds", new JSONArray());
		}
		return user.getJSONArray("appIds");
	}

	private static Stream<JSONObject> myApps(JSONObject user, Store store) {
		return appIds(user).stream().map(id -> store.find("apps", id)).filter(Objects::nonNull);
	}

	/** The app named by the form's appId; else the error the app shows. */
	private static JSONObject app(Request request) {
		JSONObject app = request.store.find("apps", request.param("appId"));
		if (app == null) {
			throw new Router.ApiError("no_app", "该应用不存在");
		}
		return app;
	}

	/** The city's apps by category: [{"name","list":[{"appId","appName","imgUrl","hasAdded"}]}]. */
	private static Object allApps(Request request) {
		JSONArray mine = appIds(request.requireUser());
		Map<String, JSONArray> categories = new LinkedHashMap<>();
		request.store.stream("apps").filter(a -> a.getString("cityCode").equals(request.param("cityCode")))
				.forEach(a -> categories.computeIfAbsent(a.getString("category"), c -> new JSONArray()).add(new JSONObject()
						.fluentPut("appId", a.get("id")).fluentPut("appName", a.get("name")).fluentPut("imgUrl", a.get("imgUrl"))
						.fluentPut("hasAdded", mine.contains(a.getIntValue("id")) ? 1 : 0)));
		return categories.entrySet().stream().map(e -> new JSONObject().fluentPut("name", e.getKey()).fluentPut("list", e.getValue()))
				.collect(Collectors.toList());
	}

	/** The six counters, each the size of the list the tab's row opens (consultCount: the user's own consults). */
	private static Object counts(Request request) {
		JSONObject user = request.requireUser();
		Store store = request.store;
		return new JSONObject().fluentPut("consultCount", myConsults(user, store).count())
				.fluentPut("myConsultCount", favorites(request, "consults", "consults").count())
				.fluentPut("govCount", favorites(request, "gov", "gov").count())
				.fluentPut("newsCount", favorites(request, "news", "news").count())
				.fluentPut("hallCount", favorites(request, "hall", "halls").count())
				.fluentPut("commentCount", store.stream("comments").filter(c -> user.get("id").equals(c.get("userId"))).count());
	}

	/** The user's consults and complaints, newest first, each with its type (consults|complain). */
	private static Stream<JSONObject> myConsults(JSONObject user, Store store) {
		return Stream.concat(
						store.stream("consults").map(c -> new JSONObject(new LinkedHashMap<>(c)).fluentPut("type", "consults")),
						store.stream("complaints").map(c -> new JSONObject(new LinkedHashMap<>(c)).fluentPut("type", "complain")))
				.filter(c -> user.get("id").equals(c.get("userId")))
				.sorted(Comparator.comparingLong((JSONObject c) -> c.getLongValue("createTime")).reversed());
	}

	private static JSONObject consultRow(JSONObject consult) {
		return pick(consult, "id", "type", "title", "content", "isAnswered", "createTime");
	}

	/** Copies of the items (of the collection) the caller favourited as objectType, newest favourite first. */
	private static Stream<JSONObject> favorites(Request request, String objectType, String collection) {
		JSONObject user = request.requireUser();
		return request.store.stream("favorites")
				.filter(f -> user.get("id").equals(f.get("userId")) && objectType.equals(f.getString("objectType")))
				.sorted(Comparator.comparingLong((JSONObject f) -> f.getLongValue("createTime")).reversed())
				.map(f -> request.store.find(collection, f.get("objectId"))).filter(Objects::nonNull)
				.map(item -> new JSONObject(new LinkedHashMap<>(item)));
	}

	/** The straight-line distance from the point to the hall, as text: "850m", "3.2km". */
	static String distance(JSONObject hall, double lat, double lng) {
		double metres = metres(hall, lat, lng);
		return metres < 1000 ? Math.round(metres) + "m" : String.format("%.1fkm", metres / 1000);
	}

	/** The straight-line distance from the point to the hall in metres. */
	static double metres(JSONObject hall, double lat, double lng) {
		double dLat = Math.toRadians(hall.getDoubleValue("lat") - lat), dLng = Math.toRadians(hall.getDoubleValue("lng") - lng);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(hall.getDoubleValue("lat"))) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** The caller's comments, newest first, each with the title and image of the item it is on. */
	private static Object comments(Request request) {
		JSONObject user = request.requireUser();
		return request.paged(request.store.stream("comments").filter(c -> user.get("id").equals(c.get("userId")))
				.sorted(Comparator.comparingLong((JSONObject c) -> c.getLongValue("createTime")).thenComparingInt(c -> c.getIntValue("id")).reversed())
				.map(c -> {
					JSONObject item = request.store.find(CommentRoutes.ITEMS.get(c.getString("objectType")), c.get("objectId"));
					return CommentRoutes.shown(request.store, c, user)
							.fluentPut("title", item == null ? null : item.getString(item.containsKey("title") ? "title" : "name"))
							.fluentPut("commentImgUrl", item == null ? null : item.getString("imgUrl"));
				}).collect(Collectors.toList()));
	}

	private static JSONObject pick(JSONObject from, String... keys) {
		JSONObject to = new JSONObject(new LinkedHashMap<>());
		for (String key : keys) {
			to.put(key, from.get(key));
		}
		return to;
	}
}
