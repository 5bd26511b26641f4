package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The replacement backend's (stubs/server) recharge, DTH and bill-payment endpoints: operators of a
 * service, an operator's form, circles, states, plans (mobile, R-offer, DTH, OTT), DTH customer info and
 * heavy refresh, set-top boxes and their packages, VIP numbers, billing units, the recharge itself (wallet
 * debit less commission, or plus surcharge, recorded as a transaction), wrong-recharge complaints, and the
 * retailer-to-retailer wallet transfer; with the reply shapes the recharge screens parse.
 */
final class Recharge {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAGE = 10;
    private final State state;
    /** Wrong-recharge complaints, per account, oldest first. */
    private final List<Map<String, String>> complaints = new ArrayList<>();

    Recharge(State state) {
        this.state = state;
    }

    void register(Map<String, Server.Endpoint> routes) {
        routes.put("operators", Server.signedIn(this::operators));
        routes.put("operator_details", Server.signedIn(this::operatorDetails));
        routes.put("lookup", Server.signedIn(call -> Json.write(state.catalogue.rows("circles"))));
        routes.put("states", Server.signedIn(call -> Json.write(state.catalogue.rows("states"))));
        routes.put("mobile_plans", Server.signedIn(this::mobilePlans));
        routes.put("plans", Server.signedIn(this::plans));
        routes.put("dth_plans", Server.signedIn(this::dthPlans));
        routes.put("dth_info", Server.signedIn(this::dthInfo));
        routes.put("heavy_refresh", Server.signedIn(this::heavyRefresh));
        routes.put("ott_plans", Server.signedIn(this::ottPlans));
        routes.put("set_top_boxes", Server.signedIn(this::setTopBoxes));
        routes.put("dth_packages", Server.signedIn(this::dthPackages));
        routes.put("vip_numbers", Server.signedIn(call -> Json.write(state.catalogue.rows("vip_numbers"))));
        routes.put("billing_units", Server.signedIn(call -> Json.write(state.catalogue.rows("billing_units"))));
        routes.put("recharge_request", Server.signedIn(this::rechargeRequest));
        routes.put("dth_wrong_recharge", Server.signedIn(this::wrongRecharge));
        routes.put("dth_wrong_recharge_count", Server.signedIn(call -> Json.write(Json.obj("count", String.valueOf(complaintsOf(call).size())))));
        routes.put("dth_wrong_recharge_list", Server.signedIn(this::wrongRechargeList));
        routes.put("retailer_details", Server.signedIn(this::retailerDetails));
        routes.put("rt_to_rt_transfer", Server.signedIn(this::rtToRtTransfer));
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /** service_id: [{operator_id, operator_name, icon}] of the service's active operators; "1" for an unknown service. */
    private String operators(Server.Call call) {
        if (state.catalogue.row("services", "service_id", call.param("service_id")) == null) {
            return "1";
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, String> operator : state.catalogue.rows("operators")) {
            if (operator.get("service_id").equals(call.param("service_id")) && operator.get("status").equals("1")) {
                list.add(Json.obj("operator_id", operator.get("operator_id"), "operator_name", operator.get("operator_name"), "icon", operator.get("icon")));
            }
        }
        return Json.write(list);
    }

    /**
     * operator_id: the operator's row, its remarks ([operator_info]; an add-money route's operator_remark,
 * min_amount and max_amount from [add_money_limits]) and its form: parameters, its own
     * [operator_fields], else the [service_fields] of its service; services: "" or the text of {extra: "1"} of its [service_extras]. "1" for an unknown operator.
     */
    private String operatorDetails(Server.Call call) {
        Map<String, String> operator = state.catalogue.row("operators", "operator_id", call.param("operator_id"));
        if (operator == null) {
            return "1";
        }
        Map<String, Object> reply = new LinkedHashMap<>(operator);
        Map<String, String> info = state.catalogue.row("operator_info", "operator_id", operator.get("operator_id"));
        for (String field : new String[] {"plan_sheet", "operator_remark", "amount_remark", "number_remark", "customer_care"}) {
            reply.put(field, info == null ? "" : info.get(field));
        }
        Map<String, String> limits = state.catalogue.row("add_money_limits", "operator_id", operator.get("operator_id"));
        if (limits != null) {
            reply.put("operator_remark", limits.get("operator_remark"));
            reply.put("min_amount", limits.get("min_amount"));
            reply.put("max_amount", limits.get("max_amount"));
        }
        List<Object> parameters = new ArrayList<>();
        for (Map<String, String> field : state.catalogue.rows("operator_fields")) {
            if (field.get("operator_id").equals(operator.get("operator_id"))) {
                Map<String, String> parameter = new LinkedHashMap<>(field);
                parameter.remove("operator_id");
                parameters.add(parameter);
            }
        }
        boolean ownForm = !parameters.isEmpty();
        for (Map<String, String> field : state.catalogue.rows("service_fields")) {
            if (!ownForm && field.get("service_id").equals(operator.get("service_id"))) {
                Map<String, String> parameter = new LinkedHashMap<>(field);
                parameter.remove("service_id");
                parameters.add(parameter);
            }
        }
        reply.put("parameters", parameters);
        Map<String, Object> extras = new LinkedHashMap<>();
        for (Map<String, String> extra : state.catalogue.rows("service_extras")) {
            if (extra.get("service_id").equals(operator.get("service_id"))) {
                extras.put(extra.get("extra"), "1");
            }
        }
        reply.put("services", extras.isEmpty() ? "" : Json.write(extras));
        return Json.write(reply);
    }

    /**
     * operator + circle: {status "1", records {category: [{rs, desc, validity}]}} from [plans] (circle 0: all);
     * for a DTH operator (any circle) its [dth_packages], one category per duration as dth_plans prices them.
     */
    private String mobilePlans(Server.Call call) {
        Map<String, List<Object>> records = new LinkedHashMap<>();
        for (Map<String, String> pack : state.catalogue.rows("dth_packages")) {
            if (pack.get("operator_id").equals(call.param("operator"))) {
                for (Map.Entry<String, Object> price : durations(pack).entrySet()) {
                    records.computeIfAbsent(price.getKey(), k -> new ArrayList<>()).add(Json.obj("rs", price.getValue(),
                            "desc", pack.get("package_name") + ": " + pack.get("description"), "validity", price.getKey()));
                }
            }
        }
        for (Map<String, String> plan : state.catalogue.rows("plans")) {
            if (plan.get("operator_id").equals(call.param("operator"))
                    && (plan.get("circle_id").equals("0") || plan.get("circle_id").equals(call.param("circle")))) {
                records.computeIfAbsent(plan.get("category"), k -> new ArrayList<>())
                        .add(Json.obj("rs", plan.get("rs"), "desc", plan.get("desc"), "validity", plan.get("validity")));
            }
        }
        return Json.write(Json.obj("status", records.isEmpty() ? "0" : "1", "records", records));
    }

    /** number + operator: {records [{desc, rs}]}, the operator's plans as one list (R-offer). */
    private String plans(Server.Call call) {
        List<Object> records = new ArrayList<>();
        for (Map<String, String> plan : state.catalogue.rows("plans")) {
            if (plan.get("operator_id").equals(call.param("operator"))) {
                records.add(Json.obj("desc", plan.get("desc") + " (" + plan.get("validity") + ")", "rs", plan.get("rs")));
            }
        }
        return Json.write(Json.obj("records", records));
    }

    /** operator_id: {status "1", data {Plan [{plan_name, desc, rs {"1 Month", "3 Months", "6 Months"}}]}} from [dth_packages]. */
    private String dthPlans(Server.Call call) {
        List<Object> plans = new ArrayList<>();
        for (Map<String, String> pack : state.catalogue.rows("dth_packages")) {
            if (pack.get("operator_id").equals(call.param("operator_id"))) {
                plans.add(Json.obj("plan_name", pack.get("package_name"), "desc", pack.get("description"), "rs", durations(pack)));
            }
        }
        if (plans.isEmpty()) {
            return Json.write(Json.obj("status", "0", "message", "No plans found for this operator"));
        }
        return Json.write(Json.obj("status", "1", "data", Json.obj("Plan", plans)));
    }

    /** A DTH package's price for 1, 3 and 6 months: {"1 Month", "3 Months", "6 Months"}. */
    private static Map<String, Object> durations(Map<String, String> pack) {
        BigDecimal monthly = new BigDecimal(pack.get("amount"));
        return Json.obj("1 Month", monthly.toPlainString(), "3 Months", monthly.multiply(BigDecimal.valueOf(3)).toPlainString(),
                "6 Months", monthly.multiply(BigDecimal.valueOf(6)).toPlainString());
    }

    /** The [dth_customers] row of the operator whose customer_id or registered mobile is the number. */
    private Map<String, String> dthCustomer(String operatorId, String number) {
        for (Map<String, String> customer : state.catalogue.rows("dth_customers")) {
            if (customer.get("operator_id").equals(operatorId)
                    && (customer.get("customer_id").equals(number) || customer.get("mobile").equals(number))) {
                return customer;
            }
        }
        return null;
    }

    /** operator_id + number (registered mobile): {status "1", data {customer_id, customer_name, ...}}; else {status "0", message}. */
    private String dthInfo(Server.Call call) {
        Map<String, String> customer = dthCustomer(call.param("operator_id"), call.param("number").trim());
        if (customer == null) {
            return Json.write(Json.obj("status", "0", "message", "No DTH connection found for this number"));
        }
        Map<String, String> data = new LinkedHashMap<>(customer);
        data.remove("operator_id");
        data.remove("mobile");
        return Json.write(Json.obj("status", "1", "data", data));
    }

    /** operator_id + number: {status "1", data {...}} once the refresh is sent to the box; else {status "0", message}. */
    private String heavyRefresh(Server.Call call) {
        Map<String, String> customer = dthCustomer(call.param("operator_id"), call.param("number").trim());
        if (customer == null) {
            return Json.write(Json.obj("status", "0", "message", "No DTH connection found for this number"));
        }
        return Json.write(Json.obj("status", "1", "data", Json.obj("customer_id", customer.get("customer_id"),
                "customer_name", customer.get("customer_name"), "refresh_status", "Sent", "requested_at", LocalDateTime.now().format(STAMP))));
    }

    /** operator_id: {status "1", data [{plan_id, planCode, duration, duration_in_days, amount}]}; else {status "0", message}. */
    private String ottPlans(Server.Call call) {
        List<Object> plans = new ArrayList<>();
        for (Map<String, String> plan : state.catalogue.rows("ott_plans")) {
            if (plan.get("operator_id").equals(call.param("operator_id"))) {
                Map<String, String> item = new LinkedHashMap<>(plan);
                item.remove("operator_id");
                plans.add(item);
            }
        }
        if (plans.isEmpty()) {
            return Json.write(Json.obj("status", "0", "message", "No plans found for this operator"));
        }
        return Json.write(Json.obj("status", "1", "data", plans));
    }

    /** operator_id: [{id, name, description}] of the operator's set-top boxes. */
    private String setTopBoxes(Server.Call call) {
        List<Object> boxes = new ArrayList<>();
        for (Map<String, String> box : state.catalogue.rows("set_top_boxes")) {
            if (box.get("operator_id").equals(call.param("operator_id"))) {
                boxes.add(Json.obj("id", box.get("id"), "name", box.get("name"), "description", box.get("description")));
            }
        }
        return Json.write(boxes);
    }

    /** box_id: [{package_name, amount, description, package_key}] of the box's operator. */
    private String dthPackages(Server.Call call) {
        Map<String, String> box = state.catalogue.row("set_top_boxes", "id", call.param("box_id"));
        List<Object> packages = new ArrayList<>();
        for (Map<String, String> pack : state.catalogue.rows("dth_packages")) {
            if (box != null && pack.get("operator_id").equals(box.get("operator_id"))) {
                packages.add(Json.obj("package_name", pack.get("package_name"), "amount", pack.get("amount"),
                        "description", pack.get("description"), "package_key", pack.get("package_key")));
            }
        }
        return Json.write(packages);
    }

    /**
     * The recharge or bill payment: service_type, operator_id, number, amount (+ circle, promocode_id,
     * the form's other fields, bill_details). The wallet pays the amount, less the operator's commission
     * (or plus its surcharge) of the matching [commission_slabs] row, else of its [commissions] row; the
     * transaction is recorded with status "1", or "2" (failed, nothing taken) when the wallet is short. {status, message, recharge_id}.
     */
    private String rechargeRequest(Server.Call call) {
        Map<String, String> operator = state.catalogue.row("operators", "operator_id", call.param("operator_id"));
        BigDecimal amount = amount(call.param("amount"));
        if (operator == null || amount == null || amount.signum() <= 0 || amount.scale() > 2 || call.param("number").trim().isEmpty()) {
            return Json.write(Json.obj("status", "2", "message", "Invalid request"));
        }
        BigDecimal commission = BigDecimal.ZERO;
        BigDecimal surcharge = BigDecimal.ZERO;
        Map<String, String> rate = state.catalogue.row("commissions", "operator_id", operator.get("operator_id"));
        if (rate != null) {
            for (Map<String, String> slab : state.catalogue.rows("commission_slabs")) {
                if (slab.get("details_id").equals(rate.get("details_id")) && amount.compareTo(new BigDecimal(slab.get("from_amount"))) >= 0
                        && amount.compareTo(new BigDecimal(slab.get("to_amount"))) <= 0) {
                    rate = slab;
                }
            }
            BigDecimal value = new BigDecimal(rate.get("commission_surcharge"));
            BigDecimal earned = rate.get("is_flat_percent").equals("1")
                    ? amount.multiply(value).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP) : value;
            if (rate.get("type").equals("1")) {
                commission = earned;
            } else {
                surcharge = earned;
            }
        }
        String kind = operator.get("has_bill").equals("1") ? "bill" : "recharge";
        Map<String, String> service = state.catalogue.row("services", "service_id", operator.get("service_id"));
        synchronized (state) {
            BigDecimal cost = amount.subtract(commission).add(surcharge);
            boolean paid = call.account().balance.compareTo(cost) >= 0;
            State.Txn txn = new State.Txn(call.account(), kind, paid ? "1" : "2", amount,
                    paid ? commission : BigDecimal.ZERO, paid ? cost.negate() : BigDecimal.ZERO);
            txn.info.put("service_id", operator.get("service_id"));
            txn.info.put("service", service == null ? "" : service.get("service"));
            txn.info.put("operator_id", operator.get("operator_id"));
            txn.info.put("operator_name", operator.get("operator_name"));
            txn.info.put("icon", operator.get("icon"));
            txn.info.put("number", call.param("number").trim());
            Map<String, String> circle = state.catalogue.row("circles", "id", call.param("circle"));
            txn.info.put("circle_id", circle == null ? "" : circle.get("id"));
            txn.info.put("circle_name", circle == null ? "" : circle.get("name"));
            txn.info.put("promocode_id", call.param("promocode_id"));
            txn.info.put("surcharge", State.money(surcharge));
            txn.info.put("operator_reference", paid ? operator.get("operator_code") + System.nanoTime() % 1_000_000_000L : "");
            txn.info.put("api_message", paid ? "Success" : "Insufficient wallet balance");
            state.record(txn);
            return Json.write(Json.obj("status", txn.status, "message", txn.info.get("api_message"), "recharge_id", String.valueOf(txn.id)));
        }
    }

