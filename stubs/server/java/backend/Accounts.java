package backend;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Map;

/**
 * The replacement backend's (stubs/server) account endpoints: login, PIN check, session check, logout
 * and wallet balance, with the reply shapes the app's login, PIN and home screens parse.
 */
final class Accounts {

    private final State state;

    Accounts(State state) {
        this.state = state;
    }

    void register(Map<String, Server.Endpoint> routes) {
        routes.put("login", this::login);
        routes.put("check_pin", this::checkPin);
        routes.put("session_check", Server.signedIn(call -> "1"));
        routes.put("logout", this::logout);
        routes.put("wallet_balance", Server.signedIn(this::walletBalance));
    }

    /**
     * mobile_number + password: {status, customer_id, token}, plus auth "1", otp_type and email for an account
     * with a second login step (catalogue column auth; otp_type 2 by e-mail, else by SMS); "4" when they match
     * no account.
     */
    private String login(Server.Call call) {
        State.Account account = state.account(call.param("mobile_number"));
        if (account == null || !account.get("password").equals(call.param("password"))) {
            return "4";
        }
        Map<String, Object> reply = Json.obj("status", "1", "customer_id", account.get("customer_id"), "token", state.login(account));
        if ("1".equals(account.get("auth"))) {
            reply.putAll(Json.obj("auth", "1", "otp_type", account.get("otp_type"), "email", account.get("email")));
        }
        return Json.write(reply);
    }

    /** pin, for a live or paused session: {status, token} with a fresh token; "2" for a wrong PIN. */
    private String checkPin(Server.Call call) {
        if (call.session == null) {
            return "-11";
        }
        if (!call.account().get("pin").equals(call.param("pin"))) {
            return "2";
        }
        return Json.write(Json.obj("status", "1", "token", state.renew(call.token)));
    }

    /**
     * end_session "1" (the app's logout) ends the session, its token then refused; else (the app going to the
     * background) pauses it: the token works again only after the PIN (check_pin).
     */
    private String logout(Server.Call call) {
        if (call.param("end_session").equals("1")) {
            state.end(call.token);
        } else if (call.session != null) {
            call.session.paused = true;
        }
        return "1";
    }

    /**
     * {balance, debit_balance, sale, commission}: the wallet, the debit wallet (which this server does not keep, as
     * wallet_summary's wallet_type "2", so it holds nothing), and today's successful sales and their commission.
     */
    private String walletBalance(Server.Call call) {
        BigDecimal sale = BigDecimal.ZERO;
        BigDecimal commission = BigDecimal.ZERO;
        for (State.Txn txn : state.transactions(call.account())) {
            if (txn.at.toLocalDate().equals(LocalDate.now()) && txn.status.equals("1")) {
                if (txn.kind.equals("recharge") || txn.kind.equals("bill")) {
                    sale = sale.add(txn.amount);
                }
                commission = commission.add(txn.commission);
            }
        }
        return Json.write(Json.obj("balance", call.account().balance.toPlainString(), "debit_balance", "0.00", "sale", sale.toPlainString(), "commission", commission.toPlainString()));
    }
}
