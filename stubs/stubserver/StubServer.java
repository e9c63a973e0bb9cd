// Stand-in for outside servers that can't be had here: the app's API (configuration, video
// lists and counters), Flickr's REST API (a photoset and its photos' info) and the image hosts of
// the photos and video thumbnails. It listens on 127.0.0.1 and answers from a data file
// (stubs/stub-data.json by default), whose counters the POSTs change for later requests, and from
// the image files in stubs/images. Run alone with: mvn -q exec:java -Dexec.mainClass=stubserver.StubServer -Dexec.args="PORT [DATA_FILE]"
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each handler answers from the data parsed once at start and held in memory, so the counts raised
 * by POSTs last only while this server runs.
 */
public class StubServer {

    /** The path of Flickr's REST API, under which flickr.endpoint points here. */
    public static final String FLICKR_PATH = "/services/rest/";

    /** The path of the image files, under which flickr.images points here. */
    public static final String IMAGES_PATH = "/images/";

    private static final Path IMAGES_FOLDER = Paths.get("stubs/images").toAbsolutePath();

    private final JsonObject data;
    private final HttpServer server;

    public StubServer(int port, String dataFile) throws IOException {
        try (Reader reader = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/apps/", exchange -> answer(exchange, data.getAsJsonObject("apps").get(lastSegment(exchange))));
        server.createContext("/categories/", exchange -> answer(exchange, category(exchange)));
        server.createContext("/items/", exchange -> answer(exchange, count(exchange)));
        server.createContext(FLICKR_PATH, exchange -> answer(exchange, flickr(query(exchange))));
        server.createContext(IMAGES_PATH, StubServer::image);
        server.start();
        // A thumbnail given as a path is one of this server's images.
        for (Map.Entry<String, JsonElement> category : data.getAsJsonObject("categories").entrySet()) {
            for (JsonElement video : category.getValue().getAsJsonArray()) {
                JsonElement thumbnail = video.getAsJsonObject().get("thumbnail");
                if (thumbnail != null && thumbnail.getAsString().startsWith("/")) {
                    video.getAsJsonObject().addProperty("thumbnail", "http://127.0.0.1:" + getPort() + thumbnail.getAsString());
                }
            }
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** GET /categories/{id}: the category's videos, most viewed first with sortby=views. */
    private JsonElement category(HttpExchange exchange) {
        JsonArray videos = data.getAsJsonObject("categories").getAsJsonArray(lastSegment(exchange));
        if (videos == null || !"views".equals(query(exchange).get("sortby"))) {
            return videos;
        }
        List<JsonElement> sorted = new ArrayList<>();
        videos.forEach(sorted::add);
        sorted.sort((first, second) -> Integer.compare(counter(second, "numViews"), counter(first, "numViews")));
        JsonArray answer = new JsonArray();
        sorted.forEach(answer::add);
        return answer;
    }

    /** POST /items/{id}/like, /share or /view: one more of that counter; the video as it is now. */
    private JsonElement count(HttpExchange exchange) {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String field = path.length == 4 ? Map.of("like", "numLikes", "share", "numShares", "view", "numViews").get(path[3]) : null;
        if (field == null || !exchange.getRequestMethod().equals("POST")) {
            return null;
        }
        for (Map.Entry<String, JsonElement> category : data.getAsJsonObject("categories").entrySet()) {
            for (JsonElement video : category.getValue().getAsJsonArray()) {
                if (video.getAsJsonObject().get("_id").getAsString().equals(path[2])) {
                    video.getAsJsonObject().addProperty(field, counter(video, field) + 1);
                    return video;
                }
            }
        }
        return null;
    }

    /** Flickr's flickr.photosets.getPhotos and flickr.photos.getInfo, with its "fail" answers. */
    private JsonElement flickr(Map<String, String> query) {
        JsonObject answer = new JsonObject();
        if ("flickr.photosets.getPhotos".equals(query.get("method"))) {
            JsonArray photos = data.getAsJsonObject("photosets").getAsJsonArray(String.valueOf(query.get("photoset_id")));
            if (photos != null) {
                JsonArray listed = new JsonArray();
                for (JsonElement photo : photos) {
                    JsonObject entry = photo.getAsJsonObject().deepCopy();
                    entry.remove("description");
                    listed.add(entry);
                }
                // Flickr's own getPhotos answer also carries paging and owner fields such as page,
                // pages and total; this one holds only the id and the photo list.
                JsonObject photoset = new JsonObject();
                photoset.addProperty("id", query.get("photoset_id"));
                photoset.add("photo", listed);
                answer.add("photoset", photoset);
            }
        } else if ("flickr.photos.getInfo".equals(query.get("method"))) {
            for (Map.Entry<String, JsonElement> photoset : data.getAsJsonObject("photosets").entrySet()) {
                for (JsonElement element : photoset.getValue().getAsJsonArray()) {
                    JsonObject photo = element.getAsJsonObject();
                    // Flickr treats secret as optional for getInfo, but here a photo is found only
                    // when both the id and the secret match, so a request without a secret gets
                    // the fail answer.
                    if (photo.get("id").getAsString().equals(query.get("photo_id"))
                            && photo.get("secret").getAsString().equals(query.get("secret"))) {
                        JsonObject info = new JsonObject();
                        info.addProperty("id", photo.get("id").getAsString());
                        info.add("title", content(photo.get("title")));
                        info.add("description", content(photo.get("description")));
                        answer.add("photo", info);
                    }
                }
            }
        }
        if (answer.size() == 0) {
            answer.addProperty("stat", "fail");
            answer.addProperty("code", 1);
            answer.addProperty("message", "Not found");
        } else {
            answer.addProperty("stat", "ok");
        }
        return answer;
    }

    private static JsonObject content(JsonElement value) {
        JsonObject content = new JsonObject();
        content.add("_content", value);
        return content;
    }

    private static int counter(JsonElement video, String field) {
        JsonElement value = video.getAsJsonObject().get(field);
        return value == null ? 0 : value.getAsInt();
    }

    private static String lastSegment(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /** GET /images/{path}: the file at that path in stubs/images, or 404 when there is none. */
    private static void image(HttpExchange exchange) throws IOException {
        Path file = IMAGES_FOLDER.resolve(exchange.getRequestURI().getPath().substring(IMAGES_PATH.length())).normalize();
        if (!file.startsWith(IMAGES_FOLDER) || !Files.isRegularFile(file)) {
            answer(exchange, null);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", URLConnection.guessContentTypeFromName(file.toString()));
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    /** 200 with the JSON, or 404 when there is nothing under that id. */
    private static void answer(HttpExchange exchange, JsonElement body) throws IOException {
        byte[] bytes = (body == null ? "{\"error\":\"not found\"}" : body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer stubServer = new StubServer(port, args.length > 1 ? args[1] : "stubs/stub-data.json");
        System.out.println("Stub server on http://127.0.0.1:" + stubServer.getPort()
                + " (api.endpoint), http://127.0.0.1:" + stubServer.getPort() + FLICKR_PATH + " (flickr.endpoint) and http://127.0.0.1:"
                + stubServer.getPort() + IMAGES_PATH + " (flickr.images)");
    }
}
