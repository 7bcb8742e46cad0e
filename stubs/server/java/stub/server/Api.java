/*
 * Part of the stand-in for the app's backend server (see StubServer): the data endpoints that the
 * app's screens call. Customers, calls, visits, photos and orders are stored in the server's data
 * (data.json, then what the app posts); lists are filtered, stock and credit are checked and the
 * reports are computed from that data.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static stub.server.StubServer.error;
import static stub.server.StubServer.obj;
import static stub.server.StubServer.pick;
import static stub.server.StubServer.str;

/**
 * register builds one instance per server, and it works on the server's own db tree in place. The
 * constructor turns the data file's relative day counts into timestamps and replays every stored
 * order through place. routes then binds each path. Handlers read and write the same objects, so
 * lists and reports reflect what earlier requests posted in the same run.
 */
final class Api {

    /**
     * Local time with milliseconds and no zone. Stamps written with this one fixed-width pattern
     * order correctly as plain strings, which the sorting, date filters and call comparisons below
     * rely on.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");

    private final StubServer s;
    /**
     * The same object as the server's db, so every change made here is what the server serves.
     */
    private final JsonObject db;

    private Api(StubServer s) {
        this.s = s;
        db = s.db;
        // The data file dates its records in days before the server's start.
        LocalDateTime now = LocalDateTime.now();
        // For example, created_days_ago 100 gives a created_at 100 days before start, which
        // customer() later counts as past the 90-day incubation.
        for (JsonObject c : all("customers")) c.addProperty("created_at", TIME.format(now.minusDays(c.get("created_days_ago").getAsLong())));
        // Calls are placed at 11 o'clock on their day; the minutes and seconds stay those of the
        // start time.
        for (JsonObject c : all("call_list")) c.addProperty("time_called", TIME.format(now.minusDays(c.get("days_ago").getAsLong()).withHour(11)));
        for (JsonObject p : all("promotions")) {
            p.addProperty("start_date", now.toLocalDate().minusDays(p.get("started_days_ago").getAsLong()).toString());
            p.addProperty("end_date", now.toLocalDate().plusDays(p.get("ends_in_days").getAsLong()).toString());
        }
        // all() gives a new list of the stored objects, so sorting it leaves the table untouched
        // until it is rewritten below.
        List<JsonObject> orders = all("sales_orders");
        for (JsonObject o : orders) {
            // Each seeded order is booked at 9:30 on its day; delivery is scheduled, and made if
            // delivered, a day later; a cancellation comes three hours after booking.
            LocalDateTime at = now.minusDays(o.get("days_ago").getAsLong()).withHour(9).withMinute(30);
            o.addProperty("created_at", TIME.format(at));
            o.addProperty("scheduled_delivery_time", TIME.format(at.plusDays(1)));
            if (bool(o, "delivered")) o.addProperty("delivered_at", TIME.format(at.plusDays(1)));
            if (o.has("cancelled_by")) o.addProperty("cancelled_at", TIME.format(at.plusHours(3)));
            // With fresh false, place fills in the warehouse, prices and totals but skips the
            // stock, promotion-date and credit checks, so seeded orders load even where they would
            // fail them. Unknown customers, agents or packages, empty orders and promotions of
            // another region still throw.
            place(o, null, false);
        }
        // The table is stored oldest first. orders() returns this order by default, and customer()
        // reverses it to go newest first; orders booked later are appended with the current time,
        // so they stay in order.
        orders.sort(Comparator.comparing(o -> str(o, "created_at")));
        // A new array replaces the old one but holds the same order objects, now in time order.
        db.add("sales_orders", new JsonArray());
        for (JsonObject o : orders) db.getAsJsonArray("sales_orders").add(o);
    }

    static void register(StubServer s) {
        new Api(s).routes();
    }

    /**
     * Each route gives an HTTP method, a path pattern whose groups r.p(n) reads (r.p(1) is the id)
     * and a handler whose return value is the response body.
     */
    private void routes() {
        // Each region carries its own locations, taken from the array inside the envelope that
        // data() builds for the locations table.
        s.route("GET", "/api/v1/region", false, r -> data("regions", g -> {
            JsonObject v = pick(g, "id", "code", "name", "status", "loading_enabled", "created_at", "updated_at");
            v.add("locations", data("locations", l -> str(l, "region_id").equals(str(g, "id")) ? location(l) : null).get("data"));
            return v;
        }));
        // Without hierarchy_id, regions() gives null and in() lets every location through.
        s.route("GET", "/api/v1/location", false, r -> data("locations", l -> in(regions(r.q("hierarchy_id")), l) ? location(l) : null));
        // A flag filter applies only when the query says true or false; see same().
        s.route("GET", "/api/v1/warehouses", false, r -> data("warehouses", w -> in(regions(r.q("region_id")), w)
                && same(r.q("warehouse_is_mobile"), w, "warehouse_is_mobile") && same(r.q("is_main_warehouse"), w, "is_main_warehouse") ? warehouse(w) : null));
        // agent_type, when given, must match exactly.
        s.route("GET", "/api/v1/agents", false, r -> data("agents", a -> in(regions(r.q("hierarchy_id")), a) && same(r.q("status"), a, "status")
                && (r.q("agent_type") == null || r.q("agent_type").equals(str(a, "agent_type"))) ? agent(a) : null));
        s.route("GET", "/api/v1/products", false, this::products);
        // active=true keeps only promotions whose date range contains today.
        s.route("GET", "/api/v1/promotions", false, r -> data("promotions", p -> in(regions(r.q("hierarchy_id")), p)
                && (!"true".equals(r.q("active")) || active(p)) ? promotion(p) : null));
        // The posted body is itself the filter object; without organization_region_id the
        // signed-in user's region is used.
        s.route("POST", "/api/v2/customer_list", false, r -> customers(regions(r.body.has("organization_region_id")
                ? str(r.body, "organization_region_id") : str(r.user, "region_id")), r.body));
        // The GET form filters only by region and text, wrapping search as the query_string that
        // customers() reads.
        s.route("GET", "/api/v2/customer_list", false, r -> customers(regions(r.q("hierarchy_id")), obj("query_string", r.q("search"))));
        // A single customer is built with history true, so its delivered orders are listed too.
        s.route("GET", "/api/v1/customers/(\\w+)", false, r -> customer(need("customers", r.p(1)), true));
        s.route("POST", "/api/v1/customers", false, r -> saveCustomer(r, null));
        s.route("PATCH", "/api/v1/customers/(\\w+)", false, r -> saveCustomer(r, need("customers", r.p(1))));
        // Only the length of the photo's data URL is kept, not the image.
        s.route("POST", "/api/v1/customer_photos", false, r -> {
            JsonObject p = r.body.getAsJsonObject("customer_photo");
            String data = p == null || !p.has("photo") ? null : str(p.getAsJsonObject("photo"), "data");
            // A missing customer_photo, a missing photo or a data string that is not an image data
            // URL all end in this 400.
            if (data == null || !data.startsWith("data:image/")) throw invalid("A photo (data:image/...) is required");
            return obj("id", str(add("customer_photos", obj("customer_id", customerOf(p), "user_id", str(r.user, "user_id"),
                    "latitude", str(p, "latitude"), "longitude", str(p, "longitude"), "bytes", data.length())), "id"));
        });
        // customerOf throws a 400 before anything is stored when the customer is unknown; caller
        // and time_called default to the signed-in user and now.
        s.route("POST", "/api/v1/call_list", false, r -> {
            customerOf(r.body);
            if (!r.body.has("caller")) r.body.addProperty("caller", str(r.user, "user_id"));
            if (!r.body.has("time_called")) r.body.addProperty("time_called", now());
            return obj("id", str(add("call_list", r.body), "id"));
        });
        // The call takes the body's non-null members, and merge keeps its id.
        s.route("PATCH", "/api/v1/call_list/(\\w+)", false, r -> merge(need("call_list", r.p(1)), r.body));
        // A visit is checked and filled like a call, but the user goes under user_id and the
        // stored visit is returned whole.
        s.route("POST", "/api/v1/visits", false, r -> {
            customerOf(r.body);
            if (!r.body.has("user_id")) r.body.addProperty("user_id", str(r.user, "user_id"));
            return obj("data", obj("visit", add("visits", r.body)));
        });
        // An unknown visit id gives a 404 from need().
        s.route("PATCH", "/api/v1/visits/(\\w+)", false, r -> obj("data", obj("visit", merge(need("visits", r.p(1)), r.body))));
        s.route("POST", "/api/v1/sales_orders", false, this::book);
        s.route("PATCH", "/api/v1/sales_orders/(\\w+)", false, this::editOrder);
        // Orders and delivery notes share one handler; the flag picks the filters.
        s.route("GET", "/api/v1/sales_orders", false, r -> orders(r, false));
        s.route("GET", "/api/v1/delivery_notes", false, r -> orders(r, true));
        s.route("GET", "/api/v1/growth_reports", false, this::growthReports);
        s.route("GET", "/api/v1/mtd_engagement_report", false, this::engagementReport);
        s.route("GET", "/api/v1/kpi_monthly_report/(\\w+)", false, this::kpiReport);
    }

