package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in backend's in-memory state (part of the stand-in server, see StubServer). Guarded by
 * StubServer's lock; {@link StubServer#reset()} replaces it whole.
 */
public class Store {
    static final SecureRandom RANDOM = new SecureRandom();
    static final long SMS_CODE_TTL_MS = 5 * 60_000;
    /** A phone gets this many SMS codes per window without a captcha. */
    static final int SMS_CODES_PER_WINDOW = 3;
    static final long SMS_WINDOW_MS = 10 * 60_000;

    /** An account; the non-transient fields are the JSON of the app's user beans. */
    public static class Account {
        public long userId;
        public String nickName;
        public String chatNo;
        public String portrait = "";
        /** 0 female, 1 male, 2 not set yet. */
        public int gender = 2;
        public String sign = "";
        public String region = "";
        public String account;
        public String phone;
        public Long birthday;
        public String job;
        public Integer star;
        public int level;
        public int charmLvl;
        public int starLvl;
        public Integer vip;
        public boolean isCertified;
        public boolean isRealPerson;
        /** Lowercase hex MD5, as the app sends it; null until a password is set. */
        public transient String passwordMd5;
        public final transient List<Dress> dresses = new ArrayList<>();
        public transient Double longitude;
        public transient Double latitude;
        /** Balances by coin id (1 diamonds, 2 gift coupons, 1000 red-packet coins), in the app's units (÷100 shown). */
        public final transient Map<Integer, Long> coins = new HashMap<>();
        /** The ledger of every change to a balance, newest last. */
        public final transient List<CoinLog> coinLogs = new ArrayList<>();
    }

    /** One change to a balance; the fields are the JSON of /user/account/logs. */
    public static class CoinLog {
        public long id;
        public transient int coinId;
        public String transactionName;
        /** Seconds. */
        public long time;
        /** Negative when spent. */
        public long num;
        public long afterNum;
    }

    /** A dress item the account owns; type 0..4 as in /user/dress/info. */
    public static class Dress {
        public long itemId;
        public int type;
        public long endTime;

        public Dress(long itemId, int type, long endTime) {
            this.itemId = itemId;
            this.type = type;
            this.endTime = endTime;
        }
    }

    /** What a token stands for. */
    public static class Session {
        public final String token;
        public final long userId;
        /** The IM userSig handed out by /chat/loginInfo under this token, or null. */
        public String imSig;
        /** MQTT credentials handed out under this token. */
        public final List<String> mqttTokens = new ArrayList<>();

        Session(String token, long userId) {
            this.token = token;
            this.userId = userId;
        }
    }

    static class Code {
        final String code;
        final long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    public final Map<Long, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Code> smsCodes = new HashMap<>();
    final Map<String, List<Long>> smsTimes = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    /** Upload paths handed out by /base/uploadUrl, with their content type. */
    final Map<String, String> uploadSlots = new HashMap<>();
    /** Uploaded files by path: content type and bytes. */
    final Map<String, Object[]> files = new HashMap<>();
    /** MQTT token → user id, for the broker's check. */
    final Map<String, Long> mqttTokens = new HashMap<>();
    private long nextUserId = 10001;
    private long nextLogId = 1;

    /** The latest Android version the server config announces (the app is version 8). */
    public int androidVersionCode = 7;
    public boolean androidVersionMust = false;
    public String androidVersionContent = "";
    /** State of the hall, social, packet and user-task endpoints (HallApi, SocialApi, PacketApi, TaskApi). */
    public final HallApi.State hall = new HallApi.State();
    final SocialApi.State social = new SocialApi.State();
    final PacketApi.State packets = new PacketApi.State();
    final TaskApi.State tasks = new TaskApi.State();
    /** State of the clubs, parties, moments, profile and wallet endpoints. */
    public final ClubApi.State clubs = new ClubApi.State();
    public final PartyApi.State parties = new PartyApi.State();
    public final MomentApi.State moments = new MomentApi.State();
    public final ProfileApi.State profiles = new ProfileApi.State();
    public final WalletApi.State wallet = new WalletApi.State();

    public Account newAccount(String phone) {
        Account a = new Account();
        a.userId = nextUserId++;
        a.phone = phone;
        a.chatNo = String.valueOf(a.userId);
        a.nickName = "用户" + a.chatNo;
        accounts.put(a.userId, a);
        return a;
    }

