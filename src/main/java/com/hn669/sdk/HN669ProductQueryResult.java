/*
 * One product of a product query, handed to the listeners by onProductQueryResult.
 */
package com.hn669.sdk;

public class HN669ProductQueryResult {
}
