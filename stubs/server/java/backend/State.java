package backend;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * The replacement backend's (stubs/server) state: retailer accounts with their wallets, login sessions,
 * the OTPs it makes, every transaction it records, the downline members and the images it stores.
 * Accounts start from the catalogue's [accounts], the downline from its [downline].
 */
final class State {

    /** An amount as the app shows it: two decimals, half up. */
    static String money(BigDecimal value) {
        return value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** A retailer: its catalogue row (customer_id, mobile, password, pin, first_name, ...) and wallet. */
    static final class Account {
        final Map<String, String> info;
        BigDecimal balance;

        Account(Map<String, String> row) {
            info = new LinkedHashMap<>(row);
            balance = new BigDecimal(info.remove("balance"));
        }

        String get(String field) {
            return info.get(field);
        }
    }

    /** A login token's session; a paused one (after logout) resumes only through the PIN. */
    static final class Session {
        final Account account;
        boolean paused;

        Session(Account account) {
            this.account = account;
        }
    }

    /**
     * One recorded transaction. kind: recharge, bill, topup, fund_request, transfer, ...; status "1"
     * success, "2" failed, "3" pending, "4" refunded; walletChange is what it did to the balance.
     */
    static final class Txn {
        final Account account;
        final String kind;
        final BigDecimal amount, commission, walletChange;
        final Map<String, String> info = new LinkedHashMap<>();
        String status;
        long id;
        BigDecimal balanceAfter;
        LocalDateTime at;

        Txn(Account account, String kind, String status, BigDecimal amount, BigDecimal commission, BigDecimal walletChange) {
            this.account = account;
            this.kind = kind;
            this.status = status;
            this.amount = amount;
            this.commission = commission;
            this.walletChange = walletChange;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    final Catalogue catalogue;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final List<Txn> transactions = new ArrayList<>();
    /** Member rows: customer_id, parent_id (their retailer's customer_id), names, display id, package_name, balance (a catalogue member's; a registered one's wallet is its account's). */
    private final List<Map<String, String>> downline = new ArrayList<>();
    /** Images made or received at run time (profile photos, QR codes), served under images/ by name. */
    private final Map<String, byte[]> images = new HashMap<>();

    State(Catalogue catalogue) {
        this.catalogue = catalogue;
        catalogue.rows("accounts").forEach(row -> accounts.add(new Account(row)));
        catalogue.rows("downline").forEach(row -> downline.add(new LinkedHashMap<>(row)));
    }

    /** The account's downline members (rows whose parent_id is its customer_id). */
    synchronized List<Map<String, String>> downline(Account parent) {
        return downline.stream().filter(row -> row.get("parent_id").equals(parent.get("customer_id"))).collect(Collectors.toList());
    }

    /** Makes a newly registered account a member of the parent's downline: its display id, the default package (its wallet is its account's). */
    synchronized void addMember(Account parent, Account member) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("customer_id", member.get("customer_id"));
        row.put("parent_id", parent.get("customer_id"));
        for (String field : new String[] {"mobile", "first_name", "last_name", "business_name", "customer_display_id"}) {
            row.put(field, member.get(field));
        }
        row.put("package_name", catalogue.row("wallet_settings", "key", "default_package").get("value"));
        downline.add(row);
    }

    /** A member's wallet: that of its account here (a member registered in the app), else its row's balance. */
    synchronized BigDecimal memberBalance(Map<String, String> member) {
        Account account = accountBy("customer_id", member.get("customer_id"));
        return account != null ? account.balance : new BigDecimal(member.get("balance"));
    }

    synchronized void setMemberBalance(Map<String, String> member, BigDecimal balance) {
        Account account = accountBy("customer_id", member.get("customer_id"));
        if (account != null) {
            account.balance = balance;
        } else {
            member.put("balance", money(balance));
        }
    }

    synchronized Account account(String mobile) {
        return accounts.stream().filter(a -> a.get("mobile").equals(mobile)).findFirst().orElse(null);
    }

    /** The account whose field (mobile, email, ...) has the value, or null. */
    synchronized Account accountBy(String field, String value) {
        return accounts.stream().filter(a -> value.equalsIgnoreCase(a.get(field))).findFirst().orElse(null);
    }

    /** Signs up a new account from its row (balance is its opening wallet) under the next customer_id. */
    synchronized Account add(Map<String, String> row) {
        Map<String, String> full = new LinkedHashMap<>(row);
        full.put("customer_id", String.valueOf(accounts.stream().mapToLong(x -> Long.parseLong(x.get("customer_id"))).max().orElse(0) + 1));
        Account account = new Account(full);
        accounts.add(account);
        return account;
    }

    /** A new login token for the account. */
    synchronized String login(Account account) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, new Session(account));
        return token;
    }

    synchronized Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** Ends a token's session (nothing for an unknown token). */
    synchronized void end(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    /** Ends a token's session and gives the account a fresh one. */
    synchronized String renew(String token) {
        return login(sessions.remove(token).account);
    }

    /** Keeps an image under the name, in place of the one it had. */
    synchronized void putImage(String name, byte[] bytes) {
        images.put(name, bytes);
    }

    /** A stored image by name, or null. */
    synchronized byte[] image(String name) {
        return images.get(name);
    }

    /** Makes a 6-digit OTP for a mobile number, replacing the one it had. */
    synchronized String otp(String mobile) {
        String otp = String.format("%06d", RANDOM.nextInt(1_000_000));
        otps.put(mobile, otp);
        return otp;
    }

    /** Whether the OTP is the one made for the number; a matching OTP is used up. */
    synchronized boolean otpMatches(String mobile, String otp) {
        return otp != null && otps.remove(mobile, otp);
    }

    /** Records a transaction: numbers it, stamps it now and applies its walletChange to the wallet. */
    synchronized Txn record(Txn txn) {
        txn.id = transactions.size() + 1;
        txn.at = LocalDateTime.now();
        txn.account.balance = txn.account.balance.add(txn.walletChange);
        txn.balanceAfter = txn.account.balance;
        transactions.add(txn);
        return txn;
    }

    synchronized List<Txn> transactions(Account account) {
        return transactions.stream().filter(t -> t.account == account).collect(Collectors.toList());
    }
}
