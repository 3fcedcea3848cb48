// A replacement for the rewards web service (Service1.svc), for running and testing the app here:
// an HTTP server on 127.0.0.1 that answers the app's calls from in-memory data seeded from
// data.json, and serves the images that data names from the "images" folder beside it.
package service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import service.Data.City;
import service.Data.Coupon;
import service.Data.Deal;
import service.Data.Member;
import service.Data.Promo;
import service.Data.State;
import service.Data.Store;

import static java.nio.charset.StandardCharsets.UTF_8;

public class RewardsServer {
    private static final String SERVICE = "/Service1.svc/";
    private static final String IMAGES = "/Upload_images/";
    private static final DateTimeFormatter END_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss");
    private static final double MAP_RANGE_M = 32186;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Data data;
    private final Path images;
    private final HttpServer http;
    // The stand-in charge step: no card is ever charged, so every payment is refused.
    private volatile Billing billing = (cardNumber, expiry, cvv, amount) -> false;

    private RewardsServer(int port, Path dataFile) throws IOException {
        data = Data.load(dataFile);
        images = dataFile.toAbsolutePath().getParent().resolve("images");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(SERVICE, this::service);
        http.createContext(IMAGES, this::image);
        http.start();
    }

    public static RewardsServer start(int port, Path dataFile) throws IOException {
        return new RewardsServer(port, dataFile);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void setBilling(Billing billing) {
        this.billing = billing;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        System.out.println(start(port, Path.of("stubs/service/data.json")).url());
    }

    // ---- HTTP ----

    private void service(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(SERVICE.length());
        if (name.endsWith("/")) name = name.substring(0, name.length() - 1);
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        Map<String, Object> reply;
        try {
            reply = call(name, q, body);
        } catch (RuntimeException e) {
            reply = error("Bad request: " + e);
        }
        send(ex, "application/json; charset=utf-8", (gson.toJson(reply) + "\n").getBytes(UTF_8));
    }

    private void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(IMAGES.length());
        Path file = images.resolve(name);
        if (name.contains("/") || !Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        send(ex, "image/png", Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // Form decoding, as a web server reads a query: a "+" is a space.
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return q;
    }

    private static int num(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null || v.isBlank() ? 0 : Integer.parseInt(v.trim());
    }

    private static double dbl(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null || v.isBlank() ? 0 : Double.parseDouble(v.trim());
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("Status", "OK");
        r.put("Message", message);
        r.put("Data", data);
        return r;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> r = ok(message, null);
        r.put("Status", "Error");
        return r;
    }

    private Map<String, Object> call(String name, Map<String, String> q, String body) {
        switch (name) {
            case "Registeration": return register(gson.fromJson(body, Member.class));
            case "Login": return login(gson.fromJson(body, Member.class));
            case "UpdateProfile": return updateProfile(gson.fromJson(body, Member.class));
            case "GetStateList": return ok(data.states.size() + " states", data.states);
            case "GetCouponOrDealType": return ok(data.types.size() + " types", data.types);
            case "City": return cities(num(q, "StateId"));
            case "ForgetPassword": return forgetPassword(q.get("EmailId"));
            case "GetStoresList": return stores(q);
            case "AllStoreListForMap": return storesNear(dbl(q, "Latitude"), dbl(q, "Longitude"));
            case "GetCouponAndDealListAccordingToType": return search(q);
        }
        Function<Member, Map<String, Object>> memberCall = switch (name) {
            case "GetHotDeal" -> this::hotDeal;
            case "AppInfoByUser" -> m -> review(m, q.get("UserAppInfo"));
            case "GetCouponList" -> m -> couponList(m, num(q, "StoreId"));
            case "UseCoupon" -> m -> useCoupon(m, data.coupon(num(q, "CouponId")));
            case "RedeemCoupon" -> m -> redeemCoupon(m, data.coupon(num(q, "CouponId")));
            case "GetDeals" -> m -> dealList(m, num(q, "StoreId"));
            case "BuyDeal" -> m -> buyDeal(m, data.deal(num(q, "DealId")), q);
            case "DeliveryConfirmation" -> m -> deliver(m, data.deal(num(q, "DealId")), q.get("PurchaseCode"));
            case "CheckSubscription" -> m -> ok("Green Card Plus status", subscription(m));
            case "DeactivateRecurring" -> this::deactivate;
            case "Subscribe" -> m -> subscribe(m, q);
            case "LogOut" -> m -> { m.DeviceToken = null; return ok("Logged out", null); };
            case "ViewProfile" -> this::viewProfile;
            default -> null;
        };
        if (memberCall == null) return error("Unknown call " + name);
        Member m = data.member(num(q, "UserId"));
        return m == null ? error("Unknown user") : memberCall.apply(m);
    }

    // ---- members ----

    private Member newMember(Member in, int via) {
        Member m = new Member();
        m.UserId = data.members.stream().mapToInt(x -> x.UserId).max().orElse(0) + 1;
        m.UserFirstName = in.UserFirstName;
        m.UserLastName = in.UserLastName;
        m.UserEmailId = in.UserEmailId == null ? "" : in.UserEmailId.trim();
        m.AppId = in.AppId;
        m.RegisterdVia = via;
        data.members.add(m);
        return m;
    }

    private Map<String, Object> register(Member in) {
        if (blank(in.UserEmailId) || blank(in.Password)) return error("Enter email and password");
        if (data.memberByEmail(in.UserEmailId) != null) return error("This email is already registered");
        Member m = newMember(in, 1);
        m.Password = in.Password;
        return ok("Registration successful", user(m));
    }

    private Map<String, Object> login(Member in) {
        Member m = data.memberByEmail(in.UserEmailId);
        if (in.RegisterdVia == 2) {
            if (m == null && !blank(in.AppId)) m = Data.find(data.members, x -> in.AppId.equals(x.AppId));
            if (m == null && blank(in.UserEmailId) && blank(in.AppId)) return error("Facebook gave no email or id");
            if (m == null) m = newMember(in, 2);
        } else if (m == null || m.Password == null || !m.Password.equals(in.Password)) {
            return error("Invalid email or password");
        }
        m.DeviceToken = in.DeviceToken;
        return ok("Welcome " + m.UserFirstName, user(m));
    }

    private Map<String, Object> forgetPassword(String email) {
        Member m = data.memberByEmail(email);
        if (m == null) return error("This email is not registered");
        return ok("Your password has been sent to " + m.UserEmailId, null);
    }

    private Map<String, Object> review(Member m, String text) {
        if (blank(text)) return error("Please write a review");
        m.UserAppInfo = text.trim();
        return ok("Thank you for your review", null);
    }

    private Map<String, Object> viewProfile(Member m) {
        City c = data.city(m.CityId);
        Map<String, Object> r = ok("Profile", List.of(user(m)));
        r.put("StateList", data.states);
        r.put("CityList", data.cities.stream().filter(x -> c == null || x.StateId == c.StateId).map(this::city).toList());
        return r;
    }

    private Map<String, Object> cities(int stateId) {
        if (data.state(stateId) == null) return error("Unknown state");
        return ok("Cities", data.cities.stream().filter(c -> c.StateId == stateId).map(this::city).toList());
    }

    private Map<String, Object> updateProfile(Member in) {
        Member m = data.member(in.UserId);
        if (m == null) return error("Unknown user");
        Member other = data.memberByEmail(in.UserEmailId);
        if (other != null && other != m) return error("This email is already registered");
        if (in.CityId != 0 && data.city(in.CityId) == null) return error("Unknown city");
        m.UserFirstName = in.UserFirstName;
        m.UserLastName = in.UserLastName;
        if (!blank(in.UserEmailId)) m.UserEmailId = in.UserEmailId.trim();
        if (!blank(in.Password)) m.Password = in.Password;
        m.CityId = in.CityId;
        m.Zip = in.Zip;
        m.Phone = in.Phone;
        m.StreetAddress = in.StreetAddress;
        m.UserAge = in.UserAge;
        return ok("Profile updated successfully", user(m));
    }

    // ---- stores, coupons, deals ----

    private Map<String, Object> stores(Map<String, String> q) {
        int category = num(q, "CategoryId"), state = num(q, "Stateid"), id = num(q, "StoreId");
        Member m = data.member(num(q, "UserId"));
        if (id != 0) {
            Store s = data.store(id);
            return s == null ? error("Unknown store") : ok("Store", List.of(store(s, m)));
        }
        List<?> list = data.stores.stream()
                .filter(s -> (category == 0 || s.CategoryId == category) && (state == 0 || data.stateOf(s) == state))
                .map(s -> store(s, m)).toList();
        return ok(list.size() + " stores", list);
    }

    private Map<String, Object> storesNear(double lat, double lon) {
        List<?> list = data.stores.stream()
                .filter(s -> metres(lat, lon, s.StoreLatitude, s.StoreLongitude) <= MAP_RANGE_M)
                .map(s -> store(s, null)).toList();
        return ok(list.size() + " stores nearby", list);
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private Map<String, Object> search(Map<String, String> q) {
        Set<Integer> types = new HashSet<>();
        for (String t : q.getOrDefault("TypeId", "").split(",")) if (!t.isBlank()) types.add(Integer.parseInt(t.trim()));
        Member m = data.member(num(q, "UserId"));
        List<?> coupons = data.coupons.stream()
                .filter(c -> types.contains(c.TypeId) && (m == null || !m.RedeemedCoupons.contains(c.CouponId)))
                .map(c -> coupon(c, m)).toList();
        List<?> deals = data.deals.stream().filter(d -> types.contains(d.TypeId)).map(d -> deal(d, m)).toList();
        Map<String, Object> r = ok(coupons.size() + " coupons and " + deals.size() + " deals found", null);
        r.put("Coupons", coupons);
        r.put("Deals", deals);
        return r;
    }

    private Map<String, Object> couponList(Member m, int storeId) {
        if (data.store(storeId) == null) return error("Unknown store");
        List<?> list = data.coupons.stream()
                .filter(c -> c.StoreId == storeId && !m.RedeemedCoupons.contains(c.CouponId))
                .map(c -> coupon(c, m)).toList();
        return ok(list.size() + " coupons", list);
    }

    private Map<String, Object> useCoupon(Member m, Coupon c) {
        if (c == null) return error("Unknown coupon");
        if (m.RedeemedCoupons.contains(c.CouponId)) return error("You have already redeemed this coupon");
        if ("Exclusive".equals(c.CouponType) && !active(m))
            return error("This is an Exclusive coupon. Activate Green Card Plus to use it.");
        m.UsedCoupons.add(c.CouponId);
        return ok("Coupon ready: show it at the store to redeem it", null);
    }

    private Map<String, Object> redeemCoupon(Member m, Coupon c) {
        if (c == null) return error("Unknown coupon");
        if (m.RedeemedCoupons.contains(c.CouponId)) return error("You have already redeemed this coupon");
        if (!m.UsedCoupons.remove(c.CouponId)) return error("Use this coupon before redeeming it");
        m.RedeemedCoupons.add(c.CouponId);
        m.MoneySaved += c.CouponValue;
        return ok("Coupon redeemed successfully", null);
    }

    private Map<String, Object> dealList(Member m, int storeId) {
        if (data.store(storeId) == null) return error("Unknown store");
        List<?> list = data.deals.stream().filter(d -> d.StoreId == storeId).map(d -> deal(d, m)).toList();
        return ok(list.size() + " deals", list);
    }

    private Map<String, Object> buyDeal(Member m, Deal d, Map<String, String> q) {
        if (d == null) return error("Unknown deal");
        if (m.PendingDeals.contains(d.DealId)) return error("You have already purchased this deal; confirm its delivery first");
        if (!billing.charge(q.get("CardNumber"), q.get("ExpiryDate"), q.get("Cvv"), d.DealValue))
            return error("Payment declined");
        m.PendingDeals.add(d.DealId);
        return ok("Deal purchased", null);
    }

    private Map<String, Object> deliver(Member m, Deal d, String code) {
        if (d == null) return error("Unknown deal");
        if (!m.PendingDeals.contains(d.DealId)) return error("You have not purchased this deal");
        if (!data.store(d.StoreId).DeliveryCode.equals(code == null ? null : code.trim())) return error("Invalid code");
        m.PendingDeals.remove(d.DealId);
        m.DeliveredDeals.add(d.DealId);
        m.MoneySaved += d.DealValue;
        return ok("Delivery successful", null);
    }

    private Map<String, Object> hotDeal(Member m) {
        Data.DealOfTheDay day = data.dealOfTheDay;
        Map<String, Object> o = null;
        if (day != null && day.HotDealType == 1) {
            Deal d = data.deal(day.Id);
            o = hotDeal(1, d.DealId, d.DealName, d.DealDescription, d.DealImageName, d.DealValue, data.store(d.StoreId));
            o.put("CreateDate", d.CreateDate);
            o.put("IsAlreadyReddemdOrPurchase", m.PendingDeals.contains(d.DealId) ? 0 : m.DeliveredDeals.contains(d.DealId) ? 1 : 2);
        } else if (day != null && day.HotDealType == 2) {
            Coupon c = data.coupon(day.Id);
            o = hotDeal(2, c.CouponId, c.CouponName, c.CouponDescription, c.CouponImageName, c.CouponValue, data.store(c.StoreId));
            o.put("CouponType", c.CouponType);
            o.put("IsAlreadyReddemdOrPurchase", m.RedeemedCoupons.contains(c.CouponId) ? 1 : m.UsedCoupons.contains(c.CouponId) ? 0 : 2);
        }
        Map<String, Object> r = ok(o == null ? "No deal of the day" : "Deal of the day", o);
        r.put("MoneySaved", m.MoneySaved);
        return r;
    }

    private static Map<String, Object> hotDeal(int type, int id, String name, String text, String image, int value, Store s) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("HotDealId", id);
        o.put("HotDealType", type);
        o.put("HotDealName", name);
        o.put("HotDealDescription", text);
        o.put("HotDealImageName", image);
        o.put("HotDealValue", value);
        o.put("StoreId", s.StoreId);
        o.put("StoreName", s.StoreName);
        o.put("Address", s.Address);
        o.put("CategoryId", s.CategoryId);
        o.put("StoreLatitude", s.StoreLatitude);
        o.put("StoreLongitude", s.StoreLongitude);
        return o;
    }

    // ---- membership ----

    private boolean active(Member m) {
        return m.IsLifeTimeSubscribed || m.MembershipEnd > System.currentTimeMillis();
    }

    private static String endDate(Member m) {
        return m.MembershipEnd == 0 ? null
                : END_DATE.format(Instant.ofEpochMilli(m.MembershipEnd).atZone(ZoneId.systemDefault()));
    }

    private Map<String, Object> deactivate(Member m) {
        if (!m.IsRecuringActive) return error("Green Card Plus renewal is not active");
        m.IsRecuringActive = false;
        return ok("Renewal turned off; Green Card Plus stays active until " + endDate(m), null);
    }

    private Map<String, Object> subscribe(Member m, Map<String, String> q) {
        if (active(m) && (m.IsRecuringActive || m.IsLifeTimeSubscribed)) return error("Green Card Plus is already active");
        Promo promo = blank(q.get("PromoCode")) ? null : data.promo(q.get("PromoCode"));
        if (!blank(q.get("PromoCode")) && (promo == null || m.UsedPromoCodes.contains(promo.Code)))
            return error("Invalid promo code");
        double amount = Math.max(0, data.membershipPrice - (promo == null ? 0 : promo.Value));
        if (!billing.charge(q.get("CardNumber"), q.get("ExpiryDate"), q.get("Cvv"), amount))
            return error("Payment declined");
        if (promo != null) m.UsedPromoCodes.add(promo.Code);
        m.MembershipEnd = ZonedDateTime.now().plusMonths(1).toInstant().toEpochMilli();
        m.IsRecuringActive = true;
        return ok("Green Card Plus is active until " + endDate(m), subscription(m));
    }

    // ---- JSON shapes the app reads ----

    private Map<String, Object> subscription(Member m) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("IsSubscribed", active(m));
        o.put("IsLifeTimeSubscribed", m.IsLifeTimeSubscribed);
        o.put("IsRecuringActive", m.IsRecuringActive);
        o.put("SubcriptionValue", String.valueOf(data.membershipPrice));
        o.put("EndDate", endDate(m));
        return o;
    }

    private Map<String, Object> user(Member m) {
        City c = data.city(m.CityId);
        State s = c == null ? null : data.state(c.StateId);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("UserId", m.UserId);
        o.put("UserFirstName", m.UserFirstName);
        o.put("UserLastName", m.UserLastName);
        o.put("UserEmailId", m.UserEmailId);
        o.put("Password", m.Password);
        o.put("StateId", s == null ? 0 : s.StateId);
        o.put("CityId", m.CityId);
        o.put("CityName", c == null ? null : c.CityName);
        o.put("State", s == null ? null : s.StateName);
        o.put("Zip", m.Zip);
        o.put("Phone", m.Phone);
        o.put("StreetAddress", m.StreetAddress);
        o.put("UserAge", m.UserAge);
        o.put("RegisterdVia", m.RegisterdVia);
        o.put("UserAppInfo", m.UserAppInfo);
        o.put("AppId", m.AppId);
        o.put("IsLifeTimeSubscribed", m.IsLifeTimeSubscribed);
        o.put("IsRecuringActive", m.IsRecuringActive);
        o.put("IsAlreadySubscribe", active(m));
        return o;
    }

    private Map<String, Object> city(City c) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("CityId", c.CityId);
        o.put("StateId", c.StateId);
        o.put("CityName", c.CityName);
        o.put("StateName", data.state(c.StateId).StateName);
        return o;
    }

