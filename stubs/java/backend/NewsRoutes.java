// Stand-in for the app's backend: cities, news lists, a news item's meta, header and detail page, favourites of news
// and service guides, and the consult and complaint headers of the comment lists.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.stream.Collectors;

/** A city: {code, name, disable (0 open, 1 coming)}. A favourite: {id, userId, objectType, objectId, createTime}. */
class NewsRoutes {
	static void register(Router router) {
		router.get("/city/getCityList", request -> new JSONObject()
				.fluentPut("open", request.store.stream("cities").filter(c -> c.getIntValue("disable") == 0).collect(Collectors.toList()))
				.fluentPut("close", request.store.stream("cities").filter(c -> c.getIntValue("disable") == 1).collect(Collectors.toList())));
		router.get("/news/list", request -> request.paged(SearchRoutes.inCity(request, "news")
				.filter(n -> n.getString("type").equals(request.param("type")))
				.sorted(Comparator.comparingInt((JSONObject n) -> n.getIntValue("isTop")).thenComparingLong(n -> n.getLongValue("createTime")).reversed())
				.collect(Collectors.toList())));
		router.post("/news/{id}", NewsRoutes::meta);
		router.get("/news/{id}/newsView", request -> item(request.store, "news", request.var("id")));
		router.get("/app/news/newsDetails.html", NewsRoutes::page);
		for (String type : new String[]{"news", "gov"}) {
			router.post("/" + type + "/{id}/favorite", request -> favorite(request, type, true));
			router.post("/" + type + "/{id}/cancelFavorite", request -> favorite(request, type, false));
		}
		router.get("/question/findConsults", request -> item(request.store, "consults", request.param("consultId")));
		router.get("/question/findComplain", request -> item(request.store, "complaints", request.param("complainId")));
	}

	/** The item of the collection, or the error the app shows. */
	static JSONObject item(Store store, String collection, String id) {
		JSONObject item = store.find(collection, id);
		if (item == null) {
			throw new Router.ApiError("not_found", "内容不存在或已删除");
		}
		return item;
	}

	/** The caller's favourite of the item, or null. */
	static JSONObject favoriteOf(Store store, JSONObject user, String type, Object id) {
		return user == null ? null : store.stream("favorites").filter(f -> user.get("id").equals(f.get("userId"))
				&& type.equals(f.getString("objectType")) && String.valueOf(id).equals(f.getString("objectId"))).findFirst().orElse(null);
	}

	/** NewsBean: {hasCollect (for the caller), commentCount, title, source}. */
	private static Object meta(Request request) {
		JSONObject news = item(request.store, "news", request.var("id"));
		return new JSONObject().fluentPut("hasCollect", favoriteOf(request.store, request.user(), "news", news.get("id")) == null ? 0 : 1)
				.fluentPut("commentCount", news.getIntValue("commentCount")).fluentPut("title", news.getString("title"))
				.fluentPut("source", news.getString("source"));
	}

	private static Object page(Request request) {
		JSONObject news = request.store.find("news", request.param("id"));
		if (news == null) {
			return Router.Response.text(404, "text/html", "<html><body>该资讯不存在</body></html>");
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(news.getLongValue("createTime")));
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ news.getString("title") + "</title></head><body><h2>" + news.getString("title") + "</h2><p>" + news.getString("source")
				+ " " + time + "</p><p>" + news.getString("content") + "</p></body></html>";
	}

	/** Adds or removes the caller's favourite of a news item or service guide; the collection has the type's name. */
	private static Object favorite(Request request, String type, boolean add) {
		JSONObject user = request.requireUser();
		JSONObject item = item(request.store, type, request.var("id"));
		JSONObject favorite = favoriteOf(request.store, user, type, item.get("id"));
		if (add && favorite == null) {
			request.store.add("favorites", new JSONObject().fluentPut("userId", user.get("id")).fluentPut("objectType", type)
					.fluentPut("objectId", item.get("id")).fluentPut("createTime", request.store.now()));
		} else if (!add && favorite != null) {
			request.store.list("favorites").remove(favorite);
		}
		return null;
	}
}
