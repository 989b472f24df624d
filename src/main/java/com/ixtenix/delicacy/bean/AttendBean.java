/*
 * Carries three independent boolean flags read through is-getters; none is derived from another,
 * and the no-argument constructor leaves all three false.
 */
package com.ixtenix.delicacy.bean;

public class AttendBean {
    private boolean isEye;

    private boolean attention;

    private boolean cancelEye;

    public AttendBean() {
        super();
    }

    /**
     * Arguments go in field order; all three are boolean, so swapped arguments still compile.
     */
    public AttendBean(boolean isEye, boolean attention, boolean cancelEye) {
        this.isEye = isEye;
        this.attention = attention;
        this.cancelEye = cancelEye;
    }

    public boolean isEye() {
        return isEye;
    }

    public void setEye(boolean isEye) {
        this.isEye = isEye;
    }

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public boolean isCancelEye() {
        return cancelEye;
    }

    public void setCancelEye(boolean cancelEye) {
        this.cancelEye = cancelEye;
    }

}
