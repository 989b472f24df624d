// Replacement for the app's HTTP API server (test scope): the goods shop ("biz/*": goods, reviews,
// banner, addresses, orders and their payment), on the store of BrandApi seeded from seed-shop.json.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopApi {
	// 订单状态, 即 AppConfig.ORDER_STATUS 的下标
	static final int NEW = 0, PAID = 1, TO_PAY = 3, CANCELED = 5;
	static final int EXCHANGE = 4; // 积分兑换商品, 价格是积分

	// GoodsBean 的字段; total 累计销售, saleTotal 剩余
	static class Goods {
		int id, flag, disCnt, total, saleTotal;
		long price, expressFee, createTime;
		String bomCode, bomName, type, unit, img1, img2, img3, img4, cert1, cert2, cert3, cert4, expresInfo, bomSpe, orgFrom, remarks;
	}

	// GoodsOrderBean 的字段
	static class Order {
		String orderNo, orderDesc, invoiceTitle, invoiceContent, reciver, reciverPhone, orderAddr;
		int status, orderInvoice, orderOff;
		long updateTime, orderOrgAmt, orderAmt;
		transient String mbrCode;
		transient List<int[]> items = new ArrayList<>(); // {商品 id, 数量}
	}

	public static void routes(Map<String, Route> m) {
		// type, flag 在查询串里; bomName 搜索; 不指定 flag 时不含积分商品
		BrandApi.put(m, "biz/productList", req -> {
			String type = req.param("type"), name = req.param("bomName");
			int flag = req.intParam("flag", -1);
			List<Goods> out = new ArrayList<>();
			for (Goods g : data().goods)
				if ((type == null || type.equals(g.type)) && (flag < 0 ? g.flag != EXCHANGE : g.flag == flag)
						&& (name == null || g.bomName.contains(name)))
					out.add(g);
			return out;
		});
		BrandApi.put(m, "biz/productDetail", req -> goods(req.intParam("id", 0)));
		BrandApi.put(m, "biz/bomEvlList", req -> {
			int id = goods(req.intParam("sbId", 0)).id;
			List<BrandApi.Eval> out = new ArrayList<>();
			for (BrandApi.Eval e : data().goodsEvals)
				if (e.sbId == id)
					out.add(0, e);
			return out;
		});
		BrandApi.put(m, "biz/newProductList", req -> top(Comparator.comparingLong((Goods g) -> g.createTime)));
		BrandApi.put(m, "biz/wxAds", req -> data().ads);
		BrandApi.put(m, "biz/addrssInfo", req -> {
			Map<String, Object> a = new LinkedHashMap<>();
			a.put("reciverName", req.need("reciverName"));
			a.put("reciverPhone", req.need("phone"));
			a.put("addr", req.need("addr"));
			data().addrs.computeIfAbsent(member(req).mbrCode, k -> new ArrayList<>()).add(a);
			return a;
		});
		BrandApi.put(m, "biz/reciverAddrssList", req -> data().addrs.getOrDefault(member(req).mbrCode, new ArrayList<>()));
		// 下单 (SettlementActivity): 金额按客户端算好的, 扣库存
		BrandApi.put(m, "biz/myOrder", req -> {
			Order o = new Order();
			o.mbrCode = member(req).mbrCode;
			for (int[] it : items(req.need("detailList"))) {
				if (goods(it[0]).saleTotal < it[1])
					throw new Fail("goods_stock_short");
				o.items.add(it);
			}
			if (o.items.isEmpty())
				throw new Fail("goods_empty");
			for (int[] it : o.items) {
				goods(it[0]).saleTotal -= it[1];
				goods(it[0]).total += it[1];
			}
			o.orderNo = "G" + System.currentTimeMillis() + (++data().seq);
			o.status = NEW;
			o.updateTime = System.currentTimeMillis();
			o.orderOrgAmt = Long.parseLong(req.need("orderOrgAmt"));
			o.orderAmt = Long.parseLong(req.need("orderAmt"));
			o.orderOff = req.intParam("orderOff", 100);
			o.orderDesc = req.param("orderDesc");
			o.orderInvoice = req.intParam("orderInvoice", 1);
			o.invoiceTitle = req.param("invoiceTitle");
			o.invoiceContent = req.param("invoiceContent");
			o.reciver = req.need("reciver");
			o.reciverPhone = req.need("reciverPhone");
			o.orderAddr = req.need("orderAddr");
			data().orders.add(o);
			return o;
		});
		BrandApi.put(m, "biz/myOrderList", req -> {
			String code = member(req).mbrCode;
			List<Order> out = new ArrayList<>();
			for (Order o : data().orders)
				if (o.mbrCode.equals(code))
					out.add(0, o);
			return out;
		});
		BrandApi.put(m, "biz/myOrderDetailList", req -> {
			List<JsonObject> out = new ArrayList<>();
			for (int[] it : order(req.need("orderNo"), null).items) {
				JsonObject g = BrandApi.json(goods(it[0]));
				g.addProperty("img", goods(it[0]).img1);
				g.addProperty("num", it[1]);
				out.add(g);
			}
			return out;
		});
		// type 2: 取消未付款订单, 退回库存
		BrandApi.put(m, "biz/updateMyOrder", req -> {
			Order o = order(req.need("orderNo"), member(req).mbrCode);
			if (!"2".equals(req.need("type")) || (o.status != NEW && o.status != TO_PAY))
				throw new Fail("order_status_error");
			o.status = CANCELED;
			o.updateTime = System.currentTimeMillis();
			for (int[] it : o.items) {
				goods(it[0]).saleTotal += it[1];
				goods(it[0]).total -= it[1];
			}
			return null;
		});
		// payType 4 米豆(余额)付清; 0/2 支付宝订单串; 1/3 微信预支付单
		BrandApi.put(m, "biz/orderPay", req -> {
			Store.Member me = member(req);
			Order o = order(req.need("orderNo"), me.mbrCode);
			if (o.status != NEW && o.status != TO_PAY)
				throw new Fail("order_status_error");
			switch (req.need("payType")) {
			case "4":
				if (!Store.get().debit(me, o.orderAmt))
					throw new Fail("balance_not_enough");
				o.status = PAID;
				o.updateTime = System.currentTimeMillis();
				return null;
			case "0":
			case "1":
			case "2":
			case "3":
				return WalletApi.payInfo(Integer.parseInt(req.need("payType")), o.orderNo, o.orderAmt, "商品订单");
			default:
				throw new Fail("pay_type_error");
			}
		});
	}

	static BrandApi.Data data() {
		return BrandApi.data();
	}

	static Goods goods(int id) throws Fail {
		for (Goods g : data().goods)
			if (g.id == id)
				return g;
		throw new Fail("goods_not_exist");
	}

	// 最新的 6 件 (不含积分商品)
	static List<Goods> top(Comparator<Goods> c) {
		List<Goods> out = new ArrayList<>();
		for (Goods g : data().goods)
			if (g.flag != EXCHANGE)
				out.add(g);
		out.sort(c.reversed());
		return out.subList(0, Math.min(6, out.size()));
	}

	static Store.Member member(Req req) throws Fail {
		Store.Member me = req.param("mbrCode") != null ? Store.get().memberByCode(req.param("mbrCode")) : null;
		if (me == null)
			throw new Fail("member_not_exist");
		return me;
	}

	// mbrCode 为 null 时不查归属
	static Order order(String orderNo, String mbrCode) throws Fail {
		for (Order o : data().orders)
			if (o.orderNo.equals(orderNo) && (mbrCode == null || o.mbrCode.equals(mbrCode)))
				return o;
		throw new Fail("order_not_exist");
	}

	// detailList (IxtenixUtil.getGoodslist): "id:num" 以逗号连接
	static List<int[]> items(String s) {
		List<int[]> out = new ArrayList<>();
		for (String item : s.split(",")) {
			String[] f = item.split(":");
			out.add(new int[] { Integer.parseInt(f[0].trim()), Integer.parseInt(f[1].trim()) });
		}
		return out;
	}
}
