/*
 * Exercises Server directly over HTTP on the loopback address, with one instance shared by the
 * whole class. A key derived from the server's wire_key setting is used by post to seal every form
 * value and open every reply, while fetch sends raw requests for the paths served plain. Tests log
 * in as the seeded retailer for a bearer token and check login, registration into a downline,
 * session and PIN handling, the wallet summary and the unencrypted resources. Tokens,
 * registrations and recorded transactions stay in the shared server from one test to the next.
 */
package backend;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ServerTest {

    private static Server server;
    private static SecretKeySpec key;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 is passed in, and URLs use server.port() for the port actually in use.
        server = Server.start(0);
        // The AES-128 key is the first 16 bytes of the SHA-256 digest of the wire_key setting.
        key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(Server.setting("wire_key").getBytes(UTF_8)), 16), "AES");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static byte[] fetch(String path, String token, String form) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        if (token != null) {
            con.setRequestProperty("Authorization", "Bearer " + token);
        }
        // setDoOutput makes HttpURLConnection send a POST with the form as its body; with no form
        // the request is a GET.
        if (form != null) {
            con.setDoOutput(true);
            con.getOutputStream().write(form.getBytes(UTF_8));
        }
        // getInputStream throws for an error status, so a refused request fails the test instead
        // of returning a body.
        return con.getInputStream().readAllBytes();
    }

    /** POSTs the values as the app does (each through the wire cipher) and decrypts the reply. */
    private static String post(String path, String token, String... namesAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // A new cipher is made for each value. Init without an IV makes it pick a random one,
            // so equal values are sealed differently.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] body = cipher.doFinal(namesAndValues[i + 1].getBytes(UTF_8));
            // A sealed value is the 16-byte IV followed by the ciphertext. A 10-digit mobile
            // number pads to 16 bytes, giving 32 bytes, or 44 Base64 characters before URL
            // encoding.
            byte[] sealed = Arrays.copyOf(cipher.getIV(), 16 + body.length);
            System.arraycopy(body, 0, sealed, 16, body.length);
            form.append(namesAndValues[i]).append('=').append(URLEncoder.encode(Base64.getEncoder().encodeToString(sealed), UTF_8)).append('&');
        }
        // Replies use the same layout: the first 16 decoded bytes are the IV and the rest is
        // ciphertext.
        byte[] raw = Base64.getDecoder().decode(fetch(path, token, form.toString()));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(raw, 0, 16));
        return new String(cipher.doFinal(raw, 16, raw.length - 16), UTF_8);
    }

    private static String token(String reply) {
        // The reply must be exactly a status "1" object with a token. customer_id 1001 is
        // optional, so the same check accepts both login and check_pin replies, and group 2 is the
        // token.
        Matcher m = Pattern.compile("\\{\"status\":\"1\",(\"customer_id\":\"1001\",)?\"token\":\"([^\"]+)\"}").matcher(reply);
        assertTrue(reply, m.matches());
        return m.group(2);
    }

    private static String login() throws Exception {
        return token(post("login", null, "mobile_number", "9876543210", "password", "Retail@123", "ip", "127.0.0.1"));
    }

    @Test
    public void loginRefusesAWrongPasswordAndGivesATokenForTheRightOne() throws Exception {
        // A wrong password gets the bare reply "4".
        assertEquals("4", post("login", null, "mobile_number", "9876543210", "password", "Retail@124"));
        assertTrue(post("login", null, "mobile_number", "9876543210", "password", "Retail@123").contains("\"customer_id\":\"1001\""));
    }

    @Test
    public void aRegistrationJoinsTheDownlineOfTheRetailerWhoseSessionMadeIt() throws Exception {
        String token = login();
        // Each number is ten digits: 96 or 95 followed by the last eight digits of nanoTime. For
        // example, 9612345678 must show in the report with display id RT345678.
        String member = String.format("96%08d", System.nanoTime() % 100_000_000L);
        String stranger = String.format("95%08d", System.nanoTime() % 100_000_000L);
        assertEquals("1", post("register", token, "first_name", "Neha", "last_name", "Rao", "mobile", member, "business_name", "Rao Store"));
        // The second registration carries no token, so it joins no downline and must not appear in
        // the report.
        assertEquals("1", post("register", null, "first_name", "Amit", "last_name", "Das", "mobile", stranger));
        String members = post("member_report", token);
        assertTrue(members, members.contains("\"mobile\":\"" + member + "\",\"wallet_balance\":\"0.00\",\"business_name\":\"Rao Store\","
                + "\"customer_display_id\":\"RT" + member.substring(4) + "\",\"package_name\":\"Standard\""));
        assertTrue(!members.contains(stranger));
    }

    @Test
    public void sessionCheckAcceptsTheTokenUntilLogoutAndRefusesUnknownOnes() throws Exception {
        String token = login();
        assertEquals("1", post("session_check", token));
        assertEquals("1", post("logout", token));
        // After logout the same token gets -10, while a token the server never issued gets -11.
        assertEquals("-10", post("session_check", token));
        assertEquals("-11", post("session_check", "no-such-token"));
    }

    @Test
    public void pinCheckRefusesAWrongPinAndResumesTheSessionWithAFreshToken() throws Exception {
        String token = login();
        post("logout", token);
        // The PIN check accepts a logged-out token. A wrong PIN answers "2", and the right one
        // returns a new token, after which the old token is unknown (-11).
        assertEquals("2", post("check_pin", token, "pin", "4321"));
        String fresh = token(post("check_pin", token, "pin", "1234"));
        assertEquals("1", post("session_check", fresh));
        assertEquals("-11", post("session_check", token));
    }

    @Test
    public void walletBalanceShowsTheWalletAndTodaysSuccessfulSales() throws Exception {
        String token = login();
        State.Account account = server.state.account("9876543210");
        // Two transactions go straight into the shared state for the seeded account. One is marked
        // "1", a 100 recharge with 2.50 commission and a -97.50 wallet change; the other is marked
        // "2", for 50 with no commission and no change.
        server.state.record(new State.Txn(account, "recharge", "1", new BigDecimal("100"), new BigDecimal("2.50"), new BigDecimal("-97.50")));
        server.state.record(new State.Txn(account, "recharge", "2", new BigDecimal("50"), BigDecimal.ZERO, BigDecimal.ZERO));
        // Only the first transaction counts toward sale and commission (100 and 2.50), and 4902.50
        // is 5000.00 less the 97.50 it took.
        assertEquals("{\"balance\":\"4902.50\",\"debit_balance\":\"0.00\",\"sale\":\"100\",\"commission\":\"2.50\"}", post("wallet_balance", token));
    }

    @Test
    public void publicIpImagesAndPagesAreServedPlain() throws Exception {
        assertEquals("127.0.0.1", new String(fetch("public_ip", null, null), UTF_8));
        // The first four bytes must be the PNG signature, so the image comes back as raw bytes
        // rather than Base64.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(fetch("images/blue_circle.png", null, null), 4));
        assertTrue(new String(fetch("terms_conditions", null, null), UTF_8).contains("<h1>Terms and Conditions</h1>"));
    }
}
