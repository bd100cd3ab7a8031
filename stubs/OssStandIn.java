// Stands in for the Aliyun OSS cloud service: answers, on 127.0.0.1, the path-style requests aliyun-sdk-oss
// sends for put, copy, get, head, delete, list and multipart upload, keeping objects in <dir>/<bucket>/<key>.
// Run: java stubs/OssStandIn.java <port> <dir>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class OssStandIn {

	private static Path root;

	public static void main(String[] args) throws IOException {
		root = Paths.get(args.length > 1 ? args[1] : "oss-store").toAbsolutePath();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", OssStandIn::handle);
		server.start();
		System.out.println("OSS stand-in on 127.0.0.1:" + args[0] + ", store " + root);
	}

	/**
	 * Requests are never checked for a signature or Authorization header, and any bucket name is
	 * accepted, its folder made on first write. OSS rejects a bad signature with 403 and answers
	 * NoSuchBucket for a bucket that does not exist.
	 */
	private static void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().getPath().substring(1);
			String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
			int slash = path.indexOf('/');
			String bucket = slash < 0 ? path : path.substring(0, slash);
			String key = slash < 0 ? "" : path.substring(slash + 1);
			Path file = root.resolve(bucket).resolve(key).normalize();
			String method = ex.getRequestMethod();
			if (!file.startsWith(root.resolve(bucket))) {
				reply(ex, 400, error("InvalidObjectName"));
			} else if (key.isEmpty() && method.equals("GET")) {
				reply(ex, 200, list(bucket));
			} else if (method.equals("POST") && query.matches("(.*&)?uploads(=.*)?(&.*)?")) {
				String id = UUID.randomUUID().toString().replace("-", "");
				Files.createDirectories(root.resolve(".uploads").resolve(id));
				reply(ex, 200, "<InitiateMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>" + xml(key) + "</Key><UploadId>"
						+ id + "</UploadId></InitiateMultipartUploadResult>");
			} else if (method.equals("POST") && param(query, "uploadId") != null) {
				Path parts = root.resolve(".uploads").resolve(param(query, "uploadId"));
				Matcher m = Pattern.compile("<PartNumber>(\\d+)</PartNumber>").matcher(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				Files.createDirectories(file.getParent());
				try (OutputStream out = Files.newOutputStream(file)) {
					while (m.find()) {
						Files.copy(parts.resolve(m.group(1)), out);
					}
				}
				try (Stream<Path> s = Files.list(parts)) {
					for (Path p : s.collect(Collectors.toList())) {
						Files.delete(p);
					}
				}
				Files.delete(parts);
				// Here the ETag of a completed multipart upload is the MD5 of the whole object,
				// and the part ETags listed in the request are not checked. OSS gives such objects
				// an ETag that is not the content MD5 and rejects unknown parts.
				reply(ex, 200, "<CompleteMultipartUploadResult><Location>http://127.0.0.1/" + bucket + "/" + xml(key) + "</Location><Bucket>" + bucket
						+ "</Bucket><Key>" + xml(key) + "</Key><ETag>" + etag(file) + "</ETag></CompleteMultipartUploadResult>");
			} else if (method.equals("PUT") && param(query, "uploadId") != null) {
				Path part = root.resolve(".uploads").resolve(param(query, "uploadId")).resolve(param(query, "partNumber"));
				Files.copy(ex.getRequestBody(), part, StandardCopyOption.REPLACE_EXISTING);
				ex.getResponseHeaders().set("ETag", etag(part));
				reply(ex, 200, null);
			} else if (method.equals("PUT") && ex.getRequestHeaders().containsKey("x-oss-copy-source")) {
				String source = URLDecoder.decode(ex.getRequestHeaders().getFirst("x-oss-copy-source").replace("+", "%2B"), StandardCharsets.UTF_8);
				Path src = root.resolve(source.substring(1)).normalize();
				if (!src.startsWith(root) || !Files.isRegularFile(src)) {
					reply(ex, 404, error("NoSuchKey"));
					return;
				}
				Files.createDirectories(file.getParent());
				Files.copy(src, file, StandardCopyOption.REPLACE_EXISTING);
				if (Files.exists(meta(src))) {
					Files.createDirectories(meta(file).getParent());
					Files.copy(meta(src), meta(file), StandardCopyOption.REPLACE_EXISTING);
				}
				reply(ex, 200, "<CopyObjectResult><ETag>" + etag(file) + "</ETag><LastModified>" + iso(file) + "</LastModified></CopyObjectResult>");
			} else if (method.equals("PUT")) {
				Files.createDirectories(file.getParent());
				Files.copy(ex.getRequestBody(), file, StandardCopyOption.REPLACE_EXISTING);
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				Files.createDirectories(meta(file).getParent());
				Files.writeString(meta(file), type == null ? "application/octet-stream" : type);
				ex.getResponseHeaders().set("ETag", etag(file));
				reply(ex, 200, null);
			} else if (method.equals("DELETE")) {
				Files.deleteIfExists(file);
				Files.deleteIfExists(meta(file));
				reply(ex, 204, null);
			} else if (!Files.isRegularFile(file)) {
				reply(ex, 404, error("NoSuchKey"));
			} else if (method.equals("GET") || method.equals("HEAD")) {
				ex.getResponseHeaders().set("ETag", etag(file));
				ex.getResponseHeaders().set("Content-Type", Files.exists(meta(file)) ? Files.readString(meta(file)) : "application/octet-stream");
				ex.getResponseHeaders().set("Last-Modified",
						DateTimeFormatter.RFC_1123_DATE_TIME.format(Files.getLastModifiedTime(file).toInstant().atOffset(ZoneOffset.UTC)));
				if (method.equals("HEAD")) {
					ex.getResponseHeaders().set("Content-Length", String.valueOf(Files.size(file)));
					ex.sendResponseHeaders(200, -1);
				} else {
					ex.sendResponseHeaders(200, Files.size(file));
					Files.copy(file, ex.getResponseBody());
				}
			} else {
				reply(ex, 405, error("MethodNotAllowed"));
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Prefix, marker, delimiter and max-keys in the query are ignored, so every object of the
	 * bucket comes back in one page with IsTruncated false. OSS filters and pages by them.
	 */
	private static String list(String bucket) throws IOException {
		StringBuilder xml = new StringBuilder("<ListBucketResult><Name>").append(bucket).append("</Name><Prefix></Prefix><Marker></Marker>")
				.append("<MaxKeys>1000</MaxKeys><Delimiter></Delimiter><IsTruncated>false</IsTruncated>");
		Path dir = root.resolve(bucket);
		if (Files.isDirectory(dir)) {
			List<Path> files;
			try (Stream<Path> s = Files.walk(dir)) {
				files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
			}
			for (Path f : files) {
				xml.append("<Contents><Key>").append(xml(dir.relativize(f).toString())).append("</Key><LastModified>").append(iso(f))
						.append("</LastModified><ETag>").append(etag(f)).append("</ETag><Type>Normal</Type><Size>").append(Files.size(f))
						.append("</Size><StorageClass>Standard</StorageClass><Owner><ID>stand-in</ID><DisplayName>stand-in</DisplayName></Owner></Contents>");
			}
		}
		return xml.append("</ListBucketResult>").toString();
	}

	private static void reply(HttpExchange ex, int status, String xml) throws IOException {
		ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
		if (xml == null || ex.getRequestMethod().equals("HEAD")) {
			ex.sendResponseHeaders(status, -1);
			return;
		}
		byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/xml");
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	private static String error(String code) {
		return "<Error><Code>" + code + "</Code><Message>" + code + "</Message><RequestId></RequestId><HostId>127.0.0.1</HostId></Error>";
	}

	private static String param(String query, String name) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static Path meta(Path file) {
		return root.resolve(".meta").resolve(root.relativize(file));
	}

	private static String etag(Path file) throws IOException {
		try (InputStream in = Files.newInputStream(file, StandardOpenOption.READ)) {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[65536];
			for (int n; (n = in.read(buffer)) > 0; ) {
				md5.update(buffer, 0, n);
			}
			StringBuilder hex = new StringBuilder("\"");
			for (byte b : md5.digest()) {
				hex.append(String.format("%02X", b));
			}
			return hex.append('"').toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String iso(Path file) throws IOException {
		return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(Files.getLastModifiedTime(file).toInstant().atOffset(ZoneOffset.UTC));
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
