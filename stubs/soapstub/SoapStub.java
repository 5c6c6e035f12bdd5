// Stand-in for the app's SOAP 1.2 service, which can't be had here (this is not that service): a JDK HttpServer
// on 127.0.0.1 that reads the app's envelope (RSA-encrypted <encryptParam>, MD5 sign), routes on the body element
// (the service name), keeps accounts, tickets, codes, relations and messages in memory and serves the lists from
// data.json. Tests and the start run it in-process (SoapStub.start(0)); on its own:
//   java -cp <classes>:<android-all.jar> soapstub.SoapStub [port]      (org.json comes from android-all)
// Settings (system properties): soapstub.data (default stubs/soapstub/data.json); soapstub.version and
// soapstub.apk, a newer version code and the file to download for it; soapstub.lowest, the lowest version still
// allowed (default the app's own). SMS and captcha codes go to stdout only.
package soapstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SoapStub {
    static final int PAGE = 10;
    // service, list in data.json, reply key, request key that filters on the item field of the same name
    static final String[][] LISTS = {{"Common.GetProductList", "products", "product_list", "product_type"},
            {"Account.GetOrderList", "orders", "bill_list", "bill_status"}, {"Account.GetBuyOrderList", "buy_orders", "bill_list", "bill_status"},
            {"Account.GetAccountBalanceList", "balance", "record_list", "trade_type"},
            {"Account.GetAwardGoldList", "awards", "award_list", "award_type"}, {"Account.GetTaskList", "tasks", "task_list", ""}};
    static final Set<String> OPEN = Set.of("Version.GetVersionInfo", "Version.AppBugReport", "Account.GetExtCodeImg",
            "Account.SendMobileCode", "Account.Register", "Account.Login", "Account.FindLoginPwd");

    private final HttpServer server;
    private final StubCrypto crypto = new StubCrypto();
    private final JSONObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private final Map<String, String[]> tickets = new HashMap<>(), sms = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Set<String>> signs = new HashMap<>();
    private final List<JSONObject> relations = new ArrayList<>(), messages = new ArrayList<>();
    /** feedback, shares, bug reports and exam results, as received */
    public final List<JSONObject> kept = new ArrayList<>();
    private int nextId = 10001;
    private String said;

    static class Fault extends Exception {
        final String code;
        Fault(String code, String message) { super(message); this.code = code; }
    }

    private SoapStub(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String text = new String(Files.readAllBytes(Paths.get(System.getProperty("soapstub.data", "stubs/soapstub/data.json"))), StandardCharsets.UTF_8);
        data = new JSONObject(text.replace("{base}", base()));
        server.createContext("/", this::handle);
        server.start();
    }

    public static SoapStub start(int port) throws Exception { return new SoapStub(port); }
    public void stop() { server.stop(0); }
    public String base() { return "http://127.0.0.1:" + server.getAddress().getPort(); }
    public String url() { return base() + "/App/Service"; }
    /** the last SMS code issued to this phone */
    public synchronized String smsCode(String phone) { return sms.containsKey(phone) ? sms.get(phone)[1] : null; }
    /** the captcha last issued to this device (the envelope's phoneID) for img_type */
    public synchronized String captcha(String phoneId, String imgType) { return captchas.get(phoneId + "/" + imgType); }
    /** the back office: sets an account's fields, e.g. reality_status "1" with real_name, id_card_no and city once verified */
    public synchronized void set(int accId, String... fieldsAndValues) throws Exception {
        for (int i = 0; i < fieldsAndValues.length; i += 2) accounts.get(String.valueOf(accId)).put(fieldsAndValues[i], fieldsAndValues[i + 1]);
    }

    public static void main(String[] args) throws Exception {
        System.out.println("soapstub: serving " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/soap+xml; charset=utf-8";
        byte[] out = new byte[0];
        int status = 200;
        File apk = apk();
        try {
            if (path.equals("/App/Service")) {
                out = soap(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            } else if (path.matches("/img/[0-9a-f]{6}\\.png")) {
                out = StubPng.solid(32, 32, Integer.parseInt(path.substring(5, 11), 16));
                type = "image/png";
            } else if (path.startsWith("/h5/")) {
                String q = ex.getRequestURI().getQuery(), tag = path.substring(4);
                out = ("<html><head><title>" + esc(data.getJSONObject("pages").optString(tag, tag)) + "</title></head><body><h3>" + esc(tag) + "</h3><p>" + esc(q == null ? "" : q) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (apk != null && path.equals("/download/" + apk.getName())) {
                out = Files.readAllBytes(apk.toPath());
                type = "application/vnd.android.package-archive";
            } else status = 404;
        } catch (Exception e) {
            status = 500;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private synchronized String soap(String xml) {
        Matcher m = Pattern.compile("Body>\\s*<([\\w.]+)").matcher(xml);
        String service = m.find() ? m.group(1) : "Service";
        JSONObject reply = new JSONObject();
        try {
            try {
                String param = tag(xml, "encryptParam"), phoneId = tag(xml, "phoneID");
                String params = param.startsWith("{") ? param : crypto.decrypt(param);
                String signed = String.join("/", tag(xml, "appVer"), phoneId, tag(xml, "phoneInfo"), tag(xml, "timestamp"), params);
                if (!StubCrypto.md5(signed.toLowerCase()).equals(tag(xml, "sign").toLowerCase())) throw new Fault("1002", "签名错误");
                System.out.println("soapstub: " + service);
                said = "";
                Object result = call(service, new JSONObject(params), phoneId);
                reply.put("is_error", false).put("error_code", "0").put("message", said).put("data", result);
            } catch (Fault f) {
                reply.put("is_error", true).put("error_code", f.code).put("message", f.getMessage());
            } catch (Exception e) {
                reply.put("is_error", true).put("error_code", "1002").put("message", "请求无效：" + e);
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\"><soap12:Body><"
                + service + "Response xmlns=\"http://www.soap-service.example/app/\"><" + service + "Result>" + esc(reply.toString())
                + "</" + service + "Result></" + service + "Response></soap12:Body></soap12:Envelope>";
    }

    private Object call(String s, JSONObject q, String phoneId) throws Exception {
        String me = OPEN.contains(s) || s.equals("Common.GetH5Url") && q.optString("url_tag").equals("register_agree")
                || s.equals("Common.GetData") && !q.has("login_ticket") ? null : auth(q);   // the home tab's ads, signed out
        for (String[] l : LISTS) {
            if (!l[0].equals(s)) continue;
            List<JSONObject> out = new ArrayList<>();
            JSONArray src = data.getJSONArray(l[1]);
            for (int i = 0; i < src.length(); i++)
                if (all(q, l[3]) || q.optString(l[3]).equals(src.getJSONObject(i).optString(l[3]))) out.add(task(src.getJSONObject(i), me));
            return page(out, l[2], q);
        }
        JSONObject a = me == null ? null : accounts.get(me);
        switch (s) {
            case "Version.GetVersionInfo": {
                int ver = q.optInt("ver"), newer = Integer.getInteger("soapstub.version", 0);
                boolean up = newer > ver && apk() != null;
                return new JSONObject().put("app_ver", up ? newer : ver).put("ver_name", String.valueOf(up ? newer : ver))
                        .put("lowest_ver", Integer.getInteger("soapstub.lowest", ver)).put("download_url", up ? base() + "/download/" + apk().getName() : "")
                        .put("up_msg", up ? "发现新版本" : "").put("apk", crypto.certificate).put("reg_ext_code_flag", 1)
                        .put("sms_code_flag", 1).put("login_ext_code_flag", 1).put("sms_ext_code_flag", 1);
            }
            case "Version.AppBugReport": case "Common.Feedback": case "Common.ShareRecord": case "Common.SubmitExamResult":
                if (q.optBoolean("is_pass")) a.put("financier_status", "1");   // a passed exam makes a planner
                q.remove("login_ticket");
                kept.add(new JSONObject().put("service", s).put("request", q));
                said = "提交成功";
                return null;
            case "Account.GetExtCodeImg": {
                String code = digits(4);
                captchas.put(phoneId + "/" + q.optString("img_type"), code);
                System.out.println("soapstub: captcha " + code + " for device " + phoneId);
                return new JSONObject().put("ext_code_img", Base64.getEncoder().encodeToString(StubPng.digits(code)));
            }
            case "Account.SendMobileCode": {
                String phone = q.optString("mobile_no"), type = q.optString("sms_type"), code = digits(6);
                checkCaptcha(phoneId, "reg_ext_code", q.optString("reg_ext_code"));
                if ("1".equals(type) && byPhone(phone) != null) throw fail("该手机号已注册");
                if ("2".equals(type) && byPhone(phone) == null) throw fail("该手机号未注册");
                sms.put(phone, new String[] {type, code});
                System.out.println("soapstub: SMS code " + code + " for " + phone + " (no SMS is sent)");
                said = "验证码已发送";
                return null;
            }
            case "Account.Register": {
                String phone = q.optString("mobile_no"), id = String.valueOf(nextId);
                checkCaptcha(phoneId, "reg_ext_code", q.optString("reg_ext_code"));
                if (byPhone(phone) != null) throw fail("该手机号已注册");
                if (q.optString("login_pwd").isEmpty()) throw fail("密码不能为空");
                checkSms(phone, "1", q.optString("reg_sms_code"));
                nextId++;
                accounts.put(id, new JSONObject().put("acc_id", Integer.parseInt(id)).put("acc_name", phone).put("mobile_no", phone)
                        .put("nk_name", phone).put("real_name", "").put("head_img", "").put("note", "").put("status", 1).put("acc_type", 1)
                        .put("acc_grade", 1).put("reality_status", "0").put("financier_status", "0").put("account_amt", "0.00")
                        .put("can_used_amt", "0.00").put("c_time", now()).put("login_pwd", q.optString("login_pwd")));
                return member(id, issue(id));
            }
            case "Account.Login": {
                checkCaptcha(phoneId, "login_ext_code", q.optString("login_ext_code"));
                JSONObject acc = byPhone(q.optString("acc_name"));
                if (acc == null || !acc.getString("login_pwd").equals(q.optString("login_pwd"))) throw fail("用户名或密码错误");
                return member(acc.getString("acc_id"), issue(acc.getString("acc_id")));
            }
            case "Account.RefreshLogin":
                return member(me, q.optString("login_ticket"));
            case "Account.Logout":
                tickets.remove(q.optString("login_ticket"));
                said = "已退出登录";
                return null;
            case "Account.ChangeLoginPwd":
                if (!a.getString("login_pwd").equals(q.optString("old_pwd"))) throw fail("原密码错误");
                return newPassword(a, q.optString("new_pwd"), q.optString("confirm_pwd"));
            case "Account.FindLoginPwd": {
                JSONObject acc = byPhone(q.optString("mobile_no"));
                if (acc == null) throw fail("该手机号未注册");
                checkSms(q.optString("mobile_no"), "2", q.optString("sms_code"));
                return newPassword(acc, q.optString("login_pwd"), q.optString("confirm_pwd"));
            }
            case "Account.ModifyNickName":
                if (!a.optString("nk_name").equals(a.optString("acc_name"))) throw fail("昵称只能修改一次");
                if (q.optString("nk_name").isEmpty()) throw fail("昵称不能为空");
                a.put("nk_name", q.optString("nk_name"));
                said = "昵称修改成功";
                return null;
            case "Common.DaySign":
                if (!signs.computeIfAbsent(me, k -> new TreeSet<>()).add(LocalDate.now().toString())) throw fail("今天已经签到过了");
                said = "签到成功";
                return null;
            case "Account.ApplyRelaiton": {
                String to = q.optString("to_acc_id"), type = "2".equals(q.optString("apply_type")) ? "4" : "3";
                if (!accounts.containsKey(to) || to.equals(me)) throw fail("无法向该账号发出申请");
                if (relation(me, to) != null) throw fail("你们已经建立了关系");
                messages.add(0, new JSONObject().put("msg_id", String.valueOf(nextId++)).put("msg_type", type).put("from_acc_id", me)
                        .put("to_acc_id", to).put("has_read", "0").put("title", type.equals("3") ? "好友申请" : "拜师申请")
                        .put("note", name(a) + (type.equals("3") ? " 请求加你为好友" : " 请求拜你为师")).put("c_time", now())
                        .put("head_img", a.optString("head_img")));
                said = "申请已发送";
                return null;
            }
            case "Account.DealApply": {
                JSONObject msg = find(messages, "msg_id", q.optString("record_id"), me, "to_acc_id");
                if (msg == null) throw fail("申请不存在");
                if (!"0".equals(msg.optString("has_read"))) throw fail("该申请已处理");
                msg.put("has_read", "1");
                boolean yes = "1".equals(q.optString("deal_type"));
                if (yes && relation(me, msg.getString("from_acc_id")) == null)   // "2": a is b's teacher, "4": friends
                    relations.add(new JSONObject().put("record_id", String.valueOf(nextId++)).put("a", me).put("b", msg.getString("from_acc_id"))
                            .put("relation_type", "4".equals(msg.optString("msg_type")) ? "2" : "4"));
                said = yes ? "已同意" : "已拒绝";
                return null;
            }
            case "Account.RemoveRelation": {
                JSONObject r = find(relations, "record_id", q.optString("record_id"), me, "a");
                if (r == null) r = find(relations, "record_id", q.optString("record_id"), me, "b");
                if (r == null) throw fail("关系不存在");
                relations.remove(r);
                said = "删除成功";
                return null;
            }
            case "Account.GetRelationList": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject r : relations) {
                    boolean mineA = me.equals(r.getString("a"));
                    if (!mineA && (!me.equals(r.getString("b")) || "2".equals(r.getString("relation_type")))) continue;
                    if (!all(q, "relation_type") && !q.optString("relation_type").equals(r.getString("relation_type"))) continue;
                    JSONObject o = accounts.get(r.getString(mineA ? "b" : "a"));
                    out.add(new JSONObject().put("acc_id", o.getString("acc_id")).put("nk_name", name(o)).put("head_img", o.optString("head_img"))
                            .put("note", o.optString("note")).put("financier_status", o.optString("financier_status")).put("financier_note", rank(o))
                            .put("relation_type", r.getString("relation_type")).put("record_id", r.getString("record_id")));
                }
                return page(out, "relation_list", q);
            }
            case "Common.FindAccount": {
                JSONObject acc = byPhone(q.optString("mobile_no"));
                if (acc == null) throw fail("该账号不存在");
                return master(acc.getString("acc_id"), me);
            }
            case "Common.GetTeacherRecommend": {
                List<JSONObject> out = new ArrayList<>();
                for (String id : accounts.keySet()) if (!id.equals(me)) out.add(master(id, me));
                return page(out, "teacher_rec", q);
            }
            case "Account.GetMessageList":
                return page(messagesOf(me, q), "faction_msg_list", q);
            case "Account.RemoveMessage": {
                JSONObject msg = find(messages, "msg_id", q.optString("msg_id"), me, "to_acc_id");
                if (msg == null) throw fail("消息不存在");
                messages.remove(msg);
                said = "删除成功";
                return null;
            }
            case "Common.GetRanQuestions": {
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < data.getJSONArray("questions").length(); i++) list.add(data.getJSONArray("questions").get(i));
                Collections.shuffle(list, random);
                return new JSONObject().put("questions", new JSONArray(list));
            }
            case "Common.GetH5Url":
                return new JSONObject().put("url", base() + "/h5/" + enc(q.optString("url_tag")) + "?ext_data=" + enc(q.optString("ext_data")) + (me == null ? "" : "&acc_id=" + me)
                        + ("product_info".equals(q.optString("url_tag")) ? "&from=" : ""));   // the app appends where the page is opened from
            case "Common.GetData":
                return fields(me, q);
            default:
                throw new Fault("1001", "未知服务：" + s);
        }
    }

    private JSONObject fields(String me, JSONObject q) throws Exception {
        JSONObject d = new JSONObject(), ads = data.getJSONObject("ads"), figures = data.getJSONObject("figures");
        JSONArray days = new JSONArray();
        String month = LocalDate.now().toString().substring(0, 8);
        for (String day : signs.getOrDefault(me, Set.of())) if (day.startsWith(month)) days.put(Integer.parseInt(day.substring(8)));
        for (String k : q.optString("param_arr").replaceAll("[\\[\\]\\s]", "").split(",")) {
            if (ads.has(k)) d.put(k, ads.get(k));
            else if (figures.has(k)) d.put(k, figures.get(k));
            else if (k.equals("sign_in_day")) d.put(k, days);
            else if (k.equals("day_sign_per")) d.put(k, String.format(Locale.US, "%.2f", days.length() / (double) LocalDate.now().lengthOfMonth()));
            else if (k.equals("faction_msg_list")) d.put(k, new JSONArray(messagesOf(me, new JSONObject())));
            else if (k.equals("has_teacher")) {
                JSONObject r = null;
                for (JSONObject x : relations) if (me.equals(x.getString("b")) && "2".equals(x.getString("relation_type"))) r = x;
                d.put(k, r == null ? "0" : "1");
                if (r != null) d.put("teacher_id", r.getString("a")).put("record_id", r.getString("record_id"));
            }
        }
        return d;
    }

    private String auth(JSONObject q) throws Fault {
        String[] t = tickets.get(q.optString("login_ticket"));
        if (t == null || !t[0].equals(q.optString("acc_id"))) throw new Fault("1003", "登录已失效，请重新登录");
        return t[0];
    }

    private String issue(String id) {
        String ticket = digits(24), tag = digits(8);
        tickets.put(ticket, new String[] {id, tag});
        return ticket;
    }

    private JSONObject member(String id, String ticket) throws Exception {
        JSONObject m = new JSONObject(accounts.get(id).toString());
        m.remove("login_pwd");
        return ticket == null ? m : m.put("login_ticket", ticket).put("ticket_tag", tickets.get(ticket)[1]);
    }

    private JSONObject master(String id, String me) throws Exception {
        JSONObject r = relation(me, id);
        String type = r == null ? "" : r.getString("relation_type");
        JSONObject m = member(id, null);
        return m.put("financier_note", rank(m)).put("is_friend", type.equals("4") ? 1 : 0).put("is_teacher", type.equals("2") && id.equals(r.getString("a")) ? 1 : 0)
                .put("is_prentice", type.equals("2") && id.equals(r.getString("b")) ? 1 : 0);
    }

    /** the sign-in task is done once the account signed in today, the exam task once it is a planner; other items as they are */
    private JSONObject task(JSONObject item, String me) throws Exception {
        String code = item.optString("task_code");
        boolean done = code.equals("sign") && signs.getOrDefault(me, Set.of()).contains(LocalDate.now().toString())
                || code.equals("exam") && "1".equals(accounts.get(me).optString("financier_status"));
        return done ? new JSONObject(item.toString()).put("task_status", "1") : item;
    }

    private static String rank(JSONObject a) { return "1".equals(a.optString("financier_status")) ? "理财师" : "普通用户"; }

    private Object newPassword(JSONObject acc, String pwd, String confirm) throws Exception {
        if (pwd.isEmpty()) throw fail("密码不能为空");
        if (!pwd.equals(confirm)) throw fail("两次输入的密码不一致");
        acc.put("login_pwd", pwd);
        said = "密码修改成功";
        return null;
    }

    private void checkCaptcha(String phoneId, String type, String code) throws Fault {
        if (!code.equals(captchas.get(phoneId + "/" + type))) throw fail("图片验证码错误");
    }

    private void checkSms(String phone, String type, String code) throws Fault {
        String[] s = sms.get(phone);
        if (s == null || !s[0].equals(type) || !s[1].equals(code)) throw fail("短信验证码错误");
        sms.remove(phone);
    }

    private List<JSONObject> messagesOf(String me, JSONObject q) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : messages)
            if (me.equals(m.optString("to_acc_id")) && (all(q, "msg_type") || q.optString("msg_type").equals(m.optString("msg_type")))) out.add(m);
        return out;
    }

    private JSONObject relation(String x, String y) {
        for (JSONObject r : relations)
            if (x.equals(r.optString("a")) && y.equals(r.optString("b")) || y.equals(r.optString("a")) && x.equals(r.optString("b"))) return r;
        return null;
    }

    private JSONObject byPhone(String phone) {
        for (JSONObject a : accounts.values()) if (a.optString("mobile_no").equals(phone)) return a;
        return null;
    }

    private static JSONObject find(List<JSONObject> list, String key, String value, String me, String owner) {
        for (JSONObject o : list) if (o.optString(key).equals(value) && me.equals(o.optString(owner))) return o;
        return null;
    }

    /** no filter when the request's value is empty, or it asks for all (is_all "1"; "-1" where it has no is_all, else "-1" is a status) */
    private static boolean all(JSONObject q, String key) {
        String v = key.isEmpty() ? "" : q.optString(key);
        return v.isEmpty() || v.equals("-1") && !q.has("is_all") || q.optString("is_all").equals("1");
    }

    private static JSONObject page(List<JSONObject> items, String key, JSONObject q) throws Exception {
        int page = Math.max(1, q.optInt("current_page", 1));
        return new JSONObject().put(key, new JSONArray(items.subList(Math.min(items.size(), (page - 1) * PAGE), Math.min(items.size(), page * PAGE))))
                .put("total_page", (items.size() + PAGE - 1) / PAGE).put("current_page", page);
    }

    private File apk() {
        String path = System.getProperty("soapstub.apk");
        return path != null && new File(path).isFile() ? new File(path) : null;
    }

    private static String name(JSONObject a) { return a.optString("nk_name").isEmpty() ? a.optString("acc_name") : a.optString("nk_name"); }
    private static Fault fail(String message) { return new Fault("1002", message); }
    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()); }
    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }
    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&") : "";
    }
}