    /**
     * Takes amount of coinId from the account and logs it; code 9 (not enough money, which opens
     * the app's recharge prompt) when the balance is short. Only the server's own rules spend.
     */
    public void spend(Account a, int coinId, long amount, String transactionName) throws StubServer.Fail {
        long have = a.coins.getOrDefault(coinId, 0L);
        if (have < amount) throw new StubServer.Fail(9, "余额不足");
        change(a, coinId, -amount, transactionName);
    }

    /** Adds amount (negative to take) to coinId's balance and logs it. */
    public void change(Account a, int coinId, long amount, String transactionName) {
        long after = a.coins.getOrDefault(coinId, 0L) + amount;
        a.coins.put(coinId, after);
        CoinLog log = new CoinLog();
        log.id = nextLogId++;
        log.coinId = coinId;
        log.transactionName = transactionName;
        log.time = System.currentTimeMillis() / 1000;
        log.num = amount;
        log.afterNum = after;
        a.coinLogs.add(log);
    }

    public Account account(long userId) {
        return accounts.get(userId);
    }

    public Account accountByPhone(String phone) {
        for (Account a : accounts.values())
            if (phone.equals(a.phone))
                return a;
        return null;
    }

    public Account accountByToken(String token) {
        Session s = sessions.get(token);
        return s == null ? null : accounts.get(s.userId);
    }

    /**
     * A new token for the account. One device at a time: the account's other tokens stop working
     * and their holders are told over MQTT.
     */
    String signIn(StubServer server, Account a) {
        for (Session s : new ArrayList<>(sessions.values()))
            if (s.userId == a.userId)
                revoke(server, s.token, true);
        String token = randomHex(16);
        sessions.put(token, new Session(token, a.userId));
        server.im().ensureUser(a);
        return token;
    }

    /** Ends a token, with the IM sessions and MQTT credentials made under it. */
    void revoke(StubServer server, String token, boolean notify) {
        Session s = sessions.remove(token);
        if (s == null)
            return;
        for (String t : s.mqttTokens)
            mqttTokens.remove(t);
        if (s.imSig != null)
            server.im().dropSig(s.imSig);
        if (notify)
            server.publish(StubServer.userTopic(s.userId), "002001000001",
                    Collections.singletonMap("tokens", Collections.singletonList(token)));
    }

    /** Makes and "sends" an SMS code of four digits (the app's code box): it is printed to the server's log. */
    String newSmsCode(String phone) {
        String code = String.format("%04d", RANDOM.nextInt(10_000));
        smsCodes.put(phone, new Code(code, System.currentTimeMillis() + SMS_CODE_TTL_MS));
        smsTimes.computeIfAbsent(phone, k -> new ArrayList<>()).add(System.currentTimeMillis());
        System.out.println("[stub-server] SMS to " + phone + ": your code is " + code);
        return code;
    }

    /** Whether this phone has had its quota of codes in the current window. */
    boolean smsNeedsCaptcha(String phone) {
        List<Long> times = smsTimes.getOrDefault(phone, Collections.emptyList());
        long since = System.currentTimeMillis() - SMS_WINDOW_MS;
        int recent = 0;
        for (long t : times)
            if (t > since)
                recent++;
        return recent >= SMS_CODES_PER_WINDOW;
    }

    /** Checks and uses up the phone's SMS code: code 4 when wrong or expired. */
    void useSmsCode(String phone, String code) throws StubServer.Fail {
        Code c = smsCodes.get(phone);
        if (c == null || !c.code.equals(code) || c.expires < System.currentTimeMillis())
            throw new StubServer.Fail(4, "wrong or expired code");
        smsCodes.remove(phone);
    }

    String newCaptcha() {
        String id = randomHex(8);
        String code = String.format("%04d", RANDOM.nextInt(10_000));
        captchas.put(id, code);
        System.out.println("[stub-server] captcha " + id + ": " + code);
        return id;
    }

    /** Checks and uses up a captcha: code 3 when wrong. */
    void useCaptcha(String id, String code) throws StubServer.Fail {
        String expected = captchas.remove(id);
        if (expected == null || !expected.equalsIgnoreCase(code == null ? "" : code.trim()))
            throw new StubServer.Fail(3, "wrong captcha");
    }

    long mqttUser(String mqttToken) {
        Long id = mqttTokens.get(mqttToken);
        return id == null ? -1 : id;
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }

    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
