// Replacement for the app's HTTP API server (test scope): brands, dining (table bookings, take-away),
// brand follows, brand reviews and shares, on an in-memory store seeded from seed-shop.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BrandApi {
	// 特殊会员的餐饮折扣(%)
	static final int SPE_DISCNT = 90;

	static class Style {
		String styleCode, styleName;
	}

	static class Area {
		String city, name;
	}

	static class Brand {
		int id, mixConsumer, maxConsumer, size, isRec, isHot, marginFee;
		String brandCode, brandName, name, img, brandStyle, styleName, tel, addr, city, areaName, detail, couponInfo, recReason, descInfo;
	}

	static class Activity {
		String brandCode, context;
		long createDate;
	}

	static class Food {
		String fbCode, brandCode, foodName, img;
		float price;
	}

	// 品牌或商品的评论(EvaluateBean)
	static class Eval {
		int id, sbId, evlMemberId;
		String brandCode, mbrName, evlContext;
		long evlDate;
	}

	static class Share {
		int id, memberId;
		String memberName, avator, brandCode, title, context, img1, img2, img3;
		long createTime;
	}

	// 订座(cnt>0)或外卖(cnt=0)
	static class DOrder {
		String orderCode, brandCode, tel, addr, remarks;
		int memberId, cnt, mType;
		long time;
		float amt;
		List<Dish> foods = new ArrayList<>();
	}

	// 外卖明细一项 (TakeAwayBean), price 为该项总价(元)
	static class Dish {
		String img, foodName;
		float price;
		int cnt;
	}

	static class Data {
		List<Style> styles;
		List<Area> areas;
		List<Brand> brands;
		List<Activity> activities;
		List<Food> foods;
		List<Eval> brandEvals, goodsEvals;
		List<Share> shares;
		List<Map<String, Object>> ads;
		List<ShopApi.Goods> goods;
		List<DOrder> dOrders = new ArrayList<>();
		Set<String> eyes = new HashSet<>(); // memberId:type:projectId
		Map<Integer, Share> pending = new HashMap<>(); // 已上传图片、未发表的晒单
		Map<String, List<Map<String, Object>>> addrs = new HashMap<>(); // mbrCode -> 收货地址
		List<ShopApi.Order> orders = new ArrayList<>();
		int seq = 1000;
	}

	private static Data data;

	static synchronized Data data() {
		if (data == null) {
			try (Reader r = new InputStreamReader(BrandApi.class.getResourceAsStream("/seed-shop.json"), StandardCharsets.UTF_8)) {
				data = new Gson().fromJson(r, Data.class);
			} catch (Exception e) {
				throw new RuntimeException("seed-shop.json", e);
			}
			for (Brand b : data.brands)
				b.styleName = style(b.brandStyle);
		}
		return data;
	}

	// 所有品牌和商城接口共用一把锁
	static void put(Map<String, Route> m, String key, Route r) {
		m.put(key, req -> {
			synchronized (BrandApi.class) {
				return r.call(req);
			}
		});
	}

	public static void routes(Map<String, Route> m) {
		put(m, "brand/recommandBrand", req -> {
			List<Brand> out = new ArrayList<>();
			for (Brand b : data().brands)
				if (b.isRec == 1 && sameCity(b.city, req.param("areaName")))
					out.add(b);
			return out;
		});
		put(m, "brand/brandList", req -> {
			String style = req.param("brandStyle"), name = req.param("brandName"), area = req.param("areaName");
			int minC = req.intParam("mixConsumer", Integer.MIN_VALUE), maxC = req.intParam("maxConsumer", Integer.MAX_VALUE);
			int minS = req.intParam("minSize", Integer.MIN_VALUE), maxS = req.intParam("maxSize", Integer.MAX_VALUE);
			List<Brand> out = new ArrayList<>();
			for (Brand b : data().brands)
				if ((style == null || style.equals(b.brandStyle)) && (area == null || area.equals(b.areaName))
						&& b.mixConsumer >= minC && b.mixConsumer <= maxC
						&& b.size >= minS && b.size <= maxS
						&& (name == null || b.brandName.contains(name) || b.name.contains(name)))
					out.add(b);
			return out;
		});
		put(m, "brand/findBrandDetail", req -> brand(req.need("brandCode")));
		put(m, "brand/evlBrandList", req -> evals(req.need("brandCode")));
		put(m, "brand/evlBrand", req -> {
			Brand b = brand(req.need("brandCode"));
			Store.Member me = member(req.need("evlMemberId"));
			Eval e = new Eval();
			e.evlMemberId = me.id;
			e.mbrName = me.userName;
			e.evlContext = req.need("evlContext");
			e.brandCode = b.brandCode;
			e.evlDate = System.currentTimeMillis();
			e.id = ++data().seq;
			data().brandEvals.add(e);
			return evals(b.brandCode);
		});
		put(m, "brand/brandStyleList", req -> data().styles);
		put(m, "brand/areaList", req -> {
			List<Area> out = new ArrayList<>();
			for (Area a : data().areas)
				if (sameCity(a.city, req.param("name")))
					out.add(a);
			return out;
		});
		// 美食活动: 价格档 1 <50, 2 <100, 3 <200, 4 >200 (人均下限)
		put(m, "brand/activityList", req -> {
			String style = req.param("brandStyle"), area = req.param("areaName");
			int price = req.intParam("price", 0);
			int[] max = { Integer.MAX_VALUE, 50, 100, 200, Integer.MAX_VALUE };
			List<JsonObject> out = new ArrayList<>();
			for (Activity a : data().activities) {
				Brand b = brand(a.brandCode);
				if ((style == null || style.equals(b.brandStyle)) && (area == null || area.equals(b.areaName)) && b.mixConsumer < max[price] && (price != 4 || b.mixConsumer > 200)) {
					JsonObject o = json(b);
					o.addProperty("context", a.context);
					o.addProperty("createDate", a.createDate);
					out.add(o);
				}
			}
			return out;
		});
		put(m, "brand/foodList", req -> {
			String code = brand(req.need("brandCode")).brandCode;
			List<JsonObject> out = new ArrayList<>();
			for (Food f : data().foods)
				if (f.brandCode.equals(code)) {
					JsonObject o = json(f);
					o.addProperty("num", 0);
					o.addProperty("type", 0);
					out.add(o);
				}
			return out;
		});
		// 订座
		put(m, "brand/bookOrder", req -> {
			DOrder o = new DOrder();
			o.memberId = member(req.need("mbrId")).id;
			o.brandCode = brand(req.need("brandCode")).brandCode;
			o.tel = req.need("tel");
			o.cnt = req.intParam("cnt", 1);
			o.mType = req.intParam("mType", 0);
			o.time = time(req.need("arrTime"));
			add(o);
			return true;
		});
		// 外卖: 无会员参数, 按电话找会员
		put(m, "brand/book", req -> {
			DOrder o = new DOrder();
			o.brandCode = brand(req.need("brandCode")).brandCode;
			o.tel = req.need("tel");
			for (Store.Member x : Store.get().members)
				if (o.tel.equals(x.tel))
					o.memberId = x.id;
			o.addr = req.need("addr");
			o.remarks = req.param("remarks");
			o.time = time(req.need("doorTime"));
			o.amt = Float.parseFloat(req.need("amt"));
			// foodList (IxtenixUtil.getFoodlist): "fbCode:num:type" 以逗号连接
			for (String item : req.need("foodList").split(",")) {
				String[] f = item.split(":");
				Food food = food(o.brandCode, f[0]);
				Dish d = new Dish();
				d.img = food.img;
				d.foodName = food.foodName;
				d.cnt = Integer.parseInt(f[1].trim());
				d.price = food.price * d.cnt;
				o.foods.add(d);
			}
			add(o);
			return true;
		});
		put(m, "brand/getDiscnt", req -> {
			Store.Member me = req.param("memberId") != null ? member(req.param("memberId")) : Store.get().memberByCode(req.need("mbrCode"));
			if (me == null)
				throw new Fail("member_not_exist");
			int d = me.isSpe == 1 ? SPE_DISCNT : 100;
			if (req.path.startsWith("/shop-web/")) {
				Map<String, Object> o = new LinkedHashMap<>();
				o.put("disCnt", d);
				return o;
			}
			return d;
		});
		// 关注品牌 (type=1)
		put(m, "member/isEye", req -> attend("isEye", data().eyes.contains(eye(req))));
		put(m, "project/myAttention", req -> {
			data().eyes.add(eye(req));
			return attend("attention", true);
		});
		put(m, "member/cancelEye", req -> {
			data().eyes.remove(eye(req));
			return attend("cancelEye", true);
		});
		put(m, "member/myAttentionBrands", req -> {
			int id = member(req.need("memberId")).id;
			List<Brand> out = new ArrayList<>();
			for (Brand b : data().brands)
				if (data().eyes.contains(id + ":1:" + b.id))
					out.add(b);
			return out;
		});
		// 我的订座/外卖: status 0 未到时间, 3 已过时间(已消费)
		put(m, "member/myDOrders", req -> {
			int id = member(req.need("memberId")).id;
			boolean done = "3".equals(req.need("status"));
			long now = System.currentTimeMillis();
			List<Map<String, Object>> out = new ArrayList<>();
			for (DOrder o : data().dOrders)
				if (o.memberId == id && (o.time < now) == done) {
					Brand b = brand(o.brandCode);
					Map<String, Object> x = new LinkedHashMap<>();
					x.put("orderCode", o.orderCode);
					x.put("brandCode", b.brandCode);
					x.put("brandName", b.brandName);
					x.put("brandStyleName", b.styleName);
					x.put("img", b.img);
					x.put("cnt", o.cnt);
					x.put("mType", o.mType);
					x.put("amt", o.amt);
					x.put("updateTime", o.time);
					out.add(0, x);
				}
			return out;
		});
		put(m, "member/myDOrderDetail", req -> {
			for (DOrder o : data().dOrders)
				if (o.orderCode.equals(req.need("orderCode")))
					return o.foods;
			throw new Fail("order_not_exist");
		});
		// 晒单: 先传图(得 shareId), 再发表
		put(m, "member/uploadShareImg", req -> {
			Share s = new Share();
			s.id = ++data().seq;
			s.memberId = member(req.need("memberId")).id;
			String[] imgs = new String[3];
			List<byte[]> files = req.files.getOrDefault("file", new ArrayList<>());
			for (int i = 0; i < Math.min(3, files.size()); i++) {
				imgs[i] = "/upload/image/share" + s.id + "_" + (i + 1) + ".png";
				Store.get().uploads.put(imgs[i], files.get(i));
			}
			if (imgs[0] == null)
				throw new Fail("file_empty");
			s.img1 = imgs[0];
			s.img2 = imgs[1];
			s.img3 = imgs[2];
			data().pending.put(s.id, s);
			return s.id + "";
		});
		put(m, "member/myShare", req -> {
			Store.Member me = member(req.need("memberId"));
			Share s = data().pending.remove(req.intParam("shareId", 0));
			if (s == null || s.memberId != me.id) {
				s = new Share();
				s.id = ++data().seq;
			}
			s.memberId = me.id;
			s.memberName = me.userName;
			s.avator = me.avatar;
			s.brandCode = brand(req.need("brandCode")).brandCode;
			s.title = req.need("title");
			s.context = req.need("context");
			s.createTime = System.currentTimeMillis();
			data().shares.add(s);
			List<Share> out = new ArrayList<>();
			for (Share x : data().shares)
				if (x.memberId == me.id)
					out.add(0, x);
			return out;
		});
		put(m, "member/shareList", req -> {
			List<Share> out = new ArrayList<>(data().shares);
			out.sort(Comparator.comparingLong((Share s) -> s.createTime).reversed());
			return out;
		});
	}

	static String style(String code) {
		for (Style s : data.styles)
			if (s.styleCode.equals(code))
				return s.styleName;
		return null;
	}

	// "深圳" 与 "深圳市"; 不传城市则不限
	static boolean sameCity(String city, String name) {
		return name == null || name.startsWith(city) || city.startsWith(name);
	}

	static Brand brand(String code) throws Fail {
		for (Brand b : data().brands)
			if (b.brandCode.equals(code))
				return b;
		throw new Fail("brand_not_exist");
	}

	static Food food(String brandCode, String fbCode) throws Fail {
		for (Food f : data().foods)
			if (f.brandCode.equals(brandCode) && f.fbCode.equals(fbCode))
				return f;
		throw new Fail("food_not_exist");
	}

	static Store.Member member(String id) throws Fail {
		Store.Member me = null;
		try {
			me = Store.get().memberById(Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
		}
		if (me == null)
			throw new Fail("member_not_exist");
		return me;
	}

	static List<Eval> evals(String brandCode) {
		List<Eval> out = new ArrayList<>();
		for (Eval e : data().brandEvals)
			if (e.brandCode.equals(brandCode))
				out.add(0, e);
		return out;
	}

	static String eye(Req req) throws Fail {
		return member(req.need("memberId")).id + ":" + req.need("type") + ":" + req.need("projectId");
	}

	static Map<String, Object> attend(String key, boolean v) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put(key, v);
		return o;
	}

	static void add(DOrder o) {
		o.orderCode = "D" + (++data().seq);
		data().dOrders.add(o);
	}

	static JsonObject json(Object bean) {
		return HttpServer.gson.toJsonTree(bean).getAsJsonObject();
	}

	// 到店/送达时间
	static long time(String s) throws Fail {
		for (String p : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" })
			try {
				SimpleDateFormat f = new SimpleDateFormat(p);
				f.setLenient(false);
				return f.parse(s).getTime();
			} catch (java.text.ParseException e) {
			}
		throw new Fail("time_error");
	}
}
