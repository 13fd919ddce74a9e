// Stand-in for the YouTube Data API v3 search (www.googleapis.com/youtube/v3/search): the items that the
// data "videos" holds for the asked channelId (as the real search, it may hold other channels' items),
// maxResults a page (default 5, at most 50), paged with pageToken and nextPageToken.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class YouTubeStandIn {

    static void search(HttpExchange x, Map<String, String> q) throws Exception {
        JSONArray all = new JSONObject(StandIns.get("videos")).optJSONArray(q.getOrDefault("channelId", ""));
        all = all == null ? new JSONArray() : all;
        int max = Math.min(50, Integer.parseInt(q.getOrDefault("maxResults", "5")));
        int from = q.containsKey("pageToken") ? Integer.parseInt(q.get("pageToken").substring(2)) : 0;
        JSONArray items = new JSONArray();
        for (int i = from; i < Math.min(from + max, all.length()); i++) {
            items.put(all.get(i));
        }
        JSONObject out = new JSONObject().put("kind", "youtube#searchListResponse")
                .put("pageInfo", new JSONObject().put("totalResults", all.length()).put("resultsPerPage", max));
        if (from + max < all.length()) {
            out.put("nextPageToken", "CA" + (from + max));
        }
        StandIns.json(x, 200, out.put("items", items));
    }
}
