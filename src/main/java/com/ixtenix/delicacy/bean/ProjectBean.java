/*
 * Holds one project record of forty values (16 String, 9 float, 11 int and 4 long) with a getter
 * and setter for each field. Values arrive through the forty-argument constructor or one setter at
 * a time. The class computes nothing, so any field that depends on others must be kept consistent
 * by the caller.
 */
package com.ixtenix.delicacy.bean;

public class ProjectBean {
        /**
         * id, memberId and projectTradeId are separate ints; nothing here checks that they refer
         * to existing records.
         */
        private int id;
        /**
         * sn and name are separate Strings; nothing here enforces uniqueness of either.
         */
        private String sn;
        private String name;
        private String introduce;
        private String projectStage;
        /**
         * teamCount and areaId are held as Strings, not numbers, so arithmetic or numeric
         * comparison needs a parse first, and Integer.parseInt throws NumberFormatException on
         * non-numeric text.
         */
        private String teamCount;
        private String areaId;
        private String areaName;
        /**
         * imgBlock and imgBanner are plain Strings; no format or URL check is applied.
         */
        private String imgBlock;
        private String imgBanner;
        private String description;
        /**
         * financeAmt, minFinanceAmt, maxFinanceAmt, meltAmt, transferRatio and minAmt are six
         * consecutive floats. Nothing enforces that the minimum stays at or below the maximum or
         * that any amount is non-negative. As floats they keep about seven significant digits:
         * 123456789f is stored as 123456792.
         */
        private float financeAmt;
        private float minFinanceAmt;
        private float maxFinanceAmt;
        private float meltAmt;
        private float transferRatio;
        private float minAmt;
        /**
         * raiseTerm, onlyTime and surplusTerm are ints with no unit attached here; the bean never
         * updates surplusTerm from raiseTerm or from any time field.
         */
        private int raiseTerm;
        private int memberId;
        private int projectTradeId;
        private String projectType;
        private int status;
        /**
         * createTime, timing, updateTime and putawayTime are raw longs; no conversion, time zone
         * or ordering between them is applied here.
         */
        private long createTime;
        private long timing;
        /**
         * browseCount, attentionCount, orderCount and reserveCount are plain ints set by the
         * caller. No increment method exists, so changing one means reading it, adjusting it and
         * writing it back through the setter.
         */
        private int browseCount;
        private int attentionCount;
        private int orderCount;
        private int reserveCount;
        private long updateTime;
        /**
         * valuation and reserveAmt are floats with the same precision limit, and neither is tied
         * to financeAmt.
         */
        private float valuation;
        /**
         * capitalUsage, financeInfo and financePlan are free text with no length limit in this
         * class.
         */
        private String capitalUsage;
        private String financeInfo;
        private String financePlan;
        /**
         * auditStatus is text while status is an int; the two are stored independently and never
         * cross-checked.
         */
        private String auditStatus;
        private long putawayTime;
        private float reserveAmt;
        /**
         * The field, getter and setter all use the spelling prjectTrade, so any code that
         * addresses it by name must use that spelling.
         */
        private String prjectTrade;
        /**
         * Stored as given; finish is not computed from financeAmt, reserveAmt or any other field.
         */
        private float finish;
        private int onlyTime;
        private int surplusTerm;
        /**
         * Leaves every String null and every number 0, so a bean filled only partly through
         * setters returns those defaults for the rest.
         */
        public ProjectBean() {
            super();
        }
        /**
         * Parameters follow field declaration order exactly. Runs of same-typed parameters, like
         * the six floats from financeAmt to minAmt or the four int counts from browseCount to
         * reserveCount, mean a misplaced argument compiles and is stored without error, so keep
         * call sites in this order.
         */
        public ProjectBean(int id, String sn, String name, String introduce, String projectStage, String teamCount,
                String areaId, String areaName, String imgBlock, String imgBanner, String description, float financeAmt,
                float minFinanceAmt, float maxFinanceAmt, float meltAmt, float transferRatio, float minAmt,
                int raiseTerm, int memberId, int projectTradeId, String projectType, int status, long createTime,
                long timing, int browseCount, int attentionCount, int orderCount, int reserveCount, long updateTime,
                float valuation, String capitalUsage, String financeInfo, String financePlan, String auditStatus,
                long putawayTime, float reserveAmt, String prjectTrade, float finish, int onlyTime, int surplusTerm) {
            super();
            this.id = id;
            this.sn = sn;
            this.name = name;
            this.introduce = introduce;
            this.projectStage = projectStage;
            this.teamCount = teamCount;
            this.areaId = areaId;
            this.areaName = areaName;
            this.imgBlock = imgBlock;
            this.imgBanner = imgBanner;
            this.description = description;
            this.financeAmt = financeAmt;
            this.minFinanceAmt = minFinanceAmt;
            this.maxFinanceAmt = maxFinanceAmt;
            this.meltAmt = meltAmt;
            this.transferRatio = transferRatio;
            this.minAmt = minAmt;
            this.raiseTerm = raiseTerm;
            this.memberId = memberId;
            this.projectTradeId = projectTradeId;
            this.projectType = projectType;
            this.status = status;
            this.createTime = createTime;
            this.timing = timing;
            this.browseCount = browseCount;
            this.attentionCount = attentionCount;
            this.orderCount = orderCount;
            this.reserveCount = reserveCount;
            this.updateTime = updateTime;
            this.valuation = valuation;
            this.capitalUsage = capitalUsage;
            this.financeInfo = financeInfo;
            this.financePlan = financePlan;
            this.auditStatus = auditStatus;
            this.putawayTime = putawayTime;
            this.reserveAmt = reserveAmt;
            this.prjectTrade = prjectTrade;
            this.finish = finish;
            this.onlyTime = onlyTime;
            this.surplusTerm = surplusTerm;
        }
        public int getId() {
            return id;
        }
        public void setId(int id) {
            this.id = id;
        }
        public String getSn() {
            return sn;
        }
        public void setSn(String sn) {
            this.sn = sn;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getIntroduce() {
            return introduce;
        }
        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }
        public String getProjectStage() {
            return projectStage;
        }
        public void setProjectStage(String projectStage) {
            this.projectStage = projectStage;
        }
        public String getTeamCount() {
            return teamCount;
        }
        public void setTeamCount(String teamCount) {
            this.teamCount = teamCount;
        }
        public String getAreaId() {
            return areaId;
        }
        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }
        public String getAreaName() {
            return areaName;
        }
        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
        public String getImgBlock() {
            return imgBlock;
        }
        public void setImgBlock(String imgBlock) {
            this.imgBlock = imgBlock;
        }
        public String getImgBanner() {
            return imgBanner;
        }
        public void setImgBanner(String imgBanner) {
            this.imgBanner = imgBanner;
        }
        public String getDescription() {
            return description;
        }
        public void setDescription(String description) {
            this.description = description;
        }
        public float getFinanceAmt() {
            return financeAmt;
        }
        public void setFinanceAmt(float financeAmt) {
            this.financeAmt = financeAmt;
        }
        public float getMinFinanceAmt() {
            return minFinanceAmt;
        }
        public void setMinFinanceAmt(float minFinanceAmt) {
            this.minFinanceAmt = minFinanceAmt;
        }
        public float getMaxFinanceAmt() {
            return maxFinanceAmt;
        }
        public void setMaxFinanceAmt(float maxFinanceAmt) {
            this.maxFinanceAmt = maxFinanceAmt;
        }
        public float getMeltAmt() {
            return meltAmt;
        }
        public void setMeltAmt(float meltAmt) {
            this.meltAmt = meltAmt;
        }
        public float getTransferRatio() {
            return transferRatio;
        }
        public void setTransferRatio(float transferRatio) {
            this.transferRatio = transferRatio;
        }
        public float getMinAmt() {
            return minAmt;
        }
        public void setMinAmt(float minAmt) {
            this.minAmt = minAmt;
        }
        public int getRaiseTerm() {
            return raiseTerm;
        }
        public void setRaiseTerm(int raiseTerm) {
            this.raiseTerm = raiseTerm;
        }
        public int getMemberId() {
            return memberId;
        }
        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }
        public int getProjectTradeId() {
            return projectTradeId;
        }
        public void setProjectTradeId(int projectTradeId) {
            this.projectTradeId = projectTradeId;
        }
        public String getProjectType() {
            return projectType;
        }
        public void setProjectType(String projectType) {
            this.projectType = projectType;
        }
        public int getStatus() {
            return status;
        }
        public void setStatus(int status) {
            this.status = status;
        }
        public long getCreateTime() {
            return createTime;
        }
        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
        public long getTiming() {
            return timing;
        }
        public void setTiming(long timing) {
            this.timing = timing;
        }
        public int getBrowseCount() {
            return browseCount;
        }
        public void setBrowseCount(int browseCount) {
            this.browseCount = browseCount;
        }
        public int getAttentionCount() {
            return attentionCount;
        }
        public void setAttentionCount(int attentionCount) {
            this.attentionCount = attentionCount;
        }
        public int getOrderCount() {
            return orderCount;
        }
        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }
        public int getReserveCount() {
            return reserveCount;
        }
        public void setReserveCount(int reserveCount) {
            this.reserveCount = reserveCount;
        }
        public long getUpdateTime() {
            return updateTime;
        }
        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
        public float getValuation() {
            return valuation;
        }
        public void setValuation(float valuation) {
            this.valuation = valuation;
        }
        public String getCapitalUsage() {
            return capitalUsage;
        }
        public void setCapitalUsage(String capitalUsage) {
            this.capitalUsage = capitalUsage;
        }
        public String getFinanceInfo() {
            return financeInfo;
        }
        public void setFinanceInfo(String financeInfo) {
            this.financeInfo = financeInfo;
        }
        public String getFinancePlan() {
            return financePlan;
        }
        public void setFinancePlan(String financePlan) {
            this.financePlan = financePlan;
        }
        public String getAuditStatus() {
            return auditStatus;
        }
        public void setAuditStatus(String auditStatus) {
            this.auditStatus = auditStatus;
        }
        public long getPutawayTime() {
            return putawayTime;
        }
        public void setPutawayTime(long putawayTime) {
            this.putawayTime = putawayTime;
        }
        public float getReserveAmt() {
            return reserveAmt;
        }
        public void setReserveAmt(float reserveAmt) {
            this.reserveAmt = reserveAmt;
        }
        public String getPrjectTrade() {
            return prjectTrade;
        }
        public void setPrjectTrade(String prjectTrade) {
            this.prjectTrade = prjectTrade;
        }
        public float getFinish() {
            return finish;
        }
        /**
         * Stores the float as is; any value, NaN included, is accepted.
         */
        public void setFinish(float finish) {
            this.finish = finish;
        }
        public int getOnlyTime() {
            return onlyTime;
        }
        public void setOnlyTime(int onlyTime) {
            this.onlyTime = onlyTime;
        }
        public int getSurplusTerm() {
            return surplusTerm;
        }
        public void setSurplusTerm(int surplusTerm) {
            this.surplusTerm = surplusTerm;
        }
        
        
}
