// Replacement API server (test scope): one request, its query, form and multipart fields.
package stubserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Req {
	public final String path;
	public final Map<String, String> params = new HashMap<>();
	public final Map<String, List<byte[]>> files = new HashMap<>(); // repeated parts kept in order

	public Req(String path) {
		this.path = path;
	}

	public String param(String k) {
		String v = params.get(k);
		return v == null || v.isEmpty() ? null : v;
	}

	// the first file sent under this name
	public byte[] file(String k) {
		List<byte[]> l = files.get(k);
		return l == null ? null : l.get(0);
	}

	public String need(String k) throws Fail {
		String v = param(k);
		if (v == null)
			throw new Fail("param_missing");
		return v;
	}

	public int intParam(String k, int def) {
		try {
			return Integer.parseInt(param(k).trim());
		} catch (Exception e) {
			return def;
		}
	}
}
