package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.events.InventoryFullyOpenedEvent;
import com.github.lanvelin.zmepeclient.lanvelinClient;
import com.github.lanvelin.zmepeclient.utils.ChatUtils;
import com.github.lanvelin.zmepeclient.utils.ColoredText;
import com.github.lanvelin.zmepeclient.utils.NotificationModule;
import com.github.lanvelin.zmepeclient.utils.ShitYouNeedMoneyForUtils;
import com.github.lanvelin.zmepeclient.utils.Utils;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Tracks the player's bazaar orders from the bazaar's chat lines and the orders screen, shows them
 * in the notification box coloured against the current bazaar prices, and tells the player when
 * one is filled or stops being the best.
 */
public class BZNotifier {

    // Filled by Utils.updateResources.
    public static JsonObject resources;
    public static BiMap<String, String> bazaarConv = HashBiMap.create();
    public static JsonObject enchantCraftingList;

    public static NotificationModule notificationModule;

    private static final Pattern SETUP = Pattern.compile("^\\[Bazaar\\] (Buy Order|Sell Offer) Setup! ([\\d,]+)x (.+) for ([\\d,.]+) coins\\.?$");
    private static final Pattern FILLED = Pattern.compile("^\\[Bazaar\\] Your (Buy Order|Sell Offer) for ([\\d,]+)x (.+) was filled!$");
    private static final Pattern CANCELLED_BUY = Pattern.compile("^\\[Bazaar\\] Cancelled! Refunded ([\\d,.]+) coins from cancelling Buy Order!$");
    private static final Pattern CANCELLED_SELL = Pattern.compile("^\\[Bazaar\\] Cancelled! Refunded ([\\d,]+)x (.+) from cancelling Sell Offer!$");
    private static final Pattern AMOUNT_LORE = Pattern.compile("^(?:Order|Offer) amount: ([\\d,]+)x");
    private static final Pattern PRICE_LORE = Pattern.compile("^Price per unit: ([\\d,.]+) coins");

