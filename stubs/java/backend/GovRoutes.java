// Stand-in for the app's backend: the government tab's service guides (categories, lists, detail pages), departments,
// consults and complaints with their answers, votes and favourites, and business progress by phone.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A guide: {id, cityCode, category (a govCategories name), name, orgName, agreeTime (days), content, commentCount,
 * hallIds}. A consult or complaint: {id, userId, cityCode, departmentId, title, content, createTime, isAnswered,
 * answers [{answerName, content, createTime}], commentCount, usefulCount, uselessCount} (a complaint also name,
 * idCard, telephone). A business record: {id, phone, cityCode} and the app's GovProgressBean fields.
 */
class GovRoutes {
	/** The collection holding the questions of each type the app names. */
	private static final Map<String, String> QUESTIONS = Map.of("consults", "consults", "complain", "complaints");
	private static final Comparator<JSONObject> NEWEST = Comparator.comparingLong((JSONObject c) -> c.getLongValue("createTime")).reversed();

	static void register(Router router) {
		router.get("/gov/recommendGuides", request -> inCity(request, "govCategories").map(c -> new JSONObject()
				.fluentPut("id", c.get("id")).fluentPut("name", c.getString("name")).fluentPut("imgUrl", c.getString("imgUrl"))
				.fluentPut("url", "/gov/govList?titleName=" + c.getString("name")).fluentPut("module", "gov")
				.fluentPut("type", "govRecommenT")).collect(Collectors.toList()));
		router.get("/gov/govList", request -> inCity(request, "gov")
				.filter(g -> request.param("titleName") == null || request.param("titleName").equals(g.getString("category")))
				.map(GovRoutes::listed).collect(Collectors.toList()));
		router.get("/gov/govDetail", request -> {
			JSONObject guide = found(request.store, "gov", request.param("govId"));
			return new JSONObject().fluentPut("hasCollect", favoriteOf(request.store, request.user(), "gov", guide.get("id")) == null ? 0 : 1)
					.fluentPut("commentCount", guide.getIntValue("commentCount")).fluentPut("item", listed(guide));
		});
		router.get("/gov/{id}/govView", request -> {
			JSONObject guide = found(request.store, "gov", request.var("id"));
			return listed(guide).fluentPut("agreeTime", guide.getIntValue("agreeTime"));
		});
		router.get("/app/gov/govDetails.html", GovRoutes::guidePage);
		router.get("/department/getList", request -> inCity(request, "departments").map(d -> new JSONObject()
				.fluentPut("departmentId", d.getString("id")).fluentPut("name", d.getString("name"))).collect(Collectors.toList()));
		router.post("/question/hotConsults", request -> consults(request, Comparator
				.comparingInt((JSONObject c) -> c.getIntValue("usefulCount") + c.getIntValue("commentCount")).reversed().thenComparing(NEWEST)));
		router.post("/question/newConsults", request -> consults(request, NEWEST));
		router.get("/question/consultDetail", request -> detail(request, "consults", request.param("consultId")));
		router.get("/question/complainDetail", request -> detail(request, "complain", request.param("complainId")));
		router.get("/question/findConsults", request -> question(request, "consults", request.param("consultId")));
		router.get("/question/findComplain", request -> question(request, "complain", request.param("complainId")));
		router.post("/cust/useful", request -> vote(request, "consults", request.param("consultId"), "useful"));
		router.post("/cust/useless", request -> vote(request, "consults", request.param("consultId"), "useless"));
		router.post("/question/useful", request -> vote(request, "complain", request.param("complainId"), "useful"));
		router.post("/question/useless", request -> vote(request, "complain", request.param("complainId"), "useless"));
		router.post("/consult/{id}/favorite", request -> favorite(request, "consults", "consults", true));
		router.post("/consult/{id}/cancelFavorite", request -> favorite(request, "consults", "consults", false));
		router.post("/consult/addConsult", request -> ask(request, "consults"));
		router.post("/consult/addComplain", request -> ask(request, "complaints", "name", "idCard", "telephone"));
		router.get("/gov/getAllBusinessInfo", request -> inCity(request, "business")
				.filter(b -> b.getString("phone").equals(request.param("phoneNum"))).collect(Collectors.toList()));
	}

