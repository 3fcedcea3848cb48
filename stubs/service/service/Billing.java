// Part of the replacement for the rewards web service (Service1.svc), for running and testing the
// app here: the card charge step used by BuyDeal and Subscribe. True means paid.
package service;

public interface Billing {
    boolean charge(String cardNumber, String expiry, String cvv, double amount);
}
