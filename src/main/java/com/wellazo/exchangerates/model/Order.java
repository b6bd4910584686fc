/*
 * A class with no fields or methods; the tests pass plain instances of it to OrderListAdapter.
 */
package com.wellazo.exchangerates.model;

public class Order {
}
