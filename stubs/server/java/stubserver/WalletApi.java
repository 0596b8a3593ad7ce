package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;

/**
 * The stand-in backend's wallet (part of the stand-in server, see StubServer): balance logs from
 * Store's ledger, gift and reward logs and stats, the shop (gifts, party gifts, diamond packs, VIP)
 * and orders. Billing is a stand-in that never pays: an order is recorded and its pay page says
 * so; no diamonds or VIP are ever bought. Balances change only by the server's own rules, and in
 * tests by test code ({@link Store#change}).
 *
 * <p>Other endpoints record gifts and rewards here: {@link #giftGiven} when a gift changes hands,
 * {@link #rewardSent} and {@link #rewardReceived} for packets, fireworks and game packets (types of
 * the app's reward logs: 12/13 club packet sent/received, 15/16 club daily packet, 63/64 fireworks,
 * 76/77 world packet, 79/80 party packet, 83/84 game packet).
 */
public final class WalletApi {
    private WalletApi() {}

    static final int SHOP_GIFT = 1, SHOP_RECHARGE = 2, SHOP_VIP = 3, SHOP_PARTY = 16;
    /** Diamond packs: goods id, diamonds (x100), price in yuan. */
    static final Object[][] RECHARGE = {{21L, 600L, 6.0}, {22L, 3000L, 30.0}, {23L, 9800L, 98.0}, {24L, 29800L, 298.0}};
    /** VIP: goods id, months, price in yuan (59 is the app's GOODS_ID_VIP), its card's colour. */
    static final Object[][] VIP = {{59L, 1, 30.0, 0x90A4AE}, {60L, 3, 78.0, 0xE0A526}, {61L, 12, 268.0, 0x6A3D9A}};

    public static class GiftLog {
        public long id, from, to, giftId, payout, income, time;
        public int num;
    }

    public static class RewardLog {
        public long id, userId, relatedId, num, time;
        /** The sender, on a received reward (0 when sent). */
        public long from;
        public int type;
        public boolean sent;
    }

    /** An order; state stays "unpaid": billing never pays. */
    public static class Order {
        public long id, userId, goodsId, time;
        public int num;
        public double amount;
        public Integer channelId;
        public String state = "unpaid";
    }

    public static class State {
        public final List<GiftLog> gifts = new ArrayList<>();
        public final List<RewardLog> rewards = new ArrayList<>();
        public final List<Order> orders = new ArrayList<>();
        long nextId = 1;
    }

    static void routes(StubServer s) {
        s.auth("/api/user/account/logs", c -> {
            int coin = c.integer("coinId");
            List<Store.CoinLog> logs = new ArrayList<>();
            for (Store.CoinLog l : c.me.coinLogs)
                if (l.coinId == coin)
                    logs.add(l);
            JsonArray out = new JsonArray();
            for (Store.CoinLog l : ProfileApi.page(c, logs, l -> l.id, "num")) {
                JsonObject o = StubServer.GSON.toJsonTree(l).getAsJsonObject();
                o.addProperty("time", l.time * 1000);
                out.add(o);
            }
            return AccountApi.obj("logs", out);
        });
        s.auth("/api/user/account/stats", c -> {
            long sendGift = 0, sendReward = 0;
            for (GiftLog g : c.store().wallet.gifts)
                if (g.from == c.me.userId)
                    sendGift += g.payout;
            for (RewardLog r : c.store().wallet.rewards)
                if (r.sent && r.userId == c.me.userId)
                    sendReward += r.num;
            JsonObject o = AccountApi.obj("charge", 0);
            o.addProperty("sendGift", sendGift);
            o.addProperty("sendReward", sendReward);
            return o;
        });
        s.auth("/api/user/income/stats", c -> {
            long recvGift = 0, recvReward = 0;
            for (GiftLog g : c.store().wallet.gifts)
                if (g.to == c.me.userId)
                    recvGift += g.income;
            for (RewardLog r : c.store().wallet.rewards)
                if (!r.sent && r.userId == c.me.userId)
                    recvReward += r.num;
            JsonObject o = AccountApi.obj("recvGift", recvGift);
            o.addProperty("recvGold", c.me.coins.getOrDefault(2, 0L));
            o.addProperty("recvReward", recvReward);
            return o;
        });
        s.auth("/api/user/account/send_gift/logs", c -> giftLogs(c, true));
        s.auth("/api/user/income/recv_gift/logs", c -> giftLogs(c, false));
        s.auth("/api/user/account/send_reward/logs", c -> rewardLogs(c, true));
        s.auth("/api/user/income/recv_reward/logs", c -> rewardLogs(c, false));
        s.auth("/api/trans/shop/goods", c -> {
            JsonArray goods = new JsonArray();
            for (long shop : c.longs("shopIds"))
                for (JsonObject g : goods(c, (int) shop))
                    goods.add(g);
            return AccountApi.obj("goods", goods);
        });
        s.auth("/api/trans/shop/giftGoods", c -> {
            JsonArray gifts = new JsonArray();
            for (long giftId : c.longs("giftIds"))
                for (JsonObject g : goods(c, SHOP_GIFT))
                    if (g.getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsLong() == giftId)
                        gifts.add(AccountApi.obj("goods", g));
            return AccountApi.obj("gifts", gifts);
        });
        s.auth("/api/trans/pay/channels", c -> {
            JsonArray channels = new JsonArray();
            String[] types = {"alipay", "weChatpay"};
            for (int i = 0; i < types.length; i++) {
                JsonObject ch = AccountApi.obj("channelType", types[i]);
                ch.addProperty("id", i + 1);
                channels.add(ch);
            }
            return AccountApi.obj("channels", channels);
        });
        s.auth("/api/trans/shop/submitOrder", WalletApi::submitOrder);
        s.auth("/api/trans/shop/payOrder", WalletApi::payOrder);
    }

