// Part of the replacement for the rewards web service (Service1.svc), for running and testing the
// app here: the in-memory data, seeded from data.json. Field names are the JSON names.
package service;

import com.google.gson.Gson;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

class Data {
    int membershipPrice;
    DealOfTheDay dealOfTheDay;
    List<State> states = new ArrayList<>();
    List<City> cities = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<SearchType> types = new ArrayList<>();
    List<Store> stores = new ArrayList<>();
    List<Coupon> coupons = new ArrayList<>();
    List<Deal> deals = new ArrayList<>();
    List<Promo> promoCodes = new ArrayList<>();
    List<Member> members = new ArrayList<>();

    /** HotDealType 1 names a deal, 2 a coupon. */
    static class DealOfTheDay { int HotDealType; int Id; }
    static class State { int StateId; String StateName; }
    static class City { int CityId; int StateId; String CityName; }
    static class Category { int CategoryId; String CategoryName; }
    static class SearchType { int TypeId; String TypeName; }

    static class Store {
        int StoreId, CategoryId, CityId;
        String StoreName, StoreDescription, Address, DeliveryCode;
        double StoreLatitude, StoreLongitude;
        List<String> StoreImageLst = new ArrayList<>();
    }

    static class Coupon {
        int CouponId, StoreId, TypeId, CouponValue;
        String CouponName, CouponDescription, CouponImageName, CouponType;
    }

    static class Deal {
        int DealId, StoreId, TypeId, DealValue;
        String DealName, DealDescription, DealImageName, CreateDate;
    }

    static class Promo { String Code; int Value; }

    /** A member; also the shape of the UserDto bodies the app posts. */
    static class Member {
        int UserId, CityId, UserAge, RegisterdVia, MoneySaved;
        String UserFirstName, UserLastName, UserEmailId, Password, Zip, Phone, StreetAddress;
        String UserAppInfo, AppId, DeviceToken;
        boolean IsLifeTimeSubscribed, IsRecuringActive;
        long MembershipEnd; // epoch millis when the paid time ends, 0 when never paid
        Set<Integer> UsedCoupons = new HashSet<>();     // used, not yet redeemed
        Set<Integer> RedeemedCoupons = new HashSet<>();
        Set<Integer> PendingDeals = new HashSet<>();    // bought, delivery not yet confirmed
        Set<Integer> DeliveredDeals = new HashSet<>();
        Set<String> UsedPromoCodes = new HashSet<>();
    }

    static Data load(Path file) throws IOException {
        return new Gson().fromJson(Files.readString(file), Data.class);
    }

    static <T> T find(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).findFirst().orElse(null);
    }

    State state(int id) { return find(states, s -> s.StateId == id); }
    City city(int id) { return find(cities, c -> c.CityId == id); }
    Category category(int id) { return find(categories, c -> c.CategoryId == id); }
    Store store(int id) { return find(stores, s -> s.StoreId == id); }
    Coupon coupon(int id) { return find(coupons, c -> c.CouponId == id); }
    Deal deal(int id) { return find(deals, d -> d.DealId == id); }
    Member member(int id) { return find(members, m -> m.UserId == id); }
    Promo promo(String code) { return find(promoCodes, p -> p.Code.equalsIgnoreCase(code.trim())); }

    Member memberByEmail(String email) {
        if (email == null || email.isBlank()) return null;
        return find(members, m -> email.trim().equalsIgnoreCase(m.UserEmailId));
    }

    int stateOf(Store s) { return city(s.CityId).StateId; }
}
