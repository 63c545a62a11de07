// Stands in for the B4A runtime: reads a stream in the background, raising newdata for each chunk, then error or terminated.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class AsyncStreams {
	private Reader reader;

	private static class Reader extends Thread {
		final BA ba;
		final InputStream in;
		final OutputStream out;
		final String event;
		volatile boolean closed;

		Reader(BA ba, InputStream in, OutputStream out, String event) {
			this.ba = ba;
			this.in = in;
			this.out = out;
			this.event = event;
		}

		public void run() {
			byte[] buffer = new byte[8192];
			try {
				int n;
				while ((n = in.read(buffer)) > 0)
					raise("_newdata", Arrays.copyOf(buffer, n));
				raise("_terminated");
			} catch (IOException e) {
				if (!closed)
					ba.setLastException(e);
				raise("_error");
			}
		}

		void raise(final String sub, final Object... params) {
			BA.handler.post(new Runnable() {
				public void run() {
					if (!closed)
						ba.raiseEvent(AsyncStreams.Reader.this, event + sub, params);
				}
			});
		}
	}

	public void Initialize(BA ba, InputStream in, OutputStream out, String eventName) {
		reader = new Reader(ba, in, out, eventName.toLowerCase(BA.cul));
		reader.start();
	}

	/**
	 * Each call writes on a new thread of its own, whereas B4A's AsyncStreams queues writes in
	 * order for one writer thread.
	 */
	public void Write(final byte[] data) {
		final Reader r = reader;
		new Thread(new Runnable() {
			public void run() {
				try {
					r.out.write(data);
					r.out.flush();
				} catch (IOException e) {
					if (!r.closed)
						r.ba.setLastException(e);
					r.raise("_error");
				}
			}
		}).start();
	}

	public void Close() throws IOException {
		reader.closed = true;
		reader.in.close();
		reader.out.close();
		reader = null;
	}

	public boolean IsInitialized() {
		return reader != null;
	}
}