	/** The collection's items of the request's city (cityCode, 怀化 when none). */
	static Stream<JSONObject> inCity(Request request, String collection) {
		String city = request.param("cityCode", "431200");
		return request.store.stream(collection).filter(o -> city.equals(o.getString("cityCode")));
	}

	/** The item, or the error the app shows when it is gone. */
	static JSONObject found(Store store, String collection, Object id) {
		JSONObject item = store.find(collection, id);
		if (item == null) {
			throw new Router.ApiError("not_found", "内容不存在或已删除");
		}
		return item;
	}

	/** A guide as the app's GovListBean: {id, name, orgName}. */
	private static JSONObject listed(JSONObject guide) {
		return new JSONObject().fluentPut("id", guide.get("id")).fluentPut("name", guide.getString("name"))
				.fluentPut("orgName", guide.getString("orgName"));
	}

	/** The guide's page: its text and the halls that handle it, with the links the app's Control bridge answers. */
	private static Object guidePage(Request request) {
		JSONObject guide = found(request.store, "gov", request.param("id"));
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\""
				+ " content=\"width=device-width\"><title>").append(escape(guide.getString("name"))).append("</title></head><body><h2>")
				.append(escape(guide.getString("name"))).append("</h2><p>所属机构：").append(escape(guide.getString("orgName")))
				.append("</p><p>承诺期限：").append(guide.getIntValue("agreeTime")).append("个工作日</p>");
		for (String line : guide.getString("content").split("\n")) {
			html.append("<p>").append(escape(line)).append("</p>");
		}
		html.append("<h3>办理地点</h3>");
		for (Object hallId : guide.getJSONArray("hallIds")) {
			JSONObject hall = found(request.store, "halls", hallId);
			html.append("<div><p><a href=\"javascript:Control.getDetail('").append(hall.get("id")).append("')\">")
					.append(escape(hall.getString("name"))).append("</a></p><p>").append(escape(hall.getString("detailAddress")))
					.append(" <a href=\"javascript:Control.goNavi(").append(hall.get("lng")).append(",").append(hall.get("lat"))
					.append(")\">导航</a></p>");
			if (!hall.getString("consultTel").isEmpty()) {
				html.append("<p><a href=\"javascript:Control.getPhone('").append(hall.getString("consultTel")).append("')\">")
						.append(hall.getString("consultTel")).append("</a></p>");
			}
			html.append("</div>");
		}
		return html.append("</body></html>").toString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The city's consults in the order given, a page of the app's ConsultBean. */
	private static Object consults(Request request, Comparator<JSONObject> order) {
		return request.paged(inCity(request, "consults").sorted(order)
				.map(c -> question(c, "consults").fluentPut("isAnswered", c.getIntValue("isAnswered"))).collect(Collectors.toList()));
	}

	/** A question as the app's list rows and comment-list headers read it: {id, type, title, content, createTime}. */
	private static JSONObject question(JSONObject item, String type) {
		return new JSONObject().fluentPut("id", item.get("id")).fluentPut("type", type).fluentPut("title", item.getString("title"))
				.fluentPut("content", item.getString("content")).fluentPut("createTime", item.getLongValue("createTime"));
	}

	private static Object question(Request request, String type, String id) {
		return question(found(request.store, QUESTIONS.get(type), id), type);
	}

