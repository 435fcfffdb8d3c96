package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.xml.parsers.DocumentBuilderFactory;

import stubserver.Router.Reply;

/**
 * Payments (data: payments_orders, payments_qr, payments_gateway). QR payments for the orders a
 * customer owes: created for some orders, read as a payment summary by the code printed on the
 * invoice ("QR1,CA,{id},{sanity code}", with the region code after it when the app adds one),
 * deleted when the payer cancels. The payment gateway (Authorize.Net's XML API and its hosted
 * payment page) is played too: it creates customer profiles (kept in payments_profiles) and
 * issues hosted-page tokens for the amount asked (kept in payments_hosted_pages); it takes no
 * payment, so nothing is ever recorded as paid.
 */
public class PaymentEndpoints implements Endpoints {
    private static final String XML = "text/xml; charset=utf-8";
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(Router r, Store s) {
        r.post("apps/contractor_assist/v1/order/getpaymentqr", req -> {
            String code = req.body().getAsJsonObject().get("qr_pay_id").getAsString();
            String[] parts = code.split(",");
            JsonObject qr = parts.length < 4 || !"QR1".equals(parts[0]) ? null : s.find("payments_qr", "id", parts[2]);
            if (qr == null || qr.get("deleted").getAsBoolean() || !qr.get("sanity_code").getAsString().equals(parts[3])) {
                return Reply.error(404, "no QR payment " + code);
            }
            return Reply.data(summary(s, qr));
        });

        r.post("api/v1/qr/create", req -> {
            JsonObject body = req.body().getAsJsonObject();
            JsonArray orderIds = body.getAsJsonArray("external_order_ids");
            if (orderIds == null || orderIds.isEmpty()) {
                return Reply.error(400, "external_order_ids is required");
            }
            String account = body.get("customer_account").getAsString();
            for (JsonElement id : orderIds) {
                JsonObject order = s.find("payments_orders", "order_id", id.getAsString());
                if (order == null || !account.equals(order.get("customer_id").getAsString())) {
                    return Reply.error(404, "customer " + account + " has no order " + id.getAsString());
                }
            }
            JsonObject qr = new JsonObject();
            qr.addProperty("id", s.nextId("payments_qr", "id"));
            qr.addProperty("sanity_code", sanityCode());
            qr.addProperty("customer_account", account);
            qr.add("external_branch_id", body.get("external_branch_id"));
            qr.add("external_order_ids", orderIds);
            qr.add("region_code", body.get("region_code"));
            qr.addProperty("qr_pay_version", "1");
            qr.addProperty("qr_token", "qt-" + qr.get("id").getAsString());
            qr.addProperty("deleted", false);
            s.array("payments_qr").add(qr);
            JsonObject created = new JsonObject();
            created.addProperty("id", qr.get("id").getAsString());
            created.add("sanity_code", qr.get("sanity_code"));
            return Reply.data(created);
        });

        r.post("api/v1/qr/delete", req -> {
            String id = req.body().getAsJsonObject().get("qrPaymentId").getAsString();
            JsonObject qr = s.find("payments_qr", "id", id);
            if (qr == null || qr.get("deleted").getAsBoolean()) {
                return Reply.error(404, "no QR payment " + id);
            }
            qr.addProperty("deleted", true);
            JsonObject deleted = new JsonObject();
            deleted.addProperty("id", id);
            deleted.addProperty("deleted", true);
            return Reply.data(deleted);
        });

        // The gateway's API: one address, the request told apart by its root element.
        r.post("xml/v1/request.api", req -> {
            Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(req.text().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            String type = request.getTagName().replace("Request", "Response");
            JsonObject gateway = s.object("payments_gateway");
            if (!gateway.get("username").getAsString().equals(text(request, "name"))
                    || !gateway.get("transaction_key").getAsString().equals(text(request, "transactionKey"))) {
                return Reply.text(XML, answer(type, "Error", "E00007", "User authentication failed due to invalid authentication values.", ""));
            }
            switch (request.getTagName()) {
                case "createCustomerProfileRequest":
                    return Reply.text(XML, createProfile(s, request));
                case "getHostedPaymentPageRequest":
                    return Reply.text(XML, hostedPage(s, request));
                // Every request type other than these two gets the E00003 "not supported" error
                // here, while the real Authorize.Net XML API also answers other request types,
                // such as createTransactionRequest.
                default:
                    return Reply.text(XML, answer(type, "Error", "E00003", "The element '" + request.getTagName() + "' is not supported.", ""));
            }
        });

        // The gateway's hosted payment form, opened by posting the token (or with ?token=).
        r.post("payment/payment", req -> Reply.text("text/html; charset=utf-8", paymentPage(s, form(req.text(), "token"))));
        r.get("payment/payment", req -> Reply.text("text/html; charset=utf-8", paymentPage(s, req.query("token"))));
    }

    /** The summary the app reads for a QR payment: its customer, bill-to address, branch, orders and the gateway's credentials. */
    private static JsonObject summary(Store s, JsonObject qr) {
        JsonArray orders = new JsonArray();
        BigDecimal amount = BigDecimal.ZERO;
        JsonObject first = null;
        for (JsonElement id : qr.getAsJsonArray("external_order_ids")) {
            JsonObject order = s.find("payments_orders", "order_id", id.getAsString());
            first = first == null ? order : first;
            JsonObject o = new JsonObject();
            o.add("order_id", order.get("order_id"));
            o.add("po_number", order.get("po_number"));
            o.add("job_number", order.get("job_number"));
            o.add("total", order.get("total"));
            o.add("customer_id", order.get("customer_id"));
            orders.add(o);
            amount = amount.add(order.get("total").getAsBigDecimal());
        }
        JsonObject customer = new JsonObject();
        customer.add("customer_id", first.get("customer_id"));
        customer.add("customer_name", first.get("customer_name"));
        customer.addProperty("payment_amount", amount);
        JsonObject branch = new JsonObject();
        branch.add("external_id", qr.get("external_branch_id"));
        branch.add("region_code", qr.get("region_code"));
        JsonObject gateway = s.object("payments_gateway");
        JsonObject an = new JsonObject();
        an.add("host", gateway.get("host"));
        an.add("username", gateway.get("username"));
        an.add("transactionKey", gateway.get("transaction_key"));
        JsonObject data = new JsonObject();
        data.add("qr_pay_version", qr.get("qr_pay_version"));
        data.add("qr_token", qr.get("qr_token"));
        data.add("customer", customer);
        data.add("billto", first.get("billto"));
        data.add("branch", branch);
        data.add("orders", orders);
        data.add("an", an);
        return data;
    }

    /** A new profile for the merchant's customer id, or the gateway's duplicate error naming the one it has. */
    private static String createProfile(Store s, Element request) {
        String customerId = text(request, "merchantCustomerId");
        JsonObject existing = s.find("payments_profiles", "merchant_customer_id", customerId);
        if (existing != null) {
            return answer("createCustomerProfileResponse", "Error", "E00039",
                    "A duplicate record with ID " + existing.get("id").getAsString() + " already exists.", "");
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("id", 900000 + s.nextId("payments_profiles", "number"));
        profile.addProperty("number", s.nextId("payments_profiles", "number"));
        profile.addProperty("merchant_customer_id", customerId);
        profile.addProperty("email", text(request, "email"));
        s.array("payments_profiles").add(profile);
        return answer("createCustomerProfileResponse", "Ok", "I00001", "Successful.",
                "<customerProfileId>" + profile.get("id").getAsString() + "</customerProfileId>");
    }

    /** A token for a hosted page that charges the request's amount; kept unpaid. */
    private static String hostedPage(Store s, Element request) {
        String amount = text(request, "amount");
        if (amount == null || new BigDecimal(amount).signum() <= 0) {
            return answer("getHostedPaymentPageResponse", "Error", "E00027", "The transaction amount is invalid.", "");
        }
        JsonObject page = new JsonObject();
        page.addProperty("token", "hp-" + s.nextId("payments_hosted_pages", "number") + "-" + sanityCode());
        page.addProperty("number", s.nextId("payments_hosted_pages", "number"));
        page.addProperty("amount", amount);
        page.addProperty("ref_id", text(request, "refId"));
        page.addProperty("invoice_number", text(request, "invoiceNumber"));
        page.addProperty("description", text(request, "description"));
        page.addProperty("customer_profile_id", text(request, "customerProfileId"));
        page.addProperty("email", text(request, "email"));
        page.addProperty("paid", false);
        s.array("payments_hosted_pages").add(page);
        return answer("getHostedPaymentPageResponse", "Ok", "I00001", "Successful.",
                "<token>" + page.get("token").getAsString() + "</token>");
    }

    /** The plain payment form for a token: what it charges and for which invoice. */
    private static String paymentPage(Store s, String token) {
        JsonObject page = s.find("payments_hosted_pages", "token", token);
        if (page == null) {
            return "<!DOCTYPE html><html><body><p>This payment page has expired.</p></body></html>";
        }
        return "<!DOCTYPE html><html><body><h3>Payment</h3>"
                + "<p>Invoice " + page.get("invoice_number").getAsString() + "</p>"
                + "<p>Amount $" + page.get("amount").getAsString() + "</p>"
                + "<form><input name=\"cardNumber\" placeholder=\"Card number\"/><input name=\"expirationDate\" placeholder=\"MM/YY\"/>"
                + "<input name=\"cardCode\" placeholder=\"CVV\"/><button type=\"button\">Pay</button></form>"
                + "<p><a href=\"javascript:window.androidInterface.paymentClose('Order Cancelled')\">Cancel</a></p>"
                + "</body></html>";
    }

    private static String answer(String type, String resultCode, String code, String text, String rest) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><" + type + " xmlns=\"AnetApi/xml/v1/schema/AnetApiSchema.xsd\">"
                + "<messages><resultCode>" + resultCode + "</resultCode><message><code>" + code + "</code><text>" + text
                + "</text></message></messages>" + rest + "</" + type + ">";
    }

    /** The text of the first element of that name, or null. */
    private static String text(Element root, String name) {
        NodeList found = root.getElementsByTagName(name);
        return found.getLength() == 0 ? null : found.item(0).getTextContent();
    }

    private static String form(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String sanityCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        return code.toString();
    }
}
