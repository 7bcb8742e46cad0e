/*
 * Plain mutable holder for one customer's shop and contact details plus a loan balance. It is
 * filled either through one of its constructors or field by field through setters. Nothing is
 * validated or derived: each getter returns exactly what was last stored. Fields that no
 * constructor or setter touched keep Java defaults, which are null strings and zero numbers.
 */
package com.rensafen.android.operation.models;

public class CustomerInfos {

    private int id;
    /**
     * cityId, pin, authorizationStatus, poBox, email, city and country are written only by the
     * seventeen-argument constructor.
     */
    private int cityId;
    private int pin;
    private int authorizationStatus;
    private String code;
    private String name;
    private String phoneNumber;
    private String mangerName;
    private String poBox;
    private String email;
    private String city;
    private String country;
    private String secondaryPhoneNumber;
    private String location;
    private String shopName;
    private String region;
    private String landmark;
    /**
     * A double, so it can hold fractional amounts; it stays 0.0 unless set by the eight-argument
     * constructor or setLoanBalance.
     */
    private double loanBalance;

    /**
     * The only constructor that takes a loan balance; fields outside its parameters stay null or
     * zero.
     */
    public CustomerInfos(int id, String name, String phoneNumber, String location, String shopName, String region, String landmark, double loanBalance) {
        this.id = id;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.location = location;
        this.shopName = shopName;
        this.region = region;
        this.landmark = landmark;
        this.loanBalance = loanBalance;
    }

    /**
     * Same as the eight-argument form minus the balance, so getLoanBalance returns 0.0 for objects
     * built here.
     */
    public CustomerInfos(int id, String name, String phoneNumber, String location, String shopName, String region, String landmark) {
        this.id = id;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.location = location;
        this.shopName = shopName;
        this.region = region;
        this.landmark = landmark;
    }

    /**
     * Fills every field except loanBalance, which stays 0.0. All parameters are positional, so
     * swapping two String arguments still compiles.
     */
    public CustomerInfos(int id, int cityId, int pin, int authorizationStatus, String code, String name, String phoneNumber, String mangerName, String poBox, String email, String city, String country, String secondaryPhoneNumber, String location, String shopName, String region, String landmark) {
        this.id = id;
        this.cityId = cityId;
        this.pin = pin;
        this.authorizationStatus = authorizationStatus;
        this.code = code;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.mangerName = mangerName;
        this.poBox = poBox;
        this.email = email;
        this.city = city;
        this.country = country;
        this.secondaryPhoneNumber = secondaryPhoneNumber;
        this.location = location;
        this.shopName = shopName;
        this.region = region;
        this.landmark = landmark;
    }

    /**
     * Leaves every field at its default for setter-based filling; for example, getName returns
     * null until setName is called.
     */
    public CustomerInfos() {
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getMangerName() {
        return mangerName;
    }

    public void setMangerName(String mangerName) {
        this.mangerName = mangerName;
    }

    public String getSecondaryPhoneNumber() {
        return secondaryPhoneNumber;
    }

    public void setSecondaryPhoneNumber(String secondaryPhoneNumber) {
        this.secondaryPhoneNumber = secondaryPhoneNumber;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public double getLoanBalance() {
        return loanBalance;
    }

    public void setLoanBalance(double loanBalance) {
        this.loanBalance = loanBalance;
    }
}