    private List<Map<String, String>> complaintsOf(Server.Call call) {
        List<Map<String, String>> mine = new ArrayList<>();
        synchronized (complaints) {
            for (Map<String, String> complaint : complaints) {
                if (complaint.get("customer_id").equals(call.account().get("customer_id"))) {
                    mine.add(complaint);
                }
            }
        }
        return mine;
    }

    /**
     * operator_id + incorrect_number + correct_number + description: "1" once the complaint is filed
     * (status "1" pending), "3" when one for that operator and wrong number is already open, "2" when
     * the request is incomplete.
     */
    private String wrongRecharge(Server.Call call) {
        Map<String, String> operator = state.catalogue.row("operators", "operator_id", call.param("operator_id"));
        String incorrect = call.param("incorrect_number").trim();
        String correct = call.param("correct_number").trim();
        if (operator == null || incorrect.isEmpty() || correct.isEmpty() || incorrect.equals(correct)) {
            return "2";
        }
        for (Map<String, String> complaint : complaintsOf(call)) {
            if (complaint.get("operator_id").equals(operator.get("operator_id")) && complaint.get("incorrect_number").equals(incorrect)
                    && complaint.get("status").equals("1")) {
                return "3";
            }
        }
        synchronized (complaints) {
            Map<String, String> complaint = new LinkedHashMap<>();
            complaint.put("customer_id", call.account().get("customer_id"));
            complaint.put("id", String.valueOf(complaints.size() + 1));
            complaint.put("operator_id", operator.get("operator_id"));
            complaint.put("icon", operator.get("icon"));
            complaint.put("correct_number", correct);
            complaint.put("status", "1");
            complaint.put("ref_no", "WR" + (1000 + complaints.size() + 1));
            complaint.put("description", call.param("description"));
            complaint.put("admin_remark", "");
            complaint.put("created_at", LocalDateTime.now().format(STAMP));
            complaint.put("incorrect_number", incorrect);
            complaints.add(complaint);
        }
        return "1";
    }

