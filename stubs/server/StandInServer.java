/*
 * Stand-in for the two hosts the app talks to, which can't be had here: the BradeTix server
 * (uploads of the data files, the news articles) and the drug-information site (one page per drug
 * code). The app keeps their addresses and reaches this server through Java's proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT).
 *
 *   java stubs/server/StandInServer.java PORT [DATA_FOLDER]      (default folder: stubs/server/data)
 *
 * DATA_FOLDER holds drugs.txt (one "code;name;description" line per drug), articles/NAME.html (one
 * page per article: its <title>, and <meta name="theme"> and <meta name="date">), and receives
 * uploads/UID/FILENAME.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/server/data"));
		System.out.println("Stand-in server on 127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts the server on 127.0.0.1 (port 0: a free one) with the given data folder. */
	public static HttpServer start(int port, final Path data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange, data);
			} catch (Exception e) {
				send(exchange, 500, e.toString(), StandardCharsets.UTF_8);
			}
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, Path data) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/BradeTix/Process")) {
			String uid = exchange.getRequestHeaders().getFirst("uid");
			String fileName = exchange.getRequestHeaders().getFirst("fileName");
			Path upload = data.resolve("uploads").resolve(new File(uid).getName()).resolve(new File(fileName).getName());
			Files.createDirectories(upload.getParent());
			Files.write(upload, exchange.getRequestBody().readAllBytes());
			send(exchange, 200, "SUCCESS", StandardCharsets.UTF_8);
		} else if (path.equals("/BradeTix/GetArticles")) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Articles>\n");
			for (File file : articles(data)) {
				String page = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
				xml.append("  <Article><Theme>").append(find(page, "name=\"theme\" content=\"([^\"]*)\""))
						.append("</Theme><Date>").append(find(page, "name=\"date\" content=\"([^\"]*)\""))
						.append("</Date><Title>").append(find(page, "<title>([^<]*)</title>"))
						.append("</Title><Link>").append(file.getName().replace(".html", "")).append("</Link></Article>\n");
			}
			send(exchange, 200, xml.append("</Articles>\n").toString(), StandardCharsets.UTF_8);
		} else if (path.equals("/BradeTix/GetArticle")) {
			for (File file : articles(data)) {
				if (query != null && query.equals("art=" + file.getName().replace(".html", ""))) {
					send(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
					return;
				}
			}
			send(exchange, 404, "Article inconnu", StandardCharsets.UTF_8);
		} else if (path.endsWith("/fiche/index_fic_medisoc.php")) {
			String code = find(query == null ? "" : query, "p_code_cip=([^&]*)");
			String body = "<tr><td>Aucun m\u00e9dicament pour le code " + code + "</td></tr>";
			for (String line : Files.readAllLines(data.resolve("drugs.txt"), StandardCharsets.UTF_8)) {
				String[] drug = line.split(";");
				if (drug.length == 3 && drug[0].equals(code)) {
					body = "<tr><td>Code CIP :</td><td>" + code + "</td></tr>\n"
							+ "<tr><td>D\u00e9signation :</td><td>" + drug[1] + "</td></tr>\n"
							+ "<tr><td colspan=\"2\">" + drug[2] + "</td></tr>";
				}
			}
			// the drug site writes its pages in Latin-1
			send(exchange, 200, "<html><head><title>Fiche m\u00e9dicament</title></head><body><table>\n" + body
					+ "\n</table></body></html>\n", StandardCharsets.ISO_8859_1);
		} else {
			send(exchange, 404, "Inconnu", StandardCharsets.UTF_8);
		}
	}

	private static File[] articles(Path data) {
		File[] files = data.resolve("articles").toFile().listFiles((dir, name) -> name.endsWith(".html"));
		if (files == null)
			return new File[0];
		Arrays.sort(files);
		return files;
	}

	private static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		return m.find() ? m.group(1) : "";
	}

	private static void send(HttpExchange exchange, int status, String body, Charset charset) throws IOException {
		byte[] bytes = body.getBytes(charset);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=" + charset.name());
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
