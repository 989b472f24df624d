/*
 * Wraps a single boolean flag, false after the no-argument constructor and set through the other
 * constructor or the setter.
 */
package com.ixtenix.delicacy.bean;

public class CheckImproveBean {
    private boolean checkImporve;
    
    public CheckImproveBean() {
        super();
    }

    public boolean isCheckImporve() {
        return checkImporve;
    }

    public void setCheckImporve(boolean checkImporve) {
        this.checkImporve = checkImporve;
    }

    public CheckImproveBean(boolean checkImporve) {
        super();
        this.checkImporve = checkImporve;
    }
    
}
