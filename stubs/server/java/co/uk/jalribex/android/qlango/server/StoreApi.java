// Part of the replacement of the app's web service: a stand-in written from the app's callers
// (SubscriptionRepository, RaffleRepository, AdRewardWS, LogRepository.postLogEvent2, QUser.applyRafflePrize).
package co.uk.jalribex.android.qlango.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The store (its offers, and Play purchases that extend the user's permissions), the raffle, the
 * rewarded-video peanuts and the event log. Offers, prizes and amounts come from data/store.json.
 */
final class StoreApi {

    /** What a bought subscription grants: everything but double peanuts and the rebate. */
    static final String[] SUBSCRIPTION_PERMISSIONS = {
            "adCustom", "adAds", "adStats", "adOpenCourses", "adOpenThemes", "adDailyLimit", "adHardest"};
    /** The end of a lifetime purchase (the app shows years after 2090 as lifetime). */
    static final Instant LIFETIME = LocalDate.of(2100, 1, 1).atStartOfDay(Catalogue.SERVER_ZONE).toInstant();
    /** The permission each raffle prize id extends. */
    private static final Map<Integer, String> PRIZE_PERMISSIONS = new LinkedHashMap<>();

    static {
        PRIZE_PERMISSIONS.put(2, "adOpenCourses");
        PRIZE_PERMISSIONS.put(3, "adOpenThemes");
        PRIZE_PERMISSIONS.put(4, "adCustom");
        PRIZE_PERMISSIONS.put(5, "adStats");
        PRIZE_PERMISSIONS.put(6, "adHardest");
        PRIZE_PERMISSIONS.put(7, "adRebate");
        PRIZE_PERMISSIONS.put(8, "adDoublePeanuts");
    }

    private StoreApi() {
    }

    static void register(QServer s) {
        Store store = s.store();
        JsonObject data = read();
        Random random = new Random();
        Set<String> purchases = new HashSet<>();

        // SubscriptionRepository.fetchStoreProducts: ?promoCode= (optional); AndroidStoreData{title,
        // body, androidStoreProducts[]}. An unknown or missing code gives the plain store.
        s.route("GET", "api/AndroidStoreProducts", true, req -> {
            JsonObject promo = promoOffer(data, req.q("promoCode"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("title", promo == null ? "" : promo.get("title").getAsString());
            result.put("body", promo == null ? "" : promo.get("body").getAsString());
            Instant promotionEnd = promo == null ? null : Instant.now().plus(Duration.ofHours(promo.get("promotionHours").getAsLong()));
            List<Map<String, Object>> products = new ArrayList<>();
            for (JsonElement e : (promo == null ? data : promo).getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                Map<String, Object> product = new LinkedHashMap<>();
                product.put("sku", p.get("sku").getAsString());
                int drop = p.get("percentPriceDrop").getAsInt();
                product.put("percentPriceDrop", drop);
                product.put("orderInStore", p.get("orderInStore").getAsInt());
                product.put("promotionValidity", drop > 0 && promotionEnd != null ? DateTimeFormatter.ISO_INSTANT.format(promotionEnd) : null);
                product.put("highlighted", p.get("highlighted").getAsBoolean());
                product.put("productType", p.get("productType").getAsString());
                products.add(product);
            }
            result.put("androidStoreProducts", products);
            return result;
        });

        // SubscriptionRepository.postPurchaseData2: PurchaseData[]{userId, orderId, token, sku};
        // true. Each purchase counts once; a subscription extends the user's permissions by its
        // months from now or from their end, a lifetime product to LIFETIME.
        s.route("POST", "api/subscription", true, req -> {
            JsonArray body = Wire.body(req, JsonArray.class);
            synchronized (store) {
                for (JsonElement e : body) {
                    JsonObject purchase = e.getAsJsonObject();
                    String sku = string(purchase, "sku");
                    String orderId = string(purchase, "orderId");
                    String token = string(purchase, "token");
                    JsonObject product = product(data, sku);
                    if (product == null || token == null) throw QServer.ApiError.message(400, "Unknown purchase of '" + sku + "'.");
                    if (!purchases.add(orderId + "|" + token)) continue;
                    Instant now = Instant.now();
                    for (String permission : SUBSCRIPTION_PERMISSIONS) {
                        Instant current = req.user.expiries.get(permission);
                        Instant from = current != null && current.isAfter(now) ? current : now;
                        Instant end = product.has("months")
                                ? from.atZone(Catalogue.SERVER_ZONE).plusMonths(product.get("months").getAsInt()).toInstant()
                                : LIFETIME;
                        if (current == null || end.isAfter(current)) req.user.expiries.put(permission, end);
                    }
                }
            }
            return true;
        });

        // RaffleRepository.fetchRaffleData: RaffleData{id, ammount, validUntil, duration}. A draw
        // costs raffleCost peanuts; the prize is given here as the app shows it (QUser.applyRafflePrize).
        s.route("GET", "api/Raffle/v2", true, req -> {
            synchronized (store) {
                Store.User u = req.user;
                int cost = data.get("raffleCost").getAsInt();
                if (u.peanuts < cost) throw QServer.ApiError.message(400, "Not enough peanuts.");
                u.peanuts -= cost;
                JsonObject prize = draw(data.getAsJsonArray("raffle"), random);
                int id = prize.get("id").getAsInt();
                int amount = prize.has("minAmount")
                        ? prize.get("minAmount").getAsInt() + random.nextInt(prize.get("maxAmount").getAsInt() - prize.get("minAmount").getAsInt() + 1)
                        : 0;
                int days = prize.has("days") ? prize.get("days").getAsInt() : 0;
                Instant now = Instant.now();
                String validUntil = AccountApi.serverDate(now);
                if (id == 1) {
                    u.peanuts += amount;
                } else if (PRIZE_PERMISSIONS.containsKey(id)) {
                    String permission = PRIZE_PERMISSIONS.get(id);
                    Instant current = u.expiries.get(permission);
                    Instant end = (current != null && current.isAfter(now) ? current : now).plus(Duration.ofDays(days));
                    u.expiries.put(permission, end);
                    if (id == 7) u.rebate = amount;
                    validUntil = AccountApi.serverDate(end);
                } else if (id == 9) {
                    ZoneId client = ZoneId.systemDefault();
                    ZonedDateTime endOfDay = LocalDate.now(client).atTime(23, 59, 59).atZone(client);
                    u.expiries.put("adDailyLimit", endOfDay.toInstant());
                    validUntil = AccountApi.USER_DATE.format(endOfDay);
                    days = 1;
                }
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("id", id);
                result.put("ammount", amount);
                result.put("validUntil", validUntil);
                result.put("duration", days);
                return result;
            }
        });

        // AdRewardWS: ?userId=; Raffle{success, anId, anValue, anDur}: a watched video's peanuts.
        s.route("GET", "api/Raffle/Comercials", true, req -> {
            AccountApi.checkUserId(req, req.q("userId"));
            int reward = data.get("adReward").getAsInt();
            synchronized (store) {
                req.user.peanuts += reward;
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("success", "true");
            result.put("anId", 1);
            result.put("anValue", reward);
            result.put("anDur", 0);
            return result;
        });

        // LogRepository.postLogEvent2: LogEvent{activity, selection}; true (nothing reads the events back).
        s.route("POST", "api/log/logevent", true, req -> {
            req.json();
            return true;
        });
    }

    private static JsonObject read() {
        try {
            return Content.read(Paths.get(Catalogue.dataDir(), "store.json"), JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException("data/store.json could not be read: " + e, e);
        }
    }

    private static JsonObject promoOffer(JsonObject data, String code) {
        if (code == null || !data.getAsJsonObject("promoCodes").has(code)) return null;
        return data.getAsJsonObject("promoCodes").getAsJsonObject(code);
    }

    /** A product of the store or of any promo offer. */
    private static JsonObject product(JsonObject data, String sku) {
        List<JsonArray> lists = new ArrayList<>();
        lists.add(data.getAsJsonArray("products"));
        for (Map.Entry<String, JsonElement> promo : data.getAsJsonObject("promoCodes").entrySet()) {
            lists.add(promo.getValue().getAsJsonObject().getAsJsonArray("products"));
        }
        for (JsonArray list : lists) {
            for (JsonElement e : list) {
                if (e.getAsJsonObject().get("sku").getAsString().equals(sku)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject draw(JsonArray prizes, Random random) {
        int total = 0;
        for (JsonElement e : prizes) total += e.getAsJsonObject().get("weight").getAsInt();
        int pick = random.nextInt(total);
        for (JsonElement e : prizes) {
            pick -= e.getAsJsonObject().get("weight").getAsInt();
            if (pick < 0) return e.getAsJsonObject();
        }
        return prizes.get(0).getAsJsonObject();
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
