/*
 * Stand-in for Action of Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging),
 * which no registry serves: what a click on a message opens.
 */
package com.google.firebase.inappmessaging.model;

public class Action {

    private final String mActionUrl;

    public Action(String actionUrl) {
        mActionUrl = actionUrl;
    }

    public String getActionUrl() {
        return mActionUrl;
    }
}