    /** offset: the next page of the account's complaints, newest first. */
    private String wrongRechargeList(Server.Call call) {
        List<Map<String, String>> mine = complaintsOf(call);
        int offset;
        try {
            offset = Integer.parseInt(call.param("offset").trim());
        } catch (NumberFormatException e) {
            offset = 0;
        }
        List<Object> page = new ArrayList<>();
        for (int i = mine.size() - 1 - offset; i >= 0 && page.size() < PAGE; i--) {
            Map<String, String> row = new LinkedHashMap<>(mine.get(i));
            row.remove("customer_id");
            page.add(row);
        }
        return Json.write(page);
    }

    /** mobile_number: {retailer_id, retailer_name, display_id, business_name, profile_image, mobile_number} of another retailer; "0" when none. */
    private String retailerDetails(Server.Call call) {
        State.Account retailer = state.account(call.param("mobile_number").trim());
        if (retailer == null || retailer == call.account()) {
            return "0";
        }
        return Json.write(retailer(retailer));
    }

    /** A retailer's fields as retailer_details gives them and the retailer's own QR code holds them. */
    static Map<String, Object> retailer(State.Account retailer) {
        return Json.obj("retailer_id", retailer.get("customer_id"),
                "retailer_name", retailer.get("first_name") + " " + retailer.get("last_name"),
                "display_id", retailer.get("customer_display_id"), "business_name", retailer.get("business_name"),
                "profile_image", retailer.info.getOrDefault("image", ""), "mobile_number", retailer.get("mobile"));
    }

