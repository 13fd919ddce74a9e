// Stand-in for the AWS services that the AWS Android SDK and the Lambda invoker call: Cognito Identity
// (GetId, GetOpenIdToken, GetCredentialsForIdentity), DynamoDB (Scan and UpdateItem on the poll table, data "poll"),
// Lambda Invoke of the band's functions UrsprungBuamPush and SaveAllTheFaceBook, and Pinpoint (endpoint
// updates kept as data "endpoints", events accepted); any other AWS call is accepted with {}.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AwsStandIn {

    /** FragenUbuamWoasmoaschtduDO's @DynamoDBTable. */
    private static final String TABLE = "ursprungbuamandroid-mobilehub-257759240-fragen_ubuam_woasmoaschtdu";

    /**
     * No request is checked for a Signature Version 4 signature or valid keys here, unlike AWS,
     * which rejects unsigned requests.
     */
    static void handle(HttpExchange x, String host, String path, String body) throws Exception {
        String target = String.valueOf(x.getRequestHeaders().getFirst("X-Amz-Target"));
        if (path.startsWith("/2015-03-31/functions/")) {
            lambda(x, path.split("/")[3], body);
            return;
        }
        JSONObject in = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        if (target.equals("AWSCognitoIdentityService.GetId")) {
            // The identity pool id in the body is not read, so any pool gets an identity, unlike
            // Cognito, which fails on an unknown pool.
            StandIns.json(x, 200, new JSONObject().put("IdentityId", host.split("\\.")[1] + ":" + UUID.randomUUID()));
        } else if (target.equals("AWSCognitoIdentityService.GetOpenIdToken")) {
            StandIns.json(x, 200, new JSONObject().put("IdentityId", in.getString("IdentityId")).put("Token", UUID.randomUUID()));
        } else if (target.equals("AWSCognitoIdentityService.GetCredentialsForIdentity")) {
            StandIns.json(x, 200, new JSONObject().put("IdentityId", in.getString("IdentityId")).put("Credentials", new JSONObject()
                    .put("AccessKeyId", "ASIA" + UUID.randomUUID().toString().substring(0, 8).toUpperCase())
                    .put("SecretKey", UUID.randomUUID().toString()).put("SessionToken", UUID.randomUUID().toString())
                    .put("Expiration", System.currentTimeMillis() / 1000 + 3600)));
        } else if (target.startsWith("DynamoDB_20120810.")) {
            if (!TABLE.equals(in.optString("TableName"))) {
                StandIns.json(x, 400, new JSONObject().put("__type", "com.amazonaws.dynamodb.v20120810#ResourceNotFoundException")
                        .put("message", "Requested resource not found"));
            } else if (target.endsWith(".Scan")) {
                // The whole table comes back in one answer and Limit, ExclusiveStartKey, filters
                // and projections are ignored, unlike DynamoDB, which pages by size with
                // LastEvaluatedKey.
                JSONArray table = new JSONArray(StandIns.get("poll")), items = new JSONArray();
                for (int i = 0; i < table.length(); i++) {
                    items.put(typed(table.getJSONObject(i)));
                }
                StandIns.json(x, 200, new JSONObject().put("Items", items).put("Count", items.length()).put("ScannedCount", items.length()));
            } else if (target.endsWith(".UpdateItem")) {
                JSONObject item = update(in);
                // DynamoDB also returns Attributes for ALL_OLD, UPDATED_OLD and UPDATED_NEW; here
                // only ALL_NEW gives them.
                StandIns.json(x, 200, "ALL_NEW".equals(in.optString("ReturnValues")) ? new JSONObject().put("Attributes", typed(item)) : new JSONObject());
            } else {
                StandIns.json(x, 400, new JSONObject().put("__type", "com.amazon.coral.service#UnknownOperationException"));
            }
        } else if (host.startsWith("pinpoint.") && path.matches("/v1/apps/[^/]+/endpoints/[^/]+")) {
            synchronized (StandIns.class) {
                StandIns.put("endpoints", new JSONObject(StandIns.get("endpoints"))
                        .put(path.substring(path.lastIndexOf('/') + 1), in.optString("Address")).toString());
            }
            StandIns.json(x, 202, new JSONObject().put("Message", "Accepted").put("RequestID", UUID.randomUUID()));
        } else if (host.startsWith("pinpoint.") && path.matches("/v1/apps/[^/]+/events")) {
            // every event of every endpoint accepted, as PutEvents answers
            JSONObject batch = in.getJSONObject("BatchItem"), results = new JSONObject();
            for (Iterator<String> e = batch.keys(); e.hasNext(); ) {
                String endpoint = e.next();
                JSONObject events = batch.getJSONObject(endpoint).optJSONObject("Events"), accepted = new JSONObject();
                for (Iterator<String> v = events == null ? new JSONObject().keys() : events.keys(); v.hasNext(); ) {
                    accepted.put(v.next(), ok());
                }
                results.put(endpoint, new JSONObject().put("EndpointItemResponse", ok()).put("EventsItemResponse", accepted));
            }
            StandIns.json(x, 202, new JSONObject().put("Results", results));
        } else {
            StandIns.json(x, 200, new JSONObject());
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("StatusCode", 202).put("Message", "Accepted");
    }

    /** An item of the table in DynamoDB's typed form; every attribute of the table is a string. */
    private static JSONObject typed(JSONObject item) throws JSONException {
        JSONObject out = new JSONObject();
        for (Iterator<String> k = item.keys(); k.hasNext(); ) {
            String name = k.next();
            out.put(name, new JSONObject().put("S", item.getString(name)));
        }
        return out;
    }

    /** UpdateItem as DynamoDBMapper.save sends it: AttributeUpdates PUT or DELETE on the item of Key, made when missing. */
    private static JSONObject update(JSONObject in) throws JSONException {
        synchronized (StandIns.class) {
            String key = in.getJSONObject("Key").keys().next();
            String id = in.getJSONObject("Key").getJSONObject(key).getString("S");
            JSONArray table = new JSONArray(StandIns.get("poll"));
            JSONObject item = null;
            for (int i = 0; i < table.length(); i++) {
                if (id.equals(table.getJSONObject(i).optString(key))) {
                    item = table.getJSONObject(i);
                }
            }
            if (item == null) {
                table.put(item = new JSONObject().put(key, id));
            }
            JSONObject updates = in.optJSONObject("AttributeUpdates");
            for (Iterator<String> k = updates == null ? new JSONObject().keys() : updates.keys(); k.hasNext(); ) {
                String name = k.next();
                JSONObject u = updates.getJSONObject(name);
                // An ADD action is stored here as a PUT of its value, unlike DynamoDB, which adds
                // to a number or set.
                if ("DELETE".equals(u.optString("Action"))) {
                    item.remove(name);
                } else {
                    item.put(name, u.getJSONObject("Value").getString("S"));
                }
            }
            StandIns.put("poll", table.toString());
            return item;
        }
    }

    /** Lambda Invoke: the function's answer as JSON, or its error with X-Amz-Function-Error. */
    private static void lambda(HttpExchange x, String function, String body) throws Exception {
        // Every invoke answers 200 here, while Lambda answers 202 for InvocationType Event and 204
        // for DryRun.
        StandIns.called(function);
        Object answer;
        try {
            if (function.equals("UrsprungBuamPush")) {
                answer = push(new JSONObject(body));
            } else if (function.equals("SaveAllTheFaceBook")) {
                answer = FacebookStandIn.lambda(new JSONObject(body));
            } else {
                x.getResponseHeaders().set("X-Amzn-ErrorType", "ResourceNotFoundException");
                StandIns.json(x, 404, new JSONObject().put("Type", "User").put("Message", "Function not found: " + function));
                return;
            }
        } catch (Exception e) {
            x.getResponseHeaders().set("X-Amz-Function-Error", "Unhandled");
            answer = new JSONObject().put("errorMessage", e.getMessage()).put("errorType", e.getClass().getSimpleName());
        }
        StandIns.json(x, 200, answer);
    }

    /** UrsprungBuamPush(Request{id, title, message}): sends the push to every endpoint with an address. */
    private static JSONObject push(JSONObject request) throws JSONException {
        String title = request.getString("title"), message = request.getString("message");
        synchronized (StandIns.class) {
            JSONObject endpoints = new JSONObject(StandIns.get("endpoints"));
            JSONArray to = new JSONArray();
            for (Iterator<String> k = endpoints.keys(); k.hasNext(); ) {
                String address = endpoints.optString(k.next());
                if (!address.isEmpty()) {
                    to.put(address);
                }
            }
            StandIns.put("pushes", new JSONArray(StandIns.get("pushes")).put(new JSONObject()
                    .put("id", request.optString("id")).put("title", title).put("message", message).put("to", to)).toString());
            return new JSONObject().put("title", title).put("message", "An " + to.length() + " Geräte gesendet");
        }
    }
}
