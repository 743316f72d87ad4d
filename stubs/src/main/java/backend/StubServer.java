/*
 * Runs the app's backend in the same process. handle() reads the body, then, holding the instance
 * lock, sends the request to one of these: the web-login page, act() for .php posts, generated
 * images, uploaded files, the update file or the web pages. Anything else gets 404. act() first
 * answers actions that need no login, then looks up the user by token and answers 请先登录 if no user
 * matches. Lists are sorted by dateline or a count, descending, and cut into pages of 6. Follows,
 * praises and collections are kept as "uid>id" strings in sets.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * A small working replacement of the app's backend for the host (Robolectric) runs and tests: one
 * in-process HTTP server on 127.0.0.1 at a free port with in-memory state (users, designers,
 * categories, works, comments, follows, messages) seeded at start. POSTs to api/service.php,
 * api/api.php and app/index.php are dispatched on the form field "action" (form-encoded or
 * multipart) and answered {"status","info","data"} from that state; GET serves the solid-colour
 * PNGs it makes (img/), uploads (up/), the update file (file/), web pages (page/) and the QR web
 * login page (v5cg/login/ID). The SMS gateway is played by an outbox (lastCaptcha).
 */
public class StubServer implements HttpHandler {
	public static final String PHONE = "13800138000", PASSWORD = "123456", UID = "8";
	static final int PAGE = 6;
	static final String[] CATES = {"原画", "三维", "动画", "游戏美术", "平面设计", "摄影"};
	static final String[] SUBJECTS = {"山间晨雾", "机械少女", "古城夜色", "星际驿站", "森林守望者", "赛博街头", "水墨江南",
			"深海巨兽", "沙漠商队", "冰原骑士", "蒸汽朋克工坊", "花园里的猫", "未来都市", "龙之谷", "夏日海报"};
	static final int[] COLOURS = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x9575CD, 0xA1887F, 0x90A4AE};

	private final HttpServer http;
	private final String base;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();
	private final Map<String, Rec> users = new LinkedHashMap<>(), works = new LinkedHashMap<>();
	private final List<Rec> comments = new ArrayList<>(), messages = new ArrayList<>(), feedbacks = new ArrayList<>();
	private final Set<String> follows = new HashSet<>(), praises = new HashSet<>(), collects = new HashSet<>(), checked = new HashSet<>();
	private final Map<String, String> outbox = new HashMap<>(), webLogins = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private String latest = "1.0";
	private boolean forced;

	/** A record of string fields, as the app reads them. */
	static class Rec extends LinkedHashMap<String, String> {
		Rec(String... kv) {
			for (int i = 0; i < kv.length; i += 2) put(kv[i], kv[i + 1]);
		}

		int n(String k) {
			return num(get(k), 0);
		}

		void add(String k, int d) {
			put(k, String.valueOf(n(k) + d));
		}
	}

	public static StubServer start() {
		try {
			return new StubServer();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private StubServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		seed();
		http.createContext("/", this);
		http.start();
	}

	/** "http://127.0.0.1:PORT/", the value for DC.getInstance().IP. */
	public String url() {
		return base;
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code sent to this phone, or null. */
	public synchronized String lastCaptcha(String phone) {
		return outbox.get(phone);
	}

	/** The version the update action offers (with its file) and whether the update is forced. */
	public synchronized void setLatestVersion(String version, boolean forced) {
		latest = version;
		this.forced = forced;
	}

	/** A new web-login page URL (holding "v5cg") as a QR code names it. */
	public synchronized String webLoginUrl() {
		String id = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		webLogins.put(id, "");
		return base + "v5cg/login/" + id;
	}

	/** The uid that logged this web-login page in, or null. */
	public synchronized String webLoginUser(String url) {
		String uid = webLogins.get(url.substring(url.lastIndexOf('/') + 1));
		return uid == null || uid.isEmpty() ? null : uid;
	}

	/** The last feedback kept: its fields and "files" (the names of its files, comma-separated). */
	public synchronized Map<String, String> lastFeedback() {
		return feedbacks.isEmpty() ? null : new HashMap<>(feedbacks.get(feedbacks.size() - 1));
	}

	/** Runs one action as the app would post it (key, value, ...) and gives the JSON answer. */
	public synchronized String call(String... kv) {
		Map<String, Object> f = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) f.put(kv[i], kv[i + 1]);
		return gson.toJson(act(f));
	}

	// ---------------------------------------------------------------- seed

	private void seed() {
		String[][] ds = {{"林墨", "Maya,ZBrush", "原画师", "光影工作室", "画自己想看的世界"}, {"苏晴", "Photoshop,Illustrator", "插画师", "青禾设计", "一笔一画皆是心情"},
				{"周野", "3ds Max,V-Ray", "三维设计师", "远山数字", "细节决定成败"}, {"陈一帆", "After Effects,CINEMA 4D", "动效设计师", "一帆动画", "让画面动起来"},
				{"许知远", "Unity,Substance Designer", "游戏美术", "知远游戏", "做好玩的游戏"}, {"白露", "InDesign,Photoshop", "平面设计师", "白露设计", "少即是多"},
				{"江南", "Lightroom,Photoshop", "摄影师", "江南影像", "记录每一束光"}};
		for (String[] d : ds) {
			Rec u = newUser(d[0], PASSWORD, d[0]);
			u.put("good_at", d[1]);
			u.put("occupation", d[2]);
			u.put("company", d[3]);
			u.put("signature", d[4]);
			u.put("gender", users.size() % 2 == 0 ? "0" : "1");
			u.put("resideprovince", "浙江");
			u.put("residecity", "杭州");
		}
		Rec me = newUser(PHONE, PASSWORD, "小明");
		me.put("gender", "1");
		for (int i = 2; i <= 7; i++)
			for (int j = 1; j < i && j <= 3; j++) follows.add(i + ">" + j);
		for (int t = 1; t <= SUBJECTS.length; t++) {
			String id = String.valueOf(t);
			works.put(id, new Rec("tid", id, "pid", String.valueOf(100 + t), "authorid", t == SUBJECTS.length ? UID : String.valueOf((t - 1) % 7 + 1),
					"fid", String.valueOf((t - 1) % CATES.length + 1), "subject", SUBJECTS[t - 1], "dateline", String.valueOf(1704067200L + t * 86400L),
					"views", String.valueOf(50 + t * 37 % 200), "recommend_add", String.valueOf(t * 13 % 30 + 1)));
		}
		String[] says = {"很棒的作品！", "配色太舒服了", "学习了，感谢分享", "光影处理得真好"};
		for (int i = 0; i < 8; i++)
			comments.add(new Rec("tid", "1", "sender_id", String.valueOf(i % 6 + 2), "content", "第" + (i + 1) + "楼：" + says[i % 4],
					"dateline", String.valueOf(1704200000L + i * 3600L)));
	}

	private Rec newUser(String username, String password, String nickname) {
		String uid = String.valueOf(users.size() + 1);
		Rec u = new Rec("uid", uid, "username", username, "password", password, "nickname", nickname,
				"token", "t" + uid + Long.toHexString(random.nextLong() & Long.MAX_VALUE), "avatar", "img/a" + uid + ".png");
		users.put(uid, u);
		message(uid, "欢迎加入", "欢迎加入，" + nickname + "！快去发现精彩作品吧。");
		return u;
	}

	private void message(String uid, String title, String text) {
		messages.add(new Rec("uid", uid, "title", title, "message", text, "dateline", String.valueOf(now())));
	}

	// ---------------------------------------------------------------- actions

	private Object act(Map<String, Object> f) {
		String a = str(f, "action"), uid = str(f, "uid"), tid = str(f, "tid"), pg = str(f, "pageNo"), phone = str(f, "username");
		Rec me = byToken(str(f, "token")), u = uid == null ? null : users.get(uid), w = tid == null ? null : works.get(tid);
		if (a == null) return no("缺少参数action");
		switch (a) {
			case "getCaptcha": {
				if (phone == null || !phone.matches("1\\d{10}")) return no("手机号码不正确");
				outbox.put(phone, String.format("%06d", random.nextInt(1000000)));
				checked.remove(phone);
				return ok("验证码已发送", null);
			}
			case "register": {
				String pw = str(f, "password"), email = str(f, "email");
				if (phone == null || pw == null) return no("手机号和密码不能为空");
				if (byName(phone) != null) return no("该手机号已注册");
				if (!eq(str(f, "captcha"), outbox.get(phone))) return no("验证码错误");
				outbox.remove(phone);
				Rec n = newUser(phone, pw, or(str(f, "nickname"), phone));
				if (email != null && !"null".equals(email)) n.put("email", email);
				return ok("注册成功", null);
			}
			case "checkCaptcha": {
				if (phone == null || !eq(str(f, "captcha"), outbox.get(phone))) return no("验证码错误");
				checked.add(phone);
				return ok("验证成功", null);
			}
			case "forgetPassword": {
				Rec n = byName(phone);
				String pw = str(f, "new_password");
				if (!checked.contains(phone)) return no("请先验证手机号");
				if (n == null) return no("该用户不存在");
				if (pw == null || pw.length() < 6) return no("密码长度不能少于6位");
				n.put("password", pw);
				checked.remove(phone);
				outbox.remove(phone);
				return ok("密码修改成功", null);
			}
			case "login": {
				Rec n = byName(phone);
				if (n == null) return no("该用户不存在");
				if (!eq(n.get("password"), str(f, "password"))) return no("密码错误");
				return ok("登录成功", m("uid", n.get("uid"), "username", n.get("username"), "nickname", n.get("nickname"), "token", n.get("token")));
			}
			case "getRecomendedDesigner":
				return ok("", designers(me).stream().limit(2).map(d -> designer(d, me)).collect(Collectors.toList()));
			case "getDesignerList":
				return ok("", page(designers(me), pg).stream().map(d -> designer(d, me)).collect(Collectors.toList()));
			case "getBanner": {
				List<Rec> top = sorted(new ArrayList<>(works.values()), "recommend_add");
				List<Object> l = new ArrayList<>();
				l.add(m("tid", top.get(0).get("tid"), "image", base + "img/w" + top.get(0).get("tid") + ".png", "title", top.get(0).get("subject"), "url", ""));
				l.add(m("tid", "0", "image", base + "img/b1.png", "title", "设计专题", "url", base + "page/topic"));
				l.add(m("tid", top.get(1).get("tid"), "image", base + "img/w" + top.get(1).get("tid") + ".png", "title", top.get(1).get("subject"), "url", ""));
				return ok("", l);
			}
			case "getDigestThread":
			case "getHotThread": {
				List<Rec> l = sorted(new ArrayList<>(works.values()), a.equals("getHotThread") ? "views" : "recommend_add");
				return ok("", m("list", cates(page(l, pg)), "total_page", (l.size() + PAGE - 1) / PAGE));
			}
			case "getAllThread":
				return ok("", cates(page(sorted(new ArrayList<>(works.values()), str(f, "order")), pg)));
			case "searchThread": {
				String key = or(str(f, "key"), "").toLowerCase();
				return ok("", cates(page(sorted(filter(x -> x.get("subject").toLowerCase().contains(key)), str(f, "order")), pg)));
			}
			case "getAllThreadByUid":
				return ok("", cates(page(sorted(filter(x -> x.get("authorid").equals(uid)), "dateline"), pg)));
			case "getAllThreadByUidExceptTid":
				return ok("", cates(page(sorted(filter(x -> x.get("authorid").equals(uid) && !x.get("tid").equals(tid)), "dateline"), pg)));
			case "getCollectByUid":
				return ok("", cates(page(sorted(filter(x -> collects.contains(uid + ">" + x.get("tid"))), "dateline"), pg)));
			case "getPushedContent": {
				List<String> cs = u == null ? Collections.emptyList() : Arrays.asList(or(u.get("cates"), "").split(","));
				return ok("", cates(page(sorted(filter(x -> cs.contains(x.get("fid"))), "dateline"), pg)));
			}
			case "getAllCate": {
				List<String> cs = me == null ? Collections.emptyList() : Arrays.asList(or(me.get("cates"), "").split(","));
				List<Object> l = new ArrayList<>();
				for (int i = 1; i <= CATES.length; i++) l.add(m("fid", String.valueOf(i), "name", CATES[i - 1], "select", cs.contains(String.valueOf(i))));
				return ok("", l);
			}
			case "getThreadDetail": {
				if (w == null) return no("作品不存在");
				w.add("views", 1);
				Map<String, Object> d = cate(w);
				d.putAll(m("pid", w.get("pid"), "content", content(w), "url", base + "page/w" + tid, "image", base + "img/w" + tid + ".png",
						"followed", flag(me != null && follows.contains(me.get("uid") + ">" + w.get("authorid"))),
						"collected", flag(me != null && collects.contains(me.get("uid") + ">" + tid)),
						"praised", flag(me != null && praises.contains(me.get("uid") + ">" + tid))));
				return ok("", d);
			}
			case "getCommentsByThreadId": {
				List<Object> l = new ArrayList<>();
				for (Rec c : page(newestFirst(comments, x -> x.get("tid").equals(tid)), pg)) {
					Rec s = users.get(c.get("sender_id"));
					l.add(m("sender_id", c.get("sender_id"), "nickname", s.get("nickname"), "avatar", base + s.get("avatar"),
							"content", c.get("content"), "dateline", c.get("dateline")));
				}
				return ok("", l);
			}
			case "getPersonalInfo":
				return u == null ? no("该用户不存在") : ok("", person(u, false));
			case "getHomepageInfo":
				return u == null ? no("该用户不存在") : ok("", person(u, true));
			case "getFollower":
			case "getFollowing": {
				boolean fans = a.equals("getFollower");
				List<Object> l = new ArrayList<>();
				for (Rec p : page(users.values().stream().filter(x -> follows.contains(fans ? x.get("uid") + ">" + uid : uid + ">" + x.get("uid")))
						.collect(Collectors.toList()), pg)) {
					boolean fo = me != null && follows.contains(me.get("uid") + ">" + p.get("uid"));
					l.add(m("uid", p.get("uid"), "username", p.get("username"), "nickname", p.get("nickname"), "avatar", base + p.get("avatar"),
							"follower_num", String.valueOf(fans(p)), "is_followed", flag(fo), "followed", flag(fo),
							"is_mutual", flag(fo && follows.contains(p.get("uid") + ">" + me.get("uid")))));
				}
				return ok("", l);
			}
			case "opinion": {
				if (or(str(f, "content"), "").isEmpty()) return no("内容不能为空");
				Rec r = new Rec();
				List<String> names = new ArrayList<>();
				for (Map.Entry<String, Object> e : f.entrySet())
					if (e.getValue() instanceof String) r.put(e.getKey(), (String) e.getValue());
					else for (Part p : parts(e.getValue())) names.add(keep(p));
				r.put("files", String.join(",", names));
				feedbacks.add(r);
				return ok("操作成功", null);
			}
			case "update": {
				if (cmp(latest, or(str(f, "version"), "0")) <= 0) return new Envelope(2, "已是最新版本", null);
				return ok("发现新版本", m("channel", str(f, "channel"), "apk_package", str(f, "apk_package"), "version", latest,
						"url", base + "file/v5cg_" + latest + ".apk", "mark", "v" + latest + " 更新内容：优化作品浏览体验", "size", String.valueOf(apk().length),
						"is_update", forced ? "1" : "0"));
			}
		}
		if (me == null) return no("请先登录");
		String myid = me.get("uid");
		switch (a) {
			case "togglePraise":
			case "toggleCollect": {
				if (w == null) return no("作品不存在");
				boolean praise = a.equals("togglePraise"), on = !(praise ? praises : collects).remove(myid + ">" + tid);
				if (on) (praise ? praises : collects).add(myid + ">" + tid);
				if (praise) w.add("recommend_add", on ? 1 : -1);
				return ok(praise ? (on ? "已赞" : "已取消赞") : (on ? "收藏成功" : "取消收藏成功"), flag(on));
			}
			case "toggleFollow": {
				String followId = str(f, "followid");
				if (followId == null || !users.containsKey(followId)) return no("该用户不存在");
				if (followId.equals(myid)) return no("不能关注自己");
				boolean on = !follows.remove(myid + ">" + followId);
				if (on) {
					follows.add(myid + ">" + followId);
					message(followId, "新粉丝", me.get("nickname") + " 关注了你");
				}
				return ok(on ? "关注成功" : "取消关注成功", flag(on));
			}
			case "doComment": {
				String pid = str(f, "pid"), text = or(str(f, "content"), "").trim();
				Rec t = works.values().stream().filter(x -> x.get("pid").equals(pid)).findFirst().orElse(null);
				if (t == null) return no("作品不存在");
				if (text.isEmpty()) return no("评论内容不能为空");
				comments.add(new Rec("tid", t.get("tid"), "sender_id", myid, "content", text, "dateline", String.valueOf(now())));
				if (!t.get("authorid").equals(myid))
					message(t.get("authorid"), "新评论", me.get("nickname") + " 评论了你的作品《" + t.get("subject") + "》：" + text);
				return ok("评论成功", null);
			}
			case "getSysMsg": {
				List<Object> l = new ArrayList<>();
				for (Rec r : page(newestFirst(messages, x -> x.get("uid").equals(myid)), pg))
					l.add(m("title", r.get("title"), "message", r.get("message"), "dateline", r.get("dateline")));
				return ok("", l);
			}
			case "selectCate":
				me.put("cates", or(str(f, "cates"), ""));
				return ok("保存成功", null);
			case "editSkills":
			case "editSignature":
			case "editPersonalInfo": {
				for (String k : new String[]{"good_at", "signature", "resideprovince", "residecity", "nickname", "company", "email", "occupation"})
					if (str(f, k) != null) me.put(k, str(f, k));
				String g = str(f, "gender");
				if (g != null) me.put("gender", g.equals("男") || g.equals("1") ? "1" : g.equals("女") || g.equals("0") ? "0" : me.get("gender"));
				return ok("修改成功", null);
			}
			case "changeHead": {
				List<Part> ps = parts(f.get("avatar"));
				if (ps.isEmpty()) return no("请选择头像");
				me.put("avatar", keep(ps.get(0)));
				return ok("头像修改成功", base + me.get("avatar"));
			}
		}
		return no("未知的action: " + a);
	}

	private List<Rec> designers(Rec viewer) {
		List<Rec> l = users.values().stream().filter(x -> x != viewer && works.values().stream().anyMatch(w -> w.get("authorid").equals(x.get("uid"))))
				.collect(Collectors.toList());
		l.sort(Comparator.comparingInt(this::fans).reversed());
		return l;
	}

	private Map<String, Object> designer(Rec d, Rec viewer) {
		return m("uid", d.get("uid"), "username", d.get("username"), "nickname", d.get("nickname"), "avatar", base + d.get("avatar"),
				"follower", String.valueOf(fans(d)), "followed", flag(viewer != null && follows.contains(viewer.get("uid") + ">" + d.get("uid"))),
				"good_at", or(d.get("good_at"), ""), "signature", d.get("signature"));
	}

	private Map<String, Object> person(Rec u, boolean home) {
		String g = u.get("gender"), at = or(u.get("good_at"), "");
		Map<String, Object> p = m("uid", u.get("uid"), "username", u.get("username"), "nickname", u.get("nickname"), "avatar", base + u.get("avatar"),
				"gender", "1".equals(g) ? "男" : "0".equals(g) ? "女" : null, "gender_number", g, "company", u.get("company"),
				"occupation", u.get("occupation"), "reside", or(u.get("resideprovince"), "") + or(u.get("residecity"), ""),
				"signature", u.get("signature"), "email", u.get("email"));
		if (home) p.putAll(m("good_at", at.isEmpty() ? new ArrayList<>() : Arrays.asList(at.split(",")), "follower", String.valueOf(fans(u)),
				"following", String.valueOf(follows.stream().filter(s -> s.startsWith(u.get("uid") + ">")).count())));
		else p.put("good_at", at);
		return p;
	}

	private int fans(Rec u) {
		return (int) follows.stream().filter(s -> s.endsWith(">" + u.get("uid"))).count();
	}

	private List<Object> cates(List<Rec> l) {
		return l.stream().map(this::cate).collect(Collectors.toList());
	}

	private Map<String, Object> cate(Rec w) {
		Rec a = users.get(w.get("authorid"));
		return m("tid", w.get("tid"), "image", base + "img/w" + w.get("tid") + "_small.png", "author", a.get("nickname"), "authorid", a.get("uid"),
				"avatar", base + a.get("avatar"), "subject", w.get("subject"), "views", w.get("views"), "recommend_add", w.get("recommend_add"),
				"replies", String.valueOf(replies(w)), "dateline", w.get("dateline"), "fid", w.get("fid"), "forum_name", CATES[w.n("fid") - 1]);
	}

	private String content(Rec w) {
		String t = w.get("tid");
		return "<html><body><p>" + w.get("subject") + "：一幅" + CATES[w.n("fid") - 1] + "作品，作者" + users.get(w.get("authorid")).get("nickname")
				+ "。创作过程与细节见下图。</p><img src=\"" + base + "img/w" + t + "_small.png\"/><img src=\"" + base + "img/c" + t + "_small.png\"/>"
				+ "<p><a href=\"" + base + "page/w" + t + "\">查看作品主页</a></p></body></html>";
	}

	private int replies(Rec w) {
		return (int) comments.stream().filter(c -> c.get("tid").equals(w.get("tid"))).count();
	}

	private List<Rec> filter(java.util.function.Predicate<Rec> p) {
		return works.values().stream().filter(p).collect(Collectors.toList());
	}

	private List<Rec> sorted(List<Rec> l, String order) {
		String k = Arrays.asList("views", "recommend_add", "replies").contains(order) ? order : "dateline";
		l.sort(Comparator.comparingLong((Rec w) -> k.equals("replies") ? replies(w) : Long.parseLong(w.get(k))).reversed());
		return l;
	}

	private static List<Rec> newestFirst(List<Rec> l, java.util.function.Predicate<Rec> p) {
		List<Rec> r = l.stream().filter(p).collect(Collectors.toList());
		Collections.reverse(r);
		r.sort(Comparator.comparingLong((Rec x) -> Long.parseLong(x.get("dateline"))).reversed());
		return r;
	}

	private static <T> List<T> page(List<T> l, String pageNo) {
		int from = (Math.max(1, num(pageNo, 1)) - 1) * PAGE;
		return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + PAGE));
	}

	private Rec byToken(String token) {
		return token == null ? null : users.values().stream().filter(x -> token.equals(x.get("token"))).findFirst().orElse(null);
	}

	private Rec byName(String name) {
		return name == null ? null : users.values().stream().filter(x -> name.equals(x.get("username"))).findFirst().orElse(null);
	}

	/** Keeps an uploaded file and gives its path on this server. */
	private String keep(Part p) {
		String name = p.filename == null ? "" : p.filename, ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".png";
		String path = "up/" + (files.size() + 1) + ext;
		files.put(path, p.bytes);
		return path;
	}

	private byte[] apk() {
		return ("V5CG update " + latest + "\n").getBytes(StandardCharsets.UTF_8);
	}

	static class Envelope {
		int status;
		String info;
		Object data;

		Envelope(int status, String info, Object data) {
			this.status = status;
			this.info = info;
			this.data = data;
		}
	}

	private static Envelope ok(String info, Object data) {
		return new Envelope(1, info, data);
	}

	private static Envelope no(String info) {
		return new Envelope(0, info, null);
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	private static String flag(boolean b) {
		return b ? "1" : "0";
	}

	private static boolean eq(String a, String b) {
		return a != null && a.equals(b);
	}

	private static String or(String a, String b) {
		return a == null ? b : a;
	}

	private static int num(String s, int d) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return d;
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static int cmp(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(i < x.length ? x[i] : "0", 0) - num(i < y.length ? y[i] : "0", 0);
			if (d != 0) return d;
		}
		return 0;
	}

	// ---------------------------------------------------------------- HTTP

	@Override
	public void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath().substring(1), type = "text/html; charset=utf-8";
		byte[] out = null;
		try {
			byte[] body = x.getRequestBody().readAllBytes();
			synchronized (this) {
				boolean post = x.getRequestMethod().equals("POST");
				if (path.startsWith("v5cg/login/") && webLogins.containsKey(path.substring(11))) {
					String id = path.substring(11);
					if (post) {
						Map<String, Object> f = form(body, x.getRequestHeaders().getFirst("Content-Type"));
						Rec u = byName(str(f, "username"));
						boolean ok = u != null && eq(u.get("password"), str(f, "password"));
						if (ok) webLogins.put(id, u.get("uid"));
						out = gson.toJson(m("Success", ok)).getBytes(StandardCharsets.UTF_8);
						type = "application/json; charset=utf-8";
					} else
						out = html("网页登录", webLogins.get(id).isEmpty() ? "请使用App扫码登录" : "已登录");
				} else if (post && path.endsWith(".php")) {
					out = gson.toJson(act(form(body, x.getRequestHeaders().getFirst("Content-Type")))).getBytes(StandardCharsets.UTF_8);
					type = "application/json; charset=utf-8";
				} else if (path.matches("img/[a-z]\\d+(_small)?\\.png")) {
					out = image(path.substring(4, path.length() - 4));
					type = "image/png";
				} else if (files.containsKey(path)) {
					out = files.get(path);
					type = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
				} else if (path.equals("file/v5cg_" + latest + ".apk")) {
					out = apk();
					type = "application/vnd.android.package-archive";
				} else if (path.startsWith("page/w") && works.containsKey(path.substring(6))) {
					out = content(works.get(path.substring(6))).getBytes(StandardCharsets.UTF_8);
				} else if (path.equals("page/topic")) {
					out = html("设计专题", "本期专题：" + String.join("、", CATES));
				}
			}
		} catch (RuntimeException e) {
			x.sendResponseHeaders(500, -1);
			x.close();
			throw e;
		}
		if (out == null) {
			x.sendResponseHeaders(404, -1);
		} else {
			x.getResponseHeaders().set("Content-Type", type);
			x.sendResponseHeaders(200, out.length);
			x.getResponseBody().write(out);
		}
		x.close();
	}

	private static byte[] html(String title, String text) {
		return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>")
				.getBytes(StandardCharsets.UTF_8);
	}

	static class Part {
		String filename;
		byte[] bytes;
	}

	@SuppressWarnings("unchecked")
	private static List<Part> parts(Object v) {
		return v instanceof List ? (List<Part>) v : new ArrayList<>();
	}

	private static String str(Map<String, Object> f, String k) {
		Object v = f.get(k);
		return v instanceof String ? (String) v : null;
	}

	/** Form fields of a form-encoded or multipart body; files come as a List of Part under their name. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> form(byte[] body, String contentType) {
		Map<String, Object> f = new HashMap<>();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
		if (contentType != null && contentType.startsWith("multipart/") && b.find()) {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String s : all.split(Pattern.quote("--" + b.group(1)))) {
				int h = s.indexOf("\r\n\r\n");
				if (h < 0) continue;
				String head = s.substring(0, h);
				Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head), fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
				if (!n.find()) continue;
				byte[] v = s.substring(h + 4, s.endsWith("\r\n") ? s.length() - 2 : s.length()).getBytes(StandardCharsets.ISO_8859_1);
				if (fn.find()) {
					Part p = new Part();
					p.filename = fn.group(1);
					p.bytes = v;
					((List<Part>) f.computeIfAbsent(n.group(1), k -> new ArrayList<Part>())).add(p);
				} else f.put(n.group(1), new String(v, StandardCharsets.UTF_8));
			}
			return f;
		}
		for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
			int e = kv.indexOf('=');
			if (e > 0)
				f.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
		}
		return f;
	}

	// ---------------------------------------------------------------- images

	private final Map<String, byte[]> images = new HashMap<>();

	/** A solid-colour PNG named like "w3", "w3_small", "a2" (avatar, square), "c3", "b1"; colour and height follow the name. */
	private byte[] image(String name) {
		return images.computeIfAbsent(name, k -> {
			boolean small = k.endsWith("_small");
			String id = small ? k.substring(0, k.length() - 6) : k;
			int h = Math.abs(id.hashCode()), width = id.startsWith("a") ? 160 : 600, height = id.startsWith("a") ? 160 : id.startsWith("b") ? 300 : 400 + h % 5 * 100;
			return png(small ? width / 2 : width, small ? height / 2 : height, COLOURS[h % COLOURS.length]);
		});
	}

	static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream o = new ByteArrayOutputStream(), z = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(o);
			d.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
			ByteArrayOutputStream hd = new ByteArrayOutputStream();
			new DataOutputStream(hd).writeInt(w);
			new DataOutputStream(hd).writeInt(h);
			hd.write(new byte[]{8, 2, 0, 0, 0});
			chunk(d, "IHDR", hd.toByteArray());
			byte[] row = new byte[1 + w * 3];
			for (int i = 0; i < w; i++) {
				row[1 + i * 3] = (byte) (rgb >> 16);
				row[2 + i * 3] = (byte) (rgb >> 8);
				row[3 + i * 3] = (byte) rgb;
			}
			try (DeflaterOutputStream dz = new DeflaterOutputStream(z)) {
				for (int y = 0; y < h; y++) dz.write(row);
			}
			chunk(d, "IDAT", z.toByteArray());
			chunk(d, "IEND", new byte[0]);
			return o.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 c = new CRC32();
		c.update(t);
		c.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) c.getValue());
	}
}
