/*
 * Stores one contact entry as an int key plus another member's code string, set through the
 * constructor or setters.
 */
package com.ixtenix.delicacy.bean;

import org.kymjs.kjframe.database.annotate.Id;

public class ChatContactsBean {
    @Id
    private int id;
    private String otherMemCode;
    public ChatContactsBean() {
        super();
    }
    public ChatContactsBean( String otherMemCode) {
        super();
        this.otherMemCode = otherMemCode;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getOtherMemCode() {
        return otherMemCode;
    }
    public void setOtherMemCode(String otherMemCode) {
        this.otherMemCode = otherMemCode;
    }
    
}
