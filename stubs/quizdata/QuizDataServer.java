/*
 * Stand-in for the quiz data server behind CommonData's five addresses, which can't be had: a
 * small HTTP server on 127.0.0.1 that computes every answer from one data file
 * (stubs/quizdata/quiz-data.json, the shape all_questions.php answers). The tests and the
 * README's start run it and point CommonData's URL settings at it.
 */
package quizdata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizDataServer {
	public static final String DATA_FILE = "stubs/quizdata/quiz-data.json";

	private final JSONObject data;
	private HttpServer server;

	public QuizDataServer() throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)),
				StandardCharsets.UTF_8));
	}

	/** Starts serving on a free port of 127.0.0.1 and returns the base address, ending in "/". */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body;
				int status = 200;
				try {
					body = answer(exchange.getRequestURI().getPath(),
							params(exchange.getRequestURI().getRawQuery())).toString()
							.getBytes(StandardCharsets.UTF_8);
				} catch (Exception e) {
					status = 404;
					body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
				}
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(status, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		if (server != null)
			server.stop(0);
	}

	private JSONObject answer(String path, Map<String, String> params) throws JSONException {
		JSONObject result = new JSONObject().put("success", 1);
		String[] tables;
		if (path.equals("/categories.php")) {
			tables = new String[] { "categories", "companies" };
		} else if (path.equals("/all_questions.php")) {
			tables = new String[] { "questions", "categories", "companies", "company_question" };
		} else if (path.equals("/questions.php")) {
			return result.put("questions", questionsWhere("category_id",
					Set.of(String.valueOf(params.get("category_id")))));
		} else if (path.equals("/company_questions.php")) {
			Set<String> ids = new HashSet<String>();
			JSONArray links = data.getJSONArray("company_question");
			for (int i = 0; i < links.length(); i++) {
				JSONObject link = links.getJSONObject(i);
				if (link.getString("companycategory_id").equals(params.get("companycategory_id")))
					ids.add(link.getString("question_id"));
			}
			return result.put("questions", questionsWhere("id", ids));
		} else if (path.equals("/question_search.php")) {
			return result.put("questions", search(String.valueOf(params.get("query"))));
		} else {
			throw new JSONException("No such address: " + path);
		}
		for (String table : tables)
			result.put(table, data.getJSONArray(table));
		return result;
	}

	private JSONArray questionsWhere(String field, Set<String> values) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray questions = data.getJSONArray("questions");
		for (int i = 0; i < questions.length(); i++) {
			if (values.contains(questions.getJSONObject(i).getString(field)))
				found.put(questions.getJSONObject(i));
		}
		return found;
	}

	/** Questions whose title or description holds any word of the query, ignoring case. */
	private JSONArray search(String query) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray questions = data.getJSONArray("questions");
		for (int i = 0; i < questions.length(); i++) {
			JSONObject q = questions.getJSONObject(i);
			String text = (q.getString("title") + " " + q.getString("description"))
					.toLowerCase(Locale.ROOT);
			for (String word : query.toLowerCase(Locale.ROOT).split("\\W+")) {
				if (!word.isEmpty() && text.contains(word)) {
					found.put(q);
					break;
				}
			}
		}
		return found;
	}

	private static Map<String, String> params(String rawQuery) {
		Map<String, String> params = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}
}
