// Stand-in for the app's backend: service halls near a place (real distances), their filter lists, details and
// favourites.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.HashMap;
import java.util.stream.Collectors;

/** A hall: {id, cityCode, name, address, detailAddress, townName, netpointType, consultTel, workTime, satWorkTime,
 * sunWorkTime, lat, lng}; a work-time type: dicts {type "workTimeType", content, field (the hours it needs)}. */
class HallRoutes {
	static void register(Router router) {
		router.get("/hall/queryPointType", request -> kinds(request, "netpointType"));
		router.get("/hall/getTownList", request -> kinds(request, "townName"));
		router.get("/dict/getList", request -> request.store.stream("dicts")
				.filter(d -> d.getString("type").equals(request.param("type"))).collect(Collectors.toList()));
		router.get("/hall/search", HallRoutes::search);
		router.get("/hall/getServiceDetails", request -> shown(request, GovRoutes.found(request.store, "halls", request.param("serviceId"))));
		router.get("/hall/{id}", request -> shown(request, GovRoutes.found(request.store, "halls", request.var("id"))));
		router.post("/hall/{id}/favorite", request -> GovRoutes.favorite(request, "hall", "halls", true));
		router.post("/hall/{id}/cancelFavorite", request -> GovRoutes.favorite(request, "hall", "halls", false));
	}

	/** The distinct values of the field over the city's halls, each as {field: value}. */
	private static Object kinds(Request request, String field) {
		return GovRoutes.inCity(request, "halls").map(h -> h.getString(field)).distinct()
				.map(value -> new JSONObject().fluentPut(field, value)).collect(Collectors.toList());
	}

	/** The city's halls within distance metres of lat/lng (all when no distance), of the town, point type and work
	 * time asked for, whose name or address holds the key; nearest first. */
	private static Object search(Request request) {
		double within = Double.parseDouble(request.param("distance", "Infinity"));
		String key = request.param("key", ""), town = request.param("townName", ""), type = request.param("netpointType", "");
		String work = request.param("workTime", "");
		String hours = work.isEmpty() ? null : request.store.stream("dicts").filter(d -> work.equals(d.getString("content")))
				.map(d -> d.getString("field")).findFirst().orElse("none");
		return GovRoutes.inCity(request, "halls")
				.filter(h -> (h.getString("name") + h.getString("address") + h.getString("detailAddress")).contains(key))
				.filter(h -> town.isEmpty() || town.equals(h.getString("townName")))
				.filter(h -> type.isEmpty() || type.equals(h.getString("netpointType")))
				.filter(h -> hours == null || h.getString(hours) != null && !h.getString(hours).isEmpty())
				.filter(h -> metres(request, h) <= within)
				.sorted(Comparator.comparingDouble(h -> metres(request, h)))
				.map(h -> shown(request, h)).collect(Collectors.toList());
	}

	/** The distance in metres from the request's lat/lng to the hall. */
	private static double metres(Request request, JSONObject hall) {
		return UserRoutes.metres(hall, Double.parseDouble(request.param("lat")), Double.parseDouble(request.param("lng")));
	}

	/** The hall as the app's HallDetailBean: with its distance from the request's place and the caller's hasAdded. */
	private static JSONObject shown(Request request, JSONObject hall) {
		return new JSONObject(new HashMap<>(hall))
				.fluentPut("distance", UserRoutes.distance(hall, Double.parseDouble(request.param("lat")), Double.parseDouble(request.param("lng"))))
				.fluentPut("hasAdded", GovRoutes.favoriteOf(request.store, request.user(), "hall", hall.get("id")) == null ? 0 : 1);
	}
}
