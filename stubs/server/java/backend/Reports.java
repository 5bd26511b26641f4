package backend;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * The replacement backend's (stubs/server) report endpoints: every report is computed from the
 * transactions State has recorded for the signed-in account (filtered by dates, number, type),
 * with the reply shapes the app's report screens parse. The downline members are State's (seeded from
 * the catalogue's [downline], joined by the members the account registers) whose parent_id is its customer_id.
 */
final class Reports {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final State state;

    /**
     * Records the catalogue's [qr_collections] (payments received on the account's QR code) and
     * [member_recharges] (its downline members' sales, kind member_recharge, moving no money here;
     * info profit is the account's commission on each) as they happened.
     */
    Reports(State state) {
        this.state = state;
        for (Map<String, String> row : state.catalogue.rows("qr_collections")) {
            State.Txn txn = new State.Txn(state.accountBy("customer_id", row.get("customer_id")), "qr_collection", row.get("status"),
                    new BigDecimal(row.get("amount")), BigDecimal.ZERO, BigDecimal.ZERO);
            for (String key : new String[] {"payer", "payer_name", "mode"}) {
                txn.info.put(key, row.get(key));
            }
            state.record(txn).at = txn.at.minusDays(Long.parseLong(row.get("days_ago")));
        }
        for (Map<String, String> row : state.catalogue.rows("member_recharges")) {
            Map<String, String> member = catalogueRow("downline", "customer_id", row.get("member_id"));
            Map<String, String> operator = catalogueRow("operators", "operator_id", row.get("operator_id"));
            State.Txn txn = new State.Txn(state.accountBy("customer_id", member.get("parent_id")), "member_recharge", row.get("status"),
                    new BigDecimal(row.get("amount")), BigDecimal.ZERO, BigDecimal.ZERO);
            txn.info.put("member_id", row.get("member_id"));
            txn.info.put("profit", row.get("profit"));
            txn.info.put("number", row.get("number"));
            for (String key : new String[] {"operator_id", "operator_name", "icon", "operator_code"}) {
                txn.info.put(key, operator.get(key));
            }
            txn.info.put("service", catalogueRow("services", "service_id", operator.get("service_id")).get("service"));
            txn.info.put("api_message", row.get("status").equals("1") ? "Success" : "Failed");
            state.record(txn).at = txn.at.minusDays(Long.parseLong(row.get("days_ago")));
            txn.info.put("operator_reference", operator.get("operator_code") + txn.id);
        }
    }

    private Map<String, String> catalogueRow(String section, String key, String value) {
        for (Map<String, String> row : state.catalogue.rows(section)) {
            if (row.get(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    void register(Map<String, Server.Endpoint> routes) {
        routes.put("transaction", Server.signedIn(this::transactionHistory));
        routes.put("transaction_report", Server.signedIn(this::transactionReport));
        routes.put("wallet_summary", Server.signedIn(this::walletSummary));
        routes.put("earning", Server.signedIn(this::earning));
        routes.put("commission_report", Server.signedIn(this::commissionReport));
        routes.put("recharge", Server.signedIn(this::rechargeSummary));
        routes.put("todays_sale", Server.signedIn(this::todaysSale));
        routes.put("todays_sales_report", Server.signedIn(this::todaysSalesReport));
        routes.put("fund_request_summary", Server.signedIn(this::fundRequestSummary));
        routes.put("internal_payment_transfer_report", Server.signedIn(this::internalTransfers));
        routes.put("self_credit_debit_report", Server.signedIn(call -> creditDebit(call, true)));
        routes.put("member_credit_debit_report", Server.signedIn(call -> creditDebit(call, false)));
        routes.put("wallet_topup_report", Server.signedIn(this::walletTopupReport));
        routes.put("member_report", Server.signedIn(this::members));
        routes.put("member_transaction_members", Server.signedIn(this::members));
        routes.put("member_transaction_history", Server.signedIn(this::memberHistory));
        routes.put("member_profit_report", Server.signedIn(this::memberHistory));
        routes.put("qr_collection", Server.signedIn(this::qrCollections));
        routes.put("qr_collection_list", Server.signedIn(this::qrCollections));
        routes.put("qr_collection_chart", Server.signedIn(this::qrChart));
        routes.put("customer_support", Server.signedIn(call -> Json.write(Json.obj("customer_support", state.catalogue.rows("customer_support").get(0).get("customer_support")))));
    }

    // ---- helpers ----

    private static String info(State.Txn txn, String key) {
        return txn.info.getOrDefault(key, "");
    }

    private static boolean isSale(State.Txn txn) {
        return txn.kind.equals("recharge") || txn.kind.equals("bill");
    }

    /** The date range of a call: from_date and to_date (yyyy-MM-dd); a blank bound is open. */
    private static Predicate<State.Txn> inRange(Server.Call call) {
        String from = call.param("from_date").trim();
        String to = call.param("to_date").trim();
        return txn -> {
            LocalDate day = txn.at.toLocalDate();
            return (from.isEmpty() || !day.isBefore(LocalDate.parse(from))) && (to.isEmpty() || !day.isAfter(LocalDate.parse(to)));
        };
    }

    /** The account's transactions, newest first, that pass the filter. */
    private List<State.Txn> txns(Server.Call call, Predicate<State.Txn> filter) {
        List<State.Txn> list = new ArrayList<>();
        for (State.Txn txn : state.transactions(call.account())) {
            if (filter.test(txn)) {
                list.add(0, txn);
            }
        }
        return list;
    }

    /** The wallet statement's type code of a transaction (the codes WalletSummaryDetails names). */
    private static String typeCode(State.Txn txn) {
        switch (txn.kind) {
            case "commission":
                return "2";
            case "refund":
                return "4";
            case "cashback":
                return "8";
            case "recharge":
            case "bill":
                return "3";
            case "fund_request":
            case "topup":
                return "1";
            default:
                return txn.walletChange.signum() >= 0 ? "1" : "3";
        }
    }

    private static Map<String, Object> recharge(State.Txn txn) {
        Map<String, Object> row = Json.obj("operator_id", info(txn, "operator_id"), "operator_name", info(txn, "operator_name"),
                "number", info(txn, "number"), "status", txn.status, "recharge_amount", State.money(txn.amount), "txn_id", String.valueOf(txn.id),
                "recharge_date", txn.at.format(STAMP), "operator_reference", info(txn, "operator_reference"),
                "circle_id", info(txn, "circle_id"), "circle_name", info(txn, "circle_name"), "service", info(txn, "service"),
                "api_message", info(txn, "api_message"), "icon", info(txn, "icon"), "customer_name", info(txn, "customer_name"));
        for (int i = 1; i <= 4; i++) {
            row.put("optional" + i, info(txn, "optional" + i));
        }
        return row;
    }

    /** The 14 keys of an earning row (MyEarning; MemberProfitReport, with a member: credit_amount is the account's profit on its sale). */
    private static Map<String, Object> earningRow(State.Txn txn, Map<String, String> member) {
        return Json.obj("number", info(txn, "number"), "recharge_amount", State.money(txn.amount), "operator_id", info(txn, "operator_id"),
                "operator_name", info(txn, "operator_name"), "service", info(txn, "service"),
                "credit_amount", State.money(member != null ? new BigDecimal(info(txn, "profit")) : txn.commission),
                "debit_amount", State.money(txn.walletChange.signum() < 0 ? txn.walletChange.negate() : BigDecimal.ZERO),
                "wallet_balance", State.money(txn.balanceAfter), "transaction_type", typeCode(txn), "txn_id", String.valueOf(txn.id),
                "remark", info(txn, "api_message"), "recharge_date", txn.at.format(STAMP),
                "name", member != null ? member.get("first_name") + " " + member.get("last_name") : info(txn, "customer_name"), "icon", info(txn, "icon"));
    }

    private List<Map<String, String>> downline(Server.Call call) {
        return state.downline(call.account());
    }

    // ---- recharges and wallet ----

    /** TransactionHistory: id, optional recharge_id or number. */
    private String transactionHistory(Server.Call call) {
        String rechargeId = call.param("recharge_id");
        String number = call.param("number").trim();
        List<Object> rows = new ArrayList<>();
        for (State.Txn txn : txns(call, t -> isSale(t) && (rechargeId.isEmpty() || rechargeId.equals(String.valueOf(t.id)))
                && (number.isEmpty() || info(t, "number").contains(number)))) {
            rows.add(recharge(txn));
        }
        return Json.write(rows);
    }

    /**
     * TransactionReport: the wallet ledger, by recharge_id or by number and dates; 29 keys a row: the moves
     * of the wallet, the sales and the fund requests (the row kinds its keys name), not the rest that moved no money.
     */
    private String transactionReport(Server.Call call) {
        String rechargeId = call.param("recharge_id");
        String number = call.param("number").trim();
        Predicate<State.Txn> filter = rechargeId.isEmpty()
                ? inRange(call).and(t -> (t.walletChange.signum() != 0 || isSale(t) || t.kind.equals("fund_request")) && (number.isEmpty() || info(t, "number").contains(number)))
                : t -> rechargeId.equals(String.valueOf(t.id));
        List<Object> rows = new ArrayList<>();
        for (State.Txn txn : txns(call, filter)) {
            boolean sale = isSale(txn);
            boolean request = txn.kind.equals("fund_request");
            boolean transfer = txn.kind.equals("transfer");
            Map<String, Object> row = Json.obj("wallet_id", String.valueOf(txn.id),
                    "credit_amount", State.money(txn.walletChange.max(BigDecimal.ZERO)),
                    "debit_amount", State.money(txn.walletChange.min(BigDecimal.ZERO).negate()),
                    "wallet_balance", State.money(txn.balanceAfter), "transaction_type", typeCode(txn),
                    "fund_request_id", request ? String.valueOf(txn.id) : null, "fund_transfer_id", transfer ? String.valueOf(txn.id) : null,
                    "recharge_id", sale ? String.valueOf(txn.id) : null, "commission", State.money(txn.commission), "surcharge", info(txn, "surcharge"),
                    "operator_id", sale ? info(txn, "operator_id") : null, "number", sale ? info(txn, "number") : null,
                    "recharge_amount", sale ? State.money(txn.amount) : null, "recharge_date", sale ? txn.at.format(STAMP) : null,
                    "operator_name", sale ? info(txn, "operator_name") : null, "recharge_status", sale ? txn.status : null,
                    "api_message", sale ? info(txn, "api_message") : null, "operator_reference", sale ? info(txn, "operator_reference") : null,
                    "request_date", request ? txn.at.format(STAMP) : null, "request_amount", request ? State.money(txn.amount) : null,
                    "utr_number", request ? info(txn, "utr_number") : null, "request_status", request ? txn.status : null,
                    "transfer_date", transfer ? txn.at.format(STAMP) : null, "transfer_amount", transfer ? State.money(txn.amount) : null,
                    "transfer_status", transfer ? txn.status : null, "downline_id", transfer ? info(txn, "downline_id") : null,
                    "member_name", transfer ? info(txn, info(txn, "member_name").isEmpty() ? "transferer" : "member_name") : null, "icon", info(txn, "icon"), "created_at", txn.at.format(STAMP));
            rows.add(row);
        }
        return Json.write(rows);
    }

    /**
     * WalletSummary: the moves of the wallet (transactions that changed it); wallet_type "1" (the account's
     * wallet) or "" (all); "2", a wallet it does not keep, is empty.
     */
    private String walletSummary(Server.Call call) {
        String walletType = call.param("wallet_type");
        String txnType = call.param("txn_type");
        List<Object> rows = new ArrayList<>();
        if (walletType.equals("2")) {
            return "[]";
        }
        for (State.Txn txn : txns(call, inRange(call).and(t -> t.walletChange.signum() != 0 && (txnType.isEmpty() || txnType.equals(typeCode(t)))))) {
            String remark = info(txn, "remark");
            rows.add(Json.obj("created_at", txn.at.format(STAMP), "remark", remark.isEmpty() ? txn.kind : remark,
                    "transaction_type", typeCode(txn), "credit_amount", State.money(txn.walletChange.max(BigDecimal.ZERO)),
                    "debit_amount", State.money(txn.walletChange.min(BigDecimal.ZERO).negate()), "wallet_balance", State.money(txn.balanceAfter),
                    "number", isSale(txn) ? info(txn, "number") : null));
        }
        return Json.write(rows);
    }

    /** MyEarning: the successful sales that paid commission, filtered by number and dates. */
    private String earning(Server.Call call) {
        String number = call.param("number").trim();
        List<Object> rows = new ArrayList<>();
        for (State.Txn txn : txns(call, inRange(call).and(t -> isSale(t) && t.status.equals("1") && t.commission.signum() > 0
                && (number.isEmpty() || info(t, "number").contains(number))))) {
            rows.add(earningRow(txn, null));
        }
        return Json.write(rows);
    }

    /** CommissionReport: the commission per operator over the dates. */
    private String commissionReport(Server.Call call) {
        Map<String, BigDecimal> sums = new TreeMap<>();
        Map<String, String> icons = new LinkedHashMap<>();
        for (State.Txn txn : txns(call, inRange(call).and(t -> isSale(t) && t.status.equals("1")))) {
            sums.merge(info(txn, "operator_name"), txn.commission, BigDecimal::add);
            icons.put(info(txn, "operator_name"), info(txn, "icon"));
        }
        List<Object> rows = new ArrayList<>();
        sums.forEach((name, sum) -> rows.add(Json.obj("operator_name", name, "icon", icons.get(name), "amount", State.money(sum))));
        return Json.write(rows);
    }

    /** RechargeReport: sales today, yesterday, this month and last month, the status counts and the total. */
    private String rechargeSummary(Server.Call call) {
        LocalDate today = LocalDate.now();
        BigDecimal[] sale = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        int success = 0, pending = 0, failed = 0, count = 0;
        BigDecimal total = BigDecimal.ZERO;
        for (State.Txn txn : txns(call, Reports::isSale)) {
            count++;
            total = total.add(txn.amount);
            if (txn.status.equals("1")) {
                success++;
                for (int type = 1; type <= 4; type++) {
                    if (inPeriod(txn.at.toLocalDate(), type, today)) {
                        sale[type - 1] = sale[type - 1].add(txn.amount);
                    }
                }
            } else if (txn.status.equals("3")) {
                pending++;
            } else {
                failed++;
            }
        }
        return Json.write(Json.obj("today_sale", State.money(sale[0]), "yesterday_sale", State.money(sale[1]), "this_month_sale", State.money(sale[2]),
                "last_month_sale", State.money(sale[3]), "success_count", String.valueOf(success), "pending_count", String.valueOf(pending),
                "failed_count", String.valueOf(failed), "total_count", String.valueOf(count), "total_amount", State.money(total)));
    }

    /** Period 1 today, 2 yesterday, 3 this month, 4 last month. */
    private static boolean inPeriod(LocalDate day, int type, LocalDate today) {
        switch (type) {
            case 1:
                return day.equals(today);
            case 2:
                return day.equals(today.minusDays(1));
            case 3:
                return day.withDayOfMonth(1).equals(today.withDayOfMonth(1));
            default:
                return day.withDayOfMonth(1).equals(today.minusMonths(1).withDayOfMonth(1));
        }
    }

    /** TodaysSale: the successful sales per operator in the report_type period (today when absent). */
    private String todaysSale(Server.Call call) {
        int type = call.param("report_type").isEmpty() ? 1 : Integer.parseInt(call.param("report_type"));
        LocalDate today = LocalDate.now();
        Map<String, BigDecimal> sums = new TreeMap<>();
        Map<String, String> icons = new LinkedHashMap<>();
        for (State.Txn txn : txns(call, t -> isSale(t) && t.status.equals("1") && inPeriod(t.at.toLocalDate(), type, today))) {
            sums.merge(info(txn, "operator_name"), txn.amount, BigDecimal::add);
            icons.put(info(txn, "operator_name"), info(txn, "icon"));
        }
        List<Object> rows = new ArrayList<>();
        sums.forEach((name, sum) -> rows.add(Json.obj("operator_name", name, "icon", icons.get(name), "amount", State.money(sum))));
        return Json.write(rows);
    }

    /** TodaysSalesReport: the balances at both ends of the dates and the totals by kind between them. */
    private String todaysSalesReport(Server.Call call) {
        List<State.Txn> range = txns(call, inRange(call));
        BigDecimal closing = call.account().balance;
        String to = call.param("to_date").trim();
        for (State.Txn txn : txns(call, t -> !to.isEmpty() && t.at.toLocalDate().isAfter(LocalDate.parse(to)))) {
            closing = closing.subtract(txn.walletChange);
        }
        BigDecimal opening = closing;
        BigDecimal recharge = BigDecimal.ZERO, added = BigDecimal.ZERO, transfer = BigDecimal.ZERO, refund = BigDecimal.ZERO,
                commission = BigDecimal.ZERO, surcharge = BigDecimal.ZERO;
        for (State.Txn txn : range) {
            opening = opening.subtract(txn.walletChange);
            commission = commission.add(txn.commission);
            if (!info(txn, "surcharge").isEmpty()) {
                surcharge = surcharge.add(new BigDecimal(info(txn, "surcharge")));
            }
            if (isSale(txn) && txn.status.equals("1")) {
                recharge = recharge.add(txn.amount);
            } else if (txn.kind.equals("refund")) {
                refund = refund.add(txn.walletChange.abs());
            } else if (txn.kind.equals("transfer")) {
                transfer = transfer.add(txn.amount);
            } else if (txn.walletChange.signum() > 0 && !txn.kind.equals("commission")) {
                added = added.add(txn.walletChange);
            }
        }
        return Json.write(Json.obj("opening_balance", State.money(opening), "closing_balance", State.money(closing), "total_recharge", State.money(recharge),
                "add_balance", State.money(added), "transfer_amt", State.money(transfer), "refund_amt", State.money(refund), "commission", State.money(commission),
                "surcharge", State.money(surcharge)));
    }

    // ---- fund requests and transfers ----

    /** FundRequestSummary: the account's fund requests, by dates and txn_id (its UTR or id). */
    private String fundRequestSummary(Server.Call call) {
        String txnId = call.param("txn_id").trim();
        List<Object> rows = new ArrayList<>();
        for (State.Txn txn : txns(call, inRange(call).and(t -> t.kind.equals("fund_request")
                && (txnId.isEmpty() || txnId.equals(info(t, "utr_number")) || txnId.equals(String.valueOf(t.id)))))) {
            String processed = info(txn, "process_date");
            rows.add(Json.obj("utr_number", info(txn, "utr_number"), "amount", State.money(txn.amount), "from_bank", info(txn, "from_bank"),
                    "to_bank", info(txn, "to_bank"), "status", requestStatus(txn.status), "request_date", txn.at.format(STAMP),
                    "payment_mode", info(txn, "payment_mode"), "process_date", processed.isEmpty() ? null : processed,
                    "remark", info(txn, "remark"), "payment_date", info(txn, "payment_date").isEmpty() ? txn.at.toLocalDate().toString() : info(txn, "payment_date")));
        }
        return Json.write(rows);
    }

    /** A fund request's status as the summary shows it: 1 pending, 2 approved, 3 rejected, 4 failed. */
    private static String requestStatus(String status) {
        switch (status) {
            case "1":
                return "2";
            case "3":
                return "1";
            case "2":
                return "3";
            default:
                return "4";
        }
    }

    /** The account's wallet transfers (kind transfer), sent (debit) or received (credit). */
    private List<State.Txn> transfers(Server.Call call) {
        return txns(call, inRange(call).and(t -> t.kind.equals("transfer")));
    }

    /** InternalPaymentTransferReport: each transfer; status "1" credit, "2" debit. */
    private String internalTransfers(Server.Call call) {
        List<Object> rows = new ArrayList<>();
        String me = call.account().get("customer_id");
        String myName = call.account().get("first_name") + " " + call.account().get("last_name");
        for (State.Txn txn : transfers(call)) {
            boolean credit = txn.walletChange.signum() > 0;
            rows.add(Json.obj("transfer_date", txn.at.format(STAMP), "transferer_id", credit ? info(txn, "transferer_id") : me,
                    "amount", State.money(txn.amount), "status", credit ? "1" : "2", "transferer", credit ? info(txn, "transferer") : myName,
                    "downline_id", credit ? me : info(txn, "downline_id"), "receiver", credit ? myName : info(txn, "member_name"),
                    "txn_id", String.valueOf(txn.id)));
        }
        return Json.write(rows);
    }

    /** Self credit/debit: all the account's transfers; member credit/debit: those it sent to its downline members. */
    private String creditDebit(Server.Call call, boolean self) {
        List<Object> rows = new ArrayList<>();
        for (State.Txn txn : transfers(call)) {
            boolean credit = txn.walletChange.signum() > 0;
            if (!self && (credit || member(call, txn, "customer_id").isEmpty())) {
                continue;
            }
            Map<String, Object> row = Json.obj("transfer_date", txn.at.format(STAMP), "amount", State.money(txn.amount), "status", credit ? "1" : "2",
                    "narration", info(txn, "remark"), "customer_display_id", self ? call.account().get("customer_display_id") : member(call, txn, "customer_display_id"),
                    "downline_customer", info(txn, "member_name"), "business_name", member(call, txn, "business_name"), "mobile", member(call, txn, "mobile"),
                    "fund_transfer_id", String.valueOf(txn.id), "payment_status", txn.status);
            if (self && credit) {
                row.put("transferer_name", info(txn, "transferer"));
            }
            rows.add(row);
        }
        return Json.write(rows);
    }

    /** A field of the downline member a transfer went to ("" when it went to none of them). */
    private String member(Server.Call call, State.Txn txn, String field) {
        for (Map<String, String> row : downline(call)) {
            if (row.get("customer_id").equals(info(txn, "downline_id"))) {
                return row.get(field);
            }
        }
        return "";
    }

    /** WalletTopup: the top-ups the account sent to one member (downline_id, a credit) or took back (a debit) over the dates. */
    private String walletTopupReport(Server.Call call) {
        String memberId = call.param("downline_id");
        List<Object> rows = new ArrayList<>();
        for (State.Txn txn : transfers(call)) {
            if (!memberId.equals(info(txn, "downline_id"))) {
                continue;
            }
            boolean sent = txn.walletChange.signum() < 0;
            rows.add(Json.obj("credit_amount", sent ? State.money(txn.amount) : "0.00", "debit_amount", sent ? "0.00" : State.money(txn.amount), "transaction_type", "4", "remark", info(txn, "remark"),
                    "created_at", txn.at.format(STAMP), "fund_transfer_id", String.valueOf(txn.id), "fund_request_id", "",
                    "downline_id", memberId, "downline_customer", info(txn, "member_name"), "transferer_id", call.account().get("customer_id"),
                    "transferer", call.account().get("first_name") + " " + call.account().get("last_name"), "payment_mode", "",
                    "utr_number", "", "upi_txn_id", "", "upi_app_name", "", "from_bank_id", "", "from_bank", "", "to_bank", ""));
        }
        return Json.write(rows);
    }

    // ---- members ----

    /** MemberReport and the member pickers: the account's downline with their wallet balances. */
    private String members(Server.Call call) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> member : downline(call)) {
            rows.add(Json.obj("customer_id", member.get("customer_id"), "first_name", member.get("first_name"), "last_name", member.get("last_name"),
                    "mobile", member.get("mobile"), "wallet_balance", State.money(state.memberBalance(member)), "business_name", member.get("business_name"),
                    "customer_display_id", member.get("customer_display_id"), "package_name", member.get("package_name")));
        }
        return Json.write(rows);
    }

    /**
     * A member's recharge history and profit rows (id, from_date, to_date): the member's sales recorded
     * under the account (kind member_recharge, info member_id). Each row carries both shapes' keys.
     */
    private String memberHistory(Server.Call call) {
        String memberId = call.param("id");
        Map<String, String> member = null;
        for (Map<String, String> row : downline(call)) {
            if (row.get("customer_id").equals(memberId)) {
                member = row;
            }
        }
        if (member == null) {
            return "[]";
        }
        List<Object> rows = new ArrayList<>();
        for (State.Txn txn : txns(call, inRange(call).and(t -> t.kind.equals("member_recharge") && memberId.equals(info(t, "member_id"))))) {
            Map<String, Object> row = recharge(txn);
            row.putAll(earningRow(txn, member));
            rows.add(row);
        }
        return Json.write(rows);
    }

    // ---- QR collections ----

    /** The QR collections (kind qr_collection, newest first), 20 a page from offset: {total_count, collections}. */
    private String qrCollections(Server.Call call) {
        List<State.Txn> all = txns(call, t -> t.kind.equals("qr_collection"));
        int offset = call.param("offset").isEmpty() ? 0 : Integer.parseInt(call.param("offset"));
        List<Object> page = new ArrayList<>();
        for (State.Txn txn : all.subList(Math.min(offset, all.size()), Math.min(offset + 20, all.size()))) {
            page.add(Json.obj("amount", State.money(txn.amount), "created_at", txn.at.format(STAMP), "payer", info(txn, "payer"),
                    "txn_id", String.valueOf(txn.id), "payer_name", info(txn, "payer_name"), "mode", info(txn, "mode"), "status", txn.status));
        }
        return Json.write(Json.obj("total_count", String.valueOf(all.size()), "collections", page));
    }

    /** The QR collections per day of the last 7 days: {"yyyy-MM-dd": amount}. */
    private String qrChart(Server.Call call) {
        Map<String, Object> days = new LinkedHashMap<>();
        LocalDate today = LocalDate.now();
        for (int i = 6; i >= 0; i--) {
            LocalDate day = today.minusDays(i);
            BigDecimal sum = BigDecimal.ZERO;
            for (State.Txn txn : txns(call, t -> t.kind.equals("qr_collection") && t.at.toLocalDate().equals(day))) {
                sum = sum.add(txn.amount);
            }
            days.put(day.toString(), State.money(sum));
        }
        return Json.write(days);
    }
}
