// Stand-in for the app's backend: one request as the handlers see it.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {
	/** A part of a multipart/form-data body. */
	public static class Part {
		public final String name, fileName, contentType;
		public final byte[] data;

		Part(String name, String fileName, String contentType, byte[] data) {
			this.name = name;
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}

		public String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	public final Store store;
	public final String method;
	/** The path after /huaihua/service, e.g. "/news/3/comments". */
	public final String path;
	final Map<String, String> headers;
	final Map<String, String> params = new HashMap<>();
	final Map<String, Part> parts = new HashMap<>();
	final Map<String, String> vars = new HashMap<>();

	Request(Store store, String method, String path, String query, Map<String, String> headers, byte[] body) {
		this.store = store;
		this.method = method;
		this.path = path;
		this.headers = headers;
		parseForm(query);
		String type = header("content-type");
		if (type == null || body.length == 0) {
			return;
		}
		if (type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		} else if (type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		}
	}

	/** A query or form parameter (a text part of a multipart body too), or null. */
	public String param(String name) {
		return params.get(name);
	}

	public String param(String name, String otherwise) {
		String value = params.get(name);
		return value == null || value.isEmpty() ? otherwise : value;
	}

	public int intParam(String name, int otherwise) {
		return Integer.parseInt(param(name, String.valueOf(otherwise)));
	}

	/** A header by its name in any case, or null. */
	public String header(String name) {
		return headers.get(name.toLowerCase());
	}

	public Part part(String name) {
		return parts.get(name);
	}

	/** The value of a {name} segment of the route's path. */
	public String var(String name) {
		return vars.get(name);
	}

	/** The caller's token: the access_token header, else the token parameter. */
	public String token() {
		String token = header("access_token");
		return token == null || token.isEmpty() ? param("token") : token;
	}

	/** The logged-in caller, or null for a guest or an unknown or expired token. */
	public JSONObject user() {
		return store.user(token());
	}

	/** The logged-in caller; else the error the app shows. */
	public JSONObject requireUser() {
		JSONObject user = user();
		if (user == null) {
			throw new Router.ApiError("not_login", "请先登录");
		}
		return user;
	}

	/** The page asked for by page (from 1) and limit: {"items":[...],"hasNextPage":bool}. */
	public JSONObject paged(List<?> all) {
		int page = Math.max(1, intParam("page", 1));
		int limit = Math.max(1, intParam("limit", 10));
		int from = Math.min(all.size(), (page - 1) * limit);
		int to = Math.min(all.size(), from + limit);
		return new JSONObject().fluentPut("items", all.subList(from, to)).fluentPut("hasNextPage", to < all.size());
	}

	private void parseForm(String form) {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\""),
			TYPE = Pattern.compile("(?i)content-type:\\s*(\\S+)");

	/** Splits the body at its boundaries; bytes are kept one char each (ISO-8859-1) while splitting. */
	private void parseMultipart(byte[] body, String boundary) {
		for (String chunk : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int head = chunk.indexOf("\r\n\r\n");
			String headers = head < 0 ? "" : chunk.substring(0, head);
			Matcher name = NAME.matcher(headers), file = FILE.matcher(headers), type = TYPE.matcher(headers);
			if (!name.find()) {
				continue;
			}
			byte[] data = chunk.substring(head + 4, chunk.length() - (chunk.endsWith("\r\n") ? 2 : 0)).getBytes(StandardCharsets.ISO_8859_1);
			Part part = new Part(name.group(1), file.find() ? file.group(1) : null, type.find() ? type.group(1) : null, data);
			parts.put(part.name, part);
			if (part.fileName == null) {
				params.put(part.name, part.text());
			}
		}
	}
}
