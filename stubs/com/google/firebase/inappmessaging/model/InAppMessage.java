/*
 * Stand-in for InAppMessage of Firebase In-App Messaging
 * (com.google.firebase:firebase-inappmessaging), which no registry serves.
 */
package com.google.firebase.inappmessaging.model;

public class InAppMessage {
}
