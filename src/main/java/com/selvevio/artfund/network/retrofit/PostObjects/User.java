/*
 * Mutable bean that a registration or login screen fills through its setters and the network code
 * reads through its getters. GetUserAccessTask copies four of its values into the login request:
 * email address, password, OAuth provider and OAuth token. The other fields travel only with the
 * register request or with the object itself when it is passed between pages.
 */
package com.selvevio.artfund.network.retrofit.PostObjects;

import java.io.Serializable;

/**
 * A user as the register and login requests send it. Field names are the API's form field names.
 * Serializable so that a registration page can take it as an argument.
 */
public class User implements Serializable {

    private String first_name;
    private String last_name;
    /**
     * Sent as the login username by GetUserAccessTask.
     */
    private String email_address;
    /**
     * Copied unchanged into the login request's password field by GetUserAccessTask.
     */
    private String password;
    private String town;
    private String postcode;
    private String address1;
    private String mobile_number;
    private String title;
    private String other_title;
    private String telephone_number;
    /**
     * A primitive, so a User whose setOpt_in_email is never called reads false rather than having
     * no value.
     */
    private boolean opt_in_email;
    private String access_token;
    /**
     * Copied with oauth_token into the login request, for a sign-in through a third-party provider
     * instead of an email and password.
     */
    private String oauth_provider;
    private String oauth_token;
    /**
     * This class has no setter for it, so a User built only through its setters returns null from
     * getOauth_secret.
     */
    private String oauth_secret;

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail_address() {
        return email_address;
    }

    public void setEmail_address(String email_address) {
        this.email_address = email_address;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOther_title(String other_title) {
        this.other_title = other_title;
    }

    public void setTelephone_number(String telephone_number) {
        this.telephone_number = telephone_number;
    }

    public boolean isOpt_in_email() {
        return opt_in_email;
    }

    public void setOpt_in_email(boolean opt_in_email) {
        this.opt_in_email = opt_in_email;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOauth_provider() {
        return oauth_provider;
    }

    public void setOauth_provider(String oauth_provider) {
        this.oauth_provider = oauth_provider;
    }

    public String getOauth_token() {
        return oauth_token;
    }

    public void setOauth_token(String oauth_token) {
        this.oauth_token = oauth_token;
    }

    public String getOauth_secret() {
        return oauth_secret;
    }
}
