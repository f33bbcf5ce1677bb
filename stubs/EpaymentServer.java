/*
 * Stand-in for the electricity board's ePayment server, which can't be had here. It answers the
 * requests that the app sends to MobileListener.aspx and to the bill and receipt PDF pages, from
 * the consumers, bills and payments in consumers.txt beside it, and keeps registrations, OTPs and
 * PINs in memory. The payment page (MobilePayBill.aspx) belongs to a payment service and is not
 * served. An OTP or PIN that the real server would send by SMS is printed on standard output.
 *
 * Run from the project root: java stubs/EpaymentServer.java PORT [DATA_FILE] (port 0 takes a free
 * one; the data file defaults to stubs/consumers.txt).
 * It prints "Listening on port N" once it answers.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EpaymentServer {

    static final String[] CONSUMER = {"AccountNo", "Name", "Address", "OfficeName"};
    static final String[] BILL = {"AccountNo", "BillNo", "TransactionID", "ReferenceID", "TransactionType",
            "BillDate", "CashDueDate", "ChequeDueDate", "NetAmount", "Surcharge"};
    static final String[] PAYMENT = {"AccountNo", "ReferenceID", "TransactionID", "BillNumber", "Amount",
            "ReceiptDate", "Mode", "InstrumentNo", "Bank", "Branch", "PaymentMode", "ContactName"};

    final Map<String, Map<String, String>> consumers = new LinkedHashMap<>();
    final List<Map<String, String>> bills = new ArrayList<>();
    final List<Map<String, String>> payments = new ArrayList<>();
    /** Registered mobile numbers: RegID, OTP and (once set) PIN. */
    final Map<String, Map<String, String>> users = new HashMap<>();
    final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/consumers.txt");
        EpaymentServer server = new EpaymentServer();
        server.load(data);
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", server::handle);
        http.start();
        System.out.println("Listening on port " + http.getAddress().getPort());
    }

    void load(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\\|", -1);
            String[] names = cells[0].equals("consumer") ? CONSUMER : cells[0].equals("bill") ? BILL : PAYMENT;
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) {
                row.put(names[i], cells[i + 1]);
            }
            if (names == CONSUMER) {
                consumers.put(row.get("AccountNo"), row);
            } else {
                (names == BILL ? bills : payments).add(row);
            }
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "text/plain; charset=utf-8";
        int status = 200;
        synchronized (this) {
            if (path.endsWith("/mobilelistener.aspx")) {
                String reply = listener(q);
                type = reply.startsWith("{") ? "application/json; charset=utf-8" : "text/xml; charset=utf-8";
                body = reply.getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/mobileviewbillpdf.aspx")) {
                Map<String, String> bill = find(bills, "TransactionID", q.get("TransactionID"));
                body = (bill == null || !bill.get("AccountNo").equals(q.get("DownloadAccount")) ? "Bill not found"
                        : rapdrp(bill) ? "Bill of a RAPDRP account: download it from the portal"
                        : "BillPdf/" + bill.get("TransactionID") + ".pdf").getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/mobileviewreceiptpdf.aspx")) {
                Map<String, String> payment = find(payments, "ReferenceID", q.get("ReferenceID"));
                body = (payment == null ? "Receipt not found"
                        : rapdrp(payment) ? "Receipt of a RAPDRP account: download it from the portal"
                        : "ReceiptPdf/" + payment.get("ReferenceID") + ".pdf").getBytes(StandardCharsets.UTF_8);
            } else {
                body = pdf(exchange.getRequestURI().getPath());
                if (body == null) {
                    status = 404;
                    body = "Not found".getBytes(StandardCharsets.UTF_8);
                } else {
                    type = "application/pdf";
                }
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    String listener(Map<String, String> q) {
        String mobile = q.getOrDefault("mobileno", "");
        Map<String, String> user = users.get(mobile);
        Map<String, String> consumer = consumers.get(q.getOrDefault("AccountNo", ""));
        switch (q.getOrDefault("method", "")) {
            case "10":
                if (!mobile.matches("[0-9]{10}")) {
                    return json("0", "Response", "Invalid Mobile Number");
                }
                if (user == null) {
                    user = new HashMap<>();
                    user.put("RegID", String.valueOf(1000 + users.size() + 1));
                    users.put(mobile, user);
                }
                user.put("OTP", String.format("%04d", random.nextInt(10000)));
                user.put("DeviceID", q.getOrDefault("deviceid", ""));
                sms(mobile, "Your OTP is " + user.get("OTP"));
                return json("1", "Response", "OTP has been sent to your mobile number", "RegID", user.get("RegID"), "OTP", user.get("OTP"));
            case "11":
                if (user == null || !user.get("RegID").equals(q.get("regid"))) {
                    return json("0", "Response", "Mobile Number is not registered");
                }
                if (!q.getOrDefault("otp", "").matches("[0-9]{4}")) {
                    return json("0", "Response", "PIN must have 4 digits");
                }
                user.put("PIN", q.get("otp"));
                return json("1", "Response", "PIN has been set", "RegID", user.get("RegID"));
            case "12":
                if (user == null || !q.getOrDefault("otp", "").equals(user.get("PIN"))) {
                    return json("0", "Response", "Invalid Mobile Number or PIN");
                }
                return json("1", "Response", "Login Successful", "EmailID", "0", "AdhaarNo", "0", "Name", "0", "RegID", user.get("RegID"));
            case "13":
                if (user == null) {
                    return json("0", "Response", "Mobile Number is not registered");
                }
                sms(mobile, user.containsKey("PIN") ? "Your PIN is " + user.get("PIN") : "Your OTP is " + user.get("OTP"));
                return json("1", "Response", "Your " + (user.containsKey("PIN") ? "PIN" : "OTP") + " has been sent to your registered mobile number");
            case "2": {
                if (consumer == null) {
                    return xml("XML", "<Status>0</Status>" + tag("Response", "Invalid Account Number"));
                }
                Map<String, String> due = null;
                for (Map<String, String> bill : billsOf(consumer)) {
                    if (!paid(bill)) {
                        due = bill;
                    }
                }
                return due == null ? xml("XML", "<Status>0</Status>" + tag("Response", "No bill is due for this account"))
                        : xml("XML", "<Status>1</Status>" + billFields(consumer, due));
            }
            case "8": {
                StringBuilder data = new StringBuilder();
                if (consumer == null) {
                    data.append(xml("Data", "<Status>0</Status>" + tag("Response", "Invalid Account Number")));
                } else {
                    for (Map<String, String> bill : billsOf(consumer)) {
                        data.append(xml("Data", "<Status>1</Status>" + billFields(consumer, bill)));
                    }
                }
                return xml("XML", data.toString());
            }
            case "5": {
                StringBuilder details = new StringBuilder();
                int sno = 0;
                for (Map<String, String> p : payments) {
                    if (consumer != null && p.get("AccountNo").equals(consumer.get("AccountNo"))) {
                        Map<String, String> bill = find(bills, "BillNo", p.get("BillNumber"));
                        details.append(xml("Detail", tag("SNo", String.valueOf(++sno)) + tag("ReferenceID", p.get("ReferenceID"))
                                + tag("TransactionID", p.get("TransactionID")) + tag("BillNumber", p.get("BillNumber"))
                                + tag("Amount", p.get("Amount")) + tag("BillDate", bill.get("BillDate"))
                                + tag("ReceiptDate", p.get("ReceiptDate")) + tag("BillCycle", cycle(bill))
                                + tag("DueDate", bill.get("CashDueDate"))));
                    }
                }
                return xml("Root", sno > 0 ? details.toString() : xml("Detail", tag("Response", "No payment found for this account")));
            }
            case "6": {
                Map<String, String> p = find(payments, "ReferenceID", q.get("ReferenceID"));
                if (p == null) {
                    return xml("XML", "<Status>0</Status>" + tag("Response", "Invalid Reference ID"));
                }
                Map<String, String> owner = consumers.get(p.get("AccountNo"));
                return xml("XML", "<Status>1</Status>" + tag("Stamp", p.get("ReceiptDate")) + tag("ReferenceID", p.get("ReferenceID"))
                        + tag("ConsumerName", owner.get("Name")) + tag("OfficeName", owner.get("OfficeName"))
                        + tag("TransactionID", p.get("TransactionID")) + tag("PrintStatus", "Original")
                        + tag("Mode", p.get("Mode")) + tag("InstrumentNo", p.get("InstrumentNo")) + tag("Bank", p.get("Bank"))
                        + tag("Branch", p.get("Branch")) + tag("InstrumentAmount", p.get("Amount"))
                        + tag("PaymentMode", p.get("PaymentMode")) + tag("ContactName", p.get("ContactName"))
                        + tag("FIGURE", "RUPEES " + words(Math.round(Double.parseDouble(p.get("Amount"))))));
            }
            case "3": {
                if (consumer == null) {
                    return json("0", "Response", "Invalid Account Number");
                }
                double due = 0;
                for (Map<String, String> bill : billsOf(consumer)) {
                    if (!paid(bill)) {
                        due += Double.parseDouble(bill.get("NetAmount"));
                    }
                }
                return json("1", "AccountNumber", consumer.get("AccountNo"), "ConsumerName", consumer.get("Name"),
                        "NetPayableAmount", String.format(Locale.ROOT, "%.2f", due), "Address", consumer.get("Address"));
            }
            default:
                return json("0", "Response", "Unknown method");
        }
    }

    List<Map<String, String>> billsOf(Map<String, String> consumer) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> bill : bills) {
            if (bill.get("AccountNo").equals(consumer.get("AccountNo"))) {
                list.add(bill);
            }
        }
        return list;
    }

    boolean paid(Map<String, String> bill) {
        Map<String, String> payment = find(payments, "BillNumber", bill.get("BillNo"));
        return payment != null && payment.get("AccountNo").equals(bill.get("AccountNo"));
    }

    static boolean rapdrp(Map<String, String> row) {
        return row.get("AccountNo").length() == 10;
    }

    static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        for (Map<String, String> row : rows) {
            if (row.get(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The bill's values as the app reads them; the gross amount is the net amount with the surcharge. */
    static String billFields(Map<String, String> consumer, Map<String, String> bill) {
        double net = Double.parseDouble(bill.get("NetAmount"));
        double gross = net + Double.parseDouble(bill.get("Surcharge"));
        return tag("Amount", bill.get("NetAmount")) + tag("Name", consumer.get("Name")) + tag("Address", consumer.get("Address"))
                + tag("ReferenceID", bill.get("ReferenceID")) + tag("TransactionID", bill.get("TransactionID"))
                + tag("TransactionType", bill.get("TransactionType")) + tag("BillNo", bill.get("BillNo"))
                + tag("BillDate", bill.get("BillDate")) + tag("CashDueDate", bill.get("CashDueDate"))
                + tag("ChequeDueDate", bill.get("ChequeDueDate")) + tag("NetAmount", bill.get("NetAmount"))
                + tag("Surcharge", bill.get("Surcharge")) + tag("GrossAmount", String.format(Locale.ROOT, "%.2f", gross))
                + tag("Stamp", bill.get("BillDate"));
    }

    static String cycle(Map<String, String> bill) {
        return LocalDate.parse(bill.get("BillDate")).format(DateTimeFormatter.ofPattern("MMM-yyyy", Locale.ENGLISH));
    }

    static final String[] ONES = {"", "ONE", "TWO", "THREE", "FOUR", "FIVE", "SIX", "SEVEN", "EIGHT", "NINE", "TEN",
            "ELEVEN", "TWELVE", "THIRTEEN", "FOURTEEN", "FIFTEEN", "SIXTEEN", "SEVENTEEN", "EIGHTEEN", "NINETEEN"};
    static final String[] TENS = {"", "", "TWENTY", "THIRTY", "FORTY", "FIFTY", "SIXTY", "SEVENTY", "EIGHTY", "NINETY"};

    /** A whole amount in words, in the Indian way (lakh, thousand, hundred). */
    static String words(long n) {
        if (n == 0) {
            return "ZERO";
        }
        StringBuilder s = new StringBuilder();
        long[] units = {10000000, 100000, 1000, 100};
        String[] names = {"CRORE", "LAKH", "THOUSAND", "HUNDRED"};
        for (int i = 0; i < units.length; i++) {
            if (n >= units[i]) {
                s.append(words(n / units[i])).append(' ').append(names[i]).append(' ');
                n %= units[i];
            }
        }
        if (n >= 20) {
            s.append(TENS[(int) n / 10]).append(' ').append(ONES[(int) n % 10]);
        } else {
            s.append(ONES[(int) n]);
        }
        return s.toString().trim();
    }

    /** BillPdf/TransactionID.pdf or ReceiptPdf/ReferenceID.pdf: a one-page PDF of those values, else null. */
    byte[] pdf(String path) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(".*/(BillPdf|ReceiptPdf)/([^/]+)\\.pdf").matcher(path);
        if (!m.matches()) {
            return null;
        }
        boolean isBill = m.group(1).equals("BillPdf");
        Map<String, String> row = find(isBill ? bills : payments, isBill ? "TransactionID" : "ReferenceID", m.group(2));
        if (row == null || rapdrp(row)) {
            return null;
        }
        Map<String, String> consumer = consumers.get(row.get("AccountNo"));
        List<String> lines = new ArrayList<>();
        lines.add(isBill ? "Electricity Bill" : "Payment Receipt");
        lines.add("Name: " + consumer.get("Name"));
        for (Map.Entry<String, String> e : row.entrySet()) {
            lines.add(e.getKey() + ": " + e.getValue());
        }
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    static void write(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
    }

    static void sms(String mobile, String text) {
        System.out.println("SMS to " + mobile + ": " + text);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    /** {"Data":[{"Status":status, key: value, ...}]} */
    static String json(String status, String... pairs) {
        StringBuilder s = new StringBuilder("{\"Data\":[{\"Status\":\"" + status + "\"");
        for (int i = 0; i < pairs.length; i += 2) {
            s.append(",\"").append(pairs[i]).append("\":\"").append(pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return s.append("}]}").toString();
    }

    static String xml(String name, String content) {
        return "<" + name + ">" + content + "</" + name + ">";
    }

    static String tag(String name, String value) {
        return xml(name, value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
    }
}
