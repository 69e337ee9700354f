// Stand-in for the app's backend: comments on news, service guides, consults and complaints, replies and likes.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

/** A comment: {id, objectType, objectId, userId, comment, parentId (a reply's), createTime, commentCount, praiseCount, praisedBy}. */
class CommentRoutes {
	/** The collection holding the commented items of each objectType. */
	static final Map<String, String> ITEMS = Map.of("news", "news", "gov", "gov", "consults", "consults", "complain", "complaints");

	static void register(Router router) {
		router.post("/news/addComment/news/{id}", request -> add(request, "news"));
		router.post("/gov/addComment/gov/{id}", request -> add(request, "gov"));
		router.post("/consult/addComment/consults/{id}", request -> add(request, "consults"));
		router.post("/consult/addComment/complain/{id}", request -> add(request, "complain"));
		router.get("/news/{id}/comments", request -> list(request, "news"));
		router.get("/gov/{id}/comments", request -> list(request, "gov"));
		router.get("/consult/{id}/comments", request -> list(request, "consults"));
		router.get("/question/{id}/comments", request -> list(request, "complain"));
		router.post("/cust/comments/{commentId}/praise", CommentRoutes::praise);
	}

	/** Form comment, and commentId for a reply to that comment; an empty answer when stored. */
	private static Object add(Request request, String type) {
		JSONObject user = request.requireUser();
		String text = request.param("comment", "").trim();
		if (text.isEmpty()) {
			throw new Router.ApiError("empty_comment", "评论内容不能为空");
		}
		Store store = request.store;
		if (request.param("commentId") != null) {
			JSONObject parent = store.find("comments", request.param("commentId"));
			if (parent == null) {
				throw new Router.ApiError("no_comment", "该评论不存在");
			}
			parent.put("commentCount", parent.getIntValue("commentCount") + 1);
		}
		store.add("comments", new JSONObject().fluentPut("objectType", type).fluentPut("objectId", request.var("id"))
				.fluentPut("userId", user.get("id")).fluentPut("comment", text).fluentPut("parentId", request.param("commentId"))
				.fluentPut("createTime", store.now()).fluentPut("commentCount", 0).fluentPut("praiseCount", 0)
				.fluentPut("praisedBy", new JSONArray()));
		JSONObject item = store.find(ITEMS.get(type), request.var("id"));
		if (item != null) {
			item.put("commentCount", item.getIntValue("commentCount") + 1);
		}
		return null;
	}

	/** The item's comments, newest first, as the app's CommentBean reads them. */
	private static Object list(Request request, String type) {
		JSONObject caller = request.user();
		return request.paged(request.store.stream("comments")
				.filter(c -> type.equals(c.getString("objectType")) && request.var("id").equals(c.getString("objectId")))
				.sorted(Comparator.comparingLong((JSONObject c) -> c.getLongValue("createTime")).thenComparingInt(c -> c.getIntValue("id")).reversed())
				.map(c -> shown(request.store, c, caller))
				.collect(Collectors.toList()));
	}

	/** A comment with its writer's nickName and imgUrl and praisedStatus 1 if the caller liked it. */
	static JSONObject shown(Store store, JSONObject comment, JSONObject caller) {
		JSONObject user = store.find("users", comment.get("userId"));
		JSONObject shown = new JSONObject(new HashMap<>(comment));
		shown.remove("praisedBy");
		return shown.fluentPut("nickName", user.getString("nickName")).fluentPut("imgUrl", user.getString("imgUrl"))
				.fluentPut("praisedStatus", caller != null && comment.getJSONArray("praisedBy").contains(caller.get("id")) ? 1 : 0);
	}

	private static Object praise(Request request) {
		JSONObject user = request.requireUser();
		JSONObject comment = request.store.find("comments", request.var("commentId"));
		if (comment == null) {
			throw new Router.ApiError("no_comment", "该评论不存在");
		}
		JSONArray praisedBy = comment.getJSONArray("praisedBy");
		if (praisedBy.contains(user.get("id"))) {
			throw new Router.ApiError("praised", "您已经点过赞了");
		}
		praisedBy.add(user.get("id"));
		comment.put("praiseCount", comment.getIntValue("praiseCount") + 1);
		return null;
	}
}
