/*
 * Keeps one process-wide shopping cart as a static list of GoodsBean entries, matched by getId,
 * with each item's quantity held in its num. addGoods adds an item or raises its count, and
 * deleteGoods lowers the count or removes the item.
 */
package com.ixtenix.delicacy.base;

import com.ixtenix.delicacy.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class Trolley {

	public static List<GoodsBean> goodsList = new ArrayList<GoodsBean>();

	private Trolley() {
	}

	/**
	 * A new item's own bean is stored after its num is reset to 1, so the caller's object becomes
	 * the cart entry itself.
	 */
	public static void addGoods(GoodsBean goods) {
		int index = isContain(goods);
		if(index == -1){
			//不包含
			goods.setNum(1);
			goodsList.add(goods);
		} else{
			int num = goodsList.get(index).getNum() + 1;
			goodsList.get(index).setNum(num);
		}
	}

	/**
	 * Scans in list order and returns the first index whose id matches, or -1.
	 */
	public static int isContain(GoodsBean goods) {
		int index = -1;
		for (int i = 0; i < goodsList.size(); i++) {
			if (goods.getId() == goodsList.get(i).getId()) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	public static int isContain(int goodsId) {
		int index = -1;
		for (int i = 0; i < goodsList.size(); i++) {
			if (goodsId == goodsList.get(i).getId()) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * With num 3 and isAll false, num drops to 2. With num 1, or with isAll true, the entry is
	 * removed. An unknown id is ignored.
	 */
	public static void deleteGoods(int goodsId, boolean isAll){
		int index = isContain(goodsId);
		if(index == -1){
			return;
		}
		int num = goodsList.get(index).getNum();
		if(isAll || num <= 1){
			goodsList.remove(index);
		} else{
			goodsList.get(index).setNum(--num);
		}
	}
	
}
