package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * The replacement backend's (stubs/server) home and profile endpoints: the home screen's details
 * (customer, notices, services, sliders), the profile (with the retailer's own QR code) and its update,
 * PIN and password changes, commission slabs and the member credit/debit reply, with the reply shapes
 * the home, profile and commission screens parse.
 */
final class HomeProfile {

    private final State state;

    HomeProfile(State state) {
        this.state = state;
    }

    void register(Map<String, Server.Endpoint> routes) {
        routes.put("home_details", Server.signedIn(this::homeDetails));
        routes.put("profile_details", Server.signedIn(this::profileDetails));
        routes.put("update_profile", Server.signedIn(this::updateProfile));
        routes.put("change_pin", Server.signedIn(this::changePin));
        routes.put("change_password", Server.signedIn(this::changePassword));
        routes.put("commission_details", Server.signedIn(this::commissionDetails));
        routes.put("credit_debit_reply", Server.signedIn(this::creditDebitReply));
    }

    /** {customer_details, notifications, services, refer_earn, sliders}. */
    private String homeDetails(Server.Call call) {
        State.Account account = call.account();
        Map<String, Object> customer;
        synchronized (state) {
            customer = Json.obj("first_name", account.get("first_name"), "last_name", account.get("last_name"),
                    "customer_display_id", account.get("customer_display_id"), "mobile", account.get("mobile"),
                    "customer_type", account.get("customer_type"), "email", account.get("email"),
                    "business_name", account.get("business_name"));
        }
        List<Object> notifications = new ArrayList<>();
        for (Map<String, String> row : state.catalogue.rows("home_notifications")) {
            notifications.add(Json.obj("alert_type", row.get("alert_type"), "html_code", row.get("html_code")));
        }
        List<Object> services = new ArrayList<>();
        for (Map<String, String> row : state.catalogue.rows("services")) {
            services.add(Json.obj("service", row.get("service"), "status", row.get("status"), "service_id", row.get("service_id"),
                    "image", row.get("image"), "type", row.get("type")));
        }
        List<Object> sliders = new ArrayList<>();
        for (Map<String, String> row : state.catalogue.rows("sliders")) {
            sliders.add(Json.obj("slider_image", row.get("slider_image")));
        }
        return Json.write(Json.obj("customer_details", customer, "notifications", notifications, "services", services,
                "refer_earn", Json.obj("status", "1"), "sliders", sliders));
    }

    /**
     * {first_name, last_name, mobile, email, dob, image, qr_image} (image: the profile image path under images/,
     * "" for none; qr_image: the retailer's own QR code under images/).
     */
    private String profileDetails(Server.Call call) throws Exception {
        State.Account account = call.account();
        synchronized (state) {
            return Json.write(Json.obj("first_name", account.get("first_name"), "last_name", account.get("last_name"),
                    "mobile", account.get("mobile"), "email", account.get("email"),
                    "dob", account.info.getOrDefault("dob", ""), "image", account.info.getOrDefault("image", ""),
                    "qr_image", qrImage(account)));
        }
    }

    /**
     * The retailer's own QR code, made with ZXing and kept under images/ (named by its text): the retailer's fields
     * as retailer_details gives them, in JSON, which RetailerQRScanner reads.
     */
    private String qrImage(State.Account account) throws Exception {
        String text = Json.write(Recharge.retailer(account));
        String name = "qr_" + account.get("customer_id") + "_" + Integer.toHexString(text.hashCode()) + ".png";
        if (state.image(name) == null) {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            state.putImage(name, png.toByteArray());
        }
        return name;
    }

    /**
     * first_name (required), last_name, email, dob (dd/MM/yyyy or empty), image (a new photo's bytes in Base64,
     * optional: stored under images/, named by its content, as the account's image): "1" saved, "2" refused.
     */
    private String updateProfile(Server.Call call) {
        String first = call.param("first_name").trim();
        String dob = call.param("dob").trim();
        if (first.isEmpty() || !(dob.isEmpty() || dob.matches("\\d{2}/\\d{2}/\\d{4}"))) {
            return "2";
        }
        byte[] image;
        try {
            image = Base64.getDecoder().decode(call.param("image"));
        } catch (IllegalArgumentException e) {
            return "2";
        }
        State.Account account = call.account();
        synchronized (state) {
            if (image.length > 0) {
                String name = "profile_" + account.get("customer_id") + "_" + Integer.toHexString(Arrays.hashCode(image)) + ".png";
                state.putImage(name, image);
                account.info.put("image", name);
            }
            account.info.put("first_name", first);
            account.info.put("last_name", call.param("last_name").trim());
            account.info.put("email", call.param("email").trim());
            account.info.put("dob", dob);
        }
        return "1";
    }

    /** old_pin, new_pin: "2" wrong old PIN, "1" new PIN same as the old or not 4 digits, "3" changed. */
    private String changePin(Server.Call call) {
        State.Account account = call.account();
        String newPin = call.param("new_pin");
        synchronized (state) {
            if (!account.get("pin").equals(call.param("old_pin"))) {
                return "2";
            }
            if (newPin.equals(account.get("pin")) || !newPin.matches("\\d{4}")) {
                return "1";
            }
            account.info.put("pin", newPin);
        }
        return "3";
    }

    /**
     * old_password, new_password: "2" wrong old password, "1" new one same as the old, "4" not at
     * least 8 characters mixing letters, digits and symbols, "3" changed (the app then logs out).
     */
    private String changePassword(Server.Call call) {
        State.Account account = call.account();
        String newPassword = call.param("new_password");
        synchronized (state) {
            if (!account.get("password").equals(call.param("old_password"))) {
                return "2";
            }
            if (newPassword.equals(account.get("password"))) {
                return "1";
            }
            if (newPassword.length() < 8 || !newPassword.matches(".*[A-Za-z].*") || !newPassword.matches(".*\\d.*")
                    || !newPassword.matches(".*[^A-Za-z0-9].*")) {
                return "4";
            }
            account.info.put("password", newPassword);
        }
        return "3";
    }

    /** details_id: [{from_amount, to_amount, commission_surcharge, type, is_flat_percent}] of that slab set. */
    private String commissionDetails(Server.Call call) {
        List<Object> slabs = new ArrayList<>();
        for (Map<String, String> row : state.catalogue.rows("commission_slabs")) {
            if (row.get("details_id").equals(call.param("details_id"))) {
                slabs.add(Json.obj("from_amount", row.get("from_amount"), "to_amount", row.get("to_amount"),
                        "commission_surcharge", row.get("commission_surcharge"), "type", row.get("type"),
                        "is_flat_percent", row.get("is_flat_percent")));
            }
        }
        return Json.write(slabs);
    }

    /** member_id of one of the retailer's downline members: "1" message sent, "2" not a member of theirs. */
    private String creditDebitReply(Server.Call call) {
        for (Map<String, String> row : state.downline(call.account())) {
            if (row.get("customer_id").equals(call.param("member_id"))) {
                return "1";
            }
        }
        return "2";
    }
}