	/** A consult or complaint with its answers, counts and the caller's favourite and votes (ConsultAnswersBean). */
	private static Object detail(Request request, String type, String id) {
		JSONObject item = found(request.store, QUESTIONS.get(type), id);
		JSONObject user = request.user();
		JSONObject vote = user == null ? null : voteOf(request.store, user, type, item.get("id"));
		List<JSONObject> answers = item.getJSONArray("answers").stream().map(a -> new JSONObject(new HashMap<>((JSONObject) a))
				.fluentPut("questionId", item.get("id")).fluentPut("title", item.getString("title")).fluentPut("type", type))
				.collect(Collectors.toList());
		return question(item, type).fluentPut("answers", answers)
				.fluentPut("hasCollectioned", favoriteOf(request.store, user, type, item.get("id")) == null ? 0 : 1)
				.fluentPut("commentCount", item.getIntValue("commentCount"))
				.fluentPut("usefulCount", item.getIntValue("usefulCount")).fluentPut("uselessCount", item.getIntValue("uselessCount"))
				.fluentPut("usefulStatus", vote != null && "useful".equals(vote.getString("kind")) ? 1 : 0)
				.fluentPut("uselessStatus", vote != null && "useless".equals(vote.getString("kind")) ? 1 : 0);
	}

	private static JSONObject voteOf(Store store, JSONObject user, String type, Object id) {
		return store.stream("votes").filter(v -> type.equals(v.getString("objectType")) && String.valueOf(id).equals(v.getString("objectId"))
				&& user.getString("id").equals(v.getString("userId"))).findFirst().orElse(null);
	}

	/** The caller's one vote on the item (useful or useless), counted on the item. */
	private static Object vote(Request request, String type, String id, String kind) {
		JSONObject user = request.requireUser();
		JSONObject item = found(request.store, QUESTIONS.get(type), id);
		if (voteOf(request.store, user, type, item.get("id")) != null) {
			throw new Router.ApiError("voted", "您已经评价过了");
		}
		request.store.add("votes", new JSONObject().fluentPut("userId", user.get("id")).fluentPut("objectType", type)
				.fluentPut("objectId", item.get("id")).fluentPut("kind", kind));
		item.put(kind + "Count", item.getIntValue(kind + "Count") + 1);
		return null;
	}

	/** The user's favourite of that item ({id, userId, objectType, objectId, createTime}), or null (also for a guest). */
	static JSONObject favoriteOf(Store store, JSONObject user, String objectType, Object id) {
		return user == null ? null : store.stream("favorites").filter(f -> objectType.equals(f.getString("objectType"))
				&& String.valueOf(id).equals(f.getString("objectId")) && user.getString("id").equals(f.getString("userId")))
				.findFirst().orElse(null);
	}

	/** Adds (add) or removes the caller's favourite of the item {id} of the collection. */
	static Object favorite(Request request, String objectType, String collection, boolean add) {
		JSONObject user = request.requireUser();
		Object id = found(request.store, collection, request.var("id")).get("id");
		JSONObject old = favoriteOf(request.store, user, objectType, id);
		if (add && old != null) {
			throw new Router.ApiError("favorited", "您已经收藏过了");
		} else if (!add && old == null) {
			throw new Router.ApiError("not_favorited", "您还没有收藏");
		} else if (add) {
			request.store.add("favorites", new JSONObject().fluentPut("userId", user.get("id")).fluentPut("objectType", objectType)
					.fluentPut("objectId", id).fluentPut("createTime", request.store.now()));
		} else {
			request.store.list("favorites").remove(old);
		}
		return null;
	}

	/** Stores the caller's new consult or complaint (form deptNo, title, content, cityCode and the fields named), not yet answered. */
	private static Object ask(Request request, String collection, String... fields) {
		JSONObject user = request.requireUser();
		JSONObject item = new JSONObject().fluentPut("userId", user.get("id"))
				.fluentPut("cityCode", request.param("cityCode", "431200")).fluentPut("departmentId", request.param("deptNo"))
				.fluentPut("title", request.param("title")).fluentPut("content", request.param("content"))
				.fluentPut("createTime", request.store.now()).fluentPut("isAnswered", 0).fluentPut("answers", new JSONArray())
				.fluentPut("commentCount", 0).fluentPut("usefulCount", 0).fluentPut("uselessCount", 0);
		for (String field : fields) {
			item.put(field, request.param(field));
		}
		request.store.add(collection, item);
		return null;
	}
}
