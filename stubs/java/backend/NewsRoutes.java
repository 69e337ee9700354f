// Stand-in for the app's backend: cities, news lists, a news item's meta, header and detail page, and favourites of
// news and service guides.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.stream.Collectors;

/** A city: {code, name, disable (0 open, 1 coming)}. */
class NewsRoutes {
	static void register(Router router) {
		router.get("/city/getCityList", request -> new JSONObject()
				.fluentPut("open", request.store.stream("cities").filter(c -> c.getIntValue("disable") == 0).collect(Collectors.toList()))
				.fluentPut("close", request.store.stream("cities").filter(c -> c.getIntValue("disable") == 1).collect(Collectors.toList())));
		router.get("/news/list", request -> request.paged(GovRoutes.inCity(request, "news")
				.filter(n -> n.getString("type").equals(request.param("type")))
				.sorted(Comparator.comparingInt((JSONObject n) -> n.getIntValue("isTop")).thenComparingLong(n -> n.getLongValue("createTime")).reversed())
				.collect(Collectors.toList())));
		router.post("/news/{id}", NewsRoutes::meta);
		router.get("/news/{id}/newsView", request -> GovRoutes.found(request.store, "news", request.var("id")));
		router.get("/app/news/newsDetails.html", NewsRoutes::page);
		for (String type : new String[]{"news", "gov"}) {
			router.post("/" + type + "/{id}/favorite", request -> GovRoutes.favorite(request, type, type, true));
			router.post("/" + type + "/{id}/cancelFavorite", request -> GovRoutes.favorite(request, type, type, false));
		}
	}

	/** NewsBean: {hasCollect (for the caller), commentCount, title, source}. */
	private static Object meta(Request request) {
		JSONObject news = GovRoutes.found(request.store, "news", request.var("id"));
		return new JSONObject().fluentPut("hasCollect", GovRoutes.favoriteOf(request.store, request.user(), "news", news.get("id")) == null ? 0 : 1)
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
}
