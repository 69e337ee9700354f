// Stand-in for the app's backend: finds the handler of a request by method and path; serves the seed's plain pages
// (such as /agreement.html) on any host.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class Router {
	/** The route classes, one an area: each has a static register(Router). */
	private static final List<Consumer<Router>> AREAS = List.of(
			TokenRoutes::register,
			CommentRoutes::register,
			LoginRoutes::register,
			NewsRoutes::register,
			SearchRoutes::register,
			UserRoutes::register,
			AccountRoutes::register,
			GovRoutes::register,
			HallRoutes::register,
			LifeRoutes::register);

	/** Answers a request: null for an empty body, a Response as it is, a String as HTML, anything else as JSON. */
	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	/** An error the app shows: HTTP 200 with {"error":{"code":...,"error":message}}. */
	public static class ApiError extends RuntimeException {
		final String code;

		public ApiError(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	public static class Response {
		final int status;
		final String type;
		final byte[] body;

		public Response(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Response text(int status, String type, String body) {
			return new Response(status, type + ";charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static class Route {
		final String method;
		final String[] segments;
		final Handler handler;

		Route(String method, String pattern, Handler handler) {
			this.method = method;
			this.segments = pattern.split("/");
			this.handler = handler;
		}

		/** The {name} values if the path matches, else null. */
		Map<String, String> match(String method, String[] path) {
			if (!this.method.equals(method) || path.length != segments.length) {
				return null;
			}
			Map<String, String> vars = new HashMap<>();
			for (int i = 0; i < path.length; i++) {
				if (segments[i].startsWith("{")) {
					vars.put(segments[i].substring(1, segments[i].length() - 1), Request.decode(path[i].replace("+", "%2B")));
				} else if (!segments[i].equals(path[i])) {
					return null;
				}
			}
			return vars;
		}
	}

	private final Store store;
	private final List<Route> routes = new ArrayList<>();

	public Router(Store store) {
		this.store = store;
		AREAS.forEach(area -> area.accept(this));
	}

	public void get(String pattern, Handler handler) {
		routes.add(new Route("GET", pattern, handler));
	}

	public void post(String pattern, Handler handler) {
		routes.add(new Route("POST", pattern, handler));
	}

	/** Answers the request for the path (host and scheme removed) and query. */
	Response answer(String method, String fullPath, String query, Map<String, String> headers, byte[] body) {
		String path = fullPath.replaceAll("/{2,}", "/");
		JSONObject page = store.find("pages", path);
		if (page != null) {
			return Response.text(200, "text/html", page.getString("html"));
		}
		path = path.startsWith("/huaihua/service/") ? path.substring(16) : path.startsWith("/service/") ? path.substring(8) : null;
		Route best = null;
		Map<String, String> vars = null;
		if (path != null) {
			String[] segments = path.split("/");
			for (Route route : routes) {
				Map<String, String> found = route.match(method, segments);
				if (found != null && (best == null || found.size() < vars.size())) {
					best = route;
					vars = found;
				}
			}
		}
		if (best == null) {
			return Response.text(404, "text/plain", "no such path: " + method + " " + fullPath);
		}
		Request request = new Request(store, method, path, query, headers, body);
		request.vars.putAll(vars);
		try {
			Object result;
			synchronized (store) {
				result = best.handler.handle(request);
			}
			return result == null ? Response.text(200, "text/plain", "")
					: result instanceof Response ? (Response) result
					: result instanceof String ? Response.text(200, "text/html", (String) result)
					: Response.text(200, "application/json", JSON.toJSONString(result));
		} catch (ApiError e) {
			JSONObject error = new JSONObject().fluentPut("code", e.code).fluentPut("error", e.getMessage());
			return Response.text(200, "application/json", new JSONObject().fluentPut("error", error).toJSONString());
		} catch (Exception e) {
			e.printStackTrace();
			return Response.text(500, "text/plain", String.valueOf(e));
		}
	}
}
