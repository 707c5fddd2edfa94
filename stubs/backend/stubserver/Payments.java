/*
 * The stub backend's ledgers: AdsCash purchases and USD funds, the USD wallet and CI gold coins,
 * commission and sales, OTPs, USD transfers and withdrawals. Bitcoin can't be had here: a bitcoin
 * payment gets a deposit address and stays pending until cancelled.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import stubserver.StubBackend.Member;
import stubserver.StubBackend.Refusal;
import stubserver.StubBackend.Req;

import static stubserver.StubBackend.cents;
import static stubserver.StubBackend.iso;
import static stubserver.StubBackend.money;
import static stubserver.StubBackend.num;
import static stubserver.StubBackend.number;
import static stubserver.StubBackend.obj;
import static stubserver.StubBackend.text;

final class Payments {

    static final String BITCOIN = "bitcoinBlockIO";
    static final String WALLET = "ic";
    static final String GOLD = "gc";
    /** What one CI gold coin pays, and the share of an invoice they may pay; the app uses both. */
    static final double GOLD_COIN_USD = 0.025;
    static final double GOLD_SHARE = 0.75;
    /** Withdrawals: this share of the amount is paid out in BTC, the rest buys AdsCash. */
    static final double PAYOUT_SHARE = 0.75;
    static final String PENDING = "Pending", PAID = "Paid", CANCELLED = "Cancelled", QUOTED = "Quoted";
    static final Duration OTP_LIFE = Duration.ofMinutes(15);
    private static final String BECH32 = "023456789acdefghjklmnpqrstuvwxyz";

    /** A purchase of AdsCash (product adscash) or a USD fund (product usd). */
    private static final class Txn {
        String id, token, orderId, memberId, product, productName, paymode, paymode2 = "", status;
        /** Deposit address and BTC amount for a bitcoin payment; null when the wallet paid. */
        String address, btc;
        int bundles;
        /** AdsCash coins or USD credited when paid; USD paid by bitcoin or the wallet. */
        double credit, paid;
        /** USD and gold coins taken from the member's ledgers, given back on cancel. */
        double walletHeld, goldHeld;
        Instant createdAt, paidAt;
    }

    private static final class Withdrawal {
        String id, token, memberId, status, address;
        double amount, payout, repurchaseCoins, btc;
    }

    private record Otp(String code, Instant expires) {
    }

    private record Commission(String memberId, double coins, Instant at) {
    }

    private final StubBackend s;
    private final JsonObject rates;
    private final Map<String, Txn> txns = new LinkedHashMap<>();
    private final Map<String, Withdrawal> withdrawals = new HashMap<>();
    /** Request token to "memberId reqType"; each serves one operation that succeeds. */
    private final Map<String, String> requestTokens = new HashMap<>();
    /** Member id to its last OTP, and when that expires. */
    private final Map<String, Otp> otps = new HashMap<>();
    /** Commission credited, by member. */
    private final List<Commission> commissions = new ArrayList<>();
    private int orders;

    Payments(StubBackend s) {
        this.s = s;
        this.rates = s.seed.getAsJsonObject("rates");
    }

    private double rate(String name) {
        return rates.get(name).getAsDouble();
    }

    // ---- balances and rates ----

    /** type adscash: {coins, packs, apacks, acoins}; type usd: {balance}. */
    Object packsInfo(Req r) {
        Member m = r.me;
        if (r.t("type").equals("usd")) {
            return obj("balance", num(cents(m.usd)));
        }
        if (!r.t("type").equals("adscash")) {
            throw new Refusal(400, "type is adscash or usd.");
        }
        // coins and packs: AdsCash bought and its bundles; acoins: all AdsCash held, bought and
        // earned as commission; apacks: the whole bundles of 1000 in acoins.
        double held = m.coins + m.commission;
        return obj("coins", num(m.coins), "packs", m.packs, "apacks", (long) (held / 1000), "acoins", num(held));
    }

    Object goldCoins(Req r) {
        return obj("coins", num(r.me.goldCoins));
    }

    Object rate(Req r) {
        return obj("data", obj("rate", num(rate("adscashUsd"))));
    }

    /** Circulation: the seeded base plus every AdsCash coin bought or earned here. */
    Object circulation(Req r) {
        double issued = rate("baseCirculation");
        for (Member m : s.members.values()) {
            issued += m.coins + m.commission;
        }
        return obj("error", false, "data", obj("circulation", num(issued),
                "current_price", num(rate("adscashUsd")), "next_price", num(rate("nextAdscashUsd"))));
    }

    /** reqType payment, transfer or withdrawal: {reqtoken} for one operation of that kind. */
    Object requestToken(Req r) {
        String type = r.t("reqType").isEmpty() ? "payment" : r.t("reqType");
        if (!List.of("payment", "transfer", "withdrawal").contains(type)) {
            return obj("message", "Unknown request type " + type + ".");
        }
        String token = s.hex(16);
        requestTokens.put(token, r.me.id + " " + type);
        return obj("reqtoken", token);
    }

    private boolean validRequestToken(Req r, String token, String type) {
        return (r.me.id + " " + type).equals(requestTokens.get(token));
    }

    // ---- purchases and funds ----

    /**
     * reqToken (of type payment), id adscash (with quantity, the bundles of 1000 coins) or usd
     * (with amount, in USD), and type: bitcoinBlockIO (pending, with a deposit address and the BTC
     * amount), ic (taken from the USD wallet now, credited on verify) or, for adscash only, gc
     * (gcUsed CI gold coins, at most 75% of the invoice, the rest paid by paymode2, bitcoinBlockIO
     * or ic). The invoice is the server's own: bundles x 1000 x the AdsCash rate.
     * {error: false, message, data: {address, amount, token, id}} or {error: true, message}.
     */
    Object pay(Req r) {
        Member me = r.me;
        if (!validRequestToken(r, r.t("reqToken"), "payment")) {
            return refused("Your payment session has expired; please try again.");
        }
        Txn t = new Txn();
        t.paymode = r.t("type");
        String mode = t.paymode;
        if (r.t("id").equals("usd")) {
            double amount = cents(number(r.t("amount")));
            if (!(amount > 0)) {
                return refused("Please enter a valid amount.");
            }
            if (!mode.equals(BITCOIN)) {
                return refused("US Dollars can only be bought with bitcoin.");
            }
            t.product = "usd";
            t.productName = "US Dollars";
            t.credit = amount;
            t.paid = amount;
        } else if (r.t("id").equals("adscash")) {
            int bundles = (int) number(r.t("quantity"));
            if (!(bundles >= 1)) {
                return refused("Please enter the number of bundles.");
            }
            double invoice = cents(bundles * 1000 * rate("adscashUsd"));
            t.product = "adscash";
            t.productName = "Adscash coins";
            t.bundles = bundles;
            t.credit = bundles * 1000;
            t.paid = invoice;
            if (mode.equals(GOLD)) {
                double gold = r.t("gcUsed").isEmpty() ? 0 : number(r.t("gcUsed"));
                double most = Math.floor(invoice * GOLD_SHARE / GOLD_COIN_USD + 1e-9);
                if (!(gold >= 0)) {
                    return refused("Please enter the CI gold coins to use.");
                } else if (gold > me.goldCoins) {
                    return refused("You have only " + text(me.goldCoins) + " CI gold coins.");
                } else if (gold > most) {
                    return refused("CI gold coins may pay at most 75% of the invoice: " + text(most) + " coins.");
                }
                t.goldHeld = gold;
                t.paid = cents(invoice - gold * GOLD_COIN_USD);
                mode = r.t("paymode2");
                t.paymode2 = mode;
            }
        } else {
            return refused("Unknown product " + r.t("id") + ".");
        }
        if (mode.equals(WALLET)) {
            if (me.usd < t.paid) {
                return refused("Your USD wallet holds only $" + money(me.usd) + "; $" + money(t.paid) + " is needed.");
            }
            t.walletHeld = t.paid;
        } else if (mode.equals(BITCOIN)) {
            // A testnet-style placeholder: no coin can reach it from here.
            StringBuilder address = new StringBuilder("tb1q");
            for (int i = 0; i < 38; i++) {
                address.append(BECH32.charAt(s.random.nextInt(BECH32.length())));
            }
            t.address = address.toString();
            t.btc = String.format(Locale.ROOT, "%.8f", t.paid / rate("btcUsd"));
        } else {
            return refused("Unknown payment type " + mode + ".");
        }
        requestTokens.remove(r.t("reqToken"));
        me.usd = cents(me.usd - t.walletHeld);
        me.goldCoins -= t.goldHeld;
        t.id = s.newId();
        t.token = s.hex(16);
        t.orderId = String.format("ORD%06d", ++orders);
        t.memberId = me.id;
        t.status = PENDING;
        t.createdAt = Instant.now();
        txns.put(t.id, t);
        Map<String, Object> data = obj("token", t.token, "id", t.id);
        if (t.address != null) {
            data.put("address", t.address);
            data.put("amount", t.btc);
        }
        return obj("error", false, "message", "Order " + t.orderId + " created.", "data", data);
    }

    private static Object refused(String message) {
        return obj("error", true, "message", message);
    }

    /**
     * The transaction whose token is in the path: one paid from the wallet completes (its coins
     * or USD are credited, and commission paid up the sponsor line); a bitcoin one is not paid.
     * {error, message}.
     */
    Object verify(Req r) {
        Txn t = null;
        for (Txn x : txns.values()) {
            if (x.token.equals(r.group(1)) && x.memberId.equals(r.me.id)) {
                t = x;
            }
        }
        if (t == null) {
            return refused("Unknown transaction.");
        } else if (!t.status.equals(PENDING)) {
            return refused("Order " + t.orderId + " is already " + t.status.toLowerCase(Locale.ROOT) + ".");
        } else if (t.address != null) {
            return refused("Payment not received yet: send " + t.btc + " BTC to " + t.address + ".");
        }
        t.status = PAID;
        t.paidAt = Instant.now();
        Member me = r.me;
        if (t.product.equals("usd")) {
            me.usd = cents(me.usd + t.credit);
            return obj("error", false, "message", "Payment received: $" + money(t.credit) + " added to your wallet.");
        }
        me.coins += t.credit;
        me.packs += t.bundles;
        payCommission(me, t.credit);
        return obj("error", false, "message", "Payment received: " + text(t.credit) + " AdsCash added.");
    }

    /**
     * Commission: each of the buyer's sponsors, up the line, earns the seed's commissionPercents
     * (first the direct sponsor's) of the AdsCash bought, in AdsCash.
     */
    private void payCommission(Member buyer, double coins) {
        Member sponsor = s.members.get(buyer.sponsorId);
        for (JsonElement percent : s.seed.getAsJsonArray("commissionPercents")) {
            if (sponsor == null) {
                return;
            }
            double earned = coins * percent.getAsDouble() / 100;
            sponsor.commission += earned;
            commissions.add(new Commission(sponsor.id, earned, Instant.now()));
            sponsor = s.members.get(sponsor.sponsorId);
        }
    }

    /** id of a pending transaction (type is not used): cancels it and gives back what it held. */
    Object cancel(Req r) {
        Txn t = txns.get(r.t("id"));
        if (t == null || !t.memberId.equals(r.me.id)) {
            return refused("Unknown transaction.");
        } else if (!t.status.equals(PENDING)) {
            return refused("Order " + t.orderId + " is already " + t.status.toLowerCase(Locale.ROOT) + ".");
        }
        t.status = CANCELLED;
        r.me.usd = cents(r.me.usd + t.walletHeld);
        r.me.goldCoins += t.goldHeld;
        return obj("error", false, "message", "Order " + t.orderId + " cancelled.");
    }

    /** page: the caller's purchases and funds, newest first, 10 a page. */
    Object history(Req r) {
        List<Txn> mine = txns.values().stream().filter(t -> t.memberId.equals(r.me.id)).collect(Collectors.toList());
        Collections.reverse(mine);
        List<Object> data = new ArrayList<>();
        for (Txn t : StubBackend.page(mine, r.page(r.t("page")))) {
            data.add(obj("createdAt", iso(t.createdAt), "paidamount", money(t.paid), "orderId", t.orderId,
                    "productname", t.productName, "paymode", t.paymode, "paymode2", t.paymode2, "status", t.status));
        }
        return obj("data", data);
    }

    // ---- commission and sales ----

    /**
     * {totalCoins: [{coins, previousDay, last7Days, last30Days, last365Days}]}, as text; an empty
     * list for a member who has earned none.
     */
    Object commission(Req r) {
        double[] sums = new double[5];
        int[] days = {Integer.MAX_VALUE, 1, 7, 30, 365};
        for (Commission g : commissions) {
            for (int i = 0; i < days.length; i++) {
                if (g.memberId().equals(r.me.id) && (i == 0 || StubBackend.within(g.at(), days[i]))) {
                    sums[i] += g.coins();
                }
            }
        }
        return obj("totalCoins", commissions.stream().noneMatch(g -> g.memberId().equals(r.me.id)) ? List.of()
                : List.of(obj("coins", text(sums[0]), "previousDay", text(sums[1]),
                "last7Days", text(sums[2]), "last30Days", text(sums[3]), "last365Days", text(sums[4]))));
    }

    /**
     * Paid AdsCash purchases by the caller's downline over the last day, 7, 30 and 365 days: a
     * purchase of at least the seed's goldPackBundles bundles is a gold sale, a smaller one silver.
     */
    Object salesStatus(Req r) {
        Set<String> team = s.downline(r.me).keySet().stream().map(m -> m.id).collect(Collectors.toSet());
        int[] days = {1, 7, 30, 365};
        String[] keys = {"lastDay", "last7Days", "last30Days", "last365Days"};
        Map<String, Object> gold = obj();
        Map<String, Object> silver = obj();
        for (int i = 0; i < days.length; i++) {
            int goldCount = 0;
            int silverCount = 0;
            for (Txn t : txns.values()) {
                if (t.status.equals(PAID) && t.product.equals("adscash") && team.contains(t.memberId)
                        && StubBackend.within(t.paidAt, days[i])) {
                    if (t.bundles >= rate("goldPackBundles")) {
                        goldCount++;
                    } else {
                        silverCount++;
                    }
                }
            }
            gold.put(keys[i], goldCount);
            silver.put(keys[i], silverCount);
        }
        return obj("sales", obj("gold", gold, "silver", silver));
    }

    // ---- OTP, transfers and withdrawals ----

    /** Mails (logs) a new 6-digit OTP to the caller, valid 15 minutes: {error, message}. */
    Object sendOtp(Req r) {
        if (r.me.email.isEmpty()) {
            return refused("Your account has no e-mail address.");
        }
        String otp = String.format("%06d", s.random.nextInt(1_000_000));
        otps.put(r.me.id, new Otp(otp, Instant.now().plus(OTP_LIFE)));
        StubBackend.log("OTP for " + r.me.email + ": " + otp);
        return obj("error", false, "message", "An OTP has been sent to " + r.me.email + ".");
    }

    private boolean validOtp(Member m, String otp) {
        Otp sent = otps.get(m.id);
        return sent != null && sent.code().equals(otp) && Instant.now().isBefore(sent.expires());
    }

    /** email, coins (USD), reqToken (of type transfer), otp: moves USD to that member. {message}. */
    Object transfer(Req r) {
        Member me = r.me;
        Member to = s.byEmail(r.t("email"));
        double amount = cents(number(r.t("coins")));
        String refused = null;
        if (!validRequestToken(r, r.t("reqToken"), "transfer")) {
            refused = "Your transfer session has expired; please try again.";
        } else if (!validOtp(me, r.t("otp"))) {
            refused = "The OTP is wrong or has expired.";
        } else if (to == null) {
            refused = "No member is registered with " + r.t("email") + ".";
        } else if (to == me) {
            refused = "You cannot transfer to yourself.";
        } else if (!(amount > 0)) {
            refused = "Please enter a valid amount.";
        } else if (me.usd < amount) {
            refused = "Your USD wallet holds only $" + money(me.usd) + ".";
        }
        if (refused != null) {
            return obj("message", refused);
        }
        requestTokens.remove(r.t("reqToken"));
        otps.remove(me.id);
        me.usd = cents(me.usd - amount);
        to.usd = cents(to.usd + amount);
        return obj("message", "$" + money(amount) + " transferred to " + to.email + ".");
    }

    /**
     * amount (USD) and reqToken (of type withdrawal): a withdrawal quote. 75% of the amount is
     * paid out in BTC (withdrawamount, btc at currentbtcrate) and the other 25% buys AdsCash at
     * the current rate (repurchase, in coins); adscash is the caller's USD wallet balance. token
     * and id name the quote for the request. Fields as text, with error.
     */
    Object quote(Req r) {
        double amount = cents(number(r.t("amount")));
        if (!validRequestToken(r, r.t("reqToken"), "withdrawal")) {
            return refused("Your withdrawal session has expired; please try again.");
        } else if (!(amount > 0)) {
            return refused("Please enter a valid amount.");
        } else if (amount > r.me.usd) {
            return refused("You do not have enough USD balance.");
        }
        requestTokens.remove(r.t("reqToken"));
        Withdrawal w = new Withdrawal();
        w.id = s.newId();
        w.token = s.hex(16);
        w.memberId = r.me.id;
        w.status = QUOTED;
        w.amount = amount;
        w.payout = cents(amount * PAYOUT_SHARE);
        w.repurchaseCoins = Math.floor((amount - w.payout) / rate("adscashUsd"));
        w.btc = w.payout / rate("btcUsd");
        withdrawals.put(w.id, w);
        return obj("error", false, "btc", String.format(Locale.ROOT, "%.8f", w.btc), "withdrawamount", money(w.payout),
                "repurchase", text(w.repurchaseCoins), "adscash", money(r.me.usd), "currentbtcrate", text(rate("btcUsd")),
                "token", w.token, "id", w.id);
    }

    /**
     * withdrawalid and reqToken (the quote's id and token), address, otp: requests the quoted
     * withdrawal, holding its amount from the USD wallet until it is paid out (never, here) or
     * cancelled. The quote's own figures count, not the ones sent with it. {message}.
     */
    Object withdraw(Req r) {
        Withdrawal w = withdrawals.get(r.t("withdrawalid"));
        String refused = null;
        if (w == null || !w.memberId.equals(r.me.id) || !w.token.equals(r.t("reqToken"))) {
            refused = "Unknown withdrawal quote.";
        } else if (!w.status.equals(QUOTED)) {
            refused = "This withdrawal is already " + w.status.toLowerCase(Locale.ROOT) + ".";
        } else if (r.t("address").isEmpty()) {
            refused = "Please enter a bitcoin address.";
        } else if (!validOtp(r.me, r.t("otp"))) {
            refused = "The OTP is wrong or has expired.";
        } else if (r.me.usd < w.amount) {
            refused = "You do not have enough USD balance.";
        }
        if (refused != null) {
            return obj("message", refused);
        }
        otps.remove(r.me.id);
        r.me.usd = cents(r.me.usd - w.amount);
        w.status = PENDING;
        w.address = r.t("address");
        return obj("message", "Withdrawal of $" + money(w.amount) + " requested: "
                + String.format(Locale.ROOT, "%.8f", w.btc) + " BTC to " + w.address + ".");
    }

    /** id of a quote or a pending withdrawal: cancels it, giving back a held amount. {message}. */
    Object cancelWithdrawal(Req r) {
        Withdrawal w = withdrawals.get(r.t("id"));
        if (w == null || !w.memberId.equals(r.me.id)) {
            return obj("message", "Unknown withdrawal.");
        } else if (!w.status.equals(QUOTED) && !w.status.equals(PENDING)) {
            return obj("message", "This withdrawal is already " + w.status.toLowerCase(Locale.ROOT) + ".");
        }
        if (w.status.equals(PENDING)) {
            r.me.usd = cents(r.me.usd + w.amount);
        }
        w.status = CANCELLED;
        return obj("message", "Withdrawal cancelled.");
    }
}