    /** A store as FindDispansariesdto; NoOfCoupon counts the coupons the member (if any) has not redeemed. */
    private Map<String, Object> store(Store s, Member m) {
        City c = data.city(s.CityId);
        long coupons = data.coupons.stream()
                .filter(x -> x.StoreId == s.StoreId && (m == null || !m.RedeemedCoupons.contains(x.CouponId))).count();
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("StoreId", s.StoreId);
        o.put("CategoryId", s.CategoryId);
        o.put("CategoryName", data.category(s.CategoryId).CategoryName);
        o.put("StoreLatitude", s.StoreLatitude);
        o.put("StoreLongitude", s.StoreLongitude);
        o.put("StoreName", s.StoreName);
        o.put("StoreDescription", s.StoreDescription);
        o.put("NoOfCoupon", String.valueOf(coupons));
        o.put("CityName", c.CityName);
        o.put("StateName", data.state(c.StateId).StateName);
        o.put("FK_CityId", c.CityId);
        o.put("FK_StateId", c.StateId);
        o.put("Address", s.Address);
        o.put("StoreImageLst", s.StoreImageLst);
        return o;
    }

    /** A coupon as CouponDetailsDto; Flag 2 once the member has used it, else 1. */
    private Map<String, Object> coupon(Coupon c, Member m) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("CouponId", c.CouponId);
        o.put("StoreId", c.StoreId);
        o.put("CouponName", c.CouponName);
        o.put("CouponDescription", c.CouponDescription);
        o.put("CouponValue", String.valueOf(c.CouponValue));
        o.put("CouponImageName", c.CouponImageName);
        o.put("CouponType", c.CouponType);
        o.put("Flag", m != null && m.UsedCoupons.contains(c.CouponId) ? 2 : 1);
        o.put("StoreDetail", store(data.store(c.StoreId), m));
        return o;
    }

    /** A deal as DealDeatilDto; IsAlreadyPurchase 1 while the member's purchase awaits delivery. */
    private Map<String, Object> deal(Deal d, Member m) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("DealId", String.valueOf(d.DealId));
        o.put("DealName", d.DealName);
        o.put("DealDescription", d.DealDescription);
        o.put("DealValue", String.valueOf(d.DealValue));
        o.put("DealImageName", d.DealImageName);
        o.put("IsAlreadyPurchase", m != null && m.PendingDeals.contains(d.DealId) ? 1 : 0);
        o.put("StoreId", d.StoreId);
        o.put("CreateDate", d.CreateDate);
        o.put("StoreDetail", store(data.store(d.StoreId), m));
        return o;
    }
}