    /** {"data": [...]}: the view of each record of the table that the view doesn't turn to null. */
    private JsonObject data(String table, Function<JsonObject, JsonObject> view) {
        JsonArray out = new JsonArray();
        for (JsonObject o : all(table)) {
            JsonObject v = view.apply(o);
            // A record whose view is null is left out, which is how every list route filters.
            if (v != null) out.add(v);
        }
        return obj("data", out);
    }

    // ---- places and people ----

    /** The region ids a hierarchy_id stands for (a region, a country or a warehouse); null when none is given. */
    private Set<String> regions(String hierarchy) {
        // Null, not an empty set, so in() reads a missing filter as no filter; an id that matches
        // nothing gives an empty set, which lets nothing through.
        if (hierarchy == null || hierarchy.isEmpty()) return null;
        Set<String> ids = new HashSet<>();
        for (JsonObject g : all("regions")) {
            // A country id gathers all its regions; for example, a country with regions 1 and 2
            // gives {1, 2}.
            if (hierarchy.equals(str(g, "id")) || hierarchy.equals(str(g, "country_id"))) ids.add(str(g, "id"));
        }
        // A warehouse id adds its warehouse's region, so the same parameter can name a warehouse.
        JsonObject w = s.find("warehouses", "warehouse_id", hierarchy);
        if (w != null) ids.add(str(w, "region_id"));
        return ids;
    }

    private static boolean in(Set<String> regions, JsonObject record) {
        // A null set means no region filter.
        return regions == null || regions.contains(str(record, "region_id"));
    }

    /**
     * The app reads a location's id from the stored location_id.
     */
    private static JsonObject location(JsonObject l) {
        JsonObject o = pick(l, "region_id", "code", "name", "status");
        o.add("id", l.get("location_id"));
        return o;
    }

    /**
     * The view is a deep copy, so adding id and main_warehouse_id leaves the stored warehouse
     * unchanged.
     */
    private JsonObject warehouse(JsonObject w) {
        JsonObject o = w.deepCopy();
        o.add("id", w.get("warehouse_id"));
        // Each warehouse reports the main warehouse of its region, itself when it is the main one.
        o.add("main_warehouse_id", mainWarehouse(str(w, "region_id")).get("warehouse_id"));
        return o;
    }

    private JsonObject mainWarehouse(String regionId) {
        for (JsonObject w : all("warehouses")) {
            if (str(w, "region_id").equals(regionId) && bool(w, "is_main_warehouse")) return w;
        }
        return null;
    }

    /**
     * The view repeats the agent's id as agent_id and embeds its warehouse as warehouse() shows
     * it.
     */
    private JsonObject agent(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.add("agent_id", a.get("id"));
        o.add("warehouse", warehouse(s.find("warehouses", "warehouse_id", str(a, "warehouse_id"))));
        return o;
    }

    /** A user or an agent as a reference: id, first_name, last_name, phone_number. */
    private JsonObject person(String table, String id) {
        // Users are looked up by user_id and agents by id.
        JsonObject p = s.find(table, table.equals("users") ? "user_id" : "id", id);
        // Records that already hold first_name go through pick unchanged in shape; the rest have
        // their single name split below.
        if (p == null || p.has("first_name")) return pick(p, "id", "first_name", "last_name", "phone_number");
        // Only the first space splits: "A B C" gives first name "A" and last name "B C"; a
        // one-word name gets an empty last name.
        String[] name = str(p, "name").split(" ", 2);
        return obj("id", id, "first_name", name[0], "last_name", name.length > 1 ? name[1] : "", "phone_number", str(p, "phone_number"));
    }

    // ---- products and stock ----

