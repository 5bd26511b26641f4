package app.adapter;

/**
 * Receives the two balances (credit wallet, debit wallet) that ApiTask kind 1 fetches.
 */
public interface WalletBalanceCallback {

    void onWalletBalances(String creditBalance, String debitBalance);
}
