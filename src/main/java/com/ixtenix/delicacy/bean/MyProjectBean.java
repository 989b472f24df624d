/*
 * Holds one project entry of nine values with plain getters, setters and an all-values
 * constructor. It keeps project_id and projectId as two separate ints and never derives or checks
 * any value.
 */
package com.ixtenix.delicacy.bean;

public class MyProjectBean {
    /**
     * Getter and setter names keep the underscores of these fields, for example getProject_id and
     * getFinance_amt.
     */
    private int project_id;//项目ID
    private int projectId;//项目PROJECT_ID
    private int id;//用户ID
    private String name;//项目名称
    /**
     * amount and finance_amt are float, so large figures lose exactness: 16777217f is stored as
     * 16777216.
     */
    private float amount;//认购金额
    private float finance_amt;//项目融资金额
    private int status;//项目状态
    /**
     * Stored as a raw long with no unit conversion here.
     */
    private long putaway_time;//项目上架时间---成功时间
    private String img_banner;//项目图片URL
    public MyProjectBean() {
        super();
    }
    /**
     * The first three parameters are all int and the two floats share a type too, so swapped
     * arguments compile silently; pass them in the field order shown.
     */
    public MyProjectBean(int project_id, int projectId, int id, String name, float amount, float finance_amt,
            int status, long putaway_time, String img_banner) {
        super();
        this.project_id = project_id;
        this.projectId = projectId;
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.finance_amt = finance_amt;
        this.status = status;
        this.putaway_time = putaway_time;
        this.img_banner = img_banner;
    }
    public int getProject_id() {
        return project_id;
    }
    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }
    public int getProjectId() {
        return projectId;
    }
    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public float getAmount() {
        return amount;
    }
    public void setAmount(float amount) {
        this.amount = amount;
    }
    public float getFinance_amt() {
        return finance_amt;
    }
    public void setFinance_amt(float finance_amt) {
        this.finance_amt = finance_amt;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public long getPutaway_time() {
        return putaway_time;
    }
    public void setPutaway_time(long putaway_time) {
        this.putaway_time = putaway_time;
    }
    public String getImg_banner() {
        return img_banner;
    }
    public void setImg_banner(String img_banner) {
        this.img_banner = img_banner;
    }
    
}
