// Stands in for the B4A runtime's HttpUtils2 module HttpUtils2Service: runs a job's request in the background.
package com.seltedor.gear.fpv.vr;

import anywheresoftware.b4a.BA;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class httputils2service {
	public static String _process_globals() throws Exception {
		return "";
	}

	static void _submitjob(final httpjob job) {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(job.request.url).openConnection();
					c.setConnectTimeout(job.request.timeout);
					c.setReadTimeout(job.request.timeout);
					// Non-2xx codes and exceptions only clear _success here, while the real
					// service also sets the job's ErrorMessage, which this stub has no field for.
					job._success = c.getResponseCode() / 100 == 2;
					if (job._success) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						try (InputStream in = c.getInputStream()) {
							byte[] b = new byte[8192];
							for (int n; (n = in.read(b)) != -1;)
								out.write(b, 0, n);
						}
						job.response = out.toString("UTF-8");
					}
					c.disconnect();
				} catch (Exception e) {
					job._success = false;
				}
				BA.handler.post(new Runnable() {
					public void run() {
						// like CallSubDelayed: wait while the target activity is paused
						if (job.ba.sharedProcessBA.paused)
							job.ba.sharedProcessBA.onResume.add(this);
						else
							job.ba.raiseEvent2(job, false, "jobdone", true, job);
					}
				});
			}
		}).start();
	}
}
