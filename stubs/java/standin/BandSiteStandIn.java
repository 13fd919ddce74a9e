// Stand-in for the band's site band.example (its Joomla component com_sketchdates, format=raw): POST
// /index.php?option=com_sketchdates&view=output with the form month, year, key answers that month's
// events (data "events"); view=news, diskografie or aktionen answers that list. Each answer is the JSON
// array wrapped as "(" + json + ");".
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class BandSiteStandIn {

    static void handle(HttpExchange x, Map<String, String> q, Map<String, String> form) throws Exception {
        String view = String.valueOf(q.get("view"));
        JSONArray out;
        if (view.equals("output")) {
            String month = String.format("%s-%02d-", form.get("year"), Integer.parseInt(form.get("month")));
            JSONArray events = new JSONArray(StandIns.get("events"));
            out = new JSONArray();
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                if (event.getString("datetimeStart").startsWith(month)) {
                    out.put(event);
                }
            }
        } else if (Arrays.asList("news", "diskografie", "aktionen").contains(view)) {
            out = new JSONArray(StandIns.get(view));
        } else {
            StandIns.send(x, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StandIns.send(x, 200, "text/javascript; charset=utf-8", ("(" + out + ");").getBytes(StandardCharsets.UTF_8));
    }
}
