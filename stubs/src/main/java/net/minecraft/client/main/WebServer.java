// Stand-in for the web services the mod calls: Mojang's profile API, the bazaar data, the update host and the music file (see README, stubs/).
package net.minecraft.client.main;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * HTTPS on 127.0.0.1:443 for every host the JVM's hosts file maps there. Mojang's profile lookups
 * are computed from the name; any other request is answered with the file folder/host/path.
 */
public class WebServer {

    private static final char[] PASSWORD = "standin".toCharArray();

    /** Names by the offline-mode uuid computed from them, for the lookup by uuid. */
    private static final Map<String, String> names = new ConcurrentHashMap<String, String>();

    /** The key is the one in the JVM's trust store file (stubs/web/standin.jks). */
    public static void start(File folder) throws Exception {
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> answer(exchange, folder));
        server.start();
    }

    private static void answer(HttpExchange exchange, File folder) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        int status = 404;
        if (host.equals("api.mojang.com") && path.startsWith("/users/profiles/minecraft/")) {
            String name = path.substring("/users/profiles/minecraft/".length());
            // Every name gets a profile whose id is the offline-mode uuid of the name, unlike
            // Mojang, which answers only registered names and with the account's own id.
            String id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            names.put(id, name);
            body = profile(id, name);
        } else if (host.equals("sessionserver.mojang.com") && path.startsWith("/session/minecraft/profile/")) {
            String id = path.substring("/session/minecraft/profile/".length());
            // Mojang answers an unknown uuid with 204 No Content.
            status = 204;
            if (names.containsKey(id)) {
                // Only id and name are sent; Mojang's session profile also carries a properties
                // list, such as the skin textures.
                body = profile(id, names.get(id));
            }
        } else {
            File file = new File(folder, host + path);
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }

    private static byte[] profile(String id, String name) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("name", name);
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