    /** What a gift costs its sender, in diamonds x100 (its income in the hall config), or 0. */
    public static long giftPrice(long giftId) {
        for (Object[] g : AccountApi.GIFTS)
            if ((Long) g[0] == giftId)
                return (Long) g[2];
        return 0;
    }

    /**
     * Records a gift from one user to another: the sender already paid payout; the receiver
     * earns the gift's income x num in gift coupons (coin 2).
     */
    public static void giftGiven(Store store, Store.Account from, Store.Account to, long giftId, int num, long payout, String name) {
        GiftLog g = new GiftLog();
        g.id = store.wallet.nextId++;
        g.from = from.userId;
        g.to = to.userId;
        g.giftId = giftId;
        g.num = num;
        g.payout = payout;
        g.income = giftPrice(giftId) * num;
        g.time = System.currentTimeMillis();
        store.wallet.gifts.add(g);
        store.change(to, 2, g.income, name);
    }

    /** Records a reward (packet, fireworks, game packet) the user paid out. */
    public static void rewardSent(Store store, Store.Account from, int type, long relatedId, long num) {
        reward(store, from.userId, 0, type, relatedId, num, true);
    }

    /** Records a reward the user received from another. */
    public static void rewardReceived(Store store, Store.Account to, Store.Account from, int type, long relatedId, long num) {
        reward(store, to.userId, from.userId, type, relatedId, num, false);
    }

    private static void reward(Store store, long userId, long from, int type, long relatedId, long num, boolean sent) {
        RewardLog r = new RewardLog();
        r.id = store.wallet.nextId++;
        r.userId = userId;
        r.from = from;
        r.type = type;
        r.relatedId = relatedId;
        r.num = num;
        r.sent = sent;
        r.time = System.currentTimeMillis();
        store.wallet.rewards.add(r);
    }

    private static Object giftLogs(Call c, boolean sent) throws Fail {
        List<GiftLog> mine = new ArrayList<>();
        for (GiftLog g : c.store().wallet.gifts)
            if ((sent ? g.from : g.to) == c.me.userId)
                mine.add(g);
        JsonArray out = new JsonArray();
        for (GiftLog g : ProfileApi.page(c, mine, g -> g.id, "pageSize")) {
            JsonObject o = AccountApi.obj("id", g.id);
            o.add("user", ProfileApi.tuser(c.store().account(sent ? g.to : g.from)));
            JsonObject gift = AccountApi.obj("id", g.giftId);
            gift.addProperty("num", g.num);
            o.add("gift", gift);
            o.addProperty(sent ? "payout" : "income", sent ? g.payout : g.income);
            o.addProperty("time", g.time);
            out.add(o);
        }
        return AccountApi.obj("logs", out);
    }

