// Stand-in for the CLM backend (Urls.API_URL), Google's geocode and distance-matrix web services and the trace server
// (Urls.TRACE_API_URL): serves its own data (classpath /stubserver/*.txt) on 127.0.0.1.
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {
	private static final String XML = "text/xml; charset=UTF-8", TEXT = "text/plain; charset=UTF-8";
	/** Elements of a punto item, in output order (provincia_id is an extra the app ignores). */
	private static final String[] PUNTO = { "id", "name", "descripcion", "latitud", "longitud", "path", "imagenesSecundarias",
			"web", "municipio", "video", "categoria", "provincia_sigla", "provincia_id", "direccion", "codigo_postal" };
	private static byte[] blankPng;

	private final List<Map<String, String>> provincias = load("provincias"), municipios = new ArrayList<>(), categorias = load("categorias");
	private final List<Map<String, String>> puntos = new CopyOnWriteArrayList<>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private final List<String> traces = new CopyOnWriteArrayList<>();
	private final Google google = new Google(load("gazetteer"));
	private final HttpServer server;
	private final ExecutorService pool;
	private final String base;

	private StubServer(int port) throws IOException {
		for (Map<String, String> m : load("municipios")) {
			Map<String, String> p = find(provincias, m.get("provincia_id")), r = new LinkedHashMap<>();
			r.put("id", m.get("id"));
			r.put("name", m.get("name"));
			r.put("sigla", p.get("sigla"));
			r.put("provincia", p.get("name"));
			r.put("provincia_id", m.get("provincia_id"));
			municipios.add(r);
		}
		for (Map<String, String> r : load("puntos"))
			puntos.add(punto(r));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
	}

	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public String baseUrl() {
		return base;
	}

	/** The stacktrace fields posted to /trace so far. */
	public List<String> traces() {
		return new ArrayList<>(traces);
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	// Values for the Urls fields
	public String apiUrl() {
		return base + "api/";
	}

	public String traceUrl() {
		return base + "trace";
	}

	public String validateAddressUrl() {
		return base + "maps/api/geocode/json?address=%s&sensor=true&region=es&language=es";
	}

	public String closePointsUrl() {
		return base + "maps/api/distancematrix/json?origins=%s&destinations=%s&sensor=false";
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stub server on " + s.baseUrl() + " (runs until killed)");
		System.out.println("  Urls.API_URL          = " + s.apiUrl());
		System.out.println("  Urls.VALIDATE_ADDRESS = " + s.validateAddressUrl());
		System.out.println("  Urls.CLOSE_POINTS     = " + s.closePointsUrl());
		System.out.println("  Urls.TRACE_API_URL    = " + s.traceUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String p = ex.getRequestURI().getPath();
			boolean get = ex.getRequestMethod().equals("GET"), post = ex.getRequestMethod().equals("POST");
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			if (get && p.equals("/api/provincias"))
				send(ex, 200, XML, xml(provincias));
			else if (get && p.equals("/api/municipios"))
				send(ex, 200, XML, xml(municipios));
			else if (get && p.equals("/api/categorias"))
				send(ex, 200, XML, xml(categorias));
			else if (get && p.equals("/api/puntos"))
				send(ex, 200, XML, xml(filter(q)));
			else if (post && p.equals("/api/new/punto"))
				upload(ex);
			else if (get && p.startsWith("/img/") && p.endsWith(".png")) {
				byte[] b = uploads.get(p.substring(5));
				boolean jpeg = b != null && b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
				send(ex, 200, jpeg ? "image/jpeg" : "image/png", b != null ? b : blankPng());
			} else if (get && p.equals("/maps/api/geocode/json"))
				send(ex, 200, "application/json; charset=UTF-8", google.geocode(q.get("address")));
			else if (get && p.equals("/maps/api/distancematrix/json"))
				send(ex, 200, "application/json; charset=UTF-8", google.matrix(q.get("origins"), q.get("destinations")));
			else if (post && p.equals("/trace")) {
				String st = form(new String(ex.getRequestBody().readAllBytes(), UTF_8)).get("stacktrace");
				if (st != null)
					traces.add(st);
				send(ex, 200, TEXT, "OK");
			} else
				send(ex, 404, TEXT, "Not found: " + ex.getRequestMethod() + " " + p);
		} catch (Exception e) {
			send(ex, 500, TEXT, "Error: " + e);
		} finally {
			ex.close();
		}
	}

	/** puntos filtered by categoria_id, provincia_id and text (descripcion, texto); empty or -1 = no filter. */
	private List<Map<String, String>> filter(Map<String, String> q) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> p : puntos) {
			boolean ok = none(q.get("categoria_id")) || q.get("categoria_id").trim().equals(p.get("categoria"));
			ok &= none(q.get("provincia_id")) || q.get("provincia_id").trim().equals(p.get("provincia_id"));
			for (String k : new String[] { "descripcion", "texto" })
				ok &= none(q.get(k)) || Google.norm(p.get("name") + "\n" + p.get("descripcion")).contains(Google.norm(q.get(k).trim()));
			if (ok)
				out.add(p);
		}
		return out;
	}

	private static boolean none(String v) {
		return v == null || v.isBlank() || v.trim().equals("-1");
	}

	/** A punto in output form from data/upload fields; municipio is a municipio id (unknown ids are kept as given). */
	private Map<String, String> punto(Map<String, String> r) {
		Map<String, String> p = new LinkedHashMap<>(), m = find(municipios, r.get("municipio"));
		for (String k : PUNTO)
			p.put(k, r.getOrDefault(k, "").trim());
		if (m != null) {
			p.put("municipio", m.get("name"));
			p.put("provincia_sigla", m.get("sigla"));
			p.put("provincia_id", m.get("provincia_id"));
		}
		return p;
	}

	/** POST new/punto: multipart (or url-encoded when there are no files, as android-async-http does). */
	private void upload(HttpExchange ex) throws IOException {
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		Map<String, Object> f = ct != null && ct.toLowerCase().startsWith("multipart/") ? multipart(body, ct)
				: new LinkedHashMap<>(form(new String(body, UTF_8)));
		if (!(f.get("name") instanceof String) || ((String) f.get("name")).isBlank()) {
			send(ex, 400, TEXT, "name is required");
			return;
		}
		String id;
		synchronized (this) {
			int max = 0;
			for (Map<String, String> p : puntos)
				max = Math.max(max, p.get("id").matches("\\d+") ? Integer.parseInt(p.get("id")) : 0);
			id = String.valueOf(max + 1);
			TreeMap<Integer, byte[]> imgs = new TreeMap<>();
			for (Map.Entry<String, Object> e : f.entrySet())
				if (e.getValue() instanceof byte[] && e.getKey().matches("image\\d+"))
					imgs.put(Integer.valueOf(e.getKey().substring(5)), (byte[]) e.getValue());
			List<String> paths = new ArrayList<>();
			for (Map.Entry<Integer, byte[]> e : imgs.entrySet()) {
				String name = "upload-" + id + "-" + e.getKey() + ".png";
				uploads.put(name, e.getValue());
				paths.add("img/" + name);
			}
			Map<String, String> r = new LinkedHashMap<>();
			String[][] names = { { "name", "name" }, { "description", "descripcion" }, { "latitud", "latitud" }, { "longitud", "longitud" },
					{ "web", "web" }, { "municipio", "municipio" }, { "phone", "video" }, { "category", "categoria" },
					{ "address", "direccion" }, { "cp", "codigo_postal" } };
			for (String[] n : names)
				if (f.get(n[0]) instanceof String)
					r.put(n[1], (String) f.get(n[0]));
			r.put("id", id);
			r.put("path", paths.isEmpty() ? "" : paths.get(0));
			r.put("imagenesSecundarias", String.join(" ", paths));
			puntos.add(punto(r));
		}
		send(ex, 200, XML, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><status>OK</status><id>" + id + "</id></root>");
	}

	/** multipart/form-data parts by name: String for fields, byte[] for files. */
	static Map<String, Object> multipart(byte[] body, String contentType) {
		Map<String, Object> parts = new LinkedHashMap<>();
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		if (!bm.find())
			return parts;
		byte[] delim = ("--" + bm.group(1)).getBytes(ISO_8859_1), next = ("\r\n--" + bm.group(1)).getBytes(ISO_8859_1);
		Pattern nameP = Pattern.compile("[;\\s]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
		int i = indexOf(body, delim, 0);
		while (i >= 0) {
			int s = i + delim.length;
			if (s + 1 < body.length && body[s] == '-' && body[s + 1] == '-')
				break;
			int h = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), s), e = h < 0 ? -1 : indexOf(body, next, h + 4);
			if (e < 0)
				break;
			String head = new String(body, s, h - s, UTF_8);
			byte[] data = Arrays.copyOfRange(body, h + 4, e);
			Matcher n = nameP.matcher(head);
			if (n.find())
				parts.put(n.group(1), head.toLowerCase().contains("filename=") ? data : new String(data, UTF_8));
			i = e + 2;
		}
		return parts;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** XML the app's ParseInputStream reads; relative paths get the server's base URL. */
	private String xml(List<Map<String, String>> rows) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
		for (Map<String, String> r : rows) {
			b.append("<item>");
			for (Map.Entry<String, String> e : r.entrySet()) {
				String k = e.getKey(), v = e.getValue();
				b.append('<').append(k).append('>');
				if (k.equals("imagenesSecundarias")) {
					for (String s : v.split("\\s+"))
						if (!s.isEmpty())
							b.append("<item><path>").append(esc(url(s))).append("</path></item>");
				} else
					b.append(esc(k.equals("path") ? url(v) : v));
				b.append("</").append(k).append('>');
			}
			b.append("</item>");
		}
		return b.append("</root>").toString();
	}

	private String url(String path) {
		return path.isEmpty() || path.matches("(?i)https?:.*") ? path : base + path;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	private static Map<String, String> find(List<Map<String, String>> rows, String id) {
		for (Map<String, String> r : rows)
			if (r.get("id").equals(id == null ? null : id.trim()))
				return r;
		return null;
	}

	/** Query string or url-encoded form ('+' and %XX decoded as UTF-8). */
	static Map<String, String> form(String raw) {
		Map<String, String> m = new LinkedHashMap<>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int eq = kv.indexOf('=');
				if (!kv.isEmpty())
					m.put(decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
			}
		return m;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** Data file /stubserver/NAME.txt: '#' comments, a header line of field names, then '|'-separated rows. */
	private static List<Map<String, String>> load(String name) {
		List<Map<String, String>> rows = new ArrayList<>();
		try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name + ".txt")) {
			if (in == null)
				throw new IllegalStateException("missing /stubserver/" + name + ".txt");
			String[] head = null;
			for (String line : new BufferedReader(new InputStreamReader(in, UTF_8)).lines().toList()) {
				if (line.isBlank() || line.startsWith("#"))
					continue;
				String[] f = line.split("\\|", -1);
				if (head == null) {
					head = f;
					continue;
				}
				Map<String, String> r = new LinkedHashMap<>();
				for (int i = 0; i < head.length; i++)
					r.put(head[i].trim(), i < f.length ? f[i].trim() : "");
				rows.add(r);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}

	private static synchronized byte[] blankPng() throws IOException {
		if (blankPng == null) {
			BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 4; x++)
				for (int y = 0; y < 4; y++)
					img.setRGB(x, y, 0xffffff);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			blankPng = out.toByteArray();
		}
		return blankPng;
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}
}
