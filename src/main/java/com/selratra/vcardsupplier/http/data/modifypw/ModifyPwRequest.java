/*
 * Carries the current password and the new one entered twice; it only stores the three strings and
 * never compares them.
 */
package com.selratra.vcardsupplier.http.data.modifypw;

public class ModifyPwRequest {

    private String oldpassword;

    private String newpassword;

    private String newpassword2;

    public void setOldpassword(String oldpassword) {
        this.oldpassword = oldpassword;
    }

    public void setNewpassword(String newpassword) {
        this.newpassword = newpassword;
    }

    public void setNewpassword2(String newpassword2) {
        this.newpassword2 = newpassword2;
    }
}
