// Stands in for the B4A runtime's HttpUtils2 module HttpJob: one HTTP download whose end raises jobdone.
package com.seltedor.gear.fpv.vr;

import anywheresoftware.b4a.BA;

public class httpjob {
	public boolean _success;
	BA ba;
	HttpRequest request;
	String response;

	public static class HttpRequest {
		final String url;
		int timeout = 30000;

		HttpRequest(String url) {
			this.url = url;
		}

		public void setTimeout(int timeout) {
			this.timeout = timeout;
		}
	}

	/**
	 * Ignores name and target; the real HttpJob keeps them as JobName and JobDone's target.
	 */
	public String _initialize(BA ba, String name, Object target) {
		this.ba = ba;
		return "";
	}

	public String _download(String link) {
		request = new HttpRequest(link);
		BA.handler.post(new Runnable() {
			public void run() {
				httputils2service._submitjob(httpjob.this);
			}
		});
		return "";
	}

	public HttpRequest _getrequest() {
		return request;
	}

	public String _getstring() {
		return response;
	}

	public String _release() {
		response = null;
		return "";
	}
}
