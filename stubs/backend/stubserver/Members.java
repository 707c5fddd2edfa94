/*
 * The stub backend's members: sign-in, registration, profiles, the genealogy (sponsor tree), team
 * messages and the static content from the seed.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.StubBackend.Member;
import stubserver.StubBackend.Refusal;
import stubserver.StubBackend.Req;

import static stubserver.StubBackend.iso;
import static stubserver.StubBackend.obj;

final class Members {

    /** A team message; content is HTML. */
    private static final class Message {
        String id, fromId, toId, subject, content;
        Instant sentAt;
        boolean viewed;
    }

    private final StubBackend s;
    private final List<Message> messages = new ArrayList<>();

    Members(StubBackend s) {
        this.s = s;
    }

    // ---- sign-in ----

    /** username (a user name or an e-mail) and password: {token}, or {message}. */
    Object login(Req r) {
        String who = r.t("username");
        Member m = s.byUsername(who);
        if (m == null) {
            m = s.byEmail(who);
        }
        if (m == null || m.password == null || !m.password.equals(r.raw("password"))) {
            return obj("message", "Invalid user name or password.");
        }
        return obj("token", s.newSession(m));
    }

    /**
     * POST /auth/google/phone and /auth/facebook/phone, params: id (the account id at Google or
     * Facebook, required), name, email. The member already tied to that account signs in; else a
     * member with that e-mail gets the account tied to it; else a new member is made under the
     * company's root member, with no mobile and no password. Reply: {token, id (the member's id),
     * isMobile (whether the member has a mobile number)}, or {message} without a token.
     */
    Object socialLogin(Req r) {
        String provider = r.group(1);
        String accountId = r.t("id");
        if (accountId.isEmpty()) {
            return obj("message", "The " + provider + " account id is missing.");
        }
        Member m = s.find(x -> accountId.equals(x.social.get(provider)));
        String email = r.t("email");
        if (m == null) {
            m = s.byEmail(email);
        }
        if (m == null) {
            String name = r.t("name").isEmpty() ? (email.isEmpty() ? provider + " member" : email.split("@")[0]) : r.t("name");
            m = s.newMember(name, freeUsername(email.isEmpty() ? name : email.split("@")[0]), email, s.root);
        }
        m.social.put(provider, accountId);
        return obj("token", s.newSession(m), "id", m.id, "isMobile", m.mobile != null && !m.mobile.isEmpty());
    }

    private String freeUsername(String base) {
        String name = base.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "");
        if (name.isEmpty()) {
            name = "member";
        }
        String candidate = name;
        for (int i = 2; s.byUsername(candidate) != null; i++) {
            candidate = name + i;
        }
        return candidate;
    }

    /** email: {message}; a known e-mail gets a line in the log. */
    Object forgetPassword(Req r) {
        String email = r.t("email");
        if (email.isEmpty()) {
            return obj("message", "Please enter your e-mail address.");
        }
        if (s.byEmail(email) == null) {
            return obj("message", "No account is registered with " + email + ".");
        }
        StubBackend.log("Password reset requested for " + email);
        return obj("message", "Password reset instructions have been sent to " + email + ".");
    }

    // ---- registration ----

    /** sponsor (a user name): {user: {name, id, refUser}} or {user: null}. */
    Object verifySponsor(Req r) {
        Member m = s.byUsername(r.t("sponsor"));
        // A member's referral reference (refUser) is its id; registration takes it as referralHash.
        return obj("user", m == null ? null : obj("name", m.name, "id", m.id, "refUser", m.id));
    }

    /** username: {isValid} (true when no member has it). */
    Object verifyUserName(Req r) {
        String username = r.t("username");
        return obj("isValid", !username.isEmpty() && s.byUsername(username) == null);
    }

    /** id and name of a sponsor: {error, message}. */
    Object registerSponsor(Req r) {
        Member m = s.members.get(r.t("id"));
        if (m == null || (!r.t("name").isEmpty() && !r.t("name").equalsIgnoreCase(m.name))) {
            return obj("error", true, "message", "Sponsor not found.");
        }
        return obj("error", false, "message", "Sponsor " + m.name + " confirmed.");
    }

    /**
     * name, username, email, password, mobile, countryName (or country), countryCode and
     * referralHash (the sponsor's refUser, or its user name): {error: false, message, token} or
     * {error: true, message}.
     */
    Object register(Req r) {
        String name = r.t("name");
        String username = r.t("username");
        String email = r.t("email");
        String password = r.raw("password");
        String ref = r.t("referralHash");
        Member sponsor = s.members.containsKey(ref) ? s.members.get(ref) : s.byUsername(ref);
        String refused = null;
        if (name.isEmpty() || username.isEmpty() || email.isEmpty() || password.isEmpty()) {
            refused = "Name, user name, e-mail and password are required.";
        } else if (!email.contains("@")) {
            refused = "Please enter a valid e-mail address.";
        } else if (sponsor == null) {
            refused = "Unknown sponsor reference.";
        } else if (s.byUsername(username) != null) {
            refused = "User name " + username + " is already taken.";
        } else if (s.byEmail(email) != null) {
            refused = "E-mail " + email + " is already registered.";
        }
        if (refused != null) {
            return obj("error", true, "message", refused);
        }
        Member m = s.newMember(name, username, email, sponsor);
        m.password = password;
        m.mobile = r.t("mobile");
        m.countryName = r.first("countryName", "country");
        m.countryCode = r.t("countryCode");
        return obj("error", false, "message", "Registered successfully.", "token", s.newSession(m));
    }

    /** {countries: [{name, code, dial_code}]} from the seed. */
    Object countries(Req r) {
        return obj("countries", s.seed.getAsJsonArray("countries"));
    }

    // ---- profile ----

    Object me(Req r) {
        Member m = r.me;
        return obj("_id", m.id, "name", m.name, "username", m.username, "email", m.email, "mobile", m.mobile,
                "countryName", m.countryName, "state", m.state, "avatar", m.avatar,
                "createdAt", iso(m.createdAt), "currentTime", iso(Instant.now()), "sponsor", m.sponsorId);
    }

    /**
     * Only the member itself. Any of Email (or email), Mobile (or mobile), username, countryName,
     * countryCode, state, name; blank ones are left as they are. The Complete Profile form (it
     * always sends provider) carries the display name under username: there it sets the name and
     * the user name stays. {success: true}, or {success: false, message} for a user name or e-mail
     * another member has.
     */
    Object updateMe(Req r) {
        Member m = r.me;
        if (!m.id.equals(r.group(1))) {
            throw new Refusal(403, obj("success", false, "message", "You can only update your own profile."));
        }
        String email = r.first("Email", "email");
        boolean profileForm = !r.t("provider").isEmpty();
        String username = profileForm ? "" : r.t("username");
        String name = profileForm ? r.t("username") : r.t("name");
        Member other = s.byEmail(email);
        if (other != null && other != m) {
            return obj("success", false, "message", "E-mail " + email + " is already registered.");
        }
        other = s.byUsername(username);
        if (other != null && other != m) {
            return obj("success", false, "message", "User name " + username + " is already taken.");
        }
        m.email = email.isEmpty() ? m.email : email;
        m.username = username.isEmpty() ? m.username : username;
        m.mobile = r.first("Mobile", "mobile").isEmpty() ? m.mobile : r.first("Mobile", "mobile");
        m.countryName = r.t("countryName").isEmpty() ? m.countryName : r.t("countryName");
        m.countryCode = r.t("countryCode").isEmpty() ? m.countryCode : r.t("countryCode");
        m.state = r.t("state").isEmpty() ? m.state : r.t("state");
        m.name = name.isEmpty() ? m.name : name;
        return obj("success", true);
    }

    /** reference (a member id): {name, username, email, mobile, country}. */
    Object userInfo(Req r) {
        Member m = s.members.get(r.t("reference"));
        if (m == null) {
            throw new Refusal(404, "No member " + r.t("reference") + ".");
        }
        return obj("name", m.name, "username", m.username, "email", m.email, "mobile", m.mobile, "country", m.countryName);
    }

    // ---- genealogy ----

    /**
     * /api/genealogys/list-view/1/{userId}/{page}/list/{ASC|DESC}/{level}/...: the members under
     * userId (the caller or one of its downline; blank = the caller), 10 a page, by join date in
     * the given order. Level -1 lists the whole downline, each with glevel (its depth below
     * userId); any other level lists the direct referrals only. The segments after the level are
     * accepted and not used.
     */
    Object listView(Req r) {
        String[] seg = r.segments;
        String userId = seg.length > 5 ? seg[5] : "";
        Member of = userId.isEmpty() ? r.me : s.members.get(userId);
        if (of == null) {
            throw new Refusal(404, "No member " + userId + ".");
        }
        if (of != r.me && !s.downline(r.me).containsKey(of)) {
            throw new Refusal(403, "That member is not in your team.");
        }
        int page = r.page(seg.length > 6 ? seg[6] : "1");
        boolean descending = seg.length > 8 && seg[8].equalsIgnoreCase("DESC");
        boolean wholeTeam = seg.length > 9 && seg[9].equals("-1");
        Map<Member, Integer> team = s.downline(of);
        Comparator<Member> order = descending ? StubBackend.BY_JOIN_DATE.reversed() : StubBackend.BY_JOIN_DATE;
        List<Member> listed = team.keySet().stream().filter(m -> wholeTeam || team.get(m) == 1).sorted(order)
                .collect(Collectors.toList());
        List<Object> out = new ArrayList<>();
        for (Member m : StubBackend.page(listed, page)) {
            Map<String, Object> info = obj("id", m.id, "name", m.name, "email", m.email, "joinAt", iso(m.createdAt));
            if (wholeTeam) {
                info.put("glevel", team.get(m));
            }
            out.add(obj("memberInfo", info));
        }
        return obj("members", out);
    }

    Object totalSignups(Req r) {
        return obj("totalFirstLevelSignups", s.children(r.me).size(), "totalSignups", s.downline(r.me).size());
    }

    /** Sign-ups in the caller's downline over the last day, 7, 30 and 365 days, as text. */
    Object signupCounts(Req r) {
        Map<Member, Integer> team = s.downline(r.me);
        String[] keys = {"previousDay", "last7Days", "last30Days", "last365Days"};
        int[] days = {1, 7, 30, 365};
        Map<String, Object> totals = obj();
        for (int i = 0; i < keys.length; i++) {
            int window = days[i];
            long all = team.keySet().stream().filter(m -> StubBackend.within(m.createdAt, window)).count();
            long first = team.entrySet().stream()
                    .filter(e -> e.getValue() == 1 && StubBackend.within(e.getKey().createdAt, window)).count();
            totals.put(keys[i], obj("totalSignups", String.valueOf(all), "totalFirstLevelSignups", String.valueOf(first)));
        }
        return obj("totalUsers", totals);
    }

    /**
     * page: the company's latest sign-ups (every member but the root), newest first, 10 a page,
     * with companySignups, their number, as text.
     */
    Object latestSignups(Req r) {
        List<Member> all = s.members.values().stream().filter(m -> m != s.root)
                .sorted(StubBackend.BY_JOIN_DATE.reversed()).collect(Collectors.toList());
        String flagUrl = s.seed.get("flagUrl").getAsString();
        List<Object> users = new ArrayList<>();
        for (Member m : StubBackend.page(all, r.page(r.t("page")))) {
            String code = m.countryCode == null || m.countryCode.isEmpty() ? null : m.countryCode.toLowerCase(Locale.ROOT);
            users.add(obj("name", m.name, "signupDate", iso(m.createdAt), "flag", code == null ? null : flagUrl.replace("{code}", code)));
        }
        return obj("users", users, "companySignups", String.valueOf(all.size()));
    }

    // ---- team messages ----

    /**
     * type inbox (the default, also the notifications list) or sent; isView true or false keeps
     * only read or unread ones, blank keeps all. Newest first: {total, messages: [{messageId,
     * subject, msgDate, senderInfo: {name}}]}.
     */
    Object messages(Req r) {
        String type = r.t("type").isEmpty() ? "inbox" : r.t("type");
        if (!type.equals("inbox") && !type.equals("sent")) {
            throw new Refusal(400, "type is inbox or sent.");
        }
        String isView = r.t("isView");
        List<Object> out = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            boolean mine = type.equals("inbox") ? m.toId.equals(r.me.id) : m.fromId.equals(r.me.id);
            if (mine && (isView.isEmpty() || Boolean.parseBoolean(isView) == m.viewed)) {
                out.add(obj("messageId", m.id, "subject", m.subject, "msgDate", iso(m.sentAt),
                        "senderInfo", obj("name", s.members.get(m.fromId).name)));
            }
        }
        return obj("total", out.size(), "messages", out);
    }

    /** One message the caller sent or received: {subject, msgContent}. */
    Object readMessage(Req r) {
        Message m = message(r.group(1), false, r.me);
        return obj("subject", m.subject, "msgContent", m.content);
    }

    /** Marks a received message read (isview, default true): {success: true}. */
    Object markRead(Req r) {
        Message m = message(r.group(1), true, r.me);
        m.viewed = r.t("isview").isEmpty() || Boolean.parseBoolean(r.t("isview"));
        return obj("success", true);
    }

    private Message message(String id, boolean received, Member me) {
        for (Message m : messages) {
            if (m.id.equals(id) && (m.toId.equals(me.id) || (!received && m.fromId.equals(me.id)))) {
                return m;
            }
        }
        throw new Refusal(404, "No message " + id + ".");
    }

    /**
     * sendto (a member id), msgsubject, message: only to the sender's sponsor or a member of its
     * downline. {status} says whether it was sent.
     */
    Object sendMessage(Req r) {
        Member to = s.members.get(r.t("sendto"));
        if (to == null || to == r.me || !(to.id.equals(r.me.sponsorId) || s.downline(r.me).containsKey(to))) {
            return obj("status", "Messages go to your sponsor or a member of your team only.");
        }
        if (r.t("msgsubject").isEmpty() || r.t("message").isEmpty()) {
            return obj("status", "Subject and message are required.");
        }
        Message m = new Message();
        m.id = s.newId();
        m.fromId = r.me.id;
        m.toId = to.id;
        m.subject = r.t("msgsubject");
        m.content = r.t("message").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("\r\n", "\n").replace("\n", "<br>");
        m.sentAt = Instant.now();
        messages.add(m);
        return obj("status", "Message sent to " + to.name + ".");
    }

    // ---- seeded content ----

    /** {landingPages: [{title, description, path}]}, each path with the caller's user name. */
    Object landingPages(Req r) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("landingPages")) {
            JsonObject page = e.getAsJsonObject();
            out.add(obj("title", page.get("title").getAsString(), "description", page.get("description").getAsString(),
                    "path", page.get("path").getAsString().replace("{username}", r.me.username)));
        }
        return obj("landingPages", out);
    }

    /**
     * type pdf: {PDF_Presentations: [{title, subTitle, imagePath, downloadPath}]}; type video
     * (with an optional subtype, e.g. daily-training): {videos: [{title, videoUrl}]}.
     */
    Object staticContent(Req r) {
        if (r.t("type").equals("pdf")) {
            return obj("PDF_Presentations", s.seed.getAsJsonArray("presentations"));
        }
        if (!r.t("type").equals("video")) {
            throw new Refusal(400, "type is pdf or video.");
        }
        List<Object> videos = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("videos")) {
            JsonObject video = e.getAsJsonObject();
            if (r.t("subtype").isEmpty() || r.t("subtype").equals(video.get("subtype").getAsString())) {
                videos.add(obj("title", video.get("title").getAsString(), "videoUrl", video.get("videoUrl").getAsString()));
            }
        }
        return obj("videos", videos);
    }
}
