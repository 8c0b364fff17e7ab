/*
 * Keeps a snapshot of bazaar product data fetched over HTTP and answers price and product lookups
 * from it. init starts a background thread that downloads and parses the whole listing, then swaps
 * it into the volatile field in one write. getPrice goes through getProduct, which reads that
 * field once per call, so a lookup never mixes two snapshots. Nothing fetches again on its own;
 * each init call starts one more download.
 */
package com.github.lanvelin.zmepeclient.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bazaar prices from the SkyBlock bazaar's public product data (no key needed).
 */
public class ShitYouNeedMoneyForUtils {

    /**
     * Product id -> product object, replaced whole by each successful fetch. Null until the first
     * one, so every price reads 0 until then.
     */
    private static volatile JsonObject products;

    /**
     * Fetches the prices on a new thread. A failed fetch keeps the prices already held.
     */
    public static void init() {
        new Thread(() -> {
            try {
                products = fetchProducts();
            } catch (Exception e) {
                System.out.println("[lanvelinClient] Could not fetch bazaar prices: " + e);
            }
        }, "lanvelinClient-BazaarPrices").start();
    }

    /**
     * Coins one unit sells for right now (quick_status.sellPrice), or 0 when the id is unknown or
     * nothing has been fetched.
     */
    public static int getPrice(String id) {
        JsonObject product = getProduct(id);
        if (product == null || !product.has("quick_status")) return 0;
        // The price is rounded to the nearest coin: 12.5 becomes 13 and 12.49 becomes 12.
        return (int) Math.round(product.getAsJsonObject("quick_status").get("sellPrice").getAsDouble());
    }

    /**
     * The whole product object (quick_status, sell_summary, buy_summary), or null.
     */
    public static JsonObject getProduct(String id) {
        // The field is read once into a local, so the has and get below see the same snapshot even
        // if init replaces it in between.
        JsonObject current = products;
        if (current == null || id == null || !current.has(id)) return null;
        return current.getAsJsonObject(id);
    }

    private static JsonObject fetchProducts() throws Exception {
        URL url = new URL("https://api.hypixel.net/v2/skyblock/bazaar");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setRequestProperty("User-Agent", "Mozilla/5.0");
        // With 5000 ms limits on both connecting and reading, a stalled server ends the thread
        // with an exception instead of holding it open.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);

        int responseCode = connection.getResponseCode();
        // Any status other than 200 is thrown, reported by init, and the prices already held stay.
        if (responseCode != 200) {
            throw new Exception("Failed to fetch bazaar: HTTP " + responseCode);
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        StringBuilder response = new StringBuilder();
        String line;
        // readLine drops the line breaks, which does not change the parsed JSON.
        while ((line = reader.readLine()) != null) {
            response.append(line);
        }
        reader.close();

        JsonObject json = new JsonParser().parse(response.toString()).getAsJsonObject();
        // Gson returns null here when there is no products member, and storing that null makes
        // every lookup read 0 or null again.
        return json.getAsJsonObject("products");
    }
}
