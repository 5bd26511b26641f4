package backend;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The replacement backend's (stubs/server) recent-recharges endpoint: the signed-in account's latest
 * recharges and bill payments of one service (service_type = the service id), newest first, with the
 * row keys the app's recent-recharges reader (MultiTypeHolder kind 4) parses.
 */
final class RecentRecharges {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int LIMIT = 10;
    private final State state;

    RecentRecharges(State state) {
        this.state = state;
    }

    void register(Map<String, Server.Endpoint> routes) {
        routes.put("recent_recharges", Server.signedIn(this::recentRecharges));
    }

    private String recentRecharges(Server.Call call) {
        String serviceType = call.param("service_type").trim();
        List<State.Txn> txns = state.transactions(call.account());
        List<Object> rows = new ArrayList<>();
        for (int i = txns.size() - 1; i >= 0 && rows.size() < LIMIT; i--) {
            State.Txn txn = txns.get(i);
            boolean sale = txn.kind.equals("recharge") || txn.kind.equals("bill");
            if (sale && serviceType.equals(txn.info.getOrDefault("service_id", ""))) {
                rows.add(Json.obj("operator_id", txn.info.getOrDefault("operator_id", ""),
                        "operator_name", txn.info.getOrDefault("operator_name", ""),
                        "number", txn.info.getOrDefault("number", ""),
                        "recharge_amount", State.money(txn.amount),
                        "recharge_date", txn.at.format(STAMP),
                        "status", txn.status,
                        "recharge_id", String.valueOf(txn.id),
                        "icon", txn.info.getOrDefault("icon", "")));
            }
        }
        return Json.write(rows);
    }
}
