// Stands in for the drone's camera: serves an MJPEG stream and telemetry on 127.0.0.1 (a device stand-in, not the real camera).
package camera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public class Camera {
	private final ServerSocket server;
	private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
	private final long started = System.nanoTime();
	private volatile boolean stopped;
	private Thread acceptor;

	private Camera(ServerSocket server) {
		this.server = server;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		int seconds = args.length > 1 ? Integer.parseInt(args[1]) : 600;
		Camera c = start(port, seconds);
		System.out.println("Camera stand-in listening on http://127.0.0.1:" + port + "/stream and /telemetry for " + seconds + " s");
		c.acceptor.join();
	}

	public static Camera start(int port, int seconds) throws IOException {
		System.setProperty("java.awt.headless", "true");
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		Camera c = new Camera(ss);
		c.acceptor = daemon(c::accept);
		daemon(() -> {
			try { Thread.sleep(seconds * 1000L); } catch (InterruptedException e) { }
			c.stop();
		});
		return c;
	}

	public void stop() {
		stopped = true;
		try { server.close(); } catch (IOException e) { }
		try { acceptor.join(1000); } catch (InterruptedException e) { } // the port is free once accept has returned
		for (Socket s : clients) try { s.close(); } catch (IOException e) { }
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "camera-stand-in");
		t.setDaemon(true);
		t.start();
		return t;
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				clients.add(s);
				if (stopped) s.close();
				daemon(() -> serve(s));
			} catch (IOException e) { }
		}
	}

	private void serve(Socket s) {
		try (s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			String line = in.readLine();
			for (String h = line; h != null && !h.isEmpty(); h = in.readLine()) { }
			String[] req = line == null ? new String[0] : line.split(" ");
			String path = req.length > 1 && req[0].equals("GET") ? req[1].split("\\?")[0] : "";
			OutputStream out = new BufferedOutputStream(s.getOutputStream());
			if (path.equals("/stream")) stream(out);
			else if (path.equals("/telemetry")) send(out, "200 OK", "application/json", telemetry().getBytes(StandardCharsets.UTF_8));
			else send(out, "404 Not Found", "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
		} finally {
			clients.remove(s);
		}
	}

	private static void send(OutputStream out, String status, String type, byte[] body) throws IOException {
		out.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
			+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	private String telemetry() {
		double t = (System.nanoTime() - started) / 1e9;
		return String.format(Locale.ROOT, "{\"temp\":%.1f,\"vbat\":%.2f,\"rssi\":%d}",
			35 + 20 * (1 - Math.exp(-t / 300)), Math.max(3.30, 4.20 - t / 600), Math.round(-60 + 15 * Math.sin(t / 7)));
	}

	private void stream(OutputStream out) throws IOException {
		out.write("HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace; boundary=frame\r\nCache-Control: no-cache\r\n\r\n"
			.getBytes(StandardCharsets.ISO_8859_1));
		for (int n = 0; !stopped; n++) {
			byte[] jpg = frame(n);
			out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpg.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(jpg);
			out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			try { Thread.sleep(100); } catch (InterruptedException e) { return; }
		}
	}

	private static byte[] frame(int n) throws IOException {
		BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(40, 70, 110));
		g.fillRect(0, 0, 320, 240);
		g.setColor(new Color(250, 170, 30));
		g.fillRect(n * 8 % 280, 0, 40, 240);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", b);
		return b.toByteArray();
	}
}