    /** The products of a warehouse (warehouse_id, or hierarchy_id naming a warehouse or region), by description, paged. */
    private Object products(StubServer.Req r) {
        // The warehouse is chosen in this order: warehouse_id, then hierarchy_id read as a
        // warehouse id, then the main warehouse of the one region hierarchy_id names, else that of
        // the user's region.
        JsonObject w = s.find("warehouses", "warehouse_id", r.q("warehouse_id"));
        if (w == null) w = s.find("warehouses", "warehouse_id", r.q("hierarchy_id"));
        Set<String> regions = regions(r.q("hierarchy_id"));
        // A hierarchy_id naming a country with several regions falls back to the user's region.
        if (w == null) w = mainWarehouse(regions != null && regions.size() == 1 ? regions.iterator().next() : str(r.user, "region_id"));
        String region = str(w, "region_id"), id = str(w, "warehouse_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : all("products")) {
            // Products belong to a region rather than a warehouse; status=true keeps only active
            // ones.
            if (str(p, "region_id").equals(region) && (!"true".equals(r.q("status")) || bool(p, "status"))) list.add(product(p, id));
        }
        list.sort(Comparator.comparing(p -> str(p, "description")));
        // Without paging the whole list is one page; max(1, size) keeps the divisor above zero, so
        // an empty list reports 0 pages.
        int size = list.size(), pageSize = Math.max(1, size), page = 1;
        // Paging applies only when page_number is given and page_size is all digits.
        if (r.q("page_number") != null && r.q("page_size").matches("\\d+")) {
            page = Integer.parseInt(r.q("page_number"));
            pageSize = Math.max(1, Integer.parseInt(r.q("page_size")));
        }
        JsonArray data = new JsonArray();
        // For example, 25 products with page 3 and size 10 give items 20 to 24 and total_pages (25
        // + 9) / 10 = 3; a page past the end or page 0 gives an empty list.
        for (int i = Math.max(0, (page - 1) * pageSize); i < Math.min(size, page * pageSize); i++) data.add(list.get(i));
        return obj("data", data, "meta", obj("current_page", page, "page_size", pageSize, "total_count", size,
                "total_pages", (size + pageSize - 1) / pageSize));
    }

    /** A product as the warehouse holds it: its stock on hand and what open orders reserve of it, in units. */
    private JsonObject product(JsonObject p, String warehouseId) {
        JsonObject o = pick(p, "id", "code", "description", "short_description", "multisell_quantity", "status", "tax_map",
                "product_packages", "cost_price", "sell_price", "supplier_name");
        // Free stock is the stock on hand less every open reservation, floored at 0. Stock 100
        // with 30 reserved gives free 70 and reserved_stock 30; with 130 reserved, free is 0 and
        // reserved_stock reports 100, not 130.
        double soh = stock(p, warehouseId), free = Math.max(0, soh - reserved(str(p, "id"), warehouseId, null));
        JsonArray stocks = new JsonArray();
        stocks.add(obj("warehouse_id", warehouseId, "quantity", free));
        // quantity is the free stock cut to whole units.
        return merge(o, obj("current_sell_price_update", p.get("sell_price"), "soh", soh, "reserved_stock", soh - free,
                "quantity", (int) free, "stocks", stocks));
    }

    private static double stock(JsonObject product, String warehouseId) {
        // stock maps warehouse ids to units; a warehouse that is not listed holds 0.
        JsonElement n = product.getAsJsonObject("stock").get(warehouseId);
        return n == null ? 0 : n.getAsDouble();
    }

    /** Units of the product that open, undelivered orders from the warehouse hold (but the order left out). */
    private double reserved(String productId, String warehouseId, String exceptId) {
        double units = 0;
        for (JsonObject o : all("sales_orders")) {
            // Skipped: the order left out, so an edited or replayed order is not counted against
            // itself, and cancelled, delivered and other warehouses' orders. A null exceptId
            // excludes nothing.
            if (str(o, "id").equals(exceptId) || !bool(o, "status") || bool(o, "delivered") || !warehouseId.equals(str(o, "warehouse_id"))) continue;
            for (JsonObject i : items(o)) {
                // Lines are in packs and packUnits turns them into units; 2 packs of a 12-unit
                // package reserve 24 units.
                if (productId.equals(str(i, "product_id"))) units += i.get("pack_quantity").getAsDouble() * packUnits(i);
            }
        }
        return units;
    }

    private JsonObject pack(String productId, String packageId) {
        JsonObject p = s.find("products", "id", productId);
        // An unknown product leaves nothing to loop over, so the result is null.
        for (JsonElement e : p == null ? new JsonArray() : p.getAsJsonArray("product_packages")) {
            if (str(e.getAsJsonObject(), "id").equals(packageId)) return e.getAsJsonObject();
        }
        return null;
    }

    private int packUnits(JsonObject item) {
        JsonObject pk = pack(str(item, "product_id"), str(item, "product_package_id"));
        // Units per pack is the product of the three counts; case 6, inner 2 and outer 1 give 12.
        return pk.get("case_count").getAsInt() * pk.get("inner_count").getAsInt() * pk.get("outer_count").getAsInt();
    }

    // ---- customers ----

    /** The customers of the regions that meet the filters of a NewCustomerObject or SearchCustomerObject. */
    private Object customers(Set<String> regions, JsonObject f) {
        // The query is trimmed and lower-cased once; a null query becomes empty, which matches
        // every customer.
        String query = str(f, "query_string") == null ? "" : str(f, "query_string").trim().toLowerCase(Locale.ROOT);
        // Comma-separated id lists, with spaces allowed around the commas; null when absent, which
        // means no filter.
        Set<String> locations = ids(str(f, "location_id")), agents = ids(str(f, "agent_id"));
        // segments may be absent or not an object; an empty object sets no segment flag, so
        // nothing is filtered by segment.
        JsonObject seg = f.get("segments") instanceof JsonObject ? f.getAsJsonObject("segments") : new JsonObject();
        String lastOrder = str(f, "last_order_date");
        return data("customers", c -> {
            if (!in(regions, c) || locations != null && !locations.contains(str(c, "location_id"))) return null;
            // The digits of the query are used to match phone numbers.
            String digits = query.replaceAll("\\D", "");
            // A query matches when the store name and manager names contain it, or when it has at
            // least 9 digits and the phone ends with its last 9: "0712 345 678" gives 712345678,
            // which +254712345678 ends with.
            if (!query.isEmpty() && !(str(c, "store_name") + " " + str(c, "manager_first_name") + " " + str(c, "manager_last_name"))
                    .toLowerCase(Locale.ROOT).contains(query)
                    && !(digits.length() >= 9 && str(c, "phone_number").endsWith(digits.substring(digits.length() - 9)))) return null;
            // The full customer view is built before the segment, agent and date filters because
            // they read its derived fields.
            JsonObject v = customer(c, false), profile = v.getAsJsonObject("customer_profile");
            boolean anySegment = false, inSegment = false;
            // A customer passes when no segment flag is set, or when any set flag matches:
            // incubation, retention or reactivation by its segment, and NPS by nps_due.
            for (String k : new String[]{"incubation", "retention", "reactivation", "NPS"}) {
                anySegment |= bool(seg, k);
                inSegment |= bool(seg, k) && (k.equals(str(profile, "segment")) || k.equals("NPS") && bool(profile, "nps_due"));
            }
            if (anySegment && !inSegment) return null;
            // freq_agent chooses whether agent_id filters on the most frequent delivery agent or
            // on the last one. When last_order_date is set, customers without orders are dropped
            // as well.
            if (agents != null && !agents.contains(str(v, bool(f, "freq_agent") ? "frequent_agent_id" : "last_delivery_agent_id"))) return null;
            // last_order_date ("2024-3-9") keeps the customers whose last order is not later than it.
            if (lastOrder != null && !lastOrder.isEmpty() && (str(v, "last_order_at") == null || LocalDate.parse(str(v, "last_order_at").substring(0, 10))
                    .isAfter(LocalDate.parse(lastOrder, DateTimeFormatter.ofPattern("y-M-d"))))) return null;
            return v;
        });
    }