    private static Object rewardLogs(Call c, boolean sent) throws Fail {
        List<RewardLog> mine = new ArrayList<>();
        for (RewardLog r : c.store().wallet.rewards)
            if (r.sent == sent && r.userId == c.me.userId)
                mine.add(r);
        JsonArray out = new JsonArray();
        for (RewardLog r : ProfileApi.page(c, mine, r -> r.id, "pageSize")) {
            JsonObject o = AccountApi.obj("id", r.id);
            if (!sent && c.store().account(r.from) != null)
                o.add("user", ProfileApi.tuser(c.store().account(r.from)));
            o.addProperty("type", r.type);
            o.addProperty("relatedId", r.relatedId);
            o.addProperty("num", r.num);
            o.addProperty("time", r.time);
            out.add(o);
        }
        return AccountApi.obj("logs", out);
    }

    /**
     * The goods of a shop. Gifts cost their price in diamonds; a party gift's goods is priced for
     * the 13 the app divides it by. Diamond packs and VIP are priced in yuan.
     */
    private static List<JsonObject> goods(Call c, int shop) {
        List<JsonObject> out = new ArrayList<>();
        String icons = c.server.baseUrl() + "files/static/";
        if (shop == SHOP_GIFT || shop == SHOP_PARTY)
            for (Object[] g : AccountApi.GIFTS) {
                long giftId = (Long) g[0];
                JsonObject o = AccountApi.obj("id", (shop == SHOP_GIFT ? 1000 : 1600) + giftId);
                o.addProperty("name", (String) g[1]);
                o.addProperty("icon", icons + "gift_" + giftId + ".png");
                o.addProperty("price", giftPrice(giftId) * (shop == SHOP_GIFT ? 1 : 13));
                JsonArray items = new JsonArray();
                items.add(AccountApi.obj("id", giftId));
                o.add("items", items);
                out.add(o);
            }
        else if (shop == SHOP_RECHARGE || shop == SHOP_VIP)
            for (Object[] g : shop == SHOP_RECHARGE ? RECHARGE : VIP) {
                JsonObject o = AccountApi.obj("id", (Long) g[0]);
                o.addProperty("name", shop == SHOP_RECHARGE ? ((Long) g[1] / 100) + "钻石" : "VIP会员" + g[1] + "个月");
                o.addProperty("icon", icons + (shop == SHOP_RECHARGE ? "recharge_" : "vip_") + g[0] + ".png");
                o.addProperty("price", (Double) g[2]);
                o.add("items", new JsonArray());
                out.add(o);
            }
        return out;
    }

    private static Object[] payGoods(long goodsId) {
        for (Object[] g : RECHARGE)
            if ((Long) g[0] == goodsId)
                return g;
        for (Object[] g : VIP)
            if ((Long) g[0] == goodsId)
                return g;
        return null;
    }

    /** An order for a diamond pack or VIP (num 1 to 99); recorded unpaid. */
    private static Object submitOrder(Call c) throws Fail {
        Object[] g = payGoods(c.lng("goodsId"));
        int num = c.integer("num");
        if (g == null)
            throw new Fail(2, "no such goods to buy");
        if (num < 1 || num > 99)
            throw new Fail(2, "num must be 1 to 99");
        Order o = new Order();
        o.id = c.store().wallet.nextId++;
        o.userId = c.me.userId;
        o.goodsId = (Long) g[0];
        o.num = num;
        o.amount = (Double) g[2] * num;
        o.time = System.currentTimeMillis();
        c.store().wallet.orders.add(o);
        return AccountApi.obj("id", o.id);
    }

    /** The pay page of an order: a page of the file host that says payment is not available. */
    private static Object payOrder(Call c) throws Fail {
        long id = c.lng("orderId");
        int channel = c.integer("channelId");
        Order order = null;
        for (Order o : c.store().wallet.orders)
            if (o.id == id && o.userId == c.me.userId)
                order = o;
        if (order == null)
            throw new Fail(1, "no such order");
        if (channel != 1 && channel != 2)
            throw new Fail(2, "no such pay channel");
        order.channelId = channel;
        String path = "pay/" + order.id + ".html";
        String page = "<html><head><meta charset=\"utf-8\"></head><body><h1>订单 " + order.id + "</h1><p>金额 ￥"
                + String.format("%.2f", order.amount) + "</p><p>支付不可用：这是替身服务器，不收款，订单保持未支付。</p></body></html>";
        c.store().files.put(path, new Object[]{"text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8)});
        return AccountApi.obj("payInfo", AccountApi.obj("data", "files/" + path));
    }
}
