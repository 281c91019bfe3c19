// Stand-in for com.facebook.model.GraphUser (Facebook SDK 3.x): the user of the stand-in Session's
// profile file.
package com.facebook.model;

import java.util.Properties;

public class GraphUser {
    private final Properties profile;

    public GraphUser(Properties profile) {
        this.profile = profile;
    }

    public String getFirstName() {
        return profile.getProperty("first_name");
    }

    public String getLastName() {
        return profile.getProperty("last_name");
    }

    public Object getProperty(String name) {
        return profile.getProperty(name);
    }
}