    private static Set<String> ids(String list) {
        // " 3 , 4 " gives {"3", "4"}; a blank string gives null.
        return list == null || list.trim().isEmpty() ? null : new HashSet<>(Arrays.asList(list.trim().split("\\s*,\\s*")));
    }

    /** A customer with what its orders, deliveries and calls tell (NewCustomerAttributes, CustomerOrderHistory). */
    private JsonObject customer(JsonObject c, boolean history) {
        String id = str(c, "id");
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject o : all("sales_orders")) {
            // Inserting at the front reverses the oldest-first table, so orders runs newest first
            // and orders.get(0) is the latest. Cancelled orders are left out of everything below.
            if (id.equals(str(o, "customer_id")) && bool(o, "status")) orders.add(0, o);
        }
        LocalDate today = LocalDate.now();
        double total = 0;
        JsonArray shown = new JsonArray(), lastAgents = new JsonArray();
        Map<String, Integer> agentCount = new HashMap<>();
        String lastAgent = null, lastDelivery = null, frequent = null;
        for (JsonObject o : orders) {
            // total sums the net amounts of all active orders, delivered or not.
            total += o.get("net_amount").getAsDouble();
            // Without history only undelivered orders are listed.
            if (history || !bool(o, "delivered")) shown.add(order(o));
            String a = str(o, "agent_id");
            // The agent figures count only delivered orders that have an agent.
            if (!bool(o, "delivered") || a == null) continue;
            agentCount.merge(a, 1, Integer::sum);
            // Only a strictly higher count replaces the leader, so on a tie the agent met first,
            // the more recent one, stays.
            if (frequent == null || agentCount.get(a) > agentCount.get(frequent)) frequent = a;
            // The first delivered order met is the newest, so it gives the last delivery agent and
            // date.
            if (lastAgent == null) {
                lastAgent = a;
                lastDelivery = str(o, "delivered_at");
            }
            // At most two distinct agents, newest first; contains compares the built JSON, so the
            // same agent is listed once.
            if (lastAgents.size() < 2 && !lastAgents.contains(person("agents", a))) lastAgents.add(person("agents", a));
        }
        // callListId stays empty, not null, when there was no call today.
        String last = orders.isEmpty() ? null : str(orders.get(0), "created_at"), lastCall = null, lastNps = null, callListId = "";
        for (JsonObject call : all("call_list")) {
            if (!id.equals(str(call, "customer_id"))) continue;
            // Posted times may have a space before the time; turning it into T lets them compare
            // as strings with stored stamps.
            String at = str(call, "time_called").replace(' ', 'T');
            if (lastCall == null || at.compareTo(lastCall) > 0) lastCall = at;
            if (call.has("customer_nps_attributes") && (lastNps == null || at.compareTo(lastNps) > 0)) lastNps = at;
            // A call made today supplies its id; with several, the last in table order wins.
            if (at.startsWith(today.toString())) callListId = str(call, "id");
        }
        // New customers are incubated; then one whose last order is a month old is to reactivate, else to retain.
        String segment = orders.isEmpty() || days(str(c, "created_at")) <= 90 ? "incubation" : days(last) > 30 ? "reactivation" : "retention";
        // nps_due holds for a customer with orders who never gave an NPS answer or last gave one
        // over 90 days ago. order_frequency is orders per 30 days since the first order, the span
        // counted as at least 1: 6 orders with the first 90 days ago give 6 / 3 = 2.
        // available_credit is the credit limit less unpaid credit orders and can go below zero.
        return merge(c.deepCopy(), obj("location", location(s.find("locations", "location_id", str(c, "location_id"))),
                "organization", pick(s.find("regions", "id", str(c, "region_id")), "id", "name", "code"), "organization_region_id", str(c, "region_id"),
                "customer_profile", obj("segment", segment, "nps_due", !orders.isEmpty() && (lastNps == null || days(lastNps) > 90)),
                "sales_orders", shown, "orders_count", orders.size(), "total_orders", total, "last_order_at", last,
                "days_since_last_order", last == null ? 0 : days(last),
                "order_frequency", orders.size() / Math.max(1.0, orders.isEmpty() ? 0 : days(str(orders.get(orders.size() - 1), "created_at")) / 30.0),
                "has_active_order", orders.stream().anyMatch(o -> !bool(o, "delivered")), "last_two_delivery_agents", lastAgents,
                "last_delivery_days", lastDelivery == null ? 0 : days(lastDelivery), "last_delivery_agent_id", lastAgent,
                "last_delivery_agent", name(person("agents", lastAgent)), "frequent_agent_id", frequent, "frequent_agent", name(person("agents", frequent)),
                "available_credit", c.get("credit_limit").getAsDouble() - creditUsed(id, null), "last_call", lastCall, "call_list_id", callListId));
    }

    private static String name(JsonObject person) {
        // A person with no members gives null.
        return person.size() == 0 ? null : str(person, "first_name") + " " + str(person, "last_name");
    }

    private static long days(String since) {
        // Whole calendar days from a stamp's date to today; only the first 10 characters are read,
        // so any time part is ignored.
        return ChronoUnit.DAYS.between(LocalDate.parse(since.substring(0, 10)), LocalDate.now());
    }

    /** Creates (c == null) or updates a customer from {"customer": {...}}, the CreateCustomerObject. */
    private Object saveCustomer(StubServer.Req r, JsonObject c) {
        JsonObject in = r.body.has("customer") ? r.body.getAsJsonObject("customer") : new JsonObject();
        // Each field takes the first of several spellings that is present; for example, shop_name
        // is used when store_name is absent.
        JsonObject v = obj("store_name", any(in, "store_name", "shop_name"),
                "manager_first_name", any(in, "manager_first_name", "shop_keeper_first_name", "first_name"),
                "manager_last_name", any(in, "manager_last_name", "shop_keeper_last_name", "last_name"),
                "phone_number", any(in, "phone_number"), "gender", any(in, "gender"), "address", any(in, "address"),
                "landMark", any(in, "landMark", "land_mark", "landmark"), "location_id", any(in, "location_id"),
                "latitude", any(in, "latitude"), "longitude", any(in, "longitude"), "status", in.get("status"));
        String phone = str(v, "phone_number");
        // A number must start with 0 or one of the country prefixes +254, 254, +250, 250, +255,
        // 255, +256 or 256, followed by exactly nine digits: 0712345678 passes, while 712345678
        // fails for lack of a prefix.
        if (phone != null && !phone.matches("(\\+254|254|0|\\+250|250|\\+255|255|\\+256|256)\\d{9}")) throw invalid("The phone number is not valid");
        for (JsonObject o : all("customers")) {
            // Numbers are compared by their last nine digits, so 0712345678 and +254712345678
            // clash; the customer being updated is passed over by identity.
            if (phone != null && o != c && str(o, "phone_number").endsWith(phone.substring(phone.length() - 9))) {
                throw error(400, "phone_number_taken", "The phone number " + phone + " is already used by " + str(o, "store_name"));
            }
        }
        JsonObject loc = s.find("locations", "location_id", str(v, "location_id"));
        if (str(v, "location_id") != null && loc == null) throw invalid("Unknown location " + str(v, "location_id"));
        // The region follows the location, so moving a customer to another location moves its
        // region too.
        if (loc != null) v.add("region_id", loc.get("region_id"));
        if (c == null) {
            // Only a new customer must carry these four fields; an update may send any subset.
            for (String k : new String[]{"store_name", "manager_first_name", "phone_number", "location_id"}) {
                if (str(v, k) == null || str(v, k).trim().isEmpty()) throw invalid(k + " can't be blank");
            }
            // A new customer is active, has no credit and is created by the signed-in user; add()
            // assigns the id and created_at.
            c = add("customers", obj("status", true, "credit_limit", 0, "is_credit_customer", false, "created_by", str(r.user, "user_id")));
            // user_id is the id with "5" in front: id 12 gives user_id 512.
            c.addProperty("user_id", "5" + str(c, "id"));
            String photo = in.get("photo") instanceof JsonObject ? str(in.getAsJsonObject("photo"), "data") : null;
            if (photo != null) add("customer_photos", obj("customer_id", str(c, "id"), "user_id", str(r.user, "user_id"), "bytes", photo.length()));
        }
        // updated_at is set even when nothing changed.
        merge(c, v).addProperty("updated_at", now());
        return obj("id", str(c, "id"));
    }

    private static String any(JsonObject o, String... keys) {
        for (String k : keys) {
            if (str(o, k) != null) return str(o, k);
        }
        return null;
    }

    /** The customer_id of a posted record, which must name a stored customer. */
    private String customerOf(JsonObject body) {
        // A missing or unknown customer_id gives a 400, not a 404.
        if (s.find("customers", "id", str(body, "customer_id")) == null) throw invalid("Unknown customer " + str(body, "customer_id"));
        return str(body, "customer_id");
    }

    // ---- orders ----

    /** Credit that the customer's unpaid credit orders take (but the order left out). */
    private double creditUsed(String customerId, String exceptId) {
        double used = 0;
        for (JsonObject o : all("sales_orders")) {
            // Only active credit orders that are not yet paid count, whether delivered or not.
            if (customerId.equals(str(o, "customer_id")) && !str(o, "id").equals(exceptId) && bool(o, "status")
                    && bool(o, "wants_credit") && !bool(o, "credit_paid")) used += o.get("net_amount").getAsDouble();
        }
        return used;
    }

    /**
     * Fills in an order's warehouse (the agent's, else the main one of the customer's region), line
     * prices and totals. A fresh order (booked or edited) must also be met by the warehouse's free
     * stock, a running promotion of the customer's region and the customer's credit; else 400.
     */
    private void place(JsonObject o, JsonObject user, boolean fresh) {
        // customerOf throws first on an unknown customer, before the agent is checked.
        JsonObject customer = s.find("customers", "id", customerOf(o)), agent = s.find("agents", "id", str(o, "agent_id"));
        if (str(o, "agent_id") != null && agent == null) throw invalid("Unknown agent " + str(o, "agent_id"));
        // With an agent, the order ships from the agent's warehouse; otherwise it ships from the
        // main warehouse of the customer's region.
        String warehouseId = str(agent != null ? agent : mainWarehouse(str(customer, "region_id")), "warehouse_id");
        o.addProperty("warehouse_id", warehouseId);
        if (!o.has("status")) o.addProperty("status", true);
        // A booked_by that is already set, for example from the data file, is kept.
        if (!o.has("booked_by")) o.addProperty("booked_by", str(user, "user_id"));
        if (items(o).isEmpty()) throw invalid("The order has no items");
        double gross = 0, discount = 0;
        Map<String, Double> units = new LinkedHashMap<>();
        for (JsonObject i : items(o)) {
            JsonObject p = s.find("products", "id", str(i, "product_id"));
            // pack_quantity must be a positive whole number, such as 3 or 3.0; 0, 1.5, -2 or a
            // missing value fail.
            if (pack(str(i, "product_id"), str(i, "product_package_id")) == null || !String.valueOf(str(i, "pack_quantity")).matches("0*[1-9]\\d*(\\.0+)?")) {
                throw invalid("Unknown product, package or quantity in the order");
            }
            // A line id joins order, product and package: order 40, product 7 and package 3 give
            // "40-7-3".
            if (!i.has("id")) i.addProperty("id", str(o, "id") + "-" + str(i, "product_id") + "-" + str(i, "product_package_id"));
            // A line without a price gets the unit sell price times the units per pack: 50 a unit
            // with 12 per pack gives 600.
            if (!i.has("pack_price")) i.addProperty("pack_price", p.get("sell_price").getAsDouble() * packUnits(i));
            // The quantity is stored as a number so that later sums read it directly.
            i.addProperty("pack_quantity", i.get("pack_quantity").getAsDouble());
            gross += i.get("pack_price").getAsDouble() * i.get("pack_quantity").getAsDouble();
            // Every line takes the order's delivered flag.
            i.addProperty("delivered", bool(o, "delivered"));
            // Units are summed per product across its packages, so two packages of one product are
            // checked together against stock.
            units.merge(str(p, "id"), i.get("pack_quantity").getAsDouble() * packUnits(i), Double::sum);
        }
        for (Map.Entry<String, Double> e : units.entrySet()) {
            JsonObject p = s.find("products", "id", e.getKey());
            // Free stock leaves out this order's own earlier reservation, so an edit is checked as
            // if the order were placed anew.
            double free = stock(p, warehouseId) - reserved(e.getKey(), warehouseId, str(o, "id"));
            // Only fresh, active orders are checked, so a cancelling edit passes. With 100 in
            // stock, 70 reserved elsewhere and 40 asked, the order fails with "30 units left, 40
            // asked".
            if (fresh && bool(o, "status") && e.getValue() > free) {
                throw invalid("Not enough stock of " + str(p, "description") + ": " + (long) Math.max(0, free) + " units left, "
                        + e.getValue().longValue() + " asked");
            }
        }
        if (str(o, "promo_code") != null && !str(o, "promo_code").isEmpty()) {
            JsonObject promo = s.find("promotions", "promo_code", str(o, "promo_code"));
            // An unknown code or a code of another region always fails; a promotion that is out of
            // date fails only on fresh orders, so seeded orders keep past promotions.
            if (promo == null || fresh && !active(promo) || !str(promo, "region_id").equals(str(customer, "region_id"))) {
                throw invalid("The promotion " + str(o, "promo_code") + " is not running for this customer");
            }
            JsonObject d = promo.getAsJsonObject("promotion_discounts");
            // The discount is the fixed amount plus a percentage of gross, rounded: 50 plus 5% of
            // 1,000 gives 100.
            discount = Math.round(d.get("instant_discount_amount").getAsDouble() + gross * d.get("variable_discount_percentage").getAsDouble() / 100);
        }
        // net_amount is gross less the rounded discount.
        merge(o, obj("gross_amount", gross, "total_discount", (int) discount, "net_amount", gross - discount));
        // This order's own earlier credit is left out of what is already used.
        double available = customer.get("credit_limit").getAsDouble() - creditUsed(str(customer, "id"), str(o, "id"));
        // Checked only for fresh, active credit orders, and a customer not marked for credit
        // always fails. A limit of 5,000 with 3,000 used leaves 2,000, so a net of 2,500 fails.
        if (fresh && bool(o, "wants_credit") && bool(o, "status") && (!bool(customer, "is_credit_customer") || available < gross - discount)) {
            throw invalid("The order is above the customer's available credit of " + Math.max(0, available));
        }
    }

    private Object book(StubServer.Req r) {
        // The id is one above the table's highest; the body can override booked_through but not
        // the id, since merge keeps an existing id.
        JsonObject o = merge(obj("id", nextId("sales_orders"), "booked_through", "customer_care_app"), r.body);
        // The delivery and loading fields are set after the body, so a posted delivered true is
        // overwritten.
        merge(o, obj("delivered", false, "loading_status", "pending_loading"));
        // place throws before the order is stored, so a refused order leaves nothing behind.
        place(o, r.user, true);
        o.addProperty("created_at", now());
        // A space before the time becomes T, matching the stamps stored elsewhere.
        if (str(o, "scheduled_delivery_time") != null) o.addProperty("scheduled_delivery_time", str(o, "scheduled_delivery_time").replace(' ', 'T'));
        db.getAsJsonArray("sales_orders").add(o);
        return order(o);
    }

    /** An EditOrderAttributes: status false cancels the order; its lines (by id, else by package) change quantity, 0 drops one. */
    private Object editOrder(StubServer.Req r) {
        // Changes go to a deep copy and reach the stored order only after place accepts it, so a
        // refused edit leaves the order as it was.
        JsonObject o = need("sales_orders", r.p(1)), copy = o.deepCopy();
        // Cancelled or delivered orders can't be edited, and the message says which applies.
        if (!bool(o, "status") || bool(o, "delivered")) throw invalid("Order " + r.p(1) + " is already " + (bool(o, "delivered") ? "delivered" : "cancelled"));
        // Only an explicit status false cancels; status true or no status leaves the status as it
        // is.
        if (r.body.has("status") && !bool(r.body, "status")) {
            merge(copy, obj("status", false, "cancelled_at", now(), "cancelled_by", str(r.user, "user_id"),
                    "cancellation_reason", str(r.body, "cancellation_reason")));
        }
        JsonArray lines = copy.getAsJsonArray("sales_order_items_attributes");
        for (JsonElement e : r.body.has("sales_order_items_attributes") ? r.body.getAsJsonArray("sales_order_items_attributes") : new JsonArray()) {
            JsonObject change = e.getAsJsonObject(), line = null;
            // A change matches a line by id, or by package when the change has no id; with several
            // matches the last one wins.
            for (JsonObject i : items(copy)) {
                if (str(i, "id").equals(str(change, "id"))
                        || str(change, "id") == null && str(i, "product_package_id").equals(str(change, "product_package_id"))) line = i;
            }
            // A change that matches no line becomes a new line.
            if (line == null) lines.add(line = new JsonObject());
            merge(line, pick(change, "product_id", "product_package_id", "pack_quantity", "pack_price"));
            // Quantity 0 removes the line, whether it was matched or just added.
            if (line.has("pack_quantity") && line.get("pack_quantity").getAsDouble() == 0) lines.remove(line);
        }
        place(copy, r.user, true);
        // The stored order takes the copy's members, including the cancellation, the new totals
        // and the edited lines.
        merge(o, copy).add("sales_order_items_attributes", lines);
        return order(o);
    }

    /** Orders (or, as delivery notes, the delivered ones) by the query's filters, oldest first unless orderType=desc. */
    private Object orders(StubServer.Req r, boolean deliveryNotes) {
        Set<String> regions = regions(r.q("hierarchy_id"));
        JsonObject out = data("sales_orders", o -> {
            // The region filter goes by the customer's region, not by the warehouse's.
            if (!in(regions, s.find("customers", "id", str(o, "customer_id")))
                    || r.q("booked_by") != null && !r.q("booked_by").equals(str(o, "booked_by"))) return null;
            // Delivery notes apply only the region, booked_by and delivered_at filters;
            // delivered_at matches as a prefix, so a year-month selects a whole month.
            if (deliveryNotes) {
                return bool(o, "delivered") && (r.q("delivered_at") == null || str(o, "delivered_at").startsWith(r.q("delivered_at"))) ? order(o) : null;
            }
            // Cancelled orders are dated by their cancellation and the rest by creation; only the
            // date part is compared, and start_date and end_date are both inclusive.
            String day = str(o, bool(o, "status") ? "created_at" : "cancelled_at").substring(0, 10);
            return same(r.q("status"), o, "status") && same(r.q("delivered"), o, "delivered") && same(r.q("wants_credit"), o, "wants_credit")
                    && (!"true".equals(r.q("to_replenish")) || bool(o, "to_replenish"))
                    && (r.q("agent_id") == null || r.q("agent_id").equals(str(o, "agent_id")))
                    && (r.q("start_date") == null || day.compareTo(r.q("start_date")) >= 0)
                    && (r.q("end_date") == null || day.compareTo(r.q("end_date")) <= 0) ? order(o) : null;
        });
        JsonArray data = out.getAsJsonArray("data"), reversed = new JsonArray();
        // The table is stored oldest first (see the constructor), so reversing it gives newest
        // first.
        for (int i = data.size() - 1; i >= 0; i--) reversed.add(data.get(i));
        return "desc".equals(r.q("orderType")) ? obj("data", reversed) : out;
    }

    /** An order as OrdersAttributes and CompletedOrdersAttributes read it. */
    private JsonObject order(JsonObject o) {
        JsonObject v = pick(o, "id", "booked_through", "gross_amount", "net_amount", "total_discount", "status", "delivered", "loading_status",
                "created_at", "delivered_at", "scheduled_delivery_time", "wants_credit", "paid_credit_fee", "promo_code", "to_replenish",
                "cancelled_at", "cancellation_reason", "warehouse_id");
        JsonObject c = s.find("customers", "id", str(o, "customer_id")), a = s.find("agents", "id", str(o, "agent_id"));
        JsonArray lines = new JsonArray();
        for (JsonObject i : items(o)) {
            JsonObject p = s.find("products", "id", str(i, "product_id"));
            // Each line embeds the product as the order's warehouse holds it now, so its stock
            // figures are current rather than those at booking; product_quantity is packs times
            // units per pack, cut to a whole number.
            lines.add(merge(pick(i, "id", "pack_quantity", "pack_price", "delivered"), obj("product", product(p, str(o, "warehouse_id")),
                    "product_package", pack(str(i, "product_id"), str(i, "product_package_id")), "soh", stock(p, str(o, "warehouse_id")),
                    "current_selling_price", p.get("sell_price"), "booked_through", o.get("booked_through"),
                    "product_quantity", (int) (packUnits(i) * i.get("pack_quantity").getAsDouble()),
                    "gross_amount", i.get("pack_price").getAsDouble() * i.get("pack_quantity").getAsDouble())));
        }
        // The customer is cut to a reference, and the people are built by person(), which gives an
        // empty person when there is no matching record.
        return merge(v, obj("customer", pick(c, "id", "user_id", "store_name", "phone_number", "location_id", "region_id", "latitude", "longitude",
                "manager_first_name", "manager_last_name", "credit_limit", "is_credit_customer"), "customer_region_id", c.get("region_id"),
                "booked_by", person("users", str(o, "booked_by")), "cancelled_by", person("users", str(o, "cancelled_by")),
                "agent", a == null ? null : agent(a), "sales_order_items_attributes", lines, "delivery_note_items_attributes", lines));
    }

    private static List<JsonObject> items(JsonObject order) {
        List<JsonObject> out = new ArrayList<>();
        // A missing member, or one that is not an array, gives an empty list rather than failing.
        if (order.get("sales_order_items_attributes") instanceof JsonArray) {
            for (JsonElement e : order.getAsJsonArray("sales_order_items_attributes")) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject promotion(JsonObject p) {
        // A promotion shows its products' stock as the main warehouse of its region holds it.
        String warehouseId = str(mainWarehouse(str(p, "region_id")), "warehouse_id");
        JsonArray lines = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("promotion_product_attributes")) {
            JsonObject line = e.getAsJsonObject();
            lines.add(merge(line.deepCopy(), obj("product", product(s.find("products", "id", str(line, "product_id")), warehouseId),
                    "product_package", pack(str(line, "product_id"), str(line, "product_package_id")))));
        }
        return merge(pick(p, "id", "promo_code", "description", "start_date", "end_date", "promotion_type", "promotion_discounts"),
                obj("promotion_region", pick(s.find("regions", "id", str(p, "region_id")), "id", "name"), "promotion_product_attributes", lines));
    }

    private static boolean active(JsonObject promotion) {
        String today = LocalDate.now().toString();
        // ISO dates compare correctly as strings; the start day and the end day both count.
        return str(promotion, "start_date").compareTo(today) <= 0 && str(promotion, "end_date").compareTo(today) >= 0;
    }

    // ---- reports ----

    /** The English month name (as the app's "MMMM" gives it) of a time in the last twelve months, else null. */
    private static String month(String time) {
        LocalDate d = LocalDate.parse(time.substring(0, 10));
        // The window opens on the first day of the month eleven months back, so the names of the
        // current month and the eleven before it are all distinct.
        return !d.isBefore(LocalDate.now().withDayOfMonth(1).minusMonths(11)) ? d.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) : null;
    }

    /** Per month: the revenue that the rep (booked_by) booked, its focus products' part, the customers and the rep's own customers' part. */
    private Object growthReports(StubServer.Req r) {
        // booked_by in the query picks the rep; without it the signed-in user is the rep.
        String user = r.q("booked_by") != null ? r.q("booked_by") : str(r.user, "user_id");
        Set<String> regions = regions(r.q("hierarchy_id"));
        Map<String, double[]> months = new LinkedHashMap<>();
        Map<String, Set<String>> customers = new HashMap<>();
        for (JsonObject o : all("sales_orders")) {
            JsonObject c = s.find("customers", "id", str(o, "customer_id"));
            String m = month(str(o, "created_at"));
            // Counted: active orders that the rep booked inside the window, for customers of the
            // given regions.
            if (m == null || !bool(o, "status") || !user.equals(str(o, "booked_by")) || !in(regions, c)) continue;
            // The three figures per month are the net revenue, the focus-product revenue and the
            // revenue from customers the rep created.
            double[] f = months.computeIfAbsent(m, k -> new double[3]);
            double net = o.get("net_amount").getAsDouble();
            f[0] += net;
            for (JsonObject i : items(o)) {
                if (bool(s.find("products", "id", str(i, "product_id")), "focus")) {
                    // The discount is spread over the lines by their share of gross: a net of 900
                    // on a gross of 1,000 with a focus line of 400 gives 360.
                    f[1] += net / o.get("gross_amount").getAsDouble() * i.get("pack_price").getAsDouble() * i.get("pack_quantity").getAsDouble();
                }
            }
            if (user.equals(str(c, "created_by"))) f[2] += net;
            // Distinct customers per month.
            customers.computeIfAbsent(m, k -> new HashSet<>()).add(str(c, "id"));
        }
        JsonArray revenue = new JsonArray(), onboarded = new JsonArray();
        // Months are listed in the order first met, which follows the oldest-first table.
        months.forEach((m, f) -> revenue.add(obj("month", m, "total_orders_booked", f[0], "focus_products_revenue", f[1],
                "customers_booked", customers.get(m).size(), "customer_revenue", f[2])));
        Map<String, Integer> created = new LinkedHashMap<>();
        for (JsonObject c : all("customers")) {
            // Counts the customers the rep created in each month of the window.
            if (month(str(c, "created_at")) != null && user.equals(str(c, "created_by"))) created.merge(month(str(c, "created_at")), 1, Integer::sum);
        }
        created.forEach((m, n) -> onboarded.add(obj("month", m, "customers_created", n)));
        return obj("data", obj("reports", obj("growth_rep_reports", revenue, "growth_customer_reports", onboarded)));
    }

    /** Per month, of the signed-in user's calls: those that reached the customer, and the orders they booked with their revenue. */
    private Object engagementReport(StubServer.Req r) {
        Map<String, double[]> months = new LinkedHashMap<>();
        for (JsonObject call : all("call_list")) {
            String m = month(str(call, "time_called"));
            // Only calls the signed-in user made inside the window count.
            if (m == null || !str(r.user, "user_id").equals(str(call, "caller"))) continue;
            double[] f = months.computeIfAbsent(m, k -> new double[3]);
            // A call counts as picked up unless its remarks are "no answer" or "line busy" or it
            // was marked as a wrong number.
            if (!Arrays.asList("no answer", "line busy").contains(str(call, "remarks")) && !"wrong_number".equals(str(call, "do_not_call_reason"))) f[0]++;
            JsonObject o = s.find("sales_orders", "id", str(call, "sales_order_id"));
            // An order linked to the call counts only while it is active; a cancelled one adds
            // nothing.
            if (o != null && bool(o, "status")) {
                f[1]++;
                f[2] += o.get("net_amount").getAsDouble();
            }
        }
        JsonArray data = new JsonArray();
        // The figures go out as strings. The average is revenue per order: 3 orders worth 4,500
        // give "1500.0", and no orders give "0.0".
        months.forEach((m, f) -> data.add(obj("month", m, "call_picked", String.valueOf((int) f[0]), "orders_generated", String.valueOf((int) f[1]),
                "orders_revenue", String.valueOf(f[2]), "average_order_revenue", String.valueOf(f[1] == 0 ? 0 : f[2] / f[1]))));
        return obj("data", data);
    }

    /** This month's revenue of a growth rep (orders the rep booked or of customers the rep signed up) by channel and payment, against the target. */
    private Object kpiReport(StubServer.Req r) {
        JsonObject user = s.find("users", "user_id", r.p(1));
        // An unknown user id in the path gives a 404.
        if (user == null) throw error(404, "not_found", "No user " + r.p(1));
        String month = LocalDate.now().toString().substring(0, 7);
        double careApp = 0, customerApp = 0, credit = 0;
        for (JsonObject o : all("sales_orders")) {
            // An order counts for the rep who booked it or who signed up its customer; an order
            // that is both counts once.
            boolean own = r.p(1).equals(str(o, "booked_by")) || r.p(1).equals(str(s.find("customers", "id", str(o, "customer_id")), "created_by"));
            // Only active orders created in the current calendar month count, matched by their
            // yyyy-MM prefix.
            if (!own || !bool(o, "status") || !str(o, "created_at").startsWith(month)) continue;
            double amount = o.get("net_amount").getAsDouble();
            // Any channel other than customer_app counts as care-app revenue.
            if ("customer_app".equals(str(o, "booked_through"))) customerApp += amount;
            else careApp += amount;
            // Credit revenue overlaps the two channels; cash revenue is the rest of the total.
            if (bool(o, "wants_credit")) credit += amount;
        }
        // A user without gmv_target has a target of 0.
        double target = user.has("gmv_target") ? user.get("gmv_target").getAsDouble() : 0, total = careApp + customerApp;
        LocalDate today = LocalDate.now();
        // The shortfall is spread over the days left, today included. A target of 300,000 with
        // 180,000 earned on day 21 of a 30-day month gives 120,000 / 10 = 12,000; a met target
        // gives 0.
        return obj("gmv_target", target, "customer_care_revenue", careApp, "customer_app_revenue", customerApp, "credit_revenue", credit,
                "cash_revenue", total - credit, "total_revenue", total,
                "daily_collection_needed", Math.max(0, target - total) / (today.lengthOfMonth() - today.getDayOfMonth() + 1));
    }

    // ---- table helpers ----

    private List<JsonObject> all(String table) {
        List<JsonObject> out = new ArrayList<>();
        // The list is new, so reordering it leaves the table alone, but the objects are the stored
        // ones, so changing one changes the stored record.
        for (JsonElement e : db.getAsJsonArray(table)) out.add(e.getAsJsonObject());
        return out;
    }

    private String nextId(String table) {
        long max = 0;
        // Ids must be numeric strings; ids 3, 9 and 4 give 10, and an empty table gives 1.
        for (JsonObject o : all(table)) max = Math.max(max, Long.parseLong(str(o, "id")));
        return String.valueOf(max + 1);
    }

    /** Stores a new record under the next id, with the time it was made. */
    private JsonObject add(String table, JsonObject record) {
        // Any created_at or id the body sent is replaced: merge writes now over created_at, and
        // addProperty sets the id past merge's guard on ids.
        merge(record, obj("created_at", now())).addProperty("id", nextId(table));
        db.getAsJsonArray(table).add(record);
        return record;
    }

    private JsonObject need(String table, String id) {
        JsonObject o = s.find(table, "id", id);
        // An unknown id gives a 404 with the table named.
        if (o == null) throw error(404, "not_found", "No " + table + " record " + id);
        return o;
    }

    /** Sets the record's members to the non-null members of the change, but its id. */
    private static JsonObject merge(JsonObject record, JsonObject change) {
        for (Map.Entry<String, JsonElement> e : change.entrySet()) {
            // Null members of the change are skipped, so a change can't clear a field. A record
            // with an id keeps it: {id 5, qty 2} merged with {id 9, qty 3, note null} gives {id 5,
            // qty 3}.
            if (!e.getValue().isJsonNull() && !(e.getKey().equals("id") && record.has("id"))) record.add(e.getKey(), e.getValue());
        }
        return record;
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        // JSON true and the string "true" read as true; a missing member, a null object, "false",
        // other strings and numbers read as false.
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equals(e.getAsString()));
    }

    /** True when the query leaves the flag open or names the record's value of it. */
    private static boolean same(String query, JsonObject o, String key) {
        // A query that is not exactly true or false, such as "all", leaves the flag open.
        return query == null || !query.matches("true|false") || Boolean.parseBoolean(query) == bool(o, key);
    }

    private static StubServer.Res invalid(String description) {
        // The same status, error and description appear both at top level and under
        // error_response.
        return new StubServer.Res(400, obj("status", 400, "error", "Invalid", "error_description", description,
                "error_response", obj("status", 400, "error", "Invalid", "error_description", description)));
    }

    private static String now() {
        // The current local time in the TIME pattern, so it sorts among the seeded stamps.
        return TIME.format(LocalDateTime.now());
    }
}
