/*
 * Read-only login data filled from JSON. username, logo and partnerName are strings as sent, and
 * isLogin is false when the field is missing.
 */
package com.selratra.vcardsupplier.http.data.login;

/**
 * The logged-in merchant. uniqueId is sent back in the CardId request header.
 */
public class LoginEntity {

    private String username;
    private String logo;
    private String partnerName;
    private String uniqueId;
    private boolean isLogin;

    public String getUsername() {
        return username;
    }

    public String getLogo() {
        return logo;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public boolean isLogin() {
        return isLogin;
    }
}
