/*
 * Mutable record of one exchange office: an int id plus name, region, address, two phone numbers,
 * longitude and latitude, all held as strings. The id has a setter but no getter, so this class
 * gives no way to read it back.
 */
package com.wellazo.exchangerates.model;

public class Exchange {

    private int id;
    /**
     * The coordinates are text, so ExchangeListAdapter joins them without any number formatting.
     */
    private String name, region, address, phone1, phone2, longitude, latitude;

    public void setId(int id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getRegion() { return region; }

    public void setRegion(String region) { this.region = region; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public String getPhone1() { return phone1; }

    public void setPhone1(String phone1) { this.phone1 = phone1; }

    public String getPhone2() { return phone2; }

    public void setPhone2(String phone2) { this.phone2 = phone2; }

    public String getLongitude() { return longitude; }

    public void setLongitude(String longitude) { this.longitude = longitude; }

    public String getLatitude() { return latitude; }

    public void setLatitude(String latitude) { this.latitude = latitude; }
}
