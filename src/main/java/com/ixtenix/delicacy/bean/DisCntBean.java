/*
 * Wraps one int count, 0 unless given through the constructor or setter; no range is enforced.
 */
package com.ixtenix.delicacy.bean;

public class DisCntBean {
    private int disCnt;

    public DisCntBean() {
        super();
    }

    public DisCntBean(int disCnt) {
        super();
        this.disCnt = disCnt;
    }

    public int getDisCnt() {
        return disCnt;
    }

    public void setDisCnt(int disCnt) {
        this.disCnt = disCnt;
    }
    
}
