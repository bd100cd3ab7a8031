// Stands in for the inter-system gateway (intersystem.namco.url) and the systems behind it: takes, on 127.0.0.1,
// the signed form POSTs RemoteCall sends, refuses (403) a call whose signature or age fails, and answers for the
// peer named by "_to": masaimara's /imageFeature and /imageConvert on the pictures in <dir>/<bucket>/<path>,
// namco's /validHost from the hosts given, any other peer and uri with the file <dir>/<peer><uri> (else empty).
// Run: java stubs/GatewayStandIn.java <port> <dir> <salt> [allowed host ...]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class GatewayStandIn {

	private static final long EXPIRED_IN_MILLIS = 20 * 60 * 1000;

	private static Path root;

	private static String salt;

	private static List<String> hosts;

	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		root = Paths.get(args[1]).toAbsolutePath();
		salt = args[2];
		hosts = Arrays.asList(args).subList(3, args.length);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", GatewayStandIn::handle);
		server.start();
		System.out.println("Gateway stand-in on 127.0.0.1:" + args[0] + ", files " + root + ", hosts " + hosts);
	}

	private static void handle(HttpExchange ex) throws IOException {
		try (ex) {
			Map<String, String> params = new TreeMap<>();
			for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				params.putIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			String peer = params.get("_to"), uri = params.getOrDefault("uri", "");
			int status = 200;
			String reply;
			if (!legal(params)) {
				status = 403;
				reply = "illegal call";
			} else if ("masaimara".equals(peer) && "/imageFeature".equals(uri)) {
				reply = meanGray(params);
			} else if ("masaimara".equals(peer) && "/imageConvert".equals(uri)) {
				reply = reverse(params);
			} else if ("namco".equals(peer) && "/validHost".equals(uri)) {
				reply = String.valueOf(hosts.contains(params.get("ip")));
			} else {
				Path file = root.resolve(peer + uri).normalize();
				reply = file.startsWith(root) && Files.isRegularFile(file) ? Files.readString(file) : "";
			}
			System.out.println(status + " " + peer + " " + uri + " " + params + " -> " + reply);
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}

	// md5(salt + "k=v&..." of the keys in order, without _signature), signed less than 20 minutes ago
	private static boolean legal(Map<String, String> params) {
		String signature = params.get("_signature"), date = params.get("_date");
		if (signature == null || date == null || !date.matches("\\d+") || System.currentTimeMillis() - Long.parseLong(date) > EXPIRED_IN_MILLIS) {
			return false;
		}
		String query = params.entrySet().stream().filter(e -> !e.getKey().equals("_signature"))
				.map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest((salt + query).getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return MessageDigest.isEqual(hex.toString().getBytes(StandardCharsets.UTF_8), signature.getBytes(StandardCharsets.UTF_8));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// The mean of 0.299 R + 0.587 G + 0.114 B over the box x1,y1 - x2,y2, cut to the picture
	private static String meanGray(Map<String, String> params) {
		try {
			BufferedImage image = ImageIO.read(picture(params));
			int x1 = Math.max(0, Integer.parseInt(params.get("x1"))), y1 = Math.max(0, Integer.parseInt(params.get("y1")));
			int x2 = Math.min(Integer.parseInt(params.get("x2")), image.getWidth());
			int y2 = Math.min(Integer.parseInt(params.get("y2")), image.getHeight());
			if (x2 <= x1 || y2 <= y1) {
				return "{\"successful\":0}";
			}
			double sum = 0;
			for (int x = x1; x < x2; x++) {
				for (int y = y1; y < y2; y++) {
					int rgb = image.getRGB(x, y);
					sum += 0.299 * (rgb >> 16 & 0xff) + 0.587 * (rgb >> 8 & 0xff) + 0.114 * (rgb & 0xff);
				}
			}
			return "{\"successful\":1,\"result\":" + sum / ((x2 - x1) * (y2 - y1)) + "}";
		} catch (IOException | RuntimeException e) {
			return "{\"successful\":0}";
		}
	}

	// Inverts the colours, keeping alpha, into <path>.reverse.png beside the picture
	private static String reverse(Map<String, String> params) {
		try {
			File picture = picture(params);
			BufferedImage image = ImageIO.read(picture);
			BufferedImage reversed = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
			for (int x = 0; x < image.getWidth(); x++) {
				for (int y = 0; y < image.getHeight(); y++) {
					reversed.setRGB(x, y, image.getRGB(x, y) ^ 0x00ffffff);
				}
			}
			String path = params.get("path") + ".reverse.png";
			ImageIO.write(reversed, "png", new File(picture.getPath() + ".reverse.png"));
			return "{\"successful\":1,\"path\":\"" + path.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
		} catch (IOException | RuntimeException e) {
			return "{\"successful\":0}";
		}
	}

	private static File picture(Map<String, String> params) {
		Path bucket = root.resolve(params.get("bucket"));
		Path file = bucket.resolve(params.get("path")).normalize();
		if (!file.startsWith(bucket)) {
			throw new IllegalArgumentException(params.get("path"));
		}
		return file.toFile();
	}
}
