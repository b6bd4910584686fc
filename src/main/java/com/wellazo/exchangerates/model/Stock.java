/*
 * Mutable record of one stock quote: id, name, status, last price, change percentage, volume, and
 * highest, lowest, open and close prices, each a string with a getter and setter. Nothing is
 * parsed here. The tests expect StockListAdapter to choose the row's colour and arrow from the
 * status text "1", "-1" or "0", and to show the id in brackets after the name.
 */
package com.wellazo.exchangerates.model;

public class Stock {

    /**
     * Prices are stored as display text such as "52.1" or "1.5%", so a caller must parse them
     * before doing any arithmetic.
     */
    private String id, name, status, lastPrice, changePercentage, volume,
            highestPrice, lowestPrice, openPrice, closePrice;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getStatus() { return status; }

    public void setStatus(String status) { this.status = status; }

    public String getLastPrice() { return lastPrice; }

    public void setLastPrice(String lastPrice) { this.lastPrice = lastPrice; }

    public String getChangePercentage() { return changePercentage; }

    public void setChangePercentage(String changePercentage) { this.changePercentage = changePercentage; }

    public String getVolume() { return volume; }

    public void setVolume(String volume) { this.volume = volume; }

    public String getHighestPrice() { return highestPrice; }

    public void setHighestPrice(String highestPrice) { this.highestPrice = highestPrice; }

    public String getLowestPrice() { return lowestPrice; }

    public void setLowestPrice(String lowestPrice) { this.lowestPrice = lowestPrice; }

    public String getOpenPrice() { return openPrice; }

    public void setOpenPrice(String openPrice) { this.openPrice = openPrice; }

    public String getClosePrice() { return closePrice; }

    public void setClosePrice(String closePrice) { this.closePrice = closePrice; }
}
