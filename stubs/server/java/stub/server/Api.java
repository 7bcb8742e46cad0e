/*
 * Part of the stand-in for the app's backend server (see StubServer): the data endpoints that the
 * app's screens call, answered from the server's own data.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Api {

    private Api() {
    }

    static void register(StubServer s) {
    }

    /** The region's locations, in the form the app's OrganizationLocations reads. */
    static JsonArray locations(StubServer s, String regionId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.db.getAsJsonArray("locations")) {
            JsonObject l = e.getAsJsonObject();
            if (regionId == null || regionId.equals(StubServer.str(l, "region_id"))) {
                JsonObject o = StubServer.pick(l, "region_id", "code", "name", "status");
                o.add("id", l.get("location_id"));
                out.add(o);
            }
        }
        return out;
    }
}
