/*
 * Builds every endpoint string once, when the class is first loaded: BASE is read through
 * setting(), and each other constant is BASE or the images prefix with a path appended. Static
 * fields initialise in the order they are written, so BASE and IMAGES must stay above every field
 * that uses them. setting() is also the general configuration reader; AppUtils.key() calls it for
 * wire_key on every encode and decrypt. Paths are appended with no separator, so base_url must end
 * with a slash: a base of "X/" gives login "X/login" and images "X/images/".
 */
package app.adapter;

import java.io.InputStream;
import java.util.Properties;

/**
 * The server's URLs (ImageUrls in some callers), all built from one base URL: the setting base_url of
 * fennotro.properties, which the system property fennotro.base_url overrides. Images are served under images/.
 */
public final class ApiUrls {

    /**
     * Resolved during class initialisation, so an IllegalStateException from setting() surfaces as
     * an ExceptionInInitializerError on first use of any constant here, and a later change to the
     * system property has no effect on these fields.
     */
    public static final String BASE = setting("base_url");

    /**
     * Every image-related name below is this same string, so the image prefix changes for all of
     * them at once.
     */
    private static final String IMAGES = BASE + "images/";
    public static final String ACCOUNT_INFO_URL = BASE + "account_info";
    /**
     * bankImageUrl, BASE_URL, baseUrl and the other image names hold the same value and differ
     * only in which callers use them.
     */
    public static final String bankImageUrl = IMAGES;
    public static final String BANKS = BASE + "banks";
    public static final String BASE_URL = IMAGES;
    public static final String baseUrl = IMAGES;
    public static final String BILLING_UNITS = BASE + "billing_units";
    public static final String CHANGE_PASSWORD = BASE + "change_password";
    public static final String CREDIT_DEBIT_REPLY = BASE + "credit_debit_reply";
    public static final String CHANGE_PIN = BASE + "change_pin";
    public static final String CHECK_PIN = BASE + "check_pin";
    public static final String checkDispute = BASE + "check_dispute";
    public static final String checkMobileUrl = BASE + "check_mobile";
    public static final String COMMISSION_LIST = BASE + "commission_list";
    public static final String commissionDetailsUrl = BASE + "commission_details";
    public static final String commissionReportUrl = BASE + "commission_report";
    public static final String COMPANY_BANK_DETAILS = BASE + "company_bank_details";
    public static final String CREATE_ORDER_URL = BASE + "create_order";
    public static final String CUSTOMER_BANKS = BASE + "customer_banks";
    public static final String customerSupportUrl = BASE + "customer_support";
    public static final String disputeList = BASE + "dispute_list";
    public static final String disputeTypes = BASE + "dispute_types";
    public static final String dmtDownlineListUrl = BASE + "dmt_downline_list";
    public static final String dmtFundTransferUrl = BASE + "dmt_fund_transfer";
    public static final String downlineListUrl = BASE + "downline_list";
    public static final String DTH_CUSTOMER_CARE = BASE + "dth_customer_care";
    public static final String DTH_INFO = BASE + "dth_info";
    public static final String DTH_PLANS = BASE + "dth_plans";
    public static final String DTH_WRONG_RECHARGE = BASE + "dth_wrong_recharge";
    public static final String DTH_WRONG_RECHARGE_COUNT = BASE + "dth_wrong_recharge_count";
    public static final String DTH_WRONG_RECHARGE_LIST = BASE + "dth_wrong_recharge_list";
    public static final String dthPackagesUrl = BASE + "dth_packages";
    public static final String earningUrl = BASE + "earning";
    public static final String EMAIL_LOGIN = BASE + "email_login";
    public static final String EMAIL_OTP_RESEND = BASE + "email_otp_resend";
    public static final String emailOtpUrl = BASE + "email_otp";
    public static final String emailSubmitUrl = BASE + "email_submit";
    public static final String enterPinUrl = BASE + "enter_pin";
    public static final String forgotPinUrl = BASE + "forgot_pin";
    public static final String FUND_REQUEST = BASE + "fund_request";
    public static final String FUND_REQUEST_ACCOUNTS = BASE + "fund_request_accounts";
    public static final String FUND_REQUEST_LOCK = BASE + "fund_request_lock";
    public static final String fundRequestSummary = BASE + "fund_request_summary";
    public static final String fundTransferUrl = BASE + "fund_transfer";
    public static final String GOOGLE_LOGIN = BASE + "google_login";
    public static final String googleRegistration = BASE + "google_registration";
    public static final String HEAVY_REFRESH_URL = BASE + "heavy_refresh";
    public static final String HOME_DETAILS = BASE + "home_details";
    public static final String ICON_BASE_URL = IMAGES;
    public static final String IMAGE_BASE_URL = IMAGES;
    public static final String IMAGE_URL = IMAGES;
    public static final String imageBase = IMAGES;
    public static final String imageBaseUrl = IMAGES;
    public static final String imageUrl = IMAGES;
    public static final String INITIATE_PAYMENT_URL = BASE + "initiate_payment";
    /**
     * internal_payment_transfer_report is a plain path like the rest, with no separator added
     * beyond BASE's own trailing slash.
     */
    public static final String internalPaymentTransferReport = BASE + "internal_payment_transfer_report";
    /** Bill fetch. */
    public static final String BILL_FETCH = BASE + "bill_fetch";
    /**
     * LOGIN at the end of the list copies this value.
     */
    public static final String login = BASE + "login";
    public static final String LOGOUT_URL = BASE + "logout";
    public static final String lookupUrl = BASE + "lookup";
    public static final String MEDIA_URL = IMAGES;
    public static final String memberCreditDebitReport = BASE + "member_credit_debit_report";
    public static final String memberProfitReport = BASE + "member_profit_report";
    public static final String memberReport = BASE + "member_report";
    public static final String memberTransactionHistory = BASE + "member_transaction_history";
    public static final String memberTransactionMembers = BASE + "member_transaction_members";
    public static final String MOBILE_PLANS_URL = BASE + "mobile_plans";
    /**
     * operatorDetailsUrl below holds the same URL as this constant.
     */
    public static final String OPERATOR_DETAILS = BASE + "operator_details";
    public static final String OPERATOR_IMAGE_URL = IMAGES;
    public static final String OPERATOR_INFO_URL = BASE + "operator_info";
    public static final String operatorDetailsUrl = BASE + "operator_details";
    public static final String operatorImageBaseUrl = IMAGES;
    public static final String operatorImageUrl = IMAGES;
    /**
     * OPERATORS, OPERATORS_URL and operatorsUrl all hold BASE plus "operators".
     */
    public static final String OPERATORS = BASE + "operators";
    public static final String OPERATORS_URL = BASE + "operators";
    public static final String operatorsUrl = BASE + "operators";
    public static final String OTT_PLANS = BASE + "ott_plans";
    public static final String packageDetails = BASE + "package_details";
    public static final String PACKAGES_LIST = BASE + "packages_list";
    public static final String PLANS = BASE + "plans";
    public static final String pincodeUrl = BASE + "pincode_details";
    public static final String PREPAID_NUMBER_INFO_URL = BASE + "prepaid_number_info";
    public static final String PROFILE_DETAILS = BASE + "profile_details";
    public static final String PROMOCODE_URL = BASE + "promocode";
    public static final String PROMOCODES = BASE + "promocodes";
    public static final String qrCollectionChartUrl = BASE + "qr_collection_chart";
    public static final String qrCollectionListUrl = BASE + "qr_collection_list";
    public static final String qrCollectionUrl = BASE + "qr_collection";
    public static final String raiseDispute = BASE + "raise_dispute";
    public static final String recentRechargesUrl = BASE + "recent_recharges";
    public static final String rechargeUrl = BASE + "recharge";
    public static final String RECHARGE_REQUEST = BASE + "recharge_request";
    public static final String RETAILER_DETAILS = BASE + "retailer_details";
    public static final String RT_TO_RT_TRANSFER = BASE + "rt_to_rt_transfer";
    public static final String REGISTER = BASE + "register";
    public static final String RESEND_OTP_URL = BASE + "resend_otp";
    public static final String RESET_PASSWORD = BASE + "reset_password";
    public static final String REWARDS_LIST = BASE + "rewards_list";
    public static final String SAVE_CUSTOMER_BANK = BASE + "save_customer_bank";
    public static final String SAVE_PACKAGE = BASE + "save_package";
    /**
     * selfCreditDebitReport and memberCreditDebitReport are separate paths even though their
     * replies may look alike.
     */
    public static final String selfCreditDebitReport = BASE + "self_credit_debit_report";
    public static final String sendEmailOtpUrl = BASE + "send_email_otp";
    public static final String sendLoginOtp = BASE + "send_login_otp";
    public static final String sendOtpUrl = BASE + "send_otp";
    /**
     * service_operators is a separate path from operators.
     */
    public static final String SERVICE_OPERATORS = BASE + "service_operators";
    public static final String serviceImageUrl = IMAGES;
    /**
     * session_check is another path on the same base as LOGOUT_URL, which AppUtils.endSession
     * posts to.
     */
    public static final String SESSION_CHECK_URL = BASE + "session_check";
    public static final String SET_TOP_BOXES = BASE + "set_top_boxes";
    public static final String settingsUrl = BASE + "settings";
    public static final String STATES = BASE + "states";
    public static final String SUPPORT = BASE + "support";
    public static final String todaysSalesReportUrl = BASE + "todays_sales_report";
    public static final String todaysSaleUrl = BASE + "todays_sale";
    public static final String transactionReportUrl = BASE + "transaction_report";
    public static final String transactionUrl = BASE + "transaction";
    public static final String UPDATE_PACKAGE = BASE + "update_package";
    public static final String UPDATE_PAYMENT_URL = BASE + "update_payment";
    public static final String UPDATE_PROFILE = BASE + "update_profile";
    public static final String UPI_APPS = BASE + "upi_apps";
    public static final String VIP_NUMBERS = BASE + "vip_numbers";
    public static final String WALLET_BALANCE = BASE + "wallet_balance";
    public static final String WALLET_SUMMARY = BASE + "wallet_summary";
    public static final String WALLET_TOPUP_REPORT = BASE + "wallet_topup_report";
    /**
     * Reads login rather than rebuilding the string; this works because login is declared above
     * and already set when this initialiser runs.
     */
    public static final String LOGIN = login;
    /** The public-IP lookup that ApiTask kind 3 makes; the server answers it in plain text. */
    public static final String publicIpUrl = BASE + "public_ip";

    /** A setting: the system property fennotro.KEY, else KEY in fennotro.properties on the class path. */
    public static String setting(String key) {
        // The key gets the prefix "fennotro.", so setting("wire_key") first looks for the system
        // property fennotro.wire_key.
        String value = System.getProperty("fennotro." + key);
        // A system property wins even when the properties file would give another value, and then
        // the file is not opened at all.
        if (value != null) {
            return value;
        }
        // A fresh Properties object is loaded on every call that is not answered by a system
        // property, so edits to the file are seen, at the cost of reading it again each time.
        Properties properties = new Properties();
        // getResourceAsStream gives null when the file is not on the class path, and
        // Properties.load(null) then throws a NullPointerException; try-with-resources skips
        // close() for a null resource.
        try (InputStream in = ApiUrls.class.getResourceAsStream("/fennotro.properties")) {
            properties.load(in);
        } catch (Exception e) {
            // Any failure to read or parse the file becomes one IllegalStateException that keeps
            // the original exception as its cause.
            throw new IllegalStateException("fennotro.properties is missing", e);
        }
        // Properties.getProperty returns null when the key is absent from a file that did load, so
        // callers receive null rather than an exception.
        return properties.getProperty(key);
    }
}
