// Stand-in for the app's backend: hot words, suggestions while typing, and the search of news, service guides and
// consults, each in the caller's city.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** A hot word: {id, type (a search type: news, gov, consults, park, life), cityCode, content}. */
class SearchRoutes {
	/** The collection searched for each search type, and the fields the key is looked for in (the first is the name). */
	private static final Map<String, String[]> SEARCHED = Map.of("news", new String[]{"news", "title", "content"},
			"gov", new String[]{"gov", "name", "orgName"}, "consults", new String[]{"consults", "title", "content"});

	static void register(Router router) {
		router.get("/hotSearch/hotWords", request -> GovRoutes.inCity(request, "hotWords")
				.filter(w -> w.getString("type").equals(request.param("type"))).collect(Collectors.toList()));
		router.get("/hotSearch/searchList", request -> found(request, request.param("type", "")).limit(10)
				.map(o -> new JSONObject().fluentPut("id", o.getString("id")).fluentPut("name", o.getString(SEARCHED.get(request.param("type"))[1])))
				.collect(Collectors.toList()));
		router.get("/news/search", request -> found(request, "news").collect(Collectors.toList()));
		router.get("/gov/search", request -> found(request, "gov").collect(Collectors.toList()));
		router.get("/consult/search", request -> found(request, "consults")
				.map(c -> new JSONObject(new HashMap<>(c)).fluentPut("type", "consults")).collect(Collectors.toList()));
	}

	/** The objects of the search type in the city whose searched fields hold the key, newest first; none for other types. */
	private static Stream<JSONObject> found(Request request, String type) {
		String[] searched = SEARCHED.get(type);
		String key = request.param("key", "").trim();
		if (searched == null || key.isEmpty()) {
			return Stream.empty();
		}
		List<String> fields = List.of(searched).subList(1, searched.length);
		return GovRoutes.inCity(request, searched[0]).filter(o -> fields.stream().anyMatch(f -> o.getString(f) != null && o.getString(f).contains(key)))
				.sorted(Comparator.comparingLong((JSONObject o) -> o.getLongValue("createTime")).reversed());
	}
}
