package app.adapter;

import java.util.ArrayList;

/**
 * Receives the recent recharges parsed by MultiTypeHolder kind 4: one map per row (operator_id, operator,
 * number, amount, date, status, recharge_id, operator_image).
 */
public interface OperatorApiCallback {

    void onHistoryLoaded(ArrayList history);
}
