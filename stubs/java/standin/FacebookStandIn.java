// Stand-in for the Facebook Graph API (graph.facebook.com, any /vX.Y prefix) over the data "albums":
// /{page}/albums, /{album}/photos (paged with cursors, 25 a page or ?limit=, paging.next when more) and
// single nodes, each with the asked fields; and for the band's Lambda function SaveAllTheFaceBook,
// which asks the Graph API for the app: edge "picture" gives the album's cover image URL.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FacebookStandIn {

    static void handle(HttpExchange x, String path, Map<String, String> q) throws Exception {
        if (!x.getRequestMethod().equals("GET")) {
            // what the Facebook SDK posts on its own (app events)
            StandIns.json(x, 200, new JSONObject().put("success", true));
            return;
        }
        // as the real API, repeated slashes count as one (the SDK asks /v3.1//{id} for a graph path "/{id}")
        String[] p = path.replaceFirst("^/v\\d+\\.\\d+", "").replaceAll("/+", "/").split("/");
        JSONObject answer = graph(p.length > 1 ? p[1] : "", p.length > 2 ? p[2] : null, q, path);
        StandIns.json(x, answer.has("error") ? 400 : 200, answer);
    }

    /** GET /{node}[/{edge}] with the query q; path is the one asked, for paging.next. */
    static JSONObject graph(String node, String edge, Map<String, String> q, String path) throws JSONException {
        JSONArray pageAlbums = new JSONArray();
        JSONObject found = find(node, pageAlbums);
        if (found == null) {
            // other nodes, as the app's own id that the SDK asks for at its start, answer only their id
            return edge == null ? new JSONObject().put("id", node)
                    : error(803, "(#803) Some of the aliases you requested do not exist: " + node);
        }
        if (edge == null) {
            return fields(found, q.get("fields"));
        }
        JSONArray list = edge.equals("albums") && pageAlbums.length() > 0 ? pageAlbums
                : edge.equals("photos") ? found.optJSONArray("photos") : null;
        if (list == null) {
            return error(100, "(#100) Unknown path components: /" + edge);
        }
        int limit = Integer.parseInt(q.getOrDefault("limit", "25")), from = 0;
        String after = q.get("after");
        for (int i = 0; after != null && i < list.length(); i++) {
            if (cursor(list.getJSONObject(i)).equals(after)) {
                from = i + 1;
            }
        }
        JSONArray data = new JSONArray();
        for (int i = from; i < Math.min(from + limit, list.length()); i++) {
            data.put(fields(list.getJSONObject(i), q.get("fields")));
        }
        JSONObject out = new JSONObject().put("data", data);
        if (data.length() > 0) {
            String last = cursor(list.getJSONObject(from + data.length() - 1));
            JSONObject paging = new JSONObject().put("cursors", new JSONObject()
                    .put("before", cursor(list.getJSONObject(from))).put("after", last));
            if (from + limit < list.length()) {
                Map<String, String> next = new LinkedHashMap<>(q);
                next.put("limit", String.valueOf(limit));
                next.put("after", last);
                paging.put("next", "https://graph.facebook.com" + path + "?" + StandIns.query(next));
            }
            out.put("paging", paging);
        }
        return out;
    }

    /** The page, album or photo with id node; the page's albums are added to pageAlbums. */
    private static JSONObject find(String node, JSONArray pageAlbums) throws JSONException {
        JSONArray albums = new JSONArray(StandIns.get("albums"));
        JSONObject found = null;
        for (int i = 0; i < albums.length(); i++) {
            JSONObject album = albums.getJSONObject(i), page = album.optJSONObject("from");
            if (page != null && node.equals(page.optString("id"))) {
                pageAlbums.put(album);
                found = page;
            }
            if (node.equals(album.optString("id"))) {
                found = album;
            }
            JSONArray photos = album.optJSONArray("photos");
            for (int j = 0; photos != null && j < photos.length(); j++) {
                if (node.equals(photos.getJSONObject(j).optString("id"))) {
                    found = photos.getJSONObject(j);
                }
            }
        }
        return found;
    }

    /** The node's id and asked fields that it has (default name, created_time); picture is its smallest image. */
    private static JSONObject fields(JSONObject node, String fields) throws JSONException {
        JSONObject out = new JSONObject().put("id", node.getString("id"));
        for (String field : (fields == null ? "name,created_time" : fields).split(",")) {
            if (field.equals("picture") && node.has("images")) {
                out.put(field, image(node, false));
            } else if (!field.equals("photos")) {
                out.putOpt(field, node.opt(field));
            }
        }
        return out;
    }

    private static String image(JSONObject photo, boolean largest) throws JSONException {
        JSONArray images = photo.getJSONArray("images");
        JSONObject best = images.getJSONObject(0);
        for (int i = 1; i < images.length(); i++) {
            int h = images.getJSONObject(i).getInt("height");
            if (largest ? h > best.getInt("height") : h < best.getInt("height")) {
                best = images.getJSONObject(i);
            }
        }
        return best.getString("source");
    }

    private static String cursor(JSONObject node) throws JSONException {
        return Base64.getEncoder().encodeToString(node.getString("id").getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("message", message)
                .put("type", "OAuthException").put("code", code));
    }

    /**
     * SaveAllTheFaceBook(FaceBookRequest{user, edge, fields, next}) answers FaceBookResponse{body, error}:
     * for "picture" the body is the album's cover image URL (its cover_photo, else its first photo, the
     * largest image); else the Graph JSON of /{user}/{edge} after the cursor next; error is the Graph API's
     * error message.
     */
    static JSONObject lambda(JSONObject request) throws JSONException {
        String user = request.getString("user"), edge = request.optString("edge", null);
        JSONObject out = new JSONObject();
        if ("picture".equals(edge)) {
            JSONObject album = find(user, new JSONArray());
            JSONArray photos = album == null ? null : album.optJSONArray("photos");
            if (photos == null || photos.length() == 0) {
                return out.put("error", "(#803) No album with photos: " + user);
            }
            JSONObject cover = photos.getJSONObject(0), coverId = album.optJSONObject("cover_photo");
            for (int i = 0; coverId != null && i < photos.length(); i++) {
                if (coverId.optString("id").equals(photos.getJSONObject(i).optString("id"))) {
                    cover = photos.getJSONObject(i);
                }
            }
            return out.put("body", image(cover, true));
        }
        Map<String, String> q = new LinkedHashMap<>();
        if (request.has("fields")) {
            q.put("fields", request.getString("fields"));
        }
        if (request.has("next")) {
            q.put("after", request.getString("next"));
        }
        JSONObject body = graph(user, edge, q, "/v3.1/" + user + (edge == null ? "" : "/" + edge));
        if (body.has("error")) {
            out.put("error", body.getJSONObject("error").getString("message"));
        }
        return out.put("body", body.toString());
    }
}
