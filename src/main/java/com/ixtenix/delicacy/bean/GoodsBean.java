/*
 * Describes one goods item as a serializable, mutable bean: String fields such as five image slots
 * and four cert slots, int and long fields for stock, sales, price and fees, plus a selection flag
 * and a quantity. There is no explicit constructor, so a new instance has every String null, every
 * number 0 except disCnt, and the flag false. Callers fill it one setter at a time.
 */
package com.ixtenix.delicacy.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure; adding,
 * removing or retyping a member changes it, and objects serialized before such a change fail to
 * read back with InvalidClassException. Every field is a String or a primitive, so default
 * serialization carries the whole state.
 */
public class GoodsBean implements Serializable {
    /**
     * <P>
     * 规格型号
     */
    private String bomSpe;
    /**
     * <P>
     * 基地编号
     */
    private String supplyCode;
    /**
     * <P>
     * 供应链商名称
     */
    private String supplyName;

    private int id;

    /**
     * img through img4 are five independent String slots; nothing ties their order or requires any
     * of them to be set.
     */
    private String img;

    private String img1;

    private String img2;

    private String img3;

    private String img4;

    private String productStandardNo;

    private String bomCode;

    private String bomName;

    private int status;

    private String expresInfo;

    private String gbStandard;

    private String unit;

    private String remarks;

    /**
     * cert1 through cert4 are likewise four unrelated String slots, with no count or ordering
     * kept.
     */
    private String cert1;

    private String cert2;

    private String cert3;

    private String cert4;

    private String packageInfo;

    /**
     * total and saleTotal are separate ints; no code here subtracts one from the other or keeps
     * saleTotal within total.
     */
    private int total;

    private int saleTotal;

    /**
     * price and expressFee are whole-number longs, so any fractional amount must be scaled to an
     * integer before it is stored; the bean never adds them together.
     */
    private long price;

    /**
     * Defaults to 100, not 0, so a bean whose disCnt is never set reports 100 from getDisCnt. The
     * initializer runs at construction, before any setter can change it.
     */
    private int disCnt = 100;

    private long expressFee;

    private String type;

    /**
     * isSelect and num are not filled from any constructor argument; they start at false and 0 and
     * change only through their setters.
     */
    private boolean isSelect;

    private int num;

    private String saveTime;
    /**
     * <P>
     * 产地
     */
    private String orgFrom;

    /**
     * <P>
     * 储存方式
     */
    private String saveMethod;

    /**
     * Kept as given; no values are defined or checked here.
     */
    private int flag;
    
    public void setSaleTotal(int saleTotal) {
        this.saleTotal = saleTotal;
    }

    public void setSupplyName(String supplyName) {
        this.supplyName = supplyName;
    }

    public void setBomSpe(String bomSpe) {
        this.bomSpe = bomSpe;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setOrgFrom(String orgFrom) {
        this.orgFrom = orgFrom;
    }

    public void setSaveMethod(String saveMethod) {
        this.saveMethod = saveMethod;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExpressFee(long expressFee) {
        this.expressFee = expressFee;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setDisCnt(int disCnt) {
        this.disCnt = disCnt;
    }

    public void setExpresInfo(String expresInfo) {
        this.expresInfo = expresInfo;
    }

    public void setBomName(String bomName) {
        this.bomName = bomName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    public void setBomCode(String bomCode) {
        this.bomCode = bomCode;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public void setSupplyCode(String supplyCode) {
        this.supplyCode = supplyCode;
    }

    public void setCert2(String cert2) {
        this.cert2 = cert2;
    }

    public void setCert3(String cert3) {
        this.cert3 = cert3;
    }

    public void setGbStandard(String gbStandard) {
        this.gbStandard = gbStandard;
    }

    public void setProductStandardNo(String productStandardNo) {
        this.productStandardNo = productStandardNo;
    }

    public void setCert1(String cert1) {
        this.cert1 = cert1;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setCert4(String cert4) {
        this.cert4 = cert4;
    }

    public void setPackageInfo(String packageInfo) {
        this.packageInfo = packageInfo;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSupplyName() {
        return supplyName;
    }

    public String getBomSpe() {
        return bomSpe;
    }

    public int getFlag() {
        return flag;
    }

    public String getOrgFrom() {
        return orgFrom;
    }

    public String getSaveMethod() {
        return saveMethod;
    }

    public String getType() {
        return type;
    }

    public long getExpressFee() {
        return expressFee;
    }

    public int getTotal() {
        return total;
    }

    public int getSaleTotal() {
        return saleTotal;
    }

    public long getPrice() {
        return price;
    }

    public int getDisCnt() {
        return disCnt;
    }

    public String getExpresInfo() {
        return expresInfo;
    }

    public String getBomName() {
        return bomName;
    }

    public int getId() {
        return id;
    }

    public String getSaveTime() {
        return saveTime;
    }

    public String getBomCode() {
        return bomCode;
    }

    public String getImg3() {
        return img3;
    }

    public String getImg4() {
        return img4;
    }

    public String getSupplyCode() {
        return supplyCode;
    }

    public String getCert2() {
        return cert2;
    }

    public String getCert3() {
        return cert3;
    }

    public String getGbStandard() {
        return gbStandard;
    }

    public String getProductStandardNo() {
        return productStandardNo;
    }

    public String getCert1() {
        return cert1;
    }

    public String getUnit() {
        return unit;
    }

    public String getCert4() {
        return cert4;
    }

    public String getPackageInfo() {
        return packageInfo;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getImg2() {
        return img2;
    }

    public int getStatus() {
        return status;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg() {
        return img;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void getSaleTotal(int saleTotal) {
        this.saleTotal = saleTotal;
    }

}
