package backend;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The replacement backend's (stubs/server) prepaid and bill helpers: the operator and circle of a
 * mobile number, an operator's recharge options, the check of a promo code for a recharge, and the
 * due bill of a customer number, with the reply shapes the recharge and service screens parse.
 */
final class Prepaid {

    private final State state;

    Prepaid(State state) {
        this.state = state;
    }

    void register(Map<String, Server.Endpoint> routes) {
        routes.put("prepaid_number_info", Server.signedIn(this::numberInfo));
        routes.put("operator_info", Server.signedIn(this::operatorInfo));
        routes.put("promocode", Server.signedIn(this::applyPromocode));
        routes.put("bill_fetch", Server.signedIn(this::billFetch));
        routes.putIfAbsent("promocodes", Server.signedIn(this::promocodes));
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * number + service_type: {operator_id, operator_name, circle_id, circle_name} of the longest
     * [number_series] prefix of the number among that service's operators; "0" when none matches,
     * "1" when the series names an operator or circle the catalogue lacks.
     */
    private String numberInfo(Server.Call call) {
        String number = call.param("number");
        Map<String, String> best = null;
        for (Map<String, String> series : state.catalogue.rows("number_series")) {
            Map<String, String> operator = state.catalogue.row("operators", "operator_id", series.get("operator_id"));
            boolean ofService = operator == null || operator.get("service_id").equals(call.param("service_type"));
            if (number.startsWith(series.get("prefix")) && ofService
                    && (best == null || series.get("prefix").length() > best.get("prefix").length())) {
                best = series;
            }
        }
        if (best == null) {
            return "0";
        }
        Map<String, String> operator = state.catalogue.row("operators", "operator_id", best.get("operator_id"));
        Map<String, String> circle = state.catalogue.row("circles", "id", best.get("circle_id"));
        if (operator == null || circle == null) {
            return "1";
        }
        return Json.write(Json.obj("operator_id", operator.get("operator_id"), "operator_name", operator.get("operator_name"),
                "circle_id", circle.get("id"), "circle_name", circle.get("name")));
    }

    /**
     * operator_id: {has_plan, has_roffer, has_promo} of the operator, its remarks and plan sheet from
     * [operator_info], and parameters [{operator_check}] ("1": numbers may be looked up); "1" for an
     * unknown operator.
     */
    private String operatorInfo(Server.Call call) {
        Map<String, String> operator = state.catalogue.row("operators", "operator_id", call.param("operator_id"));
        if (operator == null) {
            return "1";
        }
        Map<String, String> info = state.catalogue.row("operator_info", "operator_id", operator.get("operator_id"));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("operator_id", operator.get("operator_id"));
        reply.put("operator_name", operator.get("operator_name"));
        reply.put("has_plan", operator.get("has_plan"));
        reply.put("has_roffer", operator.get("has_roffer"));
        reply.put("has_promo", operator.get("has_promo"));
        String check = "0";
        if (info != null) {
            for (String field : new String[] {"plan_sheet", "operator_remark", "amount_remark", "number_remark", "customer_care"}) {
                reply.put(field, info.get(field));
            }
            check = info.get("operator_check");
        }
        reply.put("parameters", Json.write(java.util.List.of(Json.obj("operator_check", check))));
        return Json.write(reply);
    }

    /** The promo codes, each with its operators as [{operator_id, operator_name, icon}]. */
    private String promocodes(Server.Call call) {
        java.util.List<Object> list = new java.util.ArrayList<>();
        for (Map<String, String> promo : state.catalogue.rows("promocodes")) {
            Map<String, Object> item = new LinkedHashMap<>(promo);
            java.util.List<Object> operators = new java.util.ArrayList<>();
            for (String id : promo.get("operators").split(",")) {
                Map<String, String> operator = state.catalogue.row("operators", "operator_id", id.trim());
                if (operator != null) {
                    operators.add(Json.obj("operator_id", operator.get("operator_id"), "operator_name", operator.get("operator_name"), "icon", operator.get("icon")));
                }
            }
            item.put("operators", operators);
            list.add(item);
        }
        return Json.write(list);
    }

    /**
     * promocode_id + amount + operator_id: "1" when the code applies (an operator of its list, at
     * least its minimum amount, a first recharge when it asks for one, used fewer times than
     * number_of_times), else "2".
     */
    private String applyPromocode(Server.Call call) {
        Map<String, String> promo = state.catalogue.row("promocodes", "promocode_id", call.param("promocode_id"));
        BigDecimal amount = amount(call.param("amount"));
        if (promo == null || amount == null) {
            return "2";
        }
        boolean forOperator = false;
        for (String id : promo.get("operators").split(",")) {
            forOperator |= id.trim().equals(call.param("operator_id"));
        }
        BigDecimal minimum = amount(promo.get("min_amount"));
        if (!forOperator || (minimum != null && amount.compareTo(minimum) < 0)) {
            return "2";
        }
        int recharges = 0;
        int uses = 0;
        for (State.Txn txn : state.transactions(call.account())) {
            if (txn.kind.equals("recharge") && txn.status.equals("1")) {
                recharges++;
                if (promo.get("promocode_id").equals(txn.info.get("promocode_id"))) {
                    uses++;
                }
            }
        }
        if (promo.get("is_for_first_recharge").equals("1") && recharges > 0) {
            return "2";
        }
        int times = promo.get("number_of_times").isEmpty() ? 0 : Integer.parseInt(promo.get("number_of_times"));
        if (times > 0 && uses >= times) {
            return "2";
        }
        return "1";
    }

    /**
     * service_type + operator_id + the form's fields: {status "1", bill {customer_name, bill_number,
     * bill_date, due_date, amount}} of the [bills] row of that operator whose number is one of
     * the field values; else {status "0", message}.
     */
    private String billFetch(Server.Call call) {
        Map<String, String> operator = state.catalogue.row("operators", "operator_id", call.param("operator_id"));
        if (operator == null || !operator.get("has_bill").equals("1")) {
            return Json.write(Json.obj("status", "0", "message", "Bill fetch is not available for this operator."));
        }
        for (Map<String, String> bill : state.catalogue.rows("bills")) {
            if (!bill.get("operator_id").equals(operator.get("operator_id"))) {
                continue;
            }
            for (Map.Entry<String, String> param : call.params.entrySet()) {
                if (!param.getKey().equals("service_type") && !param.getKey().equals("operator_id")
                        && param.getValue().trim().equals(bill.get("number"))) {
                    Map<String, Object> details = new LinkedHashMap<>();
                    for (String field : new String[] {"customer_name", "bill_number", "bill_date", "due_date"}) {
                        details.put(field, bill.get(field));
                    }
                    details.put("amount", bill.get("bill_amount"));
                    return Json.write(Json.obj("status", "1", "bill", details));
                }
            }
        }
        return Json.write(Json.obj("status", "0", "message", "No bill is due for this number."));
    }
}
