package backend;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The replacement backend's (stubs/server) sign-up, OTP and recovery endpoints: mobile check, OTPs by
 * "SMS" and "e-mail" (made and kept by State; there is no SMS or mail here, so what would be sent is
 * printed on the server's console), registration, Google/e-mail login, password reset, forgotten PIN, the
 * fingerprint token renewal and the pincode lookup, with the reply shapes the app's login and sign-up screens
 * parse.
 */
final class Onboarding {

    private static final SecureRandom RANDOM = new SecureRandom();
    private final State state;

    Onboarding(State state) {
        this.state = state;
    }

    void register(Map<String, Server.Endpoint> routes) {
        routes.put("check_mobile", this::checkMobile);
        routes.put("send_otp", this::sendOtp);
        routes.put("resend_otp", this::sendOtp);
        routes.put("send_login_otp", this::sendLoginOtp);
        routes.put("send_email_otp", this::sendEmailOtp);
        routes.put("reset_password", this::resetPassword);
        routes.put("register", this::registerUser);
        routes.put("google_login", this::emailLogin);
        routes.put("email_login", this::emailLogin);
        routes.put("google_registration", this::googleRegistration);
        routes.put("forgot_pin", this::forgotPin);
        routes.put("enter_pin", this::enterPin);
        routes.put("pincode_details", this::pincodeDetails);
    }

    /** pincode: {taluka, district, state} from the catalogue's [pincodes]; "0" for an unknown one. */
    private String pincodeDetails(Server.Call call) {
        Map<String, String> row = state.catalogue.row("pincodes", "pincode", call.param("pincode"));
        return row == null ? "0" : Json.write(Json.obj("taluka", row.get("taluka"), "district", row.get("district"), "state", row.get("state")));
    }

    /** mobile: "1" when an account has it, "2" when none does. */
    private String checkMobile(Server.Call call) {
        return state.account(call.param("mobile")) != null ? "1" : "2";
    }

    /** mobile: a new OTP for it, {status, otp}; a number that is not 10 digits gets {status 0, message}. */
    private String sendOtp(Server.Call call) {
        String mobile = call.param("mobile");
        if (!mobile.matches("[0-9]{10}")) {
            return Json.write(Json.obj("status", "0", "message", "Enter a valid mobile number"));
        }
        String otp = state.otp(mobile);
        System.out.println("SMS to " + mobile + ": your OTP is " + otp);
        return Json.write(Json.obj("status", "1", "otp", otp));
    }

    /** mobile of an account: an OTP for the second login step, as send_otp; else {status 0, message}. */
    private String sendLoginOtp(Server.Call call) {
        if (state.account(call.param("mobile")) == null) {
            return Json.write(Json.obj("status", "0", "message", "Mobile number does not exist"));
        }
        return sendOtp(call);
    }

    /** email of an account: the reply is the OTP mailed to it; "1" when no account has the address. */
    private String sendEmailOtp(Server.Call call) {
        String email = call.param("email");
        if (email.isEmpty() || state.accountBy("email", email) == null) {
            return "1";
        }
        String otp = state.otp(email);
        System.out.println("Mail to " + email + ": your OTP is " + otp);
        return otp;
    }

    /** mobile_number + new_password (8 or more characters): "1" once set; "2" for an unknown number. */
    private String resetPassword(Server.Call call) {
        State.Account account = state.account(call.param("mobile_number"));
        String password = call.param("new_password");
        if (account == null || password.length() < 8) {
            return "2";
        }
        synchronized (state) {
            account.info.put("password", password);
        }
        return "1";
    }

    /**
     * customer_type, first_name, last_name, mobile, refer_code (email, business_name): "1" once the account is
     * made (its password and PIN go to the mobile by "SMS"), made a member of the signed-in retailer's downline
     * when a retailer's session registers it; "3" when the number is registered; "2" for missing names or a bad
     * number or refer code.
     */
    private String registerUser(Server.Call call) {
        String mobile = call.param("mobile");
        if (state.account(mobile) != null) {
            return "3";
        }
        String referCode = call.param("refer_code");
        if (!mobile.matches("[0-9]{10}") || call.param("first_name").isEmpty() || call.param("last_name").isEmpty()
                || (!referCode.isEmpty() && state.accountBy("refer_code", referCode) == null)) {
            return "2";
        }
        Map<String, String> row = newAccount(mobile, call.param("first_name"), call.param("last_name"), call.param("email"),
                call.param("customer_type").isEmpty() ? "5" : call.param("customer_type"), call.param("business_name"));
        System.out.println("SMS to " + mobile + ": password " + row.get("password") + ", PIN " + row.get("pin"));
        State.Account account = state.add(row);
        if (call.session != null && !call.session.paused) {
            state.addMember(call.account(), account);
        }
        return "1";
    }

    /** email: {status, customer_id, token, password} for the account with that address; "2" when none. */
    private String emailLogin(Server.Call call) {
        State.Account account = state.accountBy("email", call.param("email"));
        if (call.param("email").isEmpty() || account == null) {
            return "2";
        }
        return loggedIn(account);
    }

    /**
     * first_name, email, mobile, customer_type (+ address fields, business_name): makes the account and logs
     * it in as email_login does; {status 0} when the mobile or e-mail is registered or a field is missing.
     */
    private String googleRegistration(Server.Call call) {
        String mobile = call.param("mobile");
        String email = call.param("email");
        if (!mobile.matches("[0-9]{10}") || email.isEmpty() || call.param("first_name").isEmpty()
                || state.account(mobile) != null || state.accountBy("email", email) != null) {
            return Json.write(Json.obj("status", "0"));
        }
        Map<String, String> row = newAccount(mobile, call.param("first_name"), "", email,
                call.param("customer_type").isEmpty() ? "5" : call.param("customer_type"), call.param("business_name"));
        for (String field : new String[]{"address", "village", "pincode", "taluka", "district", "state", "date_of_birth"}) {
            row.put(field, call.param(field));
        }
        System.out.println("SMS to " + mobile + ": PIN " + row.get("pin"));
        return loggedIn(state.add(row));
    }

    /** For the session's account: "1" once its PIN is sent to its mobile by "SMS"; "2" without a session. */
    private String forgotPin(Server.Call call) {
        if (call.session == null) {
            return "2";
        }
        System.out.println("SMS to " + call.account().get("mobile") + ": your PIN is " + call.account().get("pin"));
        return "1";
    }

    /** regenerate_token after a fingerprint check: {status, token} with a fresh token; {status 0} without a session. */
    private String enterPin(Server.Call call) {
        if (call.session == null || !call.param("regenerate_token").equals("1")) {
            return Json.write(Json.obj("status", "0"));
        }
        return Json.write(Json.obj("status", "1", "token", state.renew(call.token)));
    }

    private String loggedIn(State.Account account) {
        return Json.write(Json.obj("status", "1", "customer_id", account.get("customer_id"),
                "token", state.login(account), "password", account.get("password")));
    }

    private static Map<String, String> newAccount(String mobile, String firstName, String lastName, String email,
                                                  String customerType, String businessName) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("mobile", mobile);
        row.put("password", "Fn" + String.format("%08d", RANDOM.nextInt(100_000_000)));
        row.put("pin", String.format("%04d", RANDOM.nextInt(10_000)));
        row.put("first_name", firstName);
        row.put("last_name", lastName);
        row.put("email", email);
        row.put("customer_type", customerType);
        row.put("refer_code", (firstName.length() >= 4 ? firstName.substring(0, 4) : firstName).toUpperCase() + mobile.substring(6));
        row.put("balance", "0.00");
        row.put("customer_display_id", "RT" + mobile.substring(4));
        row.put("business_name", businessName);
        return row;
    }
}