    private static final DecimalFormat PRICE_FORMAT = new DecimalFormat("#,##0.#", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Worse states come later, so a rise in ordinal is what the player is told about.
     */
    private enum Status {
        BEST(new Color(0x55FF55)),
        MATCHED(new Color(0xFFFF55)),
        OUTBID(new Color(0xFF5555));

        final Color color;

        Status(Color color) {
            this.color = color;
        }
    }

    private static class Order {
        final boolean buy;
        final String name;
        final String productId;
        final int amount;
        int amountLeft;
        final double price;
        // Null until the bazaar's prices have been seen for this order.
        Status status;

        Order(boolean buy, String name, int amount, int amountLeft, double price) {
            this.buy = buy;
            this.name = name;
            this.productId = Utils.getItemIdFromName(name)[1];
            this.amount = amount;
            this.amountLeft = amountLeft;
            this.price = price;
        }

        String type() {
            return buy ? "Buy Order" : "Sell Offer";
        }
    }

    private static final List<Order> orders = new ArrayList<>();
    private static boolean resourcesRequested = false;
    private int ticks = 0;

    public static void init() {
        if (notificationModule == null) {
            notificationModule = new NotificationModule();
        }
        MinecraftForge.EVENT_BUS.register(new BZNotifier());
        if (isEnabled()) {
            loadResources();
        }
    }

    private static boolean isEnabled() {
        return lanvelinClient.getConfig().isBazaarNotifierEnabled();
    }

    /**
     * Runs once. If it fails, getItemIdFromName keeps guessing ids from the names.
     */
    private static void loadResources() {
        resourcesRequested = true;
        new Thread(() -> {
            try {
                Utils.updateResources();
            } catch (Exception e) {
                System.out.println("[lanvelinClient] Could not load bazaar resources, guessing item ids: " + e);
            }
        }, "lanvelinClient-BazaarResources").start();
    }

    @SubscribeEvent
    public void onChat(ClientChatReceivedEvent event) {
        if (event.type != 0 || !isEnabled()) return;
        String message = ChatUtils.removeFormatting(event.message.func_150260_c()).trim();

        Matcher m = SETUP.matcher(message);
        if (m.matches()) {
            int amount = parseInt(m.group(2));
            orders.add(new Order(m.group(1).startsWith("Buy"), m.group(3), amount, amount, parseDouble(m.group(4)) / amount));
            return;
        }
        m = FILLED.matcher(message);
        if (m.matches()) {
            Order order = findOrder(m.group(1).startsWith("Buy"), m.group(3), parseInt(m.group(2)));
            if (order != null) {
                orders.remove(order);
                Utils.chat("§aYour " + order.type() + " for " + order.amount + "x " + order.name + " was filled!");
            }
            return;
        }
        m = CANCELLED_SELL.matcher(message);
        if (m.matches()) {
            orders.remove(findOrder(false, m.group(2), parseInt(m.group(1))));
            return;
        }
        m = CANCELLED_BUY.matcher(message);
        if (m.matches()) {
            // Only the refunded coins are named: the order whose unfilled part is worth that much.
            double coins = parseDouble(m.group(1));
            for (Iterator<Order> it = orders.iterator(); it.hasNext(); ) {
                Order order = it.next();
                if (order.buy && Math.abs(order.amountLeft * order.price - coins) < 1) {
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * The orders screen lists every open order, so it replaces what chat built up.
     */
    @SubscribeEvent
    public void onInventory(InventoryFullyOpenedEvent event) {
        if (!isEnabled() || !ChatUtils.removeFormatting(event.getTitle()).endsWith("Bazaar Orders")) return;

        List<Order> found = new ArrayList<>();
        for (ItemStack stack : event.getItems().values()) {
            if (!stack.func_77942_o()) continue;
            String name = ChatUtils.removeFormatting(stack.func_82833_r());
            boolean buy = name.startsWith("BUY ");
            if (!buy && !name.startsWith("SELL ")) continue;

            List<String> lore = Utils.getLoreFromItemStack(stack);
            int amount = 0;
            double price = 0;
            for (String line : lore) {
                Matcher m = AMOUNT_LORE.matcher(line);
                if (m.find()) amount = parseInt(m.group(1));
                m = PRICE_LORE.matcher(line);
                if (m.find()) price = parseDouble(m.group(1));
            }
            int amountLeft = Utils.getOrderAmountLeft(lore, amount);
            if (amount == 0 || amountLeft <= 0) continue;

            Order order = new Order(buy, name.substring(buy ? 4 : 5), amount, amountLeft, price);
            // An order already tracked keeps its status, so a later outbid is still reported.
            for (Order old : orders) {
                if (old.buy == order.buy && old.name.equals(order.name) && Math.abs(old.price - order.price) < 0.05) {
                    order.status = old.status;
                }
            }
            found.add(order);
        }
        orders.clear();
        orders.addAll(found);
    }

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !isEnabled()) return;
        if (!resourcesRequested) {
            loadResources();
        }
        ticks++;
        // Fresh prices every minute while there are orders to compare.
        if (ticks % 1200 == 0 && !orders.isEmpty()) {
            ShitYouNeedMoneyForUtils.init();
        }
        if (ticks % 20 != 0) return;

        for (Order order : orders) {
            Status status = statusOf(order);
            if (status == null) continue;
            if (order.status != null && status.ordinal() > order.status.ordinal()) {
                String what = status == Status.MATCHED ? "§ematched" : "§coutbid";
                Utils.chat("§eYour " + order.type() + " for " + order.amount + "x " + order.name + " was " + what + "§e!");
            }
            order.status = status;
        }
    }

    @SubscribeEvent
    public void onRender(RenderGameOverlayEvent.Text event) {
        if (!isEnabled() || notificationModule == null || orders.isEmpty()) return;

        List<ColoredText> lines = new ArrayList<>();
        for (Order order : orders) {
            String text = (order.buy ? "Buy " : "Sell ") + order.name + " x" + order.amountLeft + " @ " + PRICE_FORMAT.format(order.price);
            lines.add(new ColoredText(text, order.status == null ? Color.WHITE : order.status.color));
        }
        notificationModule.draw(lines);
    }

    /**
     * Buy orders compete in sell_summary (highest price first), sell offers in buy_summary (lowest
     * first). The player's own order is in that list, so a second order at the top price means
     * matched. Null while the product's prices are unknown.
     */
    private static Status statusOf(Order order) {
        JsonObject product = ShitYouNeedMoneyForUtils.getProduct(order.productId);
        if (product == null) return null;
        JsonArray summary = product.getAsJsonArray(order.buy ? "sell_summary" : "buy_summary");
        if (summary == null || summary.size() == 0) return Status.BEST;

        JsonObject top = summary.get(0).getAsJsonObject();
        double best = top.get("pricePerUnit").getAsDouble();
        double lead = order.buy ? order.price - best : best - order.price;
        if (lead < -0.05) return Status.OUTBID;
        if (lead < 0.05 && top.get("orders").getAsInt() > 1) return Status.MATCHED;
        return Status.BEST;
    }

    /**
     * The order of that type and item, preferring one of that amount.
     */
    private static Order findOrder(boolean buy, String name, int amount) {
        Order match = null;
        for (Order order : orders) {
            if (order.buy != buy || !order.name.equals(name)) continue;
            if (order.amount == amount || order.amountLeft == amount) return order;
            if (match == null) match = order;
        }
        return match;
    }

    private static int parseInt(String text) {
        return Integer.parseInt(text.replace(",", ""));
    }

    private static double parseDouble(String text) {
        return Double.parseDouble(text.replace(",", ""));
    }
}