    /**
     * retailer_id + amount (+ remark): moves the amount from the caller's wallet to the other retailer's,
     * recorded as a transfer on both sides. {status "1"|"2", message}.
     */
    private String rtToRtTransfer(Server.Call call) {
        State.Account to = state.accountBy("customer_id", call.param("retailer_id").trim());
        BigDecimal amount = amount(call.param("amount"));
        if (to == null || to == call.account() || amount == null || amount.signum() <= 0 || amount.scale() > 2) {
            return Json.write(Json.obj("status", "2", "message", "Invalid request"));
        }
        synchronized (state) {
            if (call.account().balance.compareTo(amount) < 0) {
                return Json.write(Json.obj("status", "2", "message", "Insufficient wallet balance"));
            }
            State.Txn out = new State.Txn(call.account(), "transfer", "1", amount, BigDecimal.ZERO, amount.negate());
            out.info.put("downline_id", to.get("customer_id"));
            out.info.put("member_name", to.get("first_name") + " " + to.get("last_name"));
            out.info.put("remark", call.param("remark"));
            state.record(out);
            State.Txn in = new State.Txn(to, "transfer", "1", amount, BigDecimal.ZERO, amount);
            in.info.put("transferer_id", call.account().get("customer_id"));
            in.info.put("transferer", call.account().get("first_name") + " " + call.account().get("last_name"));
            in.info.put("remark", call.param("remark"));
            state.record(in);
        }
        return Json.write(Json.obj("status", "1", "message", "Rs " + State.money(amount) + " sent to " + to.get("business_name")));
    }
}
