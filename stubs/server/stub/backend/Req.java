package stub.backend;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One request to api.php, parsed: the s= route ("Controller/action/k/v/k/v…"), the other query
 * parameters and the body. The body is read by its content: multipart/form-data (text parts to
 * form, file parts to files) or an url-encoded form "a=1&b=2".
 */
final class Req {
	final String host;
	final boolean https;
	final String key;
	final Map<String, String> path = new LinkedHashMap<String, String>();
	final Map<String, String> form = new LinkedHashMap<String, String>();
	final Map<String, String> query = new LinkedHashMap<String, String>();
	final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	Req(String host, boolean https, String rawQuery, String contentType, byte[] body) {
		this.host = host;
		this.https = https;
		String s = "";
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				String k = dec(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String v = eq < 0 ? "" : dec(pair.substring(eq + 1), "UTF-8");
				if (k.equals("s")) s = v; else query.put(k, v);
			}
		}
		String[] parts = s.split("/", -1);
		key = parts.length >= 2 ? parts[0] + "/" + parts[1] : s;
		for (int i = 2; i + 1 < parts.length; i += 2) path.put(parts[i], parts[i + 1]);
		if (parts.length > 2 && (parts.length - 2) % 2 == 1 && !parts[parts.length - 1].isEmpty())
			path.put(parts[parts.length - 1], "");
		parseBody(contentType == null ? "" : contentType, body);
	}

	/** path first, then form, then query; null when absent. */
	String get(String k) {
		if (path.containsKey(k)) return path.get(k);
		if (form.containsKey(k)) return form.get(k);
		return query.get(k);
	}

	/** get(k), or def when absent. */
	String get(String k, String def) {
		String v = get(k);
		return v == null ? def : v;
	}

	private void parseBody(String type, byte[] body) {
		if (body == null || body.length == 0) return;
		String lower = type.toLowerCase(Locale.ROOT);
		String charset = param(type, "charset", "UTF-8");
		if (lower.startsWith("multipart/")) {
			multipart(body, param(type, "boundary", ""));
			return;
		}
		String text = new String(body, java.nio.charset.Charset.forName(charset));
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) form.put(dec(pair.substring(0, eq), charset), dec(pair.substring(eq + 1), charset));
		}
	}

	private void multipart(byte[] body, String boundary) {
		if (boundary.isEmpty()) return;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2; // CRLF after the boundary
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // CRLF before the next boundary
			byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
			System.arraycopy(body, headEnd + 4, data, 0, data.length);
			String name = null, partType = "";
			boolean file = false;
			for (String h : head.split("\r\n")) {
				String hl = h.toLowerCase(Locale.ROOT);
				if (hl.startsWith("content-disposition:")) {
					name = param(h, "name", null);
					file = hl.contains("filename=");
				} else if (hl.startsWith("content-type:")) {
					partType = h.substring(13).trim();
				}
			}
			if (name != null) {
				if (file) files.put(name, data);
				else form.put(name, new String(data, java.nio.charset.Charset.forName(param(partType, "charset", "UTF-8"))));
			}
			pos = next;
		}
	}

	/** A parameter "name=value" (quotes removed) from a header value like "form-data; name=\"x\"". */
	private static String param(String header, String name, String def) {
		for (String p : header.split(";")) {
			p = p.trim();
			int eq = p.indexOf('=');
			if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
				String v = p.substring(eq + 1).trim();
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
				return v;
			}
		}
		return def;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static String dec(String s, String charset) {
		try {
			return URLDecoder.decode(s, charset);
		} catch (Exception e) {
			return s;
		}
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	@Override
	public String toString() {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("path", path);
		m.put("form", form);
		if (!files.isEmpty()) m.put("files", files.keySet());
		return (https ? "https://" : "http://") + host + " " + key + " " + m;
	}
}
