/*
 * Holds five account figures, four float amounts and one int count, as a mutable bean. Values come
 * in through the five-argument constructor or the setters, and nothing here checks, derives or
 * combines them.
 */
package com.ixtenix.delicacy.bean;

public class AccountBean {
    /**
     * The four amount fields are float, which keeps about seven significant digits: 16777217f
     * reads back as 16777216, and 0.1f is not stored exactly.
     */
    private float useAmt;
    private float reRechargeAmt;
    private float withDrawAmt;
    private int recommCnt;
    private float recommAmt;
    public AccountBean() {
        super();
    }
    public AccountBean(float useAmt, float reRechargeAmt, float withDrawAmt, int recommCnt, float recommAmt) {
        super();
        this.useAmt = useAmt;
        this.reRechargeAmt = reRechargeAmt;
        this.withDrawAmt = withDrawAmt;
        this.recommCnt = recommCnt;
        this.recommAmt = recommAmt;
    }
    public float getUseAmt() {
        return useAmt;
    }
    public void setUseAmt(float useAmt) {
        this.useAmt = useAmt;
    }
    public float getReRechargeAmt() {
        return reRechargeAmt;
    }
    public void setReRechargeAmt(float reRechargeAmt) {
        this.reRechargeAmt = reRechargeAmt;
    }
    public float getWithDrawAmt() {
        return withDrawAmt;
    }
    public void setWithDrawAmt(float withDrawAmt) {
        this.withDrawAmt = withDrawAmt;
    }
    public int getRecommCnt() {
        return recommCnt;
    }
    public void setRecommCnt(int recommCnt) {
        this.recommCnt = recommCnt;
    }
    public float getRecommAmt() {
        return recommAmt;
    }
    public void setRecommAmt(float recommAmt) {
        this.recommAmt = recommAmt;
    }
    
}
