/*
 * Stand-in for the app's content server, which can't be had here: a small working HTTP server that
 * answers the pages the app requests (provisioning, feature lists, updates, demo devices,
 * analytics, trial sign-up and registration, lead uploads) from its own accounts, devices, content
 * and uploads. It serves the content files its feature lists name from a library folder. Runs
 * and tests point the app's host names at it with a hosts-file setting.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentServer {

	/** An account: its sign-in, its content (a feature list) and the number of changes made to it. */
	public static class Account {
		public final String email, code;
		public final JSONArray features;
		/** What the sign-up that opened the account sent, by name. */
		public final Map<String, String> signUp = new HashMap<String, String>();
		int version;

		Account(String email, String code, JSONArray features) {
			this.email = email;
			this.code = code;
			this.features = features;
		}
	}

	/** An uploaded lead picture with the notes received for it. */
	public static class Lead {
		public final String imageName, account;
		public final byte[] image;
		public final List<JSONObject> notes = new ArrayList<JSONObject>();

		Lead(String imageName, String account, byte[] image) {
			this.imageName = imageName;
			this.account = account;
			this.image = image;
		}
	}

	static ContentServer running;

	final File library;
	final String template;
	final Map<String, Account> accounts = new HashMap<String, Account>();
	/** device id to the account version it holds */
	final Map<String, Integer> devices = new HashMap<String, Integer>();
	public final List<String> demoDevices = new ArrayList<String>();
	public final List<JSONObject> analytics = new ArrayList<JSONObject>();
	public final List<Lead> leads = new ArrayList<Lead>();
	final Random random = new Random();
	int nextId = 5000;

	/**
	 * Serves on 127.0.0.1:port. The library holds the content files, and template is a feature
	 * list whose shape every new account's content takes, with ids of its own.
	 */
	ContentServer(File library, String template, int port) throws IOException {
		this.library = library;
		this.template = template;
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				reply(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		http.start();
	}

	/** Starts the server once for this process, or returns the one already running. */
	public static synchronized ContentServer start(File library, File template, int port) throws IOException {
		if (running == null) {
			running = new ContentServer(library, new String(Files.readAllBytes(template.toPath()), StandardCharsets.UTF_8), port);
		}
		return running;
	}

	/** Opens an account whose content has the template's shape. */
	public synchronized Account addAccount(String email, String code) throws JSONException {
		JSONArray features = new JSONObject(template).getJSONArray("response");
		for (int i = 0; i < features.length(); i++) {
			JSONObject feature = features.getJSONObject(i);
			feature.put("FeatureID", String.valueOf(nextId++));
			JSONArray albums = feature.optJSONArray("feature_details");
			for (int j = 0; albums != null && j < albums.length(); j++) {
				albums.getJSONObject(j).put("album_id", String.valueOf(nextId++));
			}
		}
		Account account = new Account(email, code, features);
		accounts.put(email, account);
		return account;
	}

	/** Changes an account's content: a copy of its first picture joins its first album under a new title. */
	public synchronized void addPicture(String email, String title) throws JSONException {
		Account account = accounts.get(email);
		JSONArray pictures = feature(account, "Images").getJSONArray("feature_details").getJSONObject(0).getJSONArray("album_details");
		JSONObject picture = new JSONObject(pictures.getJSONObject(0).toString());
		picture.put("title", title);
		picture.put("name", "added" + pictures.length() + "_" + picture.getString("name"));
		pictures.put(picture);
		account.version++;
	}

	public synchronized Map<String, String> signUpOf(String email) {
		return accounts.containsKey(email) ? accounts.get(email).signUp : null;
	}

	public synchronized String codeOf(String email) {
		return accounts.containsKey(email) ? accounts.get(email).code : null;
	}

	static JSONObject feature(Account account, String type) throws JSONException {
		for (int i = 0; i < account.features.length(); i++) {
			if (account.features.getJSONObject(i).getString("FeatureType").equals(type)) {
				return account.features.getJSONObject(i);
			}
		}
		return null;
	}

	/** The account a device id of the form email_code_Android_id names, when its code is right. */
	Account accountOf(String deviceId) {
		int android = deviceId == null ? -1 : deviceId.indexOf("_Android_");
		if (android < 0) {
			return null;
		}
		String emailAndCode = deviceId.substring(0, android);
		int split = emailAndCode.lastIndexOf('_');
		Account account = split < 0 ? null : accounts.get(emailAndCode.substring(0, split));
		return account != null && account.code.equals(emailAndCode.substring(split + 1)) ? account : null;
	}

	/** The account's features, with the notes received for its leads in the Leadcapture entry. */
	JSONObject featureList(Account account) throws JSONException {
		JSONArray features = new JSONArray(account.features.toString());
		JSONArray leadDetails = new JSONArray();
		for (Lead lead : leads) {
			if (lead.account.equals(account.email)) {
				leadDetails.put(new JSONObject().put("image_name", lead.imageName).put("lead_notes", new JSONArray(lead.notes)));
			}
		}
		for (int i = 0; i < features.length(); i++) {
			if (features.getJSONObject(i).getString("FeatureType").equals("Leadcapture")) {
				features.getJSONObject(i).put("feature_details", leadDetails.length() == 0 ? "" : leadDetails);
			}
		}
		return new JSONObject().put("response", features);
	}

	synchronized void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		String page = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		byte[] body = readAll(exchange.getRequestBody());
		Map<String, Part> form = parseForm(exchange.getRequestHeaders().getFirst("Content-Type"), body);
		Map<String, String> headers = new HashMap<String, String>();
		String text = "";
		if (path.contains("/content/")) {
			File file = new File(library, path.substring(path.indexOf("/content/") + 9));
			if (!file.getCanonicalPath().startsWith(library.getCanonicalPath() + File.separator) || !file.isFile()) {
				reply(exchange, 404, new byte[0]);
				return;
			}
			reply(exchange, 200, Files.readAllBytes(file.toPath()));
			return;
		} else if (page.equals("provisioning.aspx")) {
			String deviceId = value(form, "deviceid");
			Account account = accountOf(deviceId);
			if (account == null || !account.code.equals(value(form, "code"))) {
				status(headers, "Provisioning failed.", "0");
			} else if (devices.containsKey(deviceId)) {
				status(headers, "Already provisioned.", "1");
			} else {
				devices.put(deviceId, -1);
				status(headers, "Provisioning success.", "1");
			}
			text = headers.get("statustype");
		} else if (page.equals("getfeaturelist.aspx")) {
			Account account = accountOf(query.get("deviceid"));
			text = account == null ? "Error: unknown device" : featureList(account).toString();
		} else if (page.equals("updateavailable.aspx")) {
			String deviceId = query.get("deviceid");
			Account account = accountOf(deviceId);
			if (account != null && "successfull".equals(query.get("flag"))) {
				devices.put(deviceId, account.version);
				status(headers, "Update status saved.", "1");
			} else if (account != null && (!devices.containsKey(deviceId) || devices.get(deviceId) < account.version)) {
				status(headers, "updateavailable", "1");
			} else {
				status(headers, "noupdates", "0");
			}
			headers.put("appstatus", "0");
		} else if (page.equals("demo_provisioning.aspx")) {
			demoDevices.add(value(form, "device_id"));
			status(headers, "demo app added", "1");
		} else if (page.equals("getanalytics.aspx")) {
			String json = value(form, "analyticsjson");
			JSONArray records = json == null || json.trim().isEmpty() ? new JSONArray() : new JSONArray(json);
			for (int i = 0; i < records.length(); i++) {
				analytics.add(records.getJSONObject(i).put("deviceid", value(form, "deviceid")));
			}
			status(headers, "Analytics saved.", "1");
		} else if (page.equals("gettrialfromdevice.aspx")) {
			String email = value(form, "emailid");
			if (accounts.containsKey(email)) {
				headers.put("status", "email already used");
			} else {
				Account account = addAccount(email, String.valueOf(100000 + random.nextInt(900000)));
				for (String name : form.keySet()) {
					account.signUp.put(name, value(form, name));
				}
				headers.put("status", "success");
			}
		} else if (page.equals("getnewtrialfromdevice.aspx")) {
			String email = query.get("emailid");
			if (email == null || accounts.containsKey(email)) {
				text = "The email id already exists.";
			} else {
				Account account = addAccount(email, String.valueOf(100000 + random.nextInt(900000)));
				account.signUp.putAll(query);
				String deviceId = email + "_" + account.code + "_Android_" + query.get("newdeviceid");
				devices.put(deviceId, account.version);
				feature(account, "Images").put("deviceid", deviceId);
				text = featureList(account).toString();
			}
		} else if (page.equals("leadcapture.aspx") && "image".equals(query.get("flag"))) {
			Account account = accountOf(value(form, "deviceid"));
			Part image = form.get("leadcaptureimage");
			if (account == null || image == null) {
				headers.put("statusmessage", "Lead capture failed.");
				headers.put("status", "0");
			} else {
				Lead lead = new Lead((leads.size() + 1) + "_" + image.fileName, account.email, image.data);
				leads.add(lead);
				headers.put("statusmessage", "Lead capture successfull.");
				headers.put("status", "1");
				headers.put("imagename", lead.imageName);
			}
		} else if (page.equals("leadcapture.aspx") && "note".equals(value(form, "flag"))) {
			String leadId = value(form, "lead_id");
			Lead lead = null;
			for (Lead each : leads) {
				lead = each.imageName.startsWith(leadId + "_") ? each : lead;
			}
			if (lead == null || accountOf(value(form, "deviceid")) == null) {
				status(headers, "Note not added.", "0");
			} else {
				lead.notes.add(new JSONObject().put("note_text", value(form, "note_text")).put("note_time", value(form, "note_time")));
				status(headers, "Note added.", "1");
			}
		} else if (!path.equals("/") && !page.equals("ping.aspx")) {
			reply(exchange, 404, new byte[0]);
			return;
		}
		for (Map.Entry<String, String> header : headers.entrySet()) {
			exchange.getResponseHeaders().set(header.getKey(), header.getValue());
		}
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		reply(exchange, 200, text.getBytes(StandardCharsets.UTF_8));
	}

	static void status(Map<String, String> headers, String statusType, String status) {
		headers.put("statustype", statusType);
		headers.put("status", status);
	}

	static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int read; (read = in.read(buffer)) != -1;) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	static Map<String, String> parseQuery(String rawQuery) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return values;
	}

	/** One field of a multipart form: its value, and the file name a file part carries. */
	static class Part {
		String fileName;
		byte[] data;
	}

	static String value(Map<String, Part> form, String name) {
		Part part = form.get(name);
		return part == null ? null : new String(part.data, StandardCharsets.UTF_8);
	}

	/**
	 * Reads a multipart form. The app's own forms carry no closing boundary line, so each part ends
	 * at the next boundary line or at the end of the body.
	 */
	static Map<String, Part> parseForm(String contentType, byte[] body) {
		Map<String, Part> parts = new HashMap<String, Part>();
		int at = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (at < 0) {
			return parts;
		}
		String data = new String(body, StandardCharsets.ISO_8859_1);
		for (String chunk : data.split(java.util.regex.Pattern.quote("--" + contentType.substring(at + 9)))) {
			int headerEnd = chunk.indexOf("\r\n\r\n");
			int nameAt = chunk.indexOf("name=\"");
			if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
				continue;
			}
			String head = chunk.substring(0, headerEnd);
			String content = chunk.substring(headerEnd + 4);
			content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
			Part part = new Part();
			part.data = content.getBytes(StandardCharsets.ISO_8859_1);
			int fileAt = head.indexOf("filename=\"");
			part.fileName = fileAt < 0 ? null : head.substring(fileAt + 10, head.indexOf('"', fileAt + 10));
			parts.put(head.substring(nameAt + 6, head.indexOf('"', nameAt + 6)), part);
		}
		return parts;
	}
}
