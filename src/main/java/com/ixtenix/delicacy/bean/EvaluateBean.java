/*
 * Holds one evaluation record of eight values with getters, setters and an all-values constructor.
 * It does no parsing, formatting or validation, so time fields stay raw longs and text fields may
 * be null.
 */
package com.ixtenix.delicacy.bean;

public class EvaluateBean {
    private long createTime;//评论或回复提交时间
    private String mbrName;//评论者用户名称
    private String evlMember;//回复对象用户
    private String evlContext;//评论内容
    private int evlMemberId;//评论或回复用户Id
    /**
     * Kept apart from createTime; the code never relates the two, so each must be set on its own.
     */
    private long evlDate;
    private int id;//评论ID
    private String brandCode;//评论过的商品CODE
    
    public EvaluateBean() {
        super();
    }
    /**
     * Parameter order matches field order; createTime and evlDate are both long, and evlMemberId
     * and id are both int, so passing either pair swapped compiles and silently stores the wrong
     * values.
     */
    public EvaluateBean(long createTime, String mbrName, String evlMember, String evlContext, int evlMemberId,
            long evlDate, int id, String brandCode) {
        super();
        this.createTime = createTime;
        this.mbrName = mbrName;
        this.evlMember = evlMember;
        this.evlContext = evlContext;
        this.evlMemberId = evlMemberId;
        this.evlDate = evlDate;
        this.id = id;
        this.brandCode = brandCode;
    }
    public long getCreateTime() {
        return createTime;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public String getMbrName() {
        return mbrName;
    }
    public void setMbrName(String mbrName) {
        this.mbrName = mbrName;
    }
    public String getEvlMember() {
        return evlMember;
    }
    public void setEvlMember(String evlMember) {
        this.evlMember = evlMember;
    }
    public String getEvlContext() {
        return evlContext;
    }
    public void setEvlContext(String evlContext) {
        this.evlContext = evlContext;
    }
    public int getEvlMemberId() {
        return evlMemberId;
    }
    public void setEvlMemberId(int evlMemberId) {
        this.evlMemberId = evlMemberId;
    }
    public long getEvlDate() {
        return evlDate;
    }
    public void setEvlDate(long evlDate) {
        this.evlDate = evlDate;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getBrandCode() {
        return brandCode;
    }
    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }
    
    

}
