/*
 * Stand-in for the Dropbox API server, used by this project's tests and start example.
 *
 * It answers the few API v2 endpoints the app calls through the unmodified Dropbox SDK
 * (users/get_current_account, files/upload, files/download, files/delete) over HTTPS on
 * 127.0.0.1:443, keeping the files in a folder on disk. The SDK reaches it when the JVM maps
 * api.dropboxapi.com and content.dropboxapi.com to 127.0.0.1 (-Djdk.net.hosts.file=stubs/dropbox-server/hosts)
 * and /trusted-certs.raw of stubs/dropbox-server/resources comes ahead of the SDK on the class path.
 */
package com.example.plaba_000.securenotebook.stubs.dropbox;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NotDirectoryException;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class DropboxStubServer {
    private static final String KEYSTORE = "/dropbox-stub-server.p12";
    private static final char[] KEYSTORE_PASSWORD = "stubpass".toCharArray();
    private static final JsonFactory JSON = new JsonFactory();

    private final HttpsServer server;
    private final Path root;

    private DropboxStubServer(HttpsServer server, Path root) {
        this.server = server;
        this.root = root;
    }

    /** Starts the server on 127.0.0.1:443, keeping the Dropbox files under rootFolder. */
    public static DropboxStubServer start(File rootFolder) throws IOException {
        Files.createDirectories(rootFolder.toPath());
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        DropboxStubServer stub = new DropboxStubServer(https, rootFolder.toPath());
        // No executor set: requests are handled one at a time on the server's own thread.
        https.createContext("/2/", stub::handle);
        https.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = DropboxStubServer.class.getResourceAsStream(KEYSTORE)) {
            if (in == null) {
                throw new IOException("missing class path resource " + KEYSTORE);
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, KEYSTORE_PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, KEYSTORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // The real API checks the access token; here any non-empty Bearer token is accepted.
            // Only a missing, non-Bearer or empty one gets the 401.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() == "Bearer ".length()) {
                sendJson(exchange, 401, "{\"error_summary\": \"invalid_access_token/\", "
                        + "\"error\": {\".tag\": \"invalid_access_token\"}}");
                return;
            }
            switch (exchange.getRequestURI().getPath()) {
                case "/2/users/get_current_account":
                    exchange.getRequestBody().readAllBytes();
                    // The real endpoint describes the token's owner, while every token here gets
                    // the same fixed account.
                    sendJson(exchange, 200, account());
                    break;
                case "/2/files/delete":
                    delete(exchange, readArg(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                    break;
                case "/2/files/upload":
                    upload(exchange, readArg(exchange.getRequestHeaders().getFirst("Dropbox-API-Arg")));
                    break;
                case "/2/files/download":
                    exchange.getRequestBody().readAllBytes();
                    download(exchange, readArg(exchange.getRequestHeaders().getFirst("Dropbox-API-Arg")));
                    break;
                default:
                    sendText(exchange, 400, "Unknown API function: " + exchange.getRequestURI().getPath());
            }
        } catch (Exception e) {
            sendText(exchange, 500, "stand-in server failed: " + e);
        } finally {
            exchange.close();
        }
    }

    // The account is fixed data: the app only needs the call to succeed.
    private static String account() {
        return "{\"account_id\": \"dbid:AAStandInAccount0000000000000000000\", "
                + "\"name\": {\"given_name\": \"Test\", \"surname\": \"User\", \"familiar_name\": \"Test\", "
                + "\"display_name\": \"Test User\", \"abbreviated_name\": \"TU\"}, "
                + "\"email\": \"test.user@example.com\", \"email_verified\": true, \"disabled\": false, "
                + "\"locale\": \"en\", \"referral_link\": \"https://www.dropbox.com/referrals/standin\", "
                + "\"is_paired\": false, \"account_type\": {\".tag\": \"basic\"}, \"country\": \"US\"}";
    }

    private void delete(HttpExchange exchange, Map<String, String> arg) throws IOException {
        String path = arg.get("path");
        Path target = storage(path);
        if (!Files.exists(target)) {
            sendJson(exchange, 409, "{\"error_summary\": \"path_lookup/not_found/\", "
                    + "\"error\": {\".tag\": \"path_lookup\", \"path_lookup\": {\".tag\": \"not_found\"}}}");
            return;
        }
        String metadata = metadata(path, target);
        try (Stream<Path> walk = Files.walk(target)) {
            for (Path p : walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                Files.delete(p);
            }
        }
        sendJson(exchange, 200, metadata);
    }

    private void upload(HttpExchange exchange, Map<String, String> arg) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String path = arg.get("path");
        Path target = storage(path);
        if (Files.isDirectory(target)) {
            sendUploadConflict(exchange, "folder");
            return;
        }
        // Unlike the real endpoint, autorename and client_modified are ignored. Any mode other
        // than "overwrite", "update" included, is handled as "add".
        if (Files.exists(target) && !"overwrite".equals(arg.get("mode"))) {
            // Mode "add": the same content is no change, other content is a conflict.
            if (Arrays.equals(Files.readAllBytes(target), body)) {
                sendJson(exchange, 200, metadata(path, target));
            } else {
                sendUploadConflict(exchange, "file");
            }
            return;
        }
        try {
            Files.createDirectories(target.getParent());
        } catch (FileAlreadyExistsException | NotDirectoryException e) {
            sendUploadConflict(exchange, "file_ancestor");
            return;
        }
        Files.write(target, body);
        sendJson(exchange, 200, metadata(path, target));
    }

    private void sendUploadConflict(HttpExchange exchange, String conflict) throws IOException {
        sendJson(exchange, 409, "{\"error_summary\": \"path/conflict/" + conflict + "/\", "
                + "\"error\": {\".tag\": \"path\", \"reason\": {\".tag\": \"conflict\", \"conflict\": {\".tag\": \""
                + conflict + "\"}}, \"upload_session_id\": \"\"}}");
    }

    private void download(HttpExchange exchange, Map<String, String> arg) throws IOException {
        String path = arg.get("path");
        Path target = storage(path);
        if (!Files.exists(target) || Files.isDirectory(target)) {
            String reason = Files.exists(target) ? "not_file" : "not_found";
            sendJson(exchange, 409, "{\"error_summary\": \"path/" + reason + "/\", "
                    + "\"error\": {\".tag\": \"path\", \"path\": {\".tag\": \"" + reason + "\"}}}");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Dropbox-API-Result", metadata(path, target));
        exchange.sendResponseHeaders(200, Files.size(target));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(target, out);
        }
    }

    /** Dropbox paths are case-insensitive: files are stored under their lower-case path. */
    private Path storage(String dropboxPath) {
        String lower = dropboxPath.toLowerCase(Locale.ROOT);
        return lower.startsWith("/") ? root.resolve(lower.substring(1)) : root.resolve(lower);
    }

    /** FileMetadata or FolderMetadata JSON of a stored entry, ASCII only so that it fits a header. */
    private static String metadata(String dropboxPath, Path target) throws IOException {
        String lower = dropboxPath.toLowerCase(Locale.ROOT);
        StringWriter out = new StringWriter();
        try (JsonGenerator g = JSON.createGenerator(out)) {
            g.setHighestNonEscapedChar(0x7E);
            g.writeStartObject();
            g.writeStringField(".tag", Files.isDirectory(target) ? "folder" : "file");
            g.writeStringField("name", dropboxPath.substring(dropboxPath.lastIndexOf('/') + 1));
            // The real server assigns ids of its own. Here the id is the hash of the lower-case
            // path, so it depends only on that path.
            g.writeStringField("id", String.format("id:%08x", lower.hashCode()));
            if (!Files.isDirectory(target)) {
                long modified = Files.getLastModifiedTime(target).toMillis();
                // Both timestamps and the rev come from the stored file's modification time. The
                // real server takes client_modified from the upload's argument when one is given.
                g.writeStringField("client_modified", timestamp(modified));
                g.writeStringField("server_modified", timestamp(modified));
                g.writeStringField("rev", String.format("%015x", modified));
                g.writeNumberField("size", Files.size(target));
            }
            g.writeStringField("path_lower", lower);
            g.writeStringField("path_display", dropboxPath);
            g.writeEndObject();
        }
        return out.toString();
    }

    private static String timestamp(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** Reads the top-level fields of a JSON argument; a tagged union value is read as its ".tag". */
    private static Map<String, String> readArg(String json) throws IOException {
        Map<String, String> fields = new HashMap<>();
        try (JsonParser p = JSON.createParser(json == null ? "{}" : json)) {
            p.nextToken();
            while (p.nextToken() == JsonToken.FIELD_NAME) {
                String name = p.getCurrentName();
                if (p.nextToken() == JsonToken.START_OBJECT) {
                    while (p.nextToken() == JsonToken.FIELD_NAME) {
                        String inner = p.getCurrentName();
                        p.nextToken();
                        if (".tag".equals(inner)) {
                            fields.put(name, p.getText());
                        }
                        p.skipChildren();
                    }
                } else {
                    fields.put(name, p.getText());
                    p.skipChildren();
                }
            }
        }
        return fields;
    }

    private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json", json);
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", text);
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
