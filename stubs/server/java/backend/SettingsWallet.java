package backend;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The replacement backend's (stubs/server) endpoints of the settings and add-money screens: the
 * customer's own banks, company banks, packages and their commissions, disputes, rewards, support,
 * member email verification, fund transfers to and from downline members (they move both wallets),
 * fund requests, and the add-money routes. No payment gateway is real here: a UPI or online payment
 * is never confirmed, so it never credits the wallet.
 */
final class SettingsWallet {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern OBJECT = Pattern.compile("\\{([^{}]*)\\}");
    private static final Pattern PAIR = Pattern.compile("\"(\\w+)\":\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final State state;
    /** Per account (customer_id): its own bank accounts, packages, package rows, disputes. */
    private final Map<String, List<Map<String, String>>> banks = new HashMap<>();
    private final Map<String, List<Map<String, String>>> packages = new HashMap<>();
    private final Map<String, List<Map<String, String>>> packageRows = new HashMap<>();
    private final Map<String, List<Map<String, String>>> disputes = new HashMap<>();
    private final Map<String, String> emailOtps = new HashMap<>();
    private int nextId = 1;

    SettingsWallet(State state) {
        this.state = state;
    }

    void register(Map<String, Server.Endpoint> routes) {
        routes.put("banks", Server.signedIn(call -> Json.write(state.catalogue.rows("banks"))));
        routes.put("customer_banks", Server.signedIn(call -> Json.write(list(banks, call))));
        routes.put("save_customer_bank", Server.signedIn(this::saveCustomerBank));
        routes.put("company_bank_details", Server.signedIn(call -> Json.write(state.catalogue.rows("company_banks"))));
        routes.put("fund_request_accounts", Server.signedIn(this::fundRequestAccounts));
        routes.put("dth_customer_care", Server.signedIn(this::dthCustomerCare));
        routes.put("dispute_types", Server.signedIn(call -> Json.write(state.catalogue.rows("dispute_types"))));
        routes.put("check_dispute", Server.signedIn(this::checkDispute));
        routes.put("raise_dispute", Server.signedIn(this::raiseDispute));
        routes.put("dispute_list", Server.signedIn(this::disputeList));
        routes.put("packages_list", Server.signedIn(this::packagesList));
        routes.put("save_package", Server.signedIn(this::savePackage));
        routes.put("package_details", Server.signedIn(this::packageDetails));
        routes.put("update_package", Server.signedIn(this::updatePackage));
        routes.put("commission_list", Server.signedIn(this::commissionList));
        routes.put("rewards_list", Server.signedIn(this::rewards));
        routes.put("support", this::support);
        routes.put("email_submit", Server.signedIn(call -> validEmail(call.param("email")) ? "2" : "1"));
        routes.put("settings", Server.signedIn(call -> Json.write(Json.obj("dt_email_verification", "1"))));
        routes.put("email_otp", Server.signedIn(this::emailOtp));
        routes.put("email_otp_resend", Server.signedIn(this::emailOtpResend));
        routes.put("downline_list", Server.signedIn(call -> downlineList(call, "wallet_balance")));
        routes.put("dmt_downline_list", Server.signedIn(call -> downlineList(call, "money_transfer_wallet_balance")));
        routes.put("fund_transfer", Server.signedIn(this::fundTransfer));
        routes.put("dmt_fund_transfer", Server.signedIn(this::fundTransfer));
        routes.put("service_operators", Server.signedIn(this::serviceOperators));
        // Shared with the home screens (operatorDetailsUrl): kept if their owner registered it first.
        routes.putIfAbsent("operator_details", Server.signedIn(this::operatorDetails));
        routes.put("upi_apps", Server.signedIn(call -> Json.write(state.catalogue.rows("upi_apps"))));
        routes.put("initiate_payment", Server.signedIn(this::initiatePayment));
        routes.put("update_payment", Server.signedIn(this::updatePayment));
        routes.put("fund_request_lock", Server.signedIn(call -> Json.write(Json.obj("fund_request_lock", lock()))));
        routes.put("fund_request", Server.signedIn(this::fundRequest));
        routes.put("create_order", Server.signedIn(call ->
                Json.write(Json.obj("status", "0", "message", "Online payment is not available. Please use a fund request."))));
    }

    private synchronized List<Map<String, String>> list(Map<String, List<Map<String, String>>> lists, Server.Call call) {
        return lists.computeIfAbsent(call.account().get("customer_id"), k -> new ArrayList<>());
    }

    private synchronized String newId() {
        return String.valueOf(nextId++);
    }

    private static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[a-zA-Z]{2,}");
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    // ---- banks ----

    /** The customer's bank: "1" saved (edited when id is one of its banks), "2" when a field is wrong. */
    private synchronized String saveCustomerBank(Server.Call call) {
        Map<String, String> bank = state.catalogue.row("banks", "bank_id", call.param("bank_id"));
        String type = call.param("ac_type");
        if (bank == null || call.param("ac_holder_name").isBlank() || !call.param("account_number").matches("[0-9]{6,20}")
                || !call.param("ifsc").matches("[A-Z]{4}0[A-Z0-9]{6}") || call.param("branch").isBlank()
                || !(type.equals("1") || type.equals("2")) || !call.param("mobile_number").matches("[6-9][0-9]{9}")) {
            return "2";
        }
        List<Map<String, String>> mine = list(banks, call);
        Map<String, String> saved = null;
        for (Map<String, String> existing : mine) {
            if (existing.get("id").equals(call.param("id"))) {
                saved = existing;
            }
        }
        if (saved == null) {
            if (!call.param("id").isEmpty()) {
                return "2";
            }
            saved = new LinkedHashMap<>();
            saved.put("id", newId());
            mine.add(saved);
        }
        saved.put("ac_holder_name", call.param("ac_holder_name"));
        saved.put("bank_id", bank.get("bank_id"));
        saved.put("name", bank.get("name"));
        saved.put("ac_type", type);
        saved.put("account_number", call.param("account_number"));
        saved.put("ifsc", call.param("ifsc"));
        saved.put("branch", call.param("branch"));
        saved.put("mobile_number", call.param("mobile_number"));
        return "1";
    }

    private String fundRequestAccounts(Server.Call call) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> bank : state.catalogue.rows("company_banks")) {
            rows.add(Json.obj("id", bank.get("id"), "name", bank.get("name") + " - " + bank.get("account_number")));
        }
        return Json.write(rows);
    }

    private String dthCustomerCare(Server.Call call) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> care : state.catalogue.rows("dth_customer_care")) {
            Map<String, String> operator = state.catalogue.row("operators", "operator_id", care.get("operator_id"));
            rows.add(Json.obj("operator_id", care.get("operator_id"), "operator_name", operator.get("operator_name"),
                    "care_number", care.get("care_number"), "icon", operator.get("icon")));
        }
        return Json.write(rows);
    }

    // ---- disputes ----

    private State.Txn txn(Server.Call call, String id) {
        for (State.Txn txn : state.transactions(call.account())) {
            if (String.valueOf(txn.id).equals(id.trim())) {
                return txn;
            }
        }
        return null;
    }

    private synchronized Map<String, String> dispute(Server.Call call, String txnId) {
        for (Map<String, String> dispute : list(disputes, call)) {
            if (dispute.get("txn_id").equals(txnId.trim())) {
                return dispute;
            }
        }
        return null;
    }

    /** txn_id: "1" when it is one of the account's transactions with no open dispute, else "2". */
    private String checkDispute(Server.Call call) {
        return txn(call, call.param("txn_id")) != null && dispute(call, call.param("txn_id")) == null ? "1" : "2";
    }

    /** complaint, txn_id, dispute_type?: {status, message, complaint_no}; the dispute starts pending ("2"). */
    private synchronized String raiseDispute(Server.Call call) {
        String txnId = call.param("txn_id").trim();
        if (txn(call, txnId) == null || dispute(call, txnId) != null || call.param("complaint").isBlank()) {
            return Json.write(Json.obj("status", "2", "message", "No complaint can be raised for this transaction", "complaint_no", ""));
        }
        Map<String, String> dispute = new LinkedHashMap<>();
        String id = newId();
        dispute.put("dispute_id", id);
        dispute.put("comment", call.param("complaint"));
        dispute.put("status", "2");
        dispute.put("admin_remark", "");
        dispute.put("dispute_date", LocalDateTime.now().format(STAMP));
        dispute.put("txn_id", txnId);
        dispute.put("complaint_no", "CMP" + (1000 + Integer.parseInt(id)));
        dispute.put("dispute_type", call.param("dispute_type").isEmpty() ? "1" : call.param("dispute_type"));
        list(disputes, call).add(dispute);
        return Json.write(Json.obj("status", "1", "message", "Complaint registered", "complaint_no", dispute.get("complaint_no")));
    }

    private synchronized String disputeList(Server.Call call) {
        String type = call.param("dispute_type").isEmpty() ? "1" : call.param("dispute_type");
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> dispute : list(disputes, call)) {
            if (dispute.get("dispute_type").equals(type)) {
                rows.add(dispute);
            }
        }
        return Json.write(rows);
    }

    // ---- packages and commissions ----

    private String packageLimit() {
        return state.catalogue.row("wallet_settings", "key", "package_limit").get("value");
    }

    private synchronized String packagesList(Server.Call call) {
        List<Map<String, String>> mine = list(packages, call);
        return Json.write(Json.obj("limit", Json.obj("package_limit", packageLimit(), "package_count", String.valueOf(mine.size())),
                "packages", mine));
    }

    /** package_name, customer_type, package_id?: "1" saved, "2" not saved, "3" another package has the name. */
    private synchronized String savePackage(Server.Call call) {
        String name = call.param("package_name").trim();
        List<Map<String, String>> mine = list(packages, call);
        Map<String, String> edited = null;
        for (Map<String, String> p : mine) {
            if (p.get("package_id").equals(call.param("package_id"))) {
                edited = p;
            } else if (p.get("package_name").equalsIgnoreCase(name)) {
                return "3";
            }
        }
        if (name.isEmpty() || !call.param("customer_type").equals("5")
                || (edited == null && (!call.param("package_id").isEmpty() || mine.size() >= Integer.parseInt(packageLimit())))) {
            return "2";
        }
        if (edited == null) {
            edited = new LinkedHashMap<>();
            String id = newId();
            edited.put("package_id", id);
            mine.add(edited);
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> commission : state.catalogue.rows("commissions")) {
                Map<String, String> operator = state.catalogue.row("operators", "operator_id", commission.get("operator_id"));
                Map<String, String> service = state.catalogue.row("services", "service_id", operator.get("service_id"));
                Map<String, String> r = new LinkedHashMap<>();
                r.put("details_id", newId());
                r.put("operator_id", operator.get("operator_id"));
                r.put("package_id", id);
                r.put("operator_name", operator.get("operator_name"));
                r.put("status", "1");
                r.put("self_commission", commission.get("commission_surcharge"));
                r.put("self_type", commission.get("type"));
                r.put("self_flat_percent", commission.get("is_flat_percent"));
                r.put("commission_surcharge", commission.get("commission_surcharge"));
                r.put("service_id", operator.get("service_id"));
                r.put("service", service.get("service"));
                r.put("type", commission.get("type"));
                r.put("is_flat_percent", commission.get("is_flat_percent"));
                r.put("icon", operator.get("icon"));
                rows.add(r);
            }
            packageRows.put(id, rows);
        }
        edited.put("package_name", name);
        edited.put("customer_type", call.param("customer_type"));
        return "1";
    }

    private synchronized boolean ownsPackage(Server.Call call, String packageId) {
        return list(packages, call).stream().anyMatch(p -> p.get("package_id").equals(packageId));
    }

    private synchronized String packageDetails(Server.Call call) {
        String id = call.param("package_id");
        return Json.write(ownsPackage(call, id) ? packageRows.get(id) : List.of());
    }

    /** package_id, package_details (JSON rows by details_id): "1" updated, "2" when a row is not the package's. */
    private synchronized String updatePackage(Server.Call call) {
        String id = call.param("package_id");
        if (!ownsPackage(call, id)) {
            return "2";
        }
        List<Map<String, String>> updates = new ArrayList<>();
        Matcher object = OBJECT.matcher(call.param("package_details"));
        while (object.find()) {
            Map<String, String> update = new HashMap<>();
            Matcher pair = PAIR.matcher(object.group(1));
            while (pair.find()) {
                update.put(pair.group(1), pair.group(2));
            }
            updates.add(update);
        }
        Map<String, Map<String, String>> rows = new HashMap<>();
        packageRows.get(id).forEach(r -> rows.put(r.get("details_id"), r));
        for (Map<String, String> update : updates) {
            if (!rows.containsKey(update.get("details_id")) || amount(update.getOrDefault("self_commission", "0")).signum() < 0
                    || amount(update.getOrDefault("commission_surcharge", "0")).signum() < 0) {
                return "2";
            }
        }
        for (Map<String, String> update : updates) {
            Map<String, String> r = rows.get(update.get("details_id"));
            for (String key : new String[] {"status", "self_commission", "self_type", "self_flat_percent", "commission_surcharge", "type", "is_flat_percent"}) {
                if (update.containsKey(key)) {
                    r.put(key, update.get(key));
                }
            }
        }
        return "1";
    }

    private String commissionList(Server.Call call) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> commission : state.catalogue.rows("commissions")) {
            Map<String, String> operator = state.catalogue.row("operators", "operator_id", commission.get("operator_id"));
            rows.add(Json.obj("operator_name", operator.get("operator_name"), "service", state.catalogue.row("services", "service_id", operator.get("service_id")).get("service"),
                    "commission_surcharge", commission.get("commission_surcharge"), "type", commission.get("type"),
                    "is_flat_percent", commission.get("is_flat_percent"), "operator_id", operator.get("operator_id"),
                    "icon", operator.get("icon"), "details_id", commission.get("details_id")));
        }
        return Json.write(rows);
    }

    /**
     * The account's cashbacks and their total: its cashback transactions, and the cashback each successful
     * recharge earned by its promo code under the code's rules (an operator of its list, at least its
     * minimum amount, the first recharge when it asks for one, within number_of_times uses); cashback_type
     * 1 is a per cent of the amount, else a flat amount.
     */
    private String rewards(Server.Call call) {
        List<Object> cashbacks = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        Map<String, Integer> uses = new HashMap<>();
        int recharges = 0;
        for (State.Txn txn : state.transactions(call.account())) {
            BigDecimal cashback = null;
            if (txn.kind.equals("cashback") && txn.status.equals("1")) {
                cashback = txn.walletChange;
            } else if ((txn.kind.equals("recharge") || txn.kind.equals("bill")) && txn.status.equals("1")) {
                Map<String, String> promo = state.catalogue.row("promocodes", "promocode_id", txn.info.getOrDefault("promocode_id", ""));
                if (promo != null && java.util.Arrays.asList(promo.get("operators").split(",")).contains(txn.info.get("operator_id"))
                        && txn.amount.compareTo(amount(promo.get("min_amount"))) >= 0
                        && !(promo.get("is_for_first_recharge").equals("1") && recharges > 0)
                        && uses.getOrDefault(promo.get("promocode_id"), 0) < Integer.parseInt(promo.get("number_of_times"))) {
                    uses.merge(promo.get("promocode_id"), 1, Integer::sum);
                    BigDecimal value = amount(promo.get("cashback"));
                    cashback = promo.get("cashback_type").equals("1")
                            ? txn.amount.multiply(value).divide(BigDecimal.valueOf(100), 2, java.math.RoundingMode.HALF_UP) : value;
                }
                recharges += txn.kind.equals("recharge") ? 1 : 0;
            }
            if (cashback != null) {
                cashbacks.add(Json.obj("cashback", cashback.toPlainString()));
                total = total.add(cashback);
            }
        }
        return Json.write(Json.obj("cashbacks", cashbacks, "total", Json.obj("total_cashback", total.toPlainString())));
    }

    /** The company's contacts; the login screen asks them too, so no session is needed. */
    private String support(Server.Call call) {
        return Json.write(Json.obj("customer_support", state.catalogue.row("help", "key", "customer_support").get("value"),
                "sales_support", state.catalogue.row("wallet_settings", "key", "sales_support").get("value"),
                "whatsapp_support", state.catalogue.row("help", "key", "whatsapp").get("value"),
                "support_email", state.catalogue.row("help", "key", "support_email").get("value"),
                "sales_email", state.catalogue.row("wallet_settings", "key", "sales_email").get("value"),
                "address", state.catalogue.row("help", "key", "address").get("value")));
    }

    /** email: "1" invalid, "3" already an account's email, else a new 6-digit OTP (sent by mail, logged here). */
    private String emailOtp(Server.Call call) {
        String email = call.param("email").trim();
        if (email.isEmpty()) {
            return "2";
        }
        if (!validEmail(email)) {
            return "1";
        }
        if (state.accountBy("email", email) != null) {
            return "3";
        }
        String otp = state.otp("email:" + email.toLowerCase());
        System.out.println("Mail to " + email + ": your OTP is " + otp);
        return otp;
    }

    /** The resend, with VerifyEmailOTP's codes: "3" invalid email, "1" already an account's email, else a new OTP. */
    private String emailOtpResend(Server.Call call) {
        String reply = emailOtp(call);
        return reply.equals("1") || reply.equals("2") ? "3" : reply.equals("3") ? "1" : reply;
    }

    // ---- downline and transfers ----

    private List<Map<String, String>> downline(Server.Call call) {
        return state.downline(call.account());
    }

    private String downlineList(Server.Call call, String balanceKey) {
        List<Object> rows = new ArrayList<>();
        synchronized (state) {
            for (Map<String, String> member : downline(call)) {
                rows.add(Json.obj("customer_id", member.get("customer_id"), "first_name", member.get("first_name"),
                        "last_name", member.get("last_name"), balanceKey, State.money(state.memberBalance(member)),
                        "customer_display_id", member.get("customer_display_id"), "business_name", member.get("business_name"),
                        "mobile", member.get("mobile"), "commission_type", "1", "commission", "0", "is_percent", "0"));
            }
        }
        return Json.write(rows);
    }

    /**
     * status "1" sends amount from the account's wallet to the member's, "0" takes it back: "3" done,
     * "2" not enough balance on the paying side, "1" failed (no such member or a wrong amount).
     */
    private String fundTransfer(Server.Call call) {
        BigDecimal amount = amount(call.param("amount"));
        Map<String, String> member = null;
        for (Map<String, String> row : downline(call)) {
            if (row.get("customer_id").equals(call.param("downline_id"))) {
                member = row;
            }
        }
        boolean send = call.param("status").equals("1");
        if (member == null || amount.signum() <= 0 || amount.scale() > 2 || !(send || call.param("status").equals("0"))) {
            return "1";
        }
        String memberName = member.get("first_name") + " " + member.get("last_name");
        synchronized (state) {
            BigDecimal memberBalance = state.memberBalance(member);
            if ((send ? call.account().balance : memberBalance).compareTo(amount) < 0) {
                return "2";
            }
            State.Txn txn = new State.Txn(call.account(), "transfer", "1", amount, BigDecimal.ZERO, send ? amount.negate() : amount);
            txn.info.put("downline_id", member.get("customer_id"));
            txn.info.put("member_name", memberName);
            txn.info.put("remark", call.param("remark"));
            txn.info.put("is_advance", call.param("is_advance"));
            if (!send) {
                txn.info.put("transferer_id", member.get("customer_id"));
                txn.info.put("transferer", memberName);
            }
            state.record(txn);
            state.setMemberBalance(member, send ? memberBalance.add(amount) : memberBalance.subtract(amount));
        }
        return "3";
    }

    // ---- add money ----

    private String serviceOperators(Server.Call call) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> operator : state.catalogue.rows("operators")) {
            if (operator.get("service_id").equals(call.param("service_id")) && operator.get("status").equals("1")) {
                rows.add(Json.obj("operator_id", operator.get("operator_id"), "operator_name", operator.get("operator_name"), "icon", operator.get("icon")));
            }
        }
        return Json.write(rows);
    }

    /** The operator's catalogue row, with its add-money remark and amount limits where it has them. */
    private String operatorDetails(Server.Call call) {
        Map<String, String> operator = state.catalogue.row("operators", "operator_id", call.param("operator_id"));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("operator_id", call.param("operator_id"));
        if (operator != null) {
            reply.putAll(operator);
        }
        Map<String, String> limits = state.catalogue.row("add_money_limits", "operator_id", call.param("operator_id"));
        if (limits != null) {
            reply.putAll(limits);
        }
        return Json.write(reply);
    }

    /** Starts a UPI top-up: its reference, recorded as a pending top-up that moves no money yet. */
    private String initiatePayment(Server.Call call) {
        State.Txn txn = state.record(new State.Txn(call.account(), "topup", "3", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO));
        txn.info.put("reference", "AM" + txn.id);
        return "AM" + txn.id;
    }

    /**
     * The app's report of a UPI payment (txn_status 1 success, 2 pending, 3 failed). No gateway here can
     * confirm one, so the wallet is never credited: a reported success is "2" (invalid), a pending one
     * "2" (not completed), a failure "1"; the latest pending top-up is closed as failed.
     */
    private String updatePayment(Server.Call call) {
        synchronized (state) {
            List<State.Txn> txns = state.transactions(call.account());
            for (int i = txns.size() - 1; i >= 0; i--) {
                State.Txn txn = txns.get(i);
                if (txn.kind.equals("topup") && txn.status.equals("3")) {
                    txn.status = "2";
                    txn.info.put("utr_number", call.param("utr_number"));
                    txn.info.put("upi_app_name", call.param("upi_app_name"));
                    txn.info.put("remark", call.param("remark"));
                    break;
                }
            }
        }
        return call.param("txn_status").equals("3") ? "1" : "2";
    }

    private String lock() {
        return state.catalogue.row("wallet_settings", "key", "fund_request_lock").get("value");
    }

    /**
     * A fund request, recorded pending (it moves no money until the company approves it): "1" sent,
     * "2" when a field is wrong (bank, account, amount under the lock, date, mode), "3" when its UTR was used.
     */
    private String fundRequest(Server.Call call) {
        Map<String, String> from = null;
        synchronized (this) {
            for (Map<String, String> bank : list(banks, call)) {
                if (bank.get("bank_id").equals(call.param("from_bank"))) {
                    from = bank;
                }
            }
        }
        Map<String, String> to = state.catalogue.row("company_banks", "id", call.param("to_bank"));
        BigDecimal amount = amount(call.param("amount"));
        String utr = call.param("utr_number").trim();
        if (from == null || to == null || amount.signum() <= 0 || amount.compareTo(new BigDecimal(lock())) < 0 || utr.isEmpty()
                || !call.param("payment_date").matches("\\d{4}-\\d{2}-\\d{2}") || !call.param("payment_mode").matches("\\d+")) {
            return "2";
        }
        synchronized (state) {
            for (State.Txn txn : state.transactions(call.account())) {
                if (txn.kind.equals("fund_request") && utr.equals(txn.info.get("utr_number"))) {
                    return "3";
                }
            }
            State.Txn txn = new State.Txn(call.account(), "fund_request", "3", amount, BigDecimal.ZERO, BigDecimal.ZERO);
            txn.info.put("utr_number", utr);
            txn.info.put("from_bank", from.get("name"));
            txn.info.put("to_bank", to.get("name"));
            txn.info.put("payment_mode", call.param("payment_mode"));
            txn.info.put("payment_date", call.param("payment_date"));
            txn.info.put("remark", call.param("remark"));
            txn.info.put("fund_request_type", call.param("fund_request_type"));
            state.record(txn);
        }
        return "1";
    }
}
