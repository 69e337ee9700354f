// Stand-in for the app's backend: the life tab's services of a city by category and the pages of its web services,
// roadside parking near a place, and road works with their details.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * lifeServices {id, cityCode, category, name, imgUrl, gotoUrl (a page of this stand-in, or N_lif_parking /
 * N_lif_roadbuild for the app's own screens), description, photo (1: its page asks for a picture)};
 * parks {id, cityCode, road, startPosition, endPosition, parkType, lat, lng};
 * roadWorks {id, cityCode, name, startTime, lat, lng, contractor, contacts, telephone, advanceSituation}.
 */
class LifeRoutes {
	static void register(Router router) {
		router.get("/app/applist", LifeRoutes::services);
		router.get("/app/life/lifeDetails.html", LifeRoutes::page);
		router.get("/life/parkList", request -> parks(request, ""));
		router.get("/life/search", request -> parks(request, request.param("key", "").trim()));
		router.get("/life/buildList", request -> GovRoutes.inCity(request, "roadWorks")
				.map(w -> pick(w, "name", "lat", "lng").fluentPut("id", w.getString("id")).fluentPut("startTime", day(w)))
				.collect(Collectors.toCollection(JSONArray::new)));
		router.get("/life/buildDetail", request -> {
			JSONObject w = request.store.find("roadWorks", request.param("buildId"));
			if (w == null) {
				throw new Router.ApiError("no_build", "该工程不存在");
			}
			return pick(w, "name", "contractor", "contacts", "telephone", "advanceSituation").fluentPut("startTime", day(w));
		});
	}

	/** The city's services in groups of one category each, in the order the categories first come. */
	private static Object services(Request request) {
		Map<String, JSONArray> groups = new LinkedHashMap<>();
		GovRoutes.inCity(request, "lifeServices").forEach(s ->
				groups.computeIfAbsent(s.getString("category"), c -> new JSONArray()).add(pick(s, "name", "imgUrl", "gotoUrl", "description")));
		JSONArray answer = new JSONArray();
		groups.forEach((name, list) -> answer.add(new JSONObject().fluentPut("name", name).fluentPut("list", list)));
		return answer;
	}

	/** The parks of the city whose road or ends hold the key, nearest to lat/lng first, with the distance as text. */
	private static Object parks(Request request, String key) {
		double lat = Double.parseDouble(request.param("lat", "0")), lng = Double.parseDouble(request.param("lng", "0"));
		return GovRoutes.inCity(request, "parks")
				.filter(p -> (p.getString("road") + p.getString("startPosition") + p.getString("endPosition")).contains(key))
				.sorted(Comparator.comparingDouble(p -> UserRoutes.metres(p, lat, lng)))
				.map(p -> pick(p, "parkType", "road", "startPosition", "endPosition", "lat", "lng").fluentPut("distance", UserRoutes.distance(p, lat, lng)))
				.collect(Collectors.toCollection(JSONArray::new));
	}

	/** A new object with these fields of the item. */
	private static JSONObject pick(JSONObject item, String... fields) {
		JSONObject picked = new JSONObject();
		for (String field : fields) {
			picked.put(field, item.get(field));
		}
		return picked;
	}

	private static String day(JSONObject item) {
		return Instant.ofEpochMilli(item.getLongValue("startTime")).atZone(ZoneId.of("Asia/Shanghai")).toLocalDate().toString();
	}

	/** A web service's page: its name and description; its script talks to the app through the bridge. */
	private static Object page(Request request) {
		JSONObject s = request.store.find("lifeServices", request.param("id"));
		if (s == null) {
			return Router.Response.text(404, "text/plain", "no such service");
		}
		String photo = s.getIntValue("photo") == 1
				? "<p><button onclick=\"ICYbridge.getCam()\">拍照</button> <button onclick=\"ICYbridge.getPhoto()\">从相册选择</button></p>\n"
				+ "<img id=\"photo\" style=\"max-width:100%\">\n" : "";
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + GovRoutes.escape(s.getString("name")) + "</title></head>\n<body>\n<h3>" + GovRoutes.escape(s.getString("name")) + "</h3>\n"
				+ "<p>" + GovRoutes.escape(s.getString("description")) + "</p>\n"
				+ "<p id=\"user\">正在连接…</p>\n<p><button id=\"login\" style=\"display:none\""
				+ " onclick=\"ICYbridge.bridgeToNative('{&quot;type&quot;:&quot;login&quot;}')\">登录</button></p>\n" + photo
				+ "<script>\nfunction bridgeToWeb(json) {\n  var info = JSON.parse(json);\n"
				+ "  document.getElementById('user').textContent = info.phone ? '当前用户：' + info.phone : info.token ? '请登录后办理' : '未能连接';\n"
				+ "  document.getElementById('login').style.display = info.phone ? 'none' : '';\n}\n"
				+ "function sendData(dataUrl) {\n  document.getElementById('photo').src = dataUrl;\n}\n</script>\n</body></html>\n";
	}
}
