/*
 * Stands in for the claims web API (R.string.server_url, https://localhost/, with the terms and
 * privacy pages) and for Amazon S3 (https://s3.amazonaws.com/<bucket>/<object>), both of which
 * the app reaches over HTTPS on 127.0.0.1:443. The claims come from stubs/claims.json (system
 * property server.claims). Upload slots, stored objects and finished service requests are kept in
 * memory and mirrored to the store folder (system property server.store, default
 * target/server-store): <store>/<bucket>/claims/<RecordID>/<FileName> holds each stored PUT body,
 * <store>/ServiceRequests/<RecordID>.json the data the finish request stored.
 */
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.Conscrypt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ClaimsServer {

	static final int PORT = 443;
	static JSONArray claims;
	static String bucket, accessKey;
	static byte[] secret;
	static File store;
	/** Upload slots issued by FileUploadDetails, keyed by "/bucket/object". */
	static final Map<String, Slot> slots = new LinkedHashMap<>();
	static final Map<String, JSONObject> finished = new HashMap<>();

	static class Slot {
		String record, object, fileName, caption, contentType, date, signature;
		boolean stored;
	}

	public static void main(String[] args) throws Exception {
		startUnlessRunning();
		Thread.currentThread().join();
	}

	/** The folder the server mirrors its state to. */
	public static File storeDir() {
		return new File(System.getProperty("server.store", "target/server-store"));
	}

	/** Starts the server on daemon threads, unless something already listens on 127.0.0.1:443. */
	public static synchronized void startUnlessRunning() throws Exception {
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", PORT);
		try (Socket probe = new Socket()) {
			probe.connect(address, 1000);
			return;
		} catch (IOException notRunning) {
		}
		JSONObject data = new JSONObject(new String(Files.readAllBytes(
				new File(System.getProperty("server.claims", "stubs/claims.json")).toPath()), StandardCharsets.UTF_8));
		claims = data.getJSONArray("Claims");
		bucket = data.getString("Bucket");
		secret = new byte[20];
		new SecureRandom().nextBytes(secret);
		accessKey = "AKIA" + Long.toHexString(new SecureRandom().nextLong()).toUpperCase(Locale.ROOT);

		char[] password = System.getProperty("server.keystore.password", "inspection").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("server.keystore", "target/server.p12"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		// Conscrypt's TLS, as in the Robolectric sandbox: there Conscrypt comes first among the
		// providers, and the JDK's TLS then fails on its first handshake.
		SSLContext tls = SSLContext.getInstance("TLS", Conscrypt.newProvider());
		tls.init(kmf.getKeyManagers(), null, null);

		final HttpsServer server = HttpsServer.create();
		try {
			server.bind(address, 0);
		} catch (BindException boundMeanwhile) {
			return;
		}
		store = storeDir();
		// A new run starts with no slots, so what an earlier run stored is removed.
		delete(new File(store, bucket));
		delete(new File(store, "ServiceRequests"));
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", ClaimsServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "claims-server");
			t.setDaemon(true);
			return t;
		}));
		// The dispatcher thread takes its daemon state from the thread that starts the server.
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		starter.join();
		System.err.println("claims-server: listening on https://127.0.0.1:" + PORT + ", store " + store.getAbsolutePath());
	}

	static void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getRawPath();
		String host = ex.getRequestHeaders().getFirst("Host");
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			// Only path-style S3 requests reach s3(); a virtual-hosted name such as
			// <bucket>.s3.amazonaws.com goes to the claims API here, whereas S3 accepts both
			// styles.
			if (host != null && host.toLowerCase(Locale.ROOT).startsWith("s3.amazonaws.com")) {
				s3(ex, method, path, body);
			} else {
				api(ex, method, path, query(ex.getRequestURI().getRawQuery()), new String(body, StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "{\"QueryStatus\":\"ERROR\",\"Message\":" + JSONObject.quote(e.toString()) + "}");
		}
	}

	static void api(HttpExchange ex, String method, String path, Map<String, List<String>> q, String body) throws Exception {
		String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		if (method.equals("GET") && (p.equals("/terms") || p.equals("/privacy"))) {
			String title = p.equals("/terms") ? "Terms of Use" : "Privacy Policy";
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			reply(ex, 200, "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>"
					+ "<p>This is the " + title.toLowerCase(Locale.ROOT) + " page of the local claims server.</p></body></html>");
		} else if (method.equals("POST") && p.equals("/Inspection")) {
			// R1 login and R3 claim check: the passcode alone; a stale claim asks for the last name.
			JSONObject c = claim(json(body).optString("ClaimPasscode"));
			if (c == null) {
				reply(ex, 404, "{\"QueryStatus\":\"NOT_FOUND\",\"Message\":\"No claim holds this passcode\"}");
			} else if (c.optBoolean("Stale")) {
				reply(ex, 200, "{\"QueryStatus\":\"STALE_CLAIM\"}");
			} else {
				reply(ex, 200, fields(c));
			}
		} else if (method.equals("POST") && p.equals("/ServiceRequests")) {
			// R2 stale-claim login: the claim number and its last name.
			JSONObject c = claim(first(q, "claimnbr"));
			if (c == null) {
				reply(ex, 404, "{\"QueryStatus\":\"NOT_FOUND\",\"Message\":\"No claim holds this passcode\"}");
			} else if (!c.getString("CustomerLastName").equalsIgnoreCase(first(q, "lastname").trim())) {
				reply(ex, 401, "{\"QueryStatus\":\"LASTNAME_MISMATCH\",\"Message\":\"The last name does not match the claim\"}");
			} else {
				reply(ex, 200, fields(c));
			}
		} else if (p.startsWith("/FileUploadDetails/") || p.startsWith("/ServiceRequests/")) {
			String record = decode(p.substring(p.lastIndexOf('/') + 1));
			JSONObject c = claim(first(q, "claimnbr"));
			if (c == null || !c.getString("RecordID").equals(record)) {
				reply(ex, 404, "{\"QueryStatus\":\"NOT_FOUND\",\"Message\":\"No such record for this claim\"}");
			} else if (!c.getString("CustomerLastName").equalsIgnoreCase(first(q, "lastname").trim())) {
				reply(ex, 401, "{\"QueryStatus\":\"LASTNAME_MISMATCH\",\"Message\":\"The last name does not match the claim\"}");
			} else if (p.startsWith("/FileUploadDetails/") && method.equals("DELETE")) {
				reply(ex, 200, "{\"QueryStatus\":\"OK\",\"Cleared\":" + clearSlots(record) + "}");
			} else if (p.startsWith("/FileUploadDetails/") && method.equals("GET")) {
				reply(ex, 200, issueSlots(record, q).toString());
			} else if (p.startsWith("/ServiceRequests/") && method.equals("PUT")) {
				finish(ex, c, json(body));
			} else {
				reply(ex, 405, "{\"QueryStatus\":\"METHOD_NOT_ALLOWED\"}");
			}
		} else {
			reply(ex, 404, "{\"QueryStatus\":\"NOT_FOUND\",\"Message\":\"No such resource\"}");
		}
	}

	/** R4: forgets the slots issued for the record. */
	static int clearSlots(String record) {
		synchronized (slots) {
			int n = slots.size();
			slots.values().removeIf(s -> s.record.equals(record));
			return n - slots.size();
		}
	}

	/** R5: one slot per named file, signed for a PUT of that file with its caption. */
	static JSONArray issueSlots(String record, Map<String, List<String>> q) throws Exception {
		List<String> names = q.getOrDefault("filenames", new ArrayList<>());
		List<String> captions = q.getOrDefault("captions", new ArrayList<>());
		SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = rfc1123.format(new Date());
		JSONArray out = new JSONArray();
		synchronized (slots) {
			for (int i = 0; i < names.size(); i++) {
				Slot s = new Slot();
				s.record = record;
				s.fileName = names.get(i);
				s.caption = i < captions.size() ? captions.get(i) : s.fileName;
				s.object = "claims/" + record + "/" + URLEncoder.encode(s.fileName, "UTF-8");
				s.contentType = s.fileName.contains(".mp4") ? "video/mp4" : "image/jpeg";
				s.date = date;
				String key = "/" + bucket + "/" + s.object;
				s.signature = sign(s.contentType, date, s.caption, key);
				slots.put(key, s);
				out.put(new JSONObject().put("FileName", s.fileName).put("BucketName", bucket)
						.put("ObjectName", s.object).put("signatureValue", s.signature).put("date", date));
			}
		}
		return out;
	}

	/** R6 / R7: stores the finish data once every issued slot of the record holds its file. */
	static void finish(HttpExchange ex, JSONObject c, JSONObject body) throws Exception {
		String record = c.getString("RecordID");
		JSONArray files = new JSONArray();
		int missing = 0;
		synchronized (slots) {
			for (Slot s : slots.values()) {
				if (s.record.equals(record)) {
					files.put(s.object);
					if (!s.stored)
						missing++;
				}
			}
		}
		if (missing > 0) {
			reply(ex, 409, "false");
			return;
		}
		synchronized (finished) {
			JSONObject f = finished.get(record);
			if (f == null) {
				f = new JSONObject().put("ClaimNumber", c.getString("ClaimPasscode"))
						.put("CaseNumber", c.getString("CaseNumber")).put("RecordID", record);
				finished.put(record, f);
			}
			// The first flow sends VIN and odometer form-encoded inside the JSON.
			putIfSent(f, "VIN", body, "VINSerialOtherID", true);
			putIfSent(f, "Odometer", body, "VehicleOdometer", true);
			putIfSent(f, "Comments", body, "ServiceProviderComments", false);
			putIfSent(f, "Location", body, "inspectionLatLong", false);
			f.put("Files", files);
			write(new File(store, "ServiceRequests/" + record + ".json"), f.toString(2).getBytes(StandardCharsets.UTF_8));
		}
		reply(ex, 200, "true");
	}

	/** The S3 PUT: stored only with the Date and signature issued for that object. */
	static void s3(HttpExchange ex, String method, String path, byte[] body) throws Exception {
		Headers h = ex.getRequestHeaders();
		String auth = h.getFirst("Authorization"), date = h.getFirst("Date");
		// Every method but PUT is refused; S3 also answers GET, HEAD and DELETE on objects.
		if (!method.equals("PUT")) {
			reply(ex, 405, "<Error><Code>MethodNotAllowed</Code></Error>");
			return;
		}
		synchronized (slots) {
			Slot s = slots.get(path);
			// S3 takes a PUT to any key the credentials allow; here only paths issued by
			// FileUploadDetails are accepted.
			if (s == null) {
				reply(ex, 403, "<Error><Code>AccessDenied</Code><Message>No upload slot for " + path + "</Message></Error>");
				return;
			}
			// S3 accepts any Date within about fifteen minutes and any correct signature made with
			// the key; here only the Date and signature issued with the slot pass.
			if (!s.signature.equals(auth) || !s.date.equals(date)
					|| !sign(h.getFirst("Content-Type"), date, h.getFirst("x-amz-meta-caption"), path).equals(auth)) {
				reply(ex, 403, "<Error><Code>SignatureDoesNotMatch</Code></Error>");
				return;
			}
			write(new File(store, path.substring(1)), body);
			s.stored = true;
		}
		// No ETag header is sent, unlike S3, which answers a PUT with the object's ETag.
		reply(ex, 200, "");
	}

	static String sign(String contentType, String date, String caption, String key) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(secret, "HmacSHA1"));
		// Content-MD5 is always empty and only x-amz-meta-caption is signed; S3 signs every x-amz-
		// header sent, in sorted order.
		String toSign = "PUT\n\n" + contentType + "\n" + date + "\nx-amz-meta-caption:" + caption + "\n" + key;
		return "AWS " + accessKey + ":" + Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
	}

	static JSONObject claim(String passcode) throws JSONException {
		for (int i = 0; i < claims.length(); i++) {
			if (claims.getJSONObject(i).getString("ClaimPasscode").equalsIgnoreCase(passcode.trim()))
				return claims.getJSONObject(i);
		}
		return null;
	}

	/** The login reply: the claim's fields on one line, without the passcode and stale flag. */
	static String fields(JSONObject c) throws JSONException {
		JSONObject reply = new JSONObject(c.toString());
		reply.remove("ClaimPasscode");
		reply.remove("Stale");
		reply.put("QueryStatus", "OK");
		return reply.toString();
	}

	static void putIfSent(JSONObject f, String name, JSONObject body, String key, boolean encoded) throws JSONException {
		// Keys are matched ignoring case: the second flow sends inspectionlatlong.
		for (Iterator<String> it = body.keys(); it.hasNext(); ) {
			String k = it.next();
			if (k.equalsIgnoreCase(key))
				f.put(name, encoded ? decode(body.optString(k)) : body.optString(k));
		}
	}

	static JSONObject json(String body) {
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/** Query parameters, keys in lower case, values URL-decoded, repeated keys kept in order. */
	static Map<String, List<String>> query(String raw) {
		Map<String, List<String>> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				if (pair.isEmpty())
					continue;
				int eq = pair.indexOf('=');
				String key = decode(eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(Locale.ROOT);
				q.computeIfAbsent(key, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return q;
	}

	static String first(Map<String, List<String>> q, String key) {
		List<String> values = q.get(key);
		return values == null ? "" : values.get(0);
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static void write(File f, byte[] bytes) throws IOException {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), bytes);
	}

	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children)
				delete(child);
		}
		f.delete();
	}

	static void reply(HttpExchange ex, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		if (!ex.getResponseHeaders().containsKey("Content-Type"))
			ex.getResponseHeaders().set("Content-Type", text.startsWith("<") ? "application/xml" : "application/json");
		System.err.println("claims-server: " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host")
				+ ex.getRequestURI().getRawPath() + " " + status);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
