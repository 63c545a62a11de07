// Stands in for the B4A runtime: a TCP client socket that connects in the background and raises connected.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketWrapper {
	private Socket socket;
	private String event;

	public void Initialize(String eventName) {
		socket = new Socket();
		event = eventName.toLowerCase(BA.cul) + "_connected";
	}

	public void Connect(final BA ba, final String host, final int port, final int timeout) {
		final Socket s = socket;
		new Thread(new Runnable() {
			public void run() {
				boolean ok = false;
				try {
					s.connect(new InetSocketAddress(host, port), timeout);
					ok = true;
				} catch (Exception e) {
					ba.setLastException(e);
				}
				ba.raiseEventFromDifferentThread(SocketWrapper.this, null, 0, event, false, new Object[] {ok});
			}
		}).start();
	}

	public InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	public boolean IsInitialized() {
		return socket != null;
	}

	public void Close() throws IOException {
		socket.close();
	}
}
