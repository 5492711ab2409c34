// Stand-in for libGDX's com.badlogic.gdx.Net: real HTTP with the JDK on a thread of its own, and
// opening a link with an Android VIEW intent.
package com.badlogic.gdx;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.net.HttpStatus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Net {
	/**
	 * Carries only the method, URL and body, while libGDX's request also carries headers and a
	 * timeout.
	 */
	public static class HttpRequest {
		final String httpMethod;
		String url;
		String content;

		public HttpRequest(String httpMethod) {
			this.httpMethod = httpMethod;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}

	public interface HttpResponse {
		String getResultAsString();

		HttpStatus getStatus();
	}

	public interface HttpResponseListener {
		void handleHttpResponse(HttpResponse response);

		void failed(Throwable t);
	}

	private final Activity activity;

	public Net(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns nothing and does not first check that some app can handle the link, unlike libGDX,
	 * which returns whether one was found; with none, startActivity throws on the UI thread.
	 */
	public void openURI(final String uri) {
		activity.runOnUiThread(() -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri))));
	}

	/** The listener is called on the request's own thread. */
	public void sendHttpRequest(final HttpRequest request, final HttpResponseListener listener) {
		new Thread(() -> {
			final int status;
			final String body;
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(request.url).openConnection();
				c.setRequestMethod(request.httpMethod);
				if (request.content != null) {
					c.setDoOutput(true);
					try (OutputStream out = c.getOutputStream()) {
						out.write(request.content.getBytes(StandardCharsets.UTF_8));
					}
				}
				status = c.getResponseCode();
				InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				if (in != null) {
					try (InputStream i = in) {
						i.transferTo(bytes);
					}
				}
				body = bytes.toString("UTF-8");
				c.disconnect();
			} catch (Throwable t) {
				listener.failed(t);
				return;
			}
			listener.handleHttpResponse(new HttpResponse() {
				public String getResultAsString() {
					return body;
				}

				public HttpStatus getStatus() {
					return new HttpStatus(status);
				}
			});
		}, "gdx-net").start();
	}
}
