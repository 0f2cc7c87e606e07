package id.web.jadwalevent.jadwaljobfair.rest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain HTTP GET of one URL with the given request headers.
 */
public class RestClient {
	private final String url;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public RestClient(String url) {
		this.url = url;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/** Returns the response body, or null when the server answers with an error status. */
	public String executeGet() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		try {
			if (connection.getResponseCode() >= 400) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
