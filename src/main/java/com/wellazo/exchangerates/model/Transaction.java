/*
 * Mutable record of one transaction: id, title, creation date, like and dislike counts and the
 * linked exchange's id, all strings. The tests expect TransactionListAdapter to rewrite likes and
 * dislikes after a vote, and to hide the info button when exchangeId is null or "0".
 */
package com.wellazo.exchangerates.model;

public class Transaction {

    private String id, title, created, likes, dislikes, exchangeId;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getCreated() { return created; }

    public void setCreated(String created) { this.created = created; }

    public String getLikes() { return likes; }

    public void setLikes(String likes) { this.likes = likes; }

    public String getDislikes() { return dislikes; }

    public void setDislikes(String dislikes) { this.dislikes = dislikes; }

    public String getExchangeId() { return exchangeId; }

    public void setExchangeId(String exchangeId) { this.exchangeId = exchangeId; }
}
