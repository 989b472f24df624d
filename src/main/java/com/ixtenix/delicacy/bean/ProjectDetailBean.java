/*
 * Holds the data shown for one funding project's detail view: banner path, initiator, amounts
 * raised and sought, days left, region and trade, attention, order and reservation counts,
 * per-investor limits, capital use, financing plan, team list and a status code. It is a plain
 * getter and setter holder with no logic. Nothing in it checks that the amounts fit together, for
 * example that finish stays at or below finance_amt or that min_finance_amt is below
 * max_finance_amt.
 */
package com.ixtenix.delicacy.bean;

import java.util.List;

public class ProjectDetailBean {
	
	private String name;
	private String img_banner;  //文件路径
	private String userName;  //发起人名称
	private String introduce; //表层项目介绍
	private float finish;  //已筹项目额度
	private float finance_amt;  //项目总金额
	private float min_amt;  //融资开始金额
	private int onlyTime;  //距离融资结束时间(天)
	private String area_name;  //所属投资地区
	private String prjectTrade;  //所属项目行业
	private int attention_count; //关注数
	private int order_count;  //订餐数
	private int reserve_count;  //预定数
	/**
	 * Stored as a float, but the full constructor takes an int, so a value passed there is a whole
	 * number widened to float (3 becomes 3.0f). A fractional ratio such as 0.25f can only be set
	 * through setTransfer_ratio.
	 */
	private float transfer_ratio; //项目转让金额占比
	private int raise_term; //融资时间(天)
	private float min_finance_amt;  //起始投资额度
	private float max_finance_amt;  //限制最大投资额度
	private String capital_usage; //资金用途
	private String finance_plan;  //融资方案
	/**
	 * Kept by reference. The constructor, setter and getter all share the caller's list instance,
	 * so a change made through any of them shows up in all of them.
	 */
	private List<TeamBean> teamInfo; //团队
	/**
	 * A plain int with no range check; its codes are not interpreted anywhere in this class.
	 */
	private int status;

	
	/**
	 * Leaves every reference field null and every numeric field zero until the setters fill them.
	 */
	public ProjectDetailBean() {
		super();
	}

	/**
	 * Assigns each argument to its field in order. No argument is validated or copied, so null
	 * strings or a null teamInfo are stored as given.
	 */
	public ProjectDetailBean(String name, String img_banner, String userName, String introduce, float finish,
			float finance_amt, float min_amt, int onlyTime, String area_name, String prjectTrade, int attention_count,
			int order_count, int reserve_count, int transfer_ratio, int raise_term, float min_finance_amt,
			float max_finance_amt, String capital_usage, String finance_plan, List<TeamBean> teamInfo,
			int status) {
		super();
		this.name = name;
		this.img_banner = img_banner;
		this.userName = userName;
		this.introduce = introduce;
		this.finish = finish;
		this.finance_amt = finance_amt;
		this.min_amt = min_amt;
		this.onlyTime = onlyTime;
		this.area_name = area_name;
		this.prjectTrade = prjectTrade;
		this.attention_count = attention_count;
		this.order_count = order_count;
		this.reserve_count = reserve_count;
		// The int argument widens to the float field here.
		this.transfer_ratio = transfer_ratio;
		this.raise_term = raise_term;
		this.min_finance_amt = min_finance_amt;
		this.max_finance_amt = max_finance_amt;
		this.capital_usage = capital_usage;
		this.finance_plan = finance_plan;
		this.teamInfo = teamInfo;

		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg_banner() {
		return img_banner;
	}

	public void setImg_banner(String img_banner) {
		this.img_banner = img_banner;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public float getFinish() {
		return finish;
	}

	public void setFinish(float finish) {
		this.finish = finish;
	}

	public float getFinance_amt() {
		return finance_amt;
	}

	public void setFinance_amt(float finance_amt) {
		this.finance_amt = finance_amt;
	}

	public float getMin_amt() {
		return min_amt;
	}

	public void setMin_amt(float min_amt) {
		this.min_amt = min_amt;
	}

	public int getOnlyTime() {
		return onlyTime;
	}

	public void setOnlyTime(int onlyTime) {
		this.onlyTime = onlyTime;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getPrjectTrade() {
		return prjectTrade;
	}

	public void setPrjectTrade(String prjectTrade) {
		this.prjectTrade = prjectTrade;
	}

	public int getAttention_count() {
		return attention_count;
	}

	public void setAttention_count(int attention_count) {
		this.attention_count = attention_count;
	}

	public int getOrder_count() {
		return order_count;
	}

	public void setOrder_count(int order_count) {
		this.order_count = order_count;
	}

	public int getReserve_count() {
		return reserve_count;
	}

	public void setReserve_count(int reserve_count) {
		this.reserve_count = reserve_count;
	}

	public float getTransfer_ratio() {
		return transfer_ratio;
	}

	public void setTransfer_ratio(float transfer_ratio) {
		this.transfer_ratio = transfer_ratio;
	}

	public int getRaise_term() {
		return raise_term;
	}

	public void setRaise_term(int raise_term) {
		this.raise_term = raise_term;
	}

	public float getMin_finance_amt() {
		return min_finance_amt;
	}

	public void setMin_finance_amt(float min_finance_amt) {
		this.min_finance_amt = min_finance_amt;
	}

	public float getMax_finance_amt() {
		return max_finance_amt;
	}

	public void setMax_finance_amt(float max_finance_amt) {
		this.max_finance_amt = max_finance_amt;
	}

	public String getCapital_usage() {
		return capital_usage;
	}

	public void setCapital_usage(String capital_usage) {
		this.capital_usage = capital_usage;
	}

	public String getFinance_plan() {
		return finance_plan;
	}

	public void setFinance_plan(String finance_plan) {
		this.finance_plan = finance_plan;
	}

	/**
	 * Returns the stored list itself, or null if none was ever set.
	 */
	public List<TeamBean> getTeamInfo() {
		return teamInfo;
	}

	public void setTeamInfo(List<TeamBean> teamInfo) {
		this.teamInfo = teamInfo;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
